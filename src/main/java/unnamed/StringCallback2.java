/*
 * OkGo callback whose converted result is the response body as a String.
 */
package unnamed;

import okhttp3.Response;

public abstract class StringCallback2 extends OkGoCallbackAdapter<String> {

    private StringConverter converter = new StringConverter();

    @Override
    public String convert(Response response) throws Throwable {
        String s = converter.convert(response);
        // The response is closed once the string has been read from it.
        response.close();
        return s;
    }
}
