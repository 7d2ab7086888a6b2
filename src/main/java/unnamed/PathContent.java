/*
 * Content that can also supply its geometry as an android.graphics.Path.
 */
package unnamed;

import android.graphics.Path;

interface PathContent extends Content {
    Path getPath();
}
