/*
 * Creates a ServiceHolder for the given service interface class.
 */
package unnamed;

public interface ServiceHolderFactory {
    ServiceHolder create(Class<?> serviceInterface);
}
