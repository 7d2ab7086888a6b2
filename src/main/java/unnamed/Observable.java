/*
 * Generic source that hands values of T to a subscribed Observer.
 */
package unnamed;

public interface Observable<T> {
  void subscribe(Observer<? super T> observer);
}
