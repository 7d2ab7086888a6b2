/*
 * Holds a manifest file name as a public, mutable instance field.
 */
package unnamed;

public class ManifestConfig {
    public String manifestFile = "Manifest.xml";
}
