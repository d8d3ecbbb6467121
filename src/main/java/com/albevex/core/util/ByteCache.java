/*
 * Builds one instance eagerly, and getInstance always returns it. Its constructor fills a
 * package-visible map with eight byte arrays under keys 1 through 8, so the map exists before the
 * class is used.
 */
package com.albevex.core.util;

import java.util.HashMap;

public final class ByteCache {

	private static final ByteCache instance;
	static final HashMap<Integer, byte[]> templates;

	// The map must exist before the constructor fills it.
	static {
		templates = new HashMap<Integer, byte[]>(20);
		instance = new ByteCache();
	}

	private ByteCache() {
		templates.put(1, new byte[] {});
		templates.put(2, new byte[] {});
		templates.put(3, new byte[] {});
		templates.put(4, new byte[] {});
		templates.put(5, new byte[] {});
		templates.put(6, new byte[] {});
		templates.put(7, new byte[] {});
		templates.put(8, new byte[] {});
	}

	public static ByteCache getInstance() {
		return instance;
	}

}
