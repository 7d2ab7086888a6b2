/*
 * Holds two global static boolean flags, both false until some code assigns them.
 */
package unnamed;

public class FeatureFlags {
    public static boolean featureEnabled;

    public static boolean featureShown;
}
