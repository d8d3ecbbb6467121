/*
 * Encrypts and decrypts byte arrays and UTF-8 strings with AES in CBC mode, and passes ciphertext
 * around as Base64 bytes. A shared instance holds one cipher per direction. Both ciphers are
 * created uninitialised, so setKeys must run before either direction is used. The ciphers add no
 * padding of their own, so encrypt pads input to a 16-byte multiple with the pad character and
 * decrypt strips trailing pad characters again. Failures are swallowed: encrypt and decrypt return
 * null, and the string wrappers pass that null through.
 */
package com.albevex.libs.crypto;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{
  private Cipher decryptCipher;
  private Cipher encryptCipher;
  private char padByte = '|';
  /**
   * A value of 1 turns on the manual pad and strip steps; the constructor sets it, and nothing
   * else here changes it.
   */
  private int paddingEnabled;
  
  private static final AesCipher instance = new AesCipher();
  
  public static AesCipher getInstance()
  {
    return instance;
  }
  
  /**
   * The decryption key and IV arrive encrypted and Base64-encoded. Both ciphers are first keyed
   * with the encryption pair, which decrypts them, and then both are rekeyed with the result. So
   * the order of these two calls matters, and both directions end up on the decryption pair.
   */
  public final void setKeys(byte[] encryptionKey, byte[] encryptionIv, byte[] decryptionKey, byte[] decryptionIv)
  {
    initCiphers(encryptionKey, encryptionIv);
    initWithHashedKeys(decryptionKey, decryptionIv);
  }
  
  private void initWithHashedKeys(byte[] key, byte[] iv)
  {
    initCiphers(decrypt(key), decrypt(iv));
  }
  
  private void initCiphers(byte[] key, byte[] iv)
  {
    try
    {
      // The key bytes are replaced by their 32-character MD5 hex form, so a key of any length
      // becomes a 32-byte, 256-bit AES key. The IV must still be 16 bytes, or init throws and the
      // exception is only printed.
      key = Md5Hasher.md5Hex(key);
      Key aesKey = new SecretKeySpec(key, "AES");
      AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
      decryptCipher.init(Cipher.DECRYPT_MODE, aesKey, ivSpec);
      encryptCipher.init(Cipher.ENCRYPT_MODE, aesKey, ivSpec);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public final String decryptString(String input)
  {
    return fromUtf8Bytes(decrypt(toUtf8Bytes(input)));
  }
  
  public final byte[] decrypt(byte[] input)
  {
    byte[] decrypted = Base64Codec.decode(input);
    try
    {
      decrypted = decryptCipher.doFinal(decrypted);
      // Only the trailing run of pad bytes is stripped, stopping at the first other byte; e.g.
      // "abc" followed by 13 '|' bytes comes back as 3 bytes.
      if (1 == paddingEnabled)
      {
        int end = decrypted.length - 1;
        int extra = 0;
        while ((end >= 0) && (decrypted[end] == (byte)padByte))
        {
          extra++;
          end--;
        }
        int size = decrypted.length - extra;
        byte[] new_decrypted = new byte[size];
        int i = 0;
        while (i < size)
        {
          new_decrypted[i] = decrypted[i];
          i++;
        }
        decrypted = new_decrypted;
      }
    }
    catch (Exception ex)
    {
      decrypted = null;
    }
    return decrypted;
  }
  
  public final String encryptString(String input)
  {
    return fromUtf8Bytes(encrypt(toUtf8Bytes(input)));
  }
  
  private byte[] encrypt(byte[] value)
  {
    byte[] encrypted = null;
    try
    {
      if (1 == paddingEnabled)
      {
        // Example: 20 bytes gives rest 4 and free 12, so 12 pad bytes make 32; input that is
        // already a multiple of 16 is left as it is.
        int rest = value.length % 16;
        if (rest != 0)
        {
          int free = 16 - rest;
          byte[] new_value = new byte[value.length + free];
          int i = 0;
          while (i < value.length)
          {
            new_value[i] = value[i];
            i++;
          }
          i = 0;
          while (i < free)
          {
            new_value[(value.length + i)] = ((byte)this.padByte);
            i++;
          }
          value = new_value;
        }
      }
      encrypted = encryptCipher.doFinal(value);
      encrypted = Base64Codec.encode(encrypted);
    }
    catch (Exception ex)
    {
    	ex.printStackTrace();
    }
    return encrypted;
  }
  
  private static byte[] toUtf8Bytes(String value)
  {
    byte[] result;
    try
    {
      result = value.getBytes(Charset.forName("UTF-8"));
    }
    catch (NoSuchMethodError e)
    {
      try
      {
        result = value.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException ex)
      {
        result = value.getBytes();
        ex.printStackTrace();
      }
    }
    return result;
  }
  
  private static String fromUtf8Bytes(byte[] value)
  {
    String result = null;
    if (value == null) {
      return null;
    }
    try
    {
      result = new String(value, "UTF-8");
    }
    catch (UnsupportedEncodingException ex)
    {
      result = new String(value);
      ex.printStackTrace();
    }
    return result;
  }
  
  public AesCipher()
  {
    try
    {
      paddingEnabled = 1;
      decryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
      encryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
