package unnamed;

/**
 * Accumulates a sum and a sample count, halving both when the count reaches its limit.
 */
public class RunningAverage {
    private int count;
    private float sum;

    public void add(float element) {
        float _sum = this.sum + element;
        this.sum = _sum;
        int _count = this.count + 1;
        this.count = _count;
        // Halving both keeps sum/count about the same; for example, count 2147483647 becomes
        // 1073741823.
        if (_count == Integer.MAX_VALUE) {
            this.sum = _sum / 2;
            this.count = _count / 2;
        }
    }

}
