/*
 * Builds a Lottie ShapeGroup from a JSON object the reader is already inside, since the caller
 * opens and closes it. "nm" gives the name, which stays null if absent. Each element of the "it"
 * array goes through ContentModelParser and is kept only if non-null, and every other key is
 * skipped.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.ShapeGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ShapeGroupParser {

	static ShapeGroup parseShapeGroup(JsonReader reader, LottieComposition composition) throws IOException {
		String name = null;

		List<ContentModel> items = new ArrayList<>();

		while (reader.hasNext()) {
			switch (reader.nextName()) {
				case "nm":
					name = reader.nextString();
					break;
				case "it":
					reader.beginArray();
					while (reader.hasNext()) {
						ContentModel newItem = ContentModelParser.parse(reader, composition);
						if (newItem != null) {
							items.add(newItem);
						}
					}
					reader.endArray();
					break;
				default:
					reader.skipValue();
			}
		}
		return new ShapeGroup(name, items);
	}
}
