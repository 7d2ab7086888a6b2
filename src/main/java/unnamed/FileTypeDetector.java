/*
 * Picks a parser for a file by its first four bytes and returns that parser's int result, or 0 for
 * an unrecognised header or any exception. The bytes are combined little-endian, so byte 0 fills
 * the lowest eight bits: bytes 0x50, 0x4B, 0x03, 0x04 give 0x04034b50. For two header values the
 * whole file is checksummed with CRC32 first and then reopened, so the parser gets a fresh stream
 * plus the checksum. The static fields are shared by every call.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.zip.CRC32;

public class FileTypeDetector {
    private static int magicNumber;
    private static int lastByte;
    private static CRC32 crc;
    private static int result;
    private static FileInputStream inputStream;

    public static int detectFileType(String filePath) {
        result = 0;
        try {
            inputStream = new FileInputStream(filePath);
            BufferedInputStream bi = new BufferedInputStream(inputStream);
            // mark and reset return the stream to offset 0 so later reads and the checksum include
            // the header; a file shorter than four bytes leaves the unread entries of buf at 0.
            bi.mark(4);
            byte[] buf = new byte[4];
            bi.read(buf, 0, buf.length);
            bi.reset();
            magicNumber = (buf[3] & 0xFF) << 24 | (buf[2] & 0xFF) << 16 | (buf[1] & 0xFF) << 8 | buf[0] & 0xFF;
            if (magicNumber == 0x04034b50) {
                result = ArchiveParser.parseZip(filePath);
            } else if (magicNumber == 0x0A786564) {
                crc = new CRC32();
                while ((lastByte = bi.read()) != -1) {
                    crc.update(lastByte);
                }
                bi.close();
                // The CRC loop drained the first stream, so a new one lets the parser start at the
                // beginning; the checksum is passed cast to a signed int.
                inputStream = new FileInputStream(filePath);
                bi = new BufferedInputStream(inputStream);
                result = ArchiveParser.parseRar(bi, (int) crc.getValue());
            } else if (magicNumber == 0x464C457F) {
                crc = new CRC32();
                while ((lastByte = bi.read()) != -1) {
                    crc.update(lastByte);
                }
                bi.close();
                inputStream = new FileInputStream(filePath);
                bi = new BufferedInputStream(inputStream);
                result = ArchiveParser.parse7z(bi, (int) crc.getValue());
            } else if (magicNumber == 0x214F3558) {
                result = ArchiveParser.parseOle(bi);
            } else {
                result = 0;
            }
            bi.close();
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                // Nothing more can be done when closing fails.
            }
        }
        return result;
    }
}
