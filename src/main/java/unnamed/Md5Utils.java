/*
 * Computes an MD5 digest of a file's bytes and renders it as an uppercase hex string.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String bytesToHex(final byte[] hash) {
        StringBuilder result = new StringBuilder();

        char[] hexIndex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        for (int i = 0; i < hash.length; ++i) {
            // Masking with 0xFF turns a signed byte into 0 to 255; e.g. byte -1 becomes 255, whose
            // high and low nibbles are both 15 and map to F, giving "FF".
            int b = hash[i] & 0xFF;
            result.append(hexIndex[b >>> 4]).append(hexIndex[b & 0x0F]);
        }
        return result.toString();
    }

    /**
     * 计算文件的md5
     */
    public static String getFileMd5(File file) {
        // A missing file yields an empty string, the same result as a digest or I/O failure below.
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is memory-mapped read-only from offset 0 to its length and fed to the
            // digest in one update, rather than read in chunks.
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            String md5Str = bytesToHex(md5.digest());
            return md5Str;
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            // Close errors are swallowed so they cannot replace the digest already being returned.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
        return "";
    }
}
