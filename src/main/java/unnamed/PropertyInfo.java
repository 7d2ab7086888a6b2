package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One bean property as FieldAccessor writes it: its name and type, its field and setter, and
 * whether the field is written directly and whether it holds a collection.
 */
public class PropertyInfo {
    public String name;
    public Class<?> propertyType;
    public Field field;
    public Method method;
    public boolean useField;
    public boolean isCollection;
}
