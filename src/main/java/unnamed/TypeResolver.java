/*
 * fastjson parse hook that picks the Type to use for a named field of an object.
 */
package unnamed;

import com.alibaba.fastjson.parser.deserializer.ParseProcess;

import java.lang.reflect.Type;

public interface TypeResolver extends ParseProcess{

    Type resolveType(Object object, String field);
}
