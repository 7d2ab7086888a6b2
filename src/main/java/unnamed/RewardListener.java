package unnamed;

/**
 * Told when the circle progress reaches its reward point.
 */
public interface RewardListener {
    void onReward();
}
