/*
 * Singleton ResourceCache whose constructor seeds keys 1 to 4 with empty byte arrays.
 */
package and.p2l.lib.calllog;

import com.albevex.libs.crypto.ResourceCache;

final public class ImageCache extends ResourceCache {

    private static final ImageCache instance = new ImageCache();

    private ImageCache() {
        cache.put(1, new byte[]{});
        cache.put(2, new byte[]{});
        cache.put(3, new byte[]{});
        cache.put(4, new byte[]{});
    }

    public static ImageCache getInstance() {
        return instance;
    }
}
