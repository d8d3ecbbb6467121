/*
 * Computes MD5 digests and renders them as lowercase hex ASCII bytes; md5Hex returns null when the
 * MD5 algorithm is unavailable.
 */
package com.albevex.libs.crypto;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher
{
  private static byte[] md5(byte[] value)
  {
    byte[] done = null;
    try
    {
      MessageDigest algorithm = MessageDigest.getInstance("MD5");
      done = algorithm.digest(value);
    }
    catch (NoSuchAlgorithmException ex)
    {
      ex.printStackTrace();
    }
    return done;
  }
  
  public static final byte[] md5Hex(byte[] value)
  {
    byte[] done = md5(value);
    if (done == null) {
      return null;
    }
    BigInteger bigInt = new BigInteger(1, done);
    String hex = bigInt.toString(16);
    // A digest whose first byte is 0x0a prints as 31 hex digits, so zeros are prepended to restore
    // all 32.
    while (hex.length() < 32) {
      hex = "0" + hex;
    }
    return hex.getBytes();
  }
}
