package unnamed;

import java.lang.reflect.Type;

public interface TypeResolver extends TypeProvider{

    /**
     * Gives the type to use for the named field of the given object.
     */
    Type resolveType(Object object, String field);
}
