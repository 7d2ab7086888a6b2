/*
 * Decompresses a zlib-wrapped DEFLATE stream into a file, copying in 8 KB chunks and closing both
 * streams afterwards.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

/**
 * 压缩工具类
 */
public class InflateUtils {

    /**
     * 解压文件
     * @param is 文件流
     * @param path 解压后写入的文件路径
     * @throws Exception 读写时的异常
     */
    public static void inflateToFile(InputStream is, String path) throws Exception {
        // The default Inflater expects a zlib header; data without one fails with a ZipException
        // while reading.
        InflaterInputStream iis = new InflaterInputStream(is);
        // Creates the target file, or truncates it if it exists.
        OutputStream os = new FileOutputStream(path);
        copyStream(iis, os);
    }

    /**
     * 将输入流的数据写到输出流中
     * @param input 输入流
     * @param output 输出流
     * @throws Exception 读写时的异常
     */
    private static void copyStream(InputStream input, OutputStream output) throws Exception {
        byte[] bytes = new byte[8192];
        int len = -1;
        BufferedInputStream reader = new BufferedInputStream(input);
        try {
            // read returns -1 only at the end of the stream. Only len bytes are written, because
            // the last chunk is usually shorter than the buffer.
            while ((len = reader.read(bytes, 0, bytes.length)) != -1) {
                output.write(bytes, 0, len);
            }
        } finally {
            //关闭流
            try {
                // The nested finally closes the input even if closing the output throws. Closing
                // the inflater stream also closes the source stream.
                output.close();
            } finally {
                input.close();
            }
        }
    }
}
