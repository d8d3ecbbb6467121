/*
 * Holds a static map, shared by all subclasses, from integer resource ids to byte arrays; getEntry
 * returns null for an absent id.
 */
package com.albevex.libs.crypto;

import java.util.HashMap;

public class ResourceCache
{
  private static final ResourceCache instance = new ResourceCache();
  protected static final HashMap<Integer, byte[]> cache = new HashMap<Integer, byte[]>(20);
  
  protected ResourceCache()
  {
  }
  
  public static byte[] getEntry(int resourceId)
  {
    return cache.get(resourceId);
  }
}
