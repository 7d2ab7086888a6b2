package unnamed;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

import com.airbnb.lottie.model.content.MergePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class performs the "merge paths" operation on paths.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PathMergeContent implements PathContent, DrawingContent {

  /**
   * firstPath holds the nearest child, restPath all other children, resultPath the output; all
   * three are reused and reset on every getPath call.
   */
  private final Path firstPath = new Path();
  private final Path restPath = new Path();
  private final Path resultPath = new Path();
  private final MergePaths mergePaths;
  // PathContents incoming from multiple places are added to this.
  private final List<PathContent> children = new ArrayList<>();

  public PathMergeContent(MergePaths mergePaths) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      // Pre-KitKat, path Ops were unsupported.
      throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
    }
    mergePaths.ટ();
    this.mergePaths = mergePaths;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void applyBooleanOp(Path.Op op) {
    restPath.reset();
    firstPath.reset();
    // Paths inside a group are transformed by the group's matrix before being combined;
    // other paths are appended as-is.

    // Loop in reverse and build a path of the bottom paths.
    for (int i = children.size() - 1; i >= 1; i--) {
      PathContent content = children.get(i);
      if (content instanceof ContentGroup) {
        ContentGroup contentGroup = (ContentGroup) content;
        List<PathContent> pathList = contentGroup.getPathList();
        for (int j = pathList.size() - 1; j >= 0; j--) {
          Path path = pathList.get(j).getPath();
          path.transform(contentGroup.getTransformationMatrix());
          restPath.addPath(path);
        }
      } else {
        restPath.addPath(content.getPath());
      }
    }

    // Boolean modes need at least one collected child, or this get fails.
    PathContent pathContent = children.get(0);
    if (pathContent instanceof ContentGroup) {
      ContentGroup contentGroup = (ContentGroup) pathContent;
      List<PathContent> paths = contentGroup.getPathList();
      for (int i = 0; i < paths.size(); i++) {
        Path path = paths.get(i).getPath();
        path.transform(contentGroup.getTransformationMatrix());
        firstPath.addPath(path);
      }
    } else {
      firstPath.set(pathContent.getPath());
    }

    // REVERSE_DIFFERENCE yields restPath minus firstPath.
    resultPath.op(firstPath, restPath, op);
  }

  @Override
  public void setContents(ListIterator<Content> contentsIterator) {
    // Iterate (back to front) until this content is reached.
    while (contentsIterator.hasPrevious() && contentsIterator.previous() != this) {
      // Do nothing
    }
    // Iterate (back to front) until you get to the beginning, taking PathContents as you go.
    while (contentsIterator.hasPrevious()) {
      // Children are gathered nearest-first, so index 0 is the content directly before this one.
      Content content = contentsIterator.previous();
      if (content instanceof PathContent) {
        children.add((PathContent) content);
        // Takes the path out of the caller's list, so after setup only this content holds it.
        contentsIterator.remove();
      }
    }
  }

  @Override
  public Path getPath() {
    resultPath.reset();
    switch (mergePaths.getMode()) {
      case Merge:
        // Merge only appends the paths and applies no boolean op.
        appendAllPaths();
        break;
      case Add:
        applyBooleanOp(Path.Op.UNION);
        break;
      case Subtract:
        applyBooleanOp(Path.Op.REVERSE_DIFFERENCE);
        break;
      case Intersect:
        applyBooleanOp(Path.Op.INTERSECT);
        break;
      case ExcludeIntersections:
        applyBooleanOp(Path.Op.XOR);
        break;
    }
    return resultPath;
  }

  private void appendAllPaths() {
    for (int i = 0; i < children.size(); i++) {
      resultPath.addPath(children.get(i).getPath());
    }
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Forwards to every collected child.
    for (int i = 0; i < children.size(); i++) {
      children.get(i).setContents(contentsBefore, contentsAfter);
    }
  }
}
