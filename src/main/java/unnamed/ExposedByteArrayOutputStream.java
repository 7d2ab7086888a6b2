/*
 * ByteArrayOutputStream whose internal buffer can be taken without copying.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ExposedByteArrayOutputStream extends ByteArrayOutputStream {

    public ExposedByteArrayOutputStream(int len) {
        super(len);
    }

    /**
     * @return Direct handle on byte array. Don't modify.
     */
    public byte[] getExactBuffer() throws IOException {
        // Returns only when count equals buf.length; e.g. with len 8, writing 8 bytes returns the
        // buffer, while writing 5 throws.
        if (buf.length != count) {
            throw new IOException("Size supplied is too small");
        }

        return buf;
    }

}
