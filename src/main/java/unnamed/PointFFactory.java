/*
 * Shared singleton ValueParser that turns a JSON point into a PointF by passing the reader and
 * scale on to PointParser.parsePoint.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import java.io.IOException;

public class PointFFactory implements ValueParser<PointF> {
    public static final PointFFactory INSTANCE = new PointFFactory();

    private PointFFactory() {
    }

    @Override
    public android.graphics.PointF parse(JsonReader reader, float scale) throws IOException {
        return PointParser.parsePoint(reader, scale);
    }
}
