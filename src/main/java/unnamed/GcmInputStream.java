package unnamed;

import com.facebook.crypto.cipher.NativeGCMCipher;
import com.facebook.crypto.streams.TailInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A GCM implementation of InputStream. The tag kept at the tail of the source is checked
 * when the stream ends or is closed.
 */
public class GcmInputStream extends InputStream {

    private final NativeGCMCipher cipher;
    /**
     * Holds the trailing bytes of the source so the tag can be read at the end.
     */
    private final TailInputStream source;

    private byte[] skipBuffer;
    private boolean finalized = false;

    public GcmInputStream(
            InputStream inputStream,
            NativeGCMCipher cipher,
            int bufferSize) {
        this.source = new TailInputStream(inputStream, bufferSize) { };
        this.cipher = cipher;
    }

    /**
     * Called when EOS is reached or the stream is closed. Runs only once; the cipher is
     * always cleaned up in finally.
     */
    private void finalizeCipher() throws IOException {
        if (finalized) {
            return;
        }
        finalized = true;

        try {
            byte[] tag = source.getTail();
            // The tag is checked here. The cipher is released in finally even if the check throws.
            cipher.decryptFinal(tag, tag.length);
        } finally {
            cipher.destroy();
        }
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        try {
            // Someone can close prematurely so we'd need to finalize here too.
            finalizeCipher();
        } finally {
            source.close();
        }
    }

    @Override
    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * Single-byte reads are unsupported; use the array forms.
     */
    @Override
    public int read() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long n) throws IOException {
        // Implemented as in InputStream (skipping bytes into buffer).
        if (skipBuffer == null) {
            skipBuffer = new byte[256];
        }
        int size = skipBuffer.length;
        long skipped = 0;
        while (n > 0) {
            // Skips by reading through the cipher, so skipped bytes still count toward the tag
            // check.
            int read = read(skipBuffer, 0, (int) Math.min(n, size));
            if (read < 0) {
                break;
            }
            n -= read;
            skipped += read;
        }
        // Returns 0 when nothing could be skipped.
        return skipped;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (b.length < off + len) {
            throw new ArrayIndexOutOfBoundsException(off + len);
        }

        final int readBytes = source.read(b, off, len);

        // At the end of the source the tag is verified before -1 is returned.
        if (readBytes == -1) {
            finalizeCipher();

            return -1;
        }

        // Decrypts in place over the same range and returns the count the cipher reports.
        return cipher.update(b, off, readBytes, b, off);
    }
}
