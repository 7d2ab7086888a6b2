/*
 * Static helpers for files and streams: recursive deletion, directory creation, Java object
 * serialization to and from byte arrays, and stream copying. serialize and deserialize log
 * failures through DebugLog and return null instead of throwing, while readBytes and copyStream
 * let IOException propagate. closeQuietly is the shared cleanup used by the serialization methods.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileIoUtils {

    /**
     * Children are deleted depth-first before their directory, because File.delete does not remove
     * a non-empty directory; failed deletions are ignored and true is returned regardless.
     */
    public static boolean deleteRecursively(File f) {
        if (f != null) {
            if (f.exists()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    File files[] = f.listFiles();
                    // listFiles returns null when the directory cannot be read, in which case only
                    // the directory delete is tried.
                    if (files != null) {
                        for (File child : files) {
                            deleteRecursively(child);
                        }
                    }
                    f.delete();
                }
            }
        }
        return true;
    }

    public static byte[] serialize(Object obj) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            DebugLog.logError(e);
            return null;
        } finally {
            // Closing the object stream also closes baos; closing a ByteArrayOutputStream again
            // has no effect.
            closeQuietly(oos);
            closeQuietly(baos);
        }
    }

    public static Object deserialize(byte[] data) {
        if (data == null) return null;

        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            bais = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            DebugLog.logError(e);
            return null;
        } finally {
            closeQuietly(ois);
            closeQuietly(bais);
        }
    }

    public static void closeQuietly(Closeable closl) {
        if (closl == null) {
            return;
        }
        try {
            closl.close();
        } catch (Exception e) {
            DebugLog.logError(e);
        }
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        copyStream(inputStream, byteBuffer);
        byteBuffer.close();
        return byteBuffer.toByteArray();
    }

    /**
     * If a non-directory file occupies the path it is deleted and replaced by the directory; the
     * result is true when a directory exists or was created.
     */
    public static boolean ensureDirectory(File dir) {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                dir.delete();
                return dir.mkdirs();
            }
            return true;
        } else {
            return dir.mkdirs();
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; neither stream is closed or flushed.
     */
    public static void copyStream(InputStream inputStream, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
    }
}
