/*
 * Immutable float width and height pair, printed as width x height, for example 320.0x50.0; the
 * no-argument constructor gives 1.0 by 1.0.
 */
package unnamed;

public class AdSize {
    private final float width;
    private final float height;

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public AdSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public AdSize() {
        this(1.0f, 1.0f);
    }
}
