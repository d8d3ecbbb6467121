/*
 * Holds the default profile picture as a lazily created shared BitmapHolder; recycle drops that
 * bitmap and also empties the static per-id bitmap map.
 */
package and.carrier.lib.lookup;

import and.p2l.R;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class ProfilePicHolder extends BitmapHolder {

	protected static BitmapHolder instance;
	private static HashMap<Long,Bitmap> cache = new HashMap<Long,Bitmap>(200);

	// Returns the single instance
	public static BitmapHolder getInstance() {
		if (instance == null) {
			instance = new ProfilePicHolder();
			instance.refresh();
		}
		return instance;
	}

	@Override
	public final int getResourceId() {
		return R.drawable.js_profile_pic_blue;
	}

	@Override
	public final void recycle() {
		super.recycle();
		cache.clear();
	}
}
