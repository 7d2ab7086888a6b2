package unnamed;

/**
 * Screen that hosts the bottom tabs built from the server's tab config.
 */
public interface TabContainer {
}
