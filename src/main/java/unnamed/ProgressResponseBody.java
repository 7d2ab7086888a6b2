/*
 * Wraps an OkHttp ResponseBody so that every read from its source reports the running byte total
 * to a ProgressListener3. contentType and contentLength come from the wrapped body, while source()
 * lazily builds one buffered source over a forwarding source that counts bytes.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener3 listener;
    /**
     * Created on the first source() call and reused, so all readers share one buffer and one byte
     * counter.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener3 listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(final Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // byteCount 为每次读取的byte 长度, read表示本次读取的byte长度，如果读完了返回-1
                long read = super.read(sink, byteCount);

                // 累计已读byte长度
                bytesRead += read != -1 ? read : 0;

                // 这里回调进度
                if (listener != null) {
                    // Reports the running total, the wrapped body's length (-1 when OkHttp does
                    // not know it) and whether the end was reached. For a 1000-byte body read as
                    // 400, then 600, then end, the calls are (400,1000,false), (1000,1000,false)
                    // and (1000,1000,true).
                    listener.onProgress(bytesRead, responseBody.contentLength(), read == -1);
                }
                return read;
            }
        };
    }
}
