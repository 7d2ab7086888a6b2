/*
 * Single-method callback that delivers a typed result; it has no failure method.
 */
package unnamed;

public  interface ResultCallback<T> {
    void onSuccess(T response);
}
