/*
 * A plain ParameterizedType value built from a given argument array, owner type and raw type, and
 * compared by value.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {
  /**
   * The caller's array is kept and returned as the same array, so changing it later changes equals
   * and hashCode.
   */
  private final Type[] actualTypeArguments;
  private final Type ownerType;
  private final Type rawType;

  public ParameterizedTypeImpl(Type[] actualTypeArguments, Type ownerType, Type rawType) {
    this.actualTypeArguments = actualTypeArguments;
    this.ownerType = ownerType;
    this.rawType = rawType;
  }

  @Override
  public Type[] getActualTypeArguments() {
    return actualTypeArguments;
  }

  @Override
  public Type getOwnerType() {
    return ownerType;
  }

  @Override
  public Type getRawType() {
    return rawType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires this exact class, so a JDK-produced ParameterizedType for the same type is never
    // equal to this one.
    if (o == null || ParameterizedTypeImpl.class != o.getClass()) return false;

    ParameterizedTypeImpl that = (ParameterizedTypeImpl) o;

    if (!Arrays.equals(actualTypeArguments, that.actualTypeArguments)) return false;
    if (ownerType != null ? !ownerType.equals(that.ownerType) : that.ownerType != null)
      return false;
    return !(rawType != null ? !rawType.equals(that.rawType) : that.rawType != null);

  }

  @Override
  public int hashCode() {
    // Null fields count as 0 and each step multiplies by 31; this matches equals, which treats two
    // nulls as equal.
    int result = actualTypeArguments != null ? Arrays.hashCode(actualTypeArguments) : 0;
    result = 31 * result + (ownerType != null ? ownerType.hashCode() : 0);
    result = 31 * result + (rawType != null ? rawType.hashCode() : 0);
    return result;
  }
}
