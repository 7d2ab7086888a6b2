package unnamed;

import java.util.Map;
import java.util.TreeMap;

/**
 * Turns request parameters into the sorted form sent to the server (null values become "").
 */
public class ParamEncoder {

    public static TreeMap<String, String> encode(Map<String, String> params) {
        TreeMap<String, String> encoded = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encoded.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return encoded;
    }
}
