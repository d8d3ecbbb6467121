/*
 * Keeps one shared holder whose base bitmap is an empty-logo placeholder, and hands out operator
 * logos scaled to the holder's width and height. getLogo builds a key from the operator name and
 * the carrier that CarrierLookup finds. It uses that key both as the cache key and as a drawable
 * resource name, and falls back to the placeholder when no such drawable exists. Results,
 * placeholders included, are never removed from the static map.
 */
package and.carrier.lib.lookup;

import and.p2l.R;
import com.albevex.core.util.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Locale;

public final class OperatorLogoHolder extends BitmapHolder {

    private static OperatorLogoHolder instance;
    private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>(200);

    // Returns the single instance
    public static OperatorLogoHolder getInstance() {
        if (instance == null) {
            instance = new OperatorLogoHolder();
            instance.refresh();
        }
        return instance;
    }

    @Override
    public final void refresh() {
        super.refresh();
        cache.put("", this.getBitmap());
    }

    @Override
    public final int getResourceId() {
        return R.drawable.operator_logo_empty;
    }

    public final synchronized Bitmap getLogo(String operator, String cc) {
        // For the operator name "Foo", the key is logo_foo_ followed by whatever findCarrier
        // returns, turned into text.
        String cacheKey = "logo_" + operator.toLowerCase(Locale.ROOT) + "_" + CarrierLookup.getInstance().findCarrier(operator, cc);
        Bitmap bitmap = cache.get(cacheKey);
        if (bitmap == null) {
            bitmap = decodeLogo(cacheKey, width, height);
            // Misses are cached too, as the placeholder, so a missing resource is looked up only
            // once.
            if (bitmap == null) {
                bitmap = getBitmap();
            }
            cache.put(cacheKey, bitmap);
        }
        return bitmap;
    }

    // Returns the scaled logo, or null if it is missing or no positive size is given.
    private synchronized Bitmap decodeLogo(String logo, int width, int height) {
        Context context = AppUtils.appContext;
        int operatorIconId = context.getResources().getIdentifier(logo, "drawable", context.getPackageName());
        if (operatorIconId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), operatorIconId);
            if (bitmap != null && width > 0 && height > 0) {
                return Bitmap.createScaledBitmap(bitmap, width, height,
                        false);
            }
        }
        return null;
    }

    // Returns the drawable resource id for the given name, or 0 if there is none.
    public static int getLogoResourceId(String resourceName) {
        Context context = AppUtils.appContext;
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

}
