/*
 * Derives a short lowercase identifier from a name. The name plus a fixed suffix is MD5-hashed to
 * hex, leading digits are dropped so the result starts with a letter, and the first ten characters
 * are kept.
 */
package com.albevex.libs.crypto;

public final class HashIdGenerator
{
  private static final HashIdGenerator INSTANCE = new HashIdGenerator();
  private Sentinel sentinel = new Sentinel();
  public AesCipher aesCipher;
  
  public static HashIdGenerator getInstance()
  {
    return INSTANCE;
  }
  
  public static String generateId(String name)
  {
    name = name + "_" + "suffix" + "_";
    byte[] b = name.getBytes();
    b = Md5Hasher.md5Hex(b);
    name = new String(b);
    name = name.replaceAll("[^\\p{L}\\p{N}]", "");
    name = name.toLowerCase();
    for (;;)
    {
      char ch = name.charAt(0);
      if (!Character.isDigit(ch)) {
        break;
      }
      name = name.substring(1);
    }
    name = name.substring(0, 10);
    return name;
  }
}
