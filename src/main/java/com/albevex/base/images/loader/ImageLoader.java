package com.albevex.base.images.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;

/**
 * Puts a contact's photo into an ImageView, or, when there is no photo, a letter tile: the first
 * letter or digit of the request's label on a colour chosen by its key.
 */
public final class ImageLoader {

    /** The letter tiles used where a request has no photo. */
    public static final LetterTiles placeholder = new LetterTiles();

    private static ImageLoader instance;

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Loads the photo at photoUri (null for none); if it cannot be read, fallback draws the tile.
     */
    public void load(ImageView view, Uri photoUri, ImageRequest request, LetterTiles fallback) {
        Bitmap photo = null;
        if (photoUri != null) {
            try (InputStream in = context.getContentResolver().openInputStream(photoUri)) {
                photo = in == null ? null : BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                timber.log.Timber.w(e, "no photo at %s", photoUri);
            }
        }
        if (photo != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), photo);
            drawable.setCircular(request.circular);
            view.setImageDrawable(drawable);
        } else if (fallback != null) {
            fallback.load(view, request);
        }
    }

    /** What to show: label gives the tile's letter, key its colour; circular crops to a circle. */
    public static final class ImageRequest {
        public final String label;
        public final String key;
        public final boolean circular;

        public ImageRequest(String label, String key, boolean circular) {
            this.label = label;
            this.key = key;
            this.circular = circular;
        }
    }

    /** Draws letter tiles. */
    public static final class LetterTiles {
        static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B, 0xFF6D4C41, 0xFF3949AB};

        public void load(ImageView view, ImageRequest request) {
            view.setImageDrawable(new TileDrawable(request));
        }

        /** The tile's letter: the label's first letter or digit, upper-cased; "" when it has none. */
        public static String letterOf(String label) {
            if (label != null) {
                for (int i = 0; i < label.length(); i++) {
                    if (Character.isLetterOrDigit(label.charAt(i))) {
                        return String.valueOf(Character.toUpperCase(label.charAt(i)));
                    }
                }
            }
            return "";
        }

        /** The tile's colour, the same for the same key. */
        public static int colorOf(String key) {
            return key == null ? Color.GRAY : COLORS[Math.abs(key.hashCode() % COLORS.length)];
        }
    }

    static final class TileDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final String letter;
        final int color;
        private final boolean circular;

        TileDrawable(ImageRequest request) {
            letter = LetterTiles.letterOf(request.label);
            color = LetterTiles.colorOf(request.key);
            circular = request.circular;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            int alpha = paint.getAlpha();
            paint.setColor(color);
            paint.setAlpha(alpha);
            if (circular) {
                canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
            } else {
                canvas.drawRect(b, paint);
            }
            paint.setColor(Color.WHITE);
            paint.setAlpha(alpha);
            paint.setTextSize(Math.min(b.width(), b.height()) / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
