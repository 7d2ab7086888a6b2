package unnamed;

/**
 * Common interface for various animation parameters.
 */
public interface AnimatableValue<K, A> {
  /**
   * Both type parameters pass through unchanged to BaseKeyframeAnimation2.
   */
  BaseKeyframeAnimation2<K, A> createAnimation();
}
