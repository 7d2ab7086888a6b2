/*
 * Wheel items for each integer from min to max inclusive. Index i gives min + i, and out-of-range
 * indices give 0. Example: min 5 and max 9 give count 5, item 4 is 9 and item 5 is 0.
 */
package unnamed;

public class IntRangeWheelAdapter implements ItemProvider {
    private int min;
    private int max;

    public IntRangeWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getCount()) {
            return min + index;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return max - min + 1;
    }
}
