package unnamed;

/**
 * Made once when the home speed presenter is built; it holds nothing.
 */
public class HomeInitializer {
}
