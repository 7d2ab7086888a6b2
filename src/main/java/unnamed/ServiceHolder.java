package unnamed;

/**
 * Holds the implementation made for a service interface by a ServiceHolderFactory.
 */
public class ServiceHolder {
}
