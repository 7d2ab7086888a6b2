package unnamed;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Helpers of the request layer: cache keys from URL and params, file names of downloads, and
 * posting to the main thread.
 */
public class CacheKeyBuilder {

    /** The URL with its params appended as a query string, e.g. "http://h/a?x=1&y=2". */
    public static String generateCacheKey(String url, Map<String, List<String>> params) {
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') >= 0 ? '&' : '?');
        try {
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String value : e.getValue()) {
                    sb.append(e.getKey()).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8")).append('&');
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /** The name from Content-Disposition, else the last URL path segment, else a time-based name. */
    public static String getNetFileName(Response response, String url) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int i = disposition.indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).replace("\"", "").trim();
                int end = name.indexOf(';');
                if (end >= 0) name = name.substring(0, end);
                if (!TextUtils.isEmpty(name)) return name;
            }
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return TextUtils.isEmpty(name) ? "nofilename_" + System.currentTimeMillis() : name;
    }

    public static void runOnUiThread(Runnable runnable) {
        OkGo.getInstance().getDelivery().post(runnable);
    }
}
