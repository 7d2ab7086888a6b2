/*
 * Fastjson parse hook that resolves a Type from an object and a type name.
 */
package unnamed;

import com.alibaba.fastjson.parser.deserializer.ParseProcess;

import java.lang.reflect.Type;

public interface TypeResolver2 extends ParseProcess {
    Type resolveType(Object inst, String typeName);
}
