/*
 * Encrypts every byte written to it with a GCM cipher and forwards the ciphertext to a wrapped
 * stream. On close it appends the cipher's final output. Each write is cut into chunks no larger
 * than the buffer length minus the cipher block size. Each chunk goes through cipher.update into
 * one shared buffer and is written out at once. close runs the final step at most once, destroys
 * the cipher, and then closes the wrapped stream even if finishing threw.
 */
package unnamed;

import com.facebook.crypto.cipher.NativeGCMCipher;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptingOutputStream extends OutputStream {
   private final int chunkSize;
   private final NativeGCMCipher cipher;
   private final byte[] encryptBuffer;
   private boolean finished = false;
   private final byte[] finalBuffer;
   private final OutputStream output;

   /**
    * A null buffer gets blockSize+256 bytes, which gives 256-byte chunks. A supplied buffer must
    * hold at least blockSize+1 bytes so that each chunk carries at least one input byte. For
    * example, a 16-byte block size and a 1024-byte buffer give a chunkSize of 1008.
    */
   public EncryptingOutputStream(OutputStream output, NativeGCMCipher cipher, byte[] buffer, int finalLength) {
      this.output = output;
      this.cipher = cipher;
      this.finalBuffer = new byte[finalLength];
      int blockSize = cipher.getCipherBlockSize();
      byte[] chosenBuffer;
      if (buffer == null) {
         chosenBuffer = new byte[blockSize + 256];
      } else {
         chosenBuffer = buffer;
         if (buffer.length < blockSize + 1) {
            StringBuilder message = new StringBuilder();
            message.append("encryptBuffer cannot be smaller than ");
            message.append(blockSize + 1);
            message.append("B");
            throw new IllegalArgumentException(message.toString());
         }
      }

      // One block size of encryptBuffer is kept back as headroom for update output beyond the
      // input length.
      this.chunkSize = chosenBuffer.length - blockSize;
      this.encryptBuffer = chosenBuffer;
   }

   /**
    * finished is set before any work, so a second close or a retry after a failure never reaches
    * encryptFinal again. destroy sits in finally so the native cipher is released even when
    * encryptFinal or the write throws.
    */
   private void finishCipher() throws IOException {
      if (!this.finished) {
         this.finished = true;

         try {
            NativeGCMCipher activeCipher = this.cipher;
            byte[] tail = this.finalBuffer;
            // The tail array's length is fixed by finalLength in the constructor, and the whole
            // array is written out afterwards.
            activeCipher.encryptFinal(tail, tail.length);
            this.output.write(this.finalBuffer);
         } finally {
            this.cipher.destroy();
         }

      }
   }

   @Override
   public void close() throws IOException {
      // The wrapped stream is closed in finally, so it is closed even when finishing the cipher
      // throws.
      try {
         this.finishCipher();
      } finally {
         this.output.close();
      }

   }

   @Override
   public void flush() throws IOException {
      this.output.flush();
   }

   @Override
   public void write(byte[] data) throws IOException {
      this.write(data, 0, data.length);
   }

   @Override
   public void write(byte[] data, int offset, int count) throws IOException {
      // Only the upper bound is checked. If offset+count runs past data.length, the exception
      // carries that end index.
      int length = data.length;
      int end = offset + count;
      if (length < end) {
         throw new ArrayIndexOutOfBoundsException(end);
      } else {
         int size = this.chunkSize;
         // For example, count 2500 with chunkSize 1008 gives 2 full chunks and a remainder of 484,
         // so update is called three times. A count of zero writes nothing.
         int fullChunks = count / size;
         int remainder = count % size;

         for(int chunk = 0; chunk < fullChunks; ++chunk) {
            int written = this.cipher.update(data, offset, size, this.encryptBuffer, 0);
            // Only the byte count that update reports is forwarded, not the input chunk size.
            this.output.write(this.encryptBuffer, 0, written);
            offset += size;
         }

         if (remainder > 0) {
            int written = this.cipher.update(data, offset, remainder, this.encryptBuffer, 0);
            this.output.write(this.encryptBuffer, 0, written);
         }

      }
   }

   @Override
   public void write(int value) throws IOException {
      // A single byte is wrapped in a fresh one-element array and sent through the chunked path.
      this.write(new byte[]{(byte)value}, 0, 1);
   }
}
