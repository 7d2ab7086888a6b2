/*
 * Reads one Lottie merge-paths shape from an already opened JSON object. The name comes from "nm"
 * and the mode id from "mm", and unknown keys are skipped. A missing key leaves that value null.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.model.content.MergePaths;

import java.io.IOException;

class MergePathsParser {

  static MergePaths parse(JsonReader jsonReader) throws IOException {
    String name = null;
    MergePaths.MergePathsMode mode = null;

    while (jsonReader.hasNext()) {
      switch (jsonReader.nextName()) {
        case "nm":
          name = jsonReader.nextString();
          break;
        case "mm":
          mode = MergePaths.MergePathsMode.forId(jsonReader.nextInt());
          break;
        default:
          jsonReader.skipValue();
      }
    }

    return new MergePaths(name, mode);
  }
}
