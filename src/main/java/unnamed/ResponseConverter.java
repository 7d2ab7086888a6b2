/*
 * Turns an OkHttp Response into a T, and may throw anything.
 */
package unnamed;

import okhttp3.Response;

public interface ResponseConverter<T> {
    T convert(Response response) throws Throwable;
}
