/*
 * Reads the fields of one gradient-fill JSON object from a JsonReader already positioned inside
 * it, since the caller opens and closes the object, and builds a GradientFill. Each key is turned
 * into a small index by a hash switch, and a second switch reads the value for that index.
 * Animated values are delegated to KeyframeParsers. Unknown keys are skipped, and any field absent
 * from the JSON stays null in the result.
 */
package unnamed;

import android.graphics.Path;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.GradientFill;
import com.airbnb.lottie.model.content.GradientType;

import java.io.IOException;

class GradientFillParser {
   static GradientFill parse(JsonReader reader, LottieComposition composition) throws IOException {
      String name = null;
      GradientType gradientType = null;
      Path.FillType fillType = null;
      AnimatableGradientColorValue color = null;
      AnimatableIntegerValue opacity = null;
      AnimatablePointValue endPoint = null;
      AnimatablePointValue startPoint = null;

      while(reader.hasNext()) {
         String key = reader.nextName();
         byte keyIndex = -1;
         // The hashCode is only a first filter; equals confirms the key, so a colliding key keeps
         // index -1 and is skipped. For example, "nm" hashes to 110*31+109 = 3519.
         switch(key.hashCode()) {
         case 101:
            if (key.equals("e")) {
               keyIndex = 5;
            }
            break;
         case 103:
            if (key.equals("g")) {
               keyIndex = 6;
            }
            break;
         case 111:
            if (key.equals("o")) {
               keyIndex = 3;
            }
            break;
         case 114:
            if (key.equals("r")) {
               keyIndex = 9;
            }
            break;
         case 115:
            if (key.equals("s")) {
               keyIndex = 4;
            }
            break;
         case 116:
            if (key.equals("t")) {
               keyIndex = 2;
            }
            break;
         case 3519:
            if (key.equals("nm")) {
               keyIndex = 0;
            }
         }

         switch(keyIndex) {
         case 0:
            name = reader.nextString();
            break;
         case 2:
            // Only the value 1 selects Linear; any other integer, such as 0 or 2, gives Radial.
            if (reader.nextInt() == 1) {
               gradientType = GradientType.Linear;
            } else {
               gradientType = GradientType.Radial;
            }
            break;
         case 3:
            opacity = KeyframeParsers.parseInteger(reader, composition);
            break;
         case 4:
            startPoint = KeyframeParsers.parsePoint(reader, composition);
            break;
         case 5:
            endPoint = KeyframeParsers.parsePoint(reader, composition);
            break;
         case 6:
            // The nested object's "p" value is the stop count passed to parseGradientColor. If "k"
            // comes before "p", the colors are parsed with points still at -1.
            reader.beginObject();
            int points = -1;

            while(reader.hasNext()) {
               key = reader.nextName();
               byte innerIndex = -1;
               switch(key.hashCode()) {
               case 107:
                  if (key.equals("k")) {
                     innerIndex = 1;
                  }
                  break;
               case 112:
                  if (key.equals("p")) {
                     innerIndex = 0;
                  }
               }

               switch(innerIndex) {
               case 0:
                  points = reader.nextInt();
                  break;
               case 1:
                  color = KeyframeParsers.parseGradientColor(reader, composition, points);
                  break;
               default:
                  reader.skipValue();
               }
            }

            reader.endObject();
            break;
         case 9:
            // Only 1 selects WINDING; every other value gives EVEN_ODD.
            if (reader.nextInt() == 1) {
               fillType = Path.FillType.WINDING;
            } else {
               fillType = Path.FillType.EVEN_ODD;
            }
            break;
         default:
            reader.skipValue();
         }
      }

      // The last two constructor arguments are always passed as null here.
      return new GradientFill(name, gradientType, fillType, color, opacity, startPoint, endPoint, null, null);
   }
}
