package com.albevex.base.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.albevex.base.R;
import com.albevex.core.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The font size scale and Lato fonts of FontManager, and the drawable tint of the Custom* widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetStyleTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().preferences = context.getSharedPreferences("test", 0);
    }

    @After
    public void tearDown() {
        AppSettings.getInstance().preferences.edit().clear().commit();
        FontManager.reset();
    }

    private TextView sizedText(float px) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        return text;
    }

    @Test
    public void fontSizeSettingScalesTextAndLatoIsApplied() {
        AppSettings.getInstance().save("FONT_SIZE", "Huge", 4);
        FontManager.reset();
        TextView text = sizedText(20f);
        Typeface before = text.getTypeface();
        FontManager.instance.applyTo(context, false, text);
        assertEquals(24f, text.getTextSize(), 0.01f);
        assertNotNull(text.getTypeface());
        assertNotSame(before, text.getTypeface());
        // a preference row bound again keeps its size, and the loaded regular font is handed out again
        FontManager.instance.applyTo(context, false, text);
        assertEquals(24f, text.getTextSize(), 0.01f);
        assertSame(text.getTypeface(), FontManager.instance.loadDefaultTypeface(context.getResources()));

        AppSettings.getInstance().save("FONT_SIZE", "Tiny", 4);
        FontManager.reset();
        text = sizedText(20f);
        FontManager.instance.applyTo(context, true, text);
        assertEquals(16f, text.getTextSize(), 0.01f);
    }

    @Test
    public void systemFontsKeepTheTypefaceAndAnUnknownSizeKeepsTheSize() {
        AppSettings.getInstance().putBoolean("USE_SYSTEM_FONTS", true);
        AppSettings.getInstance().save("FONT_SIZE", "Gigantic", 4);
        FontManager.reset();
        TextView text = sizedText(20f);
        Typeface before = text.getTypeface();
        FontManager.instance.applyTo(context, false, text);
        assertEquals(20f, text.getTextSize(), 0.01f);
        assertSame(before, text.getTypeface());
    }

    @Test
    public void declaredTintColorsCompoundDrawablesWithItsAlpha() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.colorTintDrawables, "#80FF0000").build();
        CustomTextView text = new CustomTextView(context, attrs);
        Drawable icon = new ColorDrawable(0xFF00FF00);
        text.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

        Drawable top = text.getCompoundDrawables()[1];
        assertTrue(top.getColorFilter() instanceof PorterDuffColorFilter);
        assertEquals(0x80, top.getAlpha());
        assertEquals(null, text.getCompoundDrawables()[0]);

        CustomButton button = new CustomButton(context, attrs);
        button.setCompoundDrawablesWithIntrinsicBounds(null, new GradientDrawable(), null, null);
        button.setTintColor(0x40000000);
        assertEquals(0x40, button.getCompoundDrawables()[1].getAlpha());
    }

    @Test
    public void withoutADeclaredTintDrawablesAreLeftAlone() {
        CustomEditText edit = new CustomEditText(context, Robolectric.buildAttributeSet().build());
        edit.setCompoundDrawablesWithIntrinsicBounds(new ColorDrawable(0xFF00FF00), null, null, null);
        Drawable left = edit.getCompoundDrawables()[0];
        assertEquals(null, left.getColorFilter());
        assertEquals(0xFF, left.getAlpha());
    }
}
