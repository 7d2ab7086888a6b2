/*
 * Holds the shape groups and advance width of one character in one font family and style, and
 * derives its hash code from those three identifying values.
 */
package unnamed;

import android.support.annotation.RestrictTo;

import com.airbnb.lottie.model.content.ShapeGroup;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FontGlyph {
  private final List<ShapeGroup> shapes;
  private final char character;
  private final double width;
  private final String style;
  private final String fontFamily;

  public FontGlyph(List<ShapeGroup> shapes, char character, double size,
      double width, String style, String fontFamily) {
    this.shapes = shapes;
    this.character = character;
    this.width = width;
    this.style = style;
    this.fontFamily = fontFamily;
  }

  /**
   * Static so a lookup key can be computed without a glyph; both strings must be non-null. For 'A'
   * (65) the first step gives 65, then each step multiplies by 31 and adds the next hash.
   */
  public static int hash(char character, String fontFamily, String style) {
    int result = 0;
    result = 31 * result + character;
    result = 31 * result + fontFamily.hashCode();
    result = 31 * result + style.hashCode();
    return result;
  }

  @Override
  public int hashCode() {
    return hash(character, fontFamily, style);
  }

  public List<ShapeGroup> getShapes() {
    return shapes;
  }

  public double getWidth() {
    return width;
  }
}
