/*
 * Supplies raw key and initialization vector bytes, each possibly throwing KeyChainException.
 */
package unnamed;

import com.facebook.crypto.exception.KeyChainException;

public interface KeyProvider {
  byte[] getKey() throws KeyChainException;

  byte[] getIv() throws KeyChainException;
}
