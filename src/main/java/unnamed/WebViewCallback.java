/*
 * Listener for a WebView's load progress, page start and page finish, each call passing the
 * WebView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallback {

    void onProgressChanged(WebView view, int newProgress);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

}
