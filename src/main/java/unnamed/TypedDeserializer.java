/*
 * Builds a value of the given type from a fastjson parser.
 */
package unnamed;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.lang.reflect.Type;

public interface TypedDeserializer {
    <T> T deserialize(DefaultJSONParser parser, Type type, Object fieldName);
}
