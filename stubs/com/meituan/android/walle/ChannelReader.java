// Stand-in for Walle's ChannelReader (com.meituan.android.walle): reads the channel from the APK Signing Block (id 0x71777777, JSON {"channel": ...}).
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /** The channel of the APK, or null when it has none or is not a signed APK. */
    public static ChannelInfo get(File apkFile) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            long length = apk.length();
            // End of central directory: signature 0x06054b50, without comment first, then search back.
            long eocd = -1;
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xFFFF); pos--) {
                apk.seek(pos);
                if (Integer.reverseBytes(apk.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) return null;
            apk.seek(eocd + 16);
            long centralDir = Integer.reverseBytes(apk.readInt()) & 0xFFFFFFFFL;
            // The signing block ends right before the central directory with its size and magic.
            if (centralDir < 24) return null;
            ByteBuffer footer = read(apk, centralDir - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != 0x20676953204b5041L || footer.getLong() != 0x3234206b636f6c42L) return null;
            long blockStart = centralDir - blockSize - 8;
            if (blockStart < 0) return null;
            ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) pairLength - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    return new ChannelInfo(json.optString("channel", null));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws java.io.IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
