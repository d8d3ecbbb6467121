/*
 * Applies a user-chosen text scale and, unless system fonts are enabled, a Lato typeface from the
 * app's assets to TextViews. The public instance reads its two settings from AppSettings once,
 * when it is built. reset() builds a new instance so that changed settings are read again. applyTo
 * scales the view's text size, then passes the view's current bold and italic style to
 * loadTypeface, which picks one of six asset fonts. Loaded typefaces live in static fields, so
 * they outlive reset() and are shared by every instance and by loadDefaultTypeface.
 */
package com.albevex.base.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.albevex.base.R;
import com.albevex.core.util.AppSettings;

import java.util.HashMap;

public final class FontManager {

    /**
     * Callers that keep their own reference to this instance go on using the old settings after
     * reset() replaces it.
     */
    public static FontManager instance = new FontManager();


    /**
     * Each face is loaded from its asset the first time it is needed and stays null until then.
     * Later calls return the same object.
     */
    private static Typeface regularTypeface = null;
    private static Typeface boldTypeface = null;
    private static Typeface lightTypeface = null;

    private static Typeface regularItalicTypeface = null;
    private static Typeface boldItalicTypeface = null;
    private static Typeface lightItalicTypeface = null;

    /**
     * Keys must match the stored FONT_SIZE text exactly. For any other label, including null, get
     * returns null.
     */
    private static final HashMap<String, Float> fontScales = new HashMap<>();
    static
    {
        fontScales.put("Tiny", 0.8f);
        fontScales.put("Small", 0.9f);
        fontScales.put("Normal", 1f);
        fontScales.put("Large", 1.1f);
        fontScales.put("Huge", 1.2f);
    }

    public boolean useSystemFonts = false;
    public String fontSize = "Normal";


    /**
     * Settings are read only here, so a change to USE_SYSTEM_FONTS or FONT_SIZE takes effect only
     * after reset().
     */
    private FontManager()
    {
        useSystemFonts = AppSettings.getInstance().getBoolean("USE_SYSTEM_FONTS");
        fontSize = AppSettings.getInstance().getString("FONT_SIZE");
    }

    public static void reset() {
        instance = new FontManager();
    }

    /**
     * Unboxing a missing entry throws NullPointerException; applyTo catches it and uses a scale of
     * 1.
     */
    private static float scaleFor(String fontSize) {
        return fontScales.get(fontSize);
    }

    public final void applyTo(Context context, boolean forCaption, TextView textView) {

        if (textView == null) {
            return;
        }

        // An unknown size label falls back to no scaling instead of failing the whole call.
        float scale = 1.0f;
        try {
            scale = scaleFor(this.fontSize);
        } catch (Exception e) {
            scale = 1.0f;
            e.printStackTrace();
        }

        if (scale != 1.0f) {
            // The unscaled size is kept on the view, so a row bound again is not scaled twice.
            if (textView.getTag(R.id.font_base_size) == null) {
                textView.setTag(R.id.font_base_size, textView.getTextSize());
            }
            // getTextSize is in pixels, so the size is set back in pixels. Example: a 20 px base
            // at "Large" (1.1) gives 22 px, and binding the view again still gives 22 px, not
            // 24.2.
            float sizePx = (Float) textView.getTag(R.id.font_base_size) * scale;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }

        Typeface currentTypeface = textView.getTypeface();
        // A view with no typeface is treated as NORMAL, so it gets the regular face, or the light
        // face if it is a caption.
        int style = (currentTypeface != null) ? currentTypeface.getStyle() : Typeface.NORMAL;

        // With system fonts only captions get their typeface set again; nothing else changes
        if (this.useSystemFonts) {
            if (forCaption) {
                textView.setTypeface(currentTypeface);
            }
            return;
        }

        final Typeface typeface = loadTypeface(context, style, forCaption);
        // A failed asset load returns null, and the view then keeps whatever typeface it already
        // had.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }

    }

    /**
     * Bold takes precedence over the caption flag. Bold styles get Bol or BolIta whether or not
     * the text is a caption. Non-bold captions get the light faces, and all other text gets the
     * regular faces. Example: BOLD_ITALIC has both bits set and loads Lato-BolIta.
     */
    private static Typeface loadTypeface(Context context, int style, boolean forCaption) {

        boolean isBold = (style & Typeface.BOLD) != 0;
        boolean isItalic = (style & Typeface.ITALIC) != 0;

        try {
            if (isBold) {
                if (isItalic) {
                    if (FontManager.boldItalicTypeface == null) {
                        FontManager.boldItalicTypeface = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Lato-BolIta.otf");
                    }
                    return FontManager.boldItalicTypeface;
                }
                else {
                    if (FontManager.boldTypeface == null) {
                        FontManager.boldTypeface = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Lato-Bol.otf");
                    }
                    return FontManager.boldTypeface;
                }
            }

            // no bold

            if (forCaption) {
                if (isItalic) {
                    if (FontManager.lightItalicTypeface == null) {
                        FontManager.lightItalicTypeface = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Lato-LigIta.otf");
                    }
                    return FontManager.lightItalicTypeface;
                }
                else {
                    if (FontManager.lightTypeface == null) {
                        FontManager.lightTypeface = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Lato-Lig.otf");
                    }
                    return FontManager.lightTypeface;
                }
            }

            // no caption

            if (isItalic) {
                if (FontManager.regularItalicTypeface == null) {
                    FontManager.regularItalicTypeface = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Lato-RegIta.otf");
                }
                return FontManager.regularItalicTypeface;
            }

            // normal regular
            if (FontManager.regularTypeface == null) {
                FontManager.regularTypeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/Lato-Reg.otf");
            }
            return FontManager.regularTypeface;
        }
        catch (Exception e) {
            // since these are custom fonts from assets, may fail, so handle it here
            e.printStackTrace();
        }

        // Reached only when an asset load throws.
        return null;
    }


    /**
     * Shares the regularTypeface cache with loadTypeface. It takes Resources rather than a
     * Context, and returns null when system fonts are in use.
     */
    public final Typeface loadDefaultTypeface(Resources resources) {

        if (this.useSystemFonts) {
            return null;
        }

        try {
            if (FontManager.regularTypeface == null) {
                FontManager.regularTypeface = Typeface.createFromAsset(resources.getAssets(),
                        "fonts/Lato-Reg.otf");
            }
            return FontManager.regularTypeface;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
