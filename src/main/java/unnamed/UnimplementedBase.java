/*
 * Both methods always throw NullPointerException, as throw null does.
 */
package unnamed;

public class UnimplementedBase {
    public boolean isAvailable() {
        throw null;
    }

    public void reset() {
        throw null;
    }
}
