/*
 * Sets one property of a target object during fastjson deserialization, writing either straight to
 * the field or through the accessor method described by PropertyInfo. For an enum property the
 * constructor hashes each constant name and stores the hashes sorted, next to a parallel array of
 * constants, so findEnum can map a hash read from input to a constant by binary search. Subclasses
 * implement deserialize and store what they parsed through the setters here.
 */
package unnamed;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public abstract class FieldAccessor {
    public final PropertyInfo info;
    public final Class<?> type;
    protected long[] sortedHashes;
    protected Enum[] sortedConstants;

    public FieldAccessor(Class<?> type, PropertyInfo info, int format) {
        this.type = type;
        this.info = info;

        // With no PropertyInfo the enum tables stay null and findEnum returns null; the setters
        // require a non-null info.
        if (info == null) {
            return;
        }
        Class<?> fieldType = info.propertyType;

        if (fieldType.isEnum()) {
            Enum[] values = (Enum[]) fieldType.getEnumConstants();
            long[] orginHashCodes = new long[values.length];
            this.sortedHashes = new long[values.length];
            for (int i = 0; i < values.length; ++i) {
                String memberName = values[i].name();
                // FNV-1a 64-bit hash of the constant name
                long hashCode = -3750763034362895579L;
                for (int j = 0; j < memberName.length(); ++j) {
                    hashCode = (hashCode ^ (long) memberName.charAt(j)) * 1099511628211L;
                }
                orginHashCodes[i] = hashCode;
                this.sortedHashes[i] = hashCode;
            }
            // Sorting breaks the link between hash and constant, so the loop below rebuilds it:
            // for constants A and B with hash(B) < hash(A), sortedHashes becomes [hash(B),
            // hash(A)] and sortedConstants [B, A], keeping each index pointing at the same
            // constant in both arrays.
            Arrays.sort(this.sortedHashes);
            this.sortedConstants = new Enum[values.length];
            for (int i = 0; i < this.sortedHashes.length; ++i) {
                for (int j = 0; j < orginHashCodes.length; ++j) {
                    if (this.sortedHashes[i] == orginHashCodes[j]) {
                        this.sortedConstants[i] = values[j];
                        break;
                    }
                }
            }
        }
    }

    public abstract void deserialize(DefaultJSONParser parser, Object object, Type fieldType, Map<String, Object> fieldValues);

    /**
     * The primitive setters write through info.field directly, whatever useField says, so they
     * need a field-backed property.
     */
    public void setDouble(Object object, double value) throws IllegalAccessException {
        info.field.setDouble(object, value);
    }

    public void setInt(Object object, int value) throws IllegalAccessException {
        info.field.setInt(object, value);
    }

    public void setLong(Object object, long value) throws IllegalAccessException {
        info.field.setLong(object, value);
    }

    public Enum findEnum(long hash) {
        if (this.sortedConstants == null) {
            return null;
        }
        // binarySearch returns a negative insertion point for a hash that matches no constant
        // name, which maps to null.
        int index = Arrays.binarySearch(this.sortedHashes, hash);
        if (index < 0) {
            return null;
        }
        return this.sortedConstants[index];
    }

    public void setValue(Object object, Object value) {
        // A JSON null cannot be stored in a primitive, so the property keeps its current value.
        if (value == null && info.propertyType.isPrimitive()) {
            return;
        }

        Field field = info.field;
        Method method = info.method;

        try {
            if (info.useField) {
                // Collection and map properties are filled in place: the existing instance is read
                // from the field or getter and the parsed elements are added to it; if that
                // instance is null the parsed value is dropped.
                if (info.isCollection) {
                    if (Map.class.isAssignableFrom(info.propertyType)) {
                        Map f = (Map) field.get(object);
                        if (f != null) {
                            f.putAll((Map) value);
                        }
                    } else {
                        Collection f = (Collection) field.get(object);
                        if (f != null) {
                            f.addAll((Collection) value);
                        }
                    }
                } else {
                    field.set(object, value);
                }
            } else {
                // Here method is called with no arguments as a getter for collections, and with
                // the value as a setter otherwise.
                if (info.isCollection) {
                    if (Map.class.isAssignableFrom(info.propertyType)) {
                        Map f = (Map) method.invoke(object);
                        if (f != null) {
                            f.putAll((Map) value);
                        }
                    } else {
                        Collection f = (Collection) method.invoke(object);
                        if (f != null) {
                            f.addAll((Collection) value);
                        }
                    }
                } else {
                    method.invoke(object, value);
                }
            }
        } catch (Exception ex) {
            // Any reflection or cast failure, such as a value that is not a Map, surfaces as a
            // JSONException naming the property.
            throw new JSONException("set property error, " + info.name, ex);
        }
    }

    public void setFloat (Object object,float value) throws IllegalAccessException {
        info.field.setFloat(object, value);
    }
}
