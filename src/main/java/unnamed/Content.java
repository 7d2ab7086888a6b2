/*
 * Named item that is handed the contents placed before and after it.
 */
package unnamed;

import java.util.List;

public interface Content {
    String getName();

    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
