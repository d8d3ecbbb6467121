/*
 * Loads one drawable, whose id a subclass supplies by overriding getResourceId, into a Bitmap and
 * sets both width and height to three quarters of the drawable's minimum height, truncated, so 96
 * gives 72. The constructor loads it at once; recycle only drops the reference, and the next
 * getBitmap call loads it again.
 */
package and.carrier.lib.lookup;

import com.albevex.core.util.AppUtils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class BitmapHolder {
	protected Bitmap bitmap;
	public int width;
	public int height;

	protected BitmapHolder() {
		refresh();
	}

	public void refresh() {
        loadBitmap();
	}

	private void loadBitmap() {
        int resourceId = getResourceId();
        Drawable drawable = ContextCompat.getDrawable(AppUtils.appContext, resourceId);
        bitmap = ((BitmapDrawable)drawable).getBitmap();
		width = drawable.getMinimumHeight();
		height = drawable.getMinimumHeight();
		width = (int)(width * 0.75);
		height = (int)(height * 0.75);
	}

	public int getResourceId() {
		return -1;
	}

	public final synchronized Bitmap getBitmap() {
		if (bitmap == null) {
			loadBitmap();
		}
		return bitmap;
	}

	/**
	 * Identity check, not pixel equality.
	 */
	public final boolean isCurrent(Bitmap bmp) {
		return (bmp == bitmap);
	}

	public synchronized void recycle() {
		if (bitmap != null) {
			bitmap = null;
		}
	}
}
