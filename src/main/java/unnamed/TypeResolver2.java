package unnamed;

import java.lang.reflect.Type;

/**
 * Resolves a Type from an instance and a type name.
 */
public interface TypeResolver2 extends TypeProvider {
    Type resolveType(Object inst, String typeName);
}
