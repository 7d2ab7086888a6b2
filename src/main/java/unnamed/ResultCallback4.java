/*
 * Callback whose single method receives a DownloadCallback of the same T.
 */
package unnamed;

public interface ResultCallback4<T> {

    void onResult(DownloadCallback<T> callback);
}
