package unnamed;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a response body as a string; an empty body gives null.
 */
public class StringConverter implements ResponseConverter<String> {
    @Override
    public String convert(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        return body.string();
    }
}
