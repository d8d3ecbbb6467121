// Stand-in for the caller-ID SDK's missing class com.calldorado.android.XMLAttributes: the host
// app's look as the SDK shows it (its icon, a custom icon name).
package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.calldorado.data.SegmentInfo;

import java.io.ByteArrayOutputStream;

public class XMLAttributes {
    private static XMLAttributes instance;
    private final Context app;
    private final SharedPreferences prefs;
    /** The host app's icon as PNG bytes. */
    public byte[] iconBytes;

    private XMLAttributes(Context app) {
        this.app = app;
        prefs = app.getSharedPreferences("calldorado.xml", Context.MODE_PRIVATE);
        Drawable icon = app.getApplicationInfo().loadIcon(app.getPackageManager());
        int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        iconBytes = out.toByteArray();
        int iconId = app.getApplicationInfo().icon;
        try {
            appIconName = iconId == 0 ? null : app.getResources().getResourceEntryName(iconId);
        } catch (android.content.res.Resources.NotFoundException e) {
            appIconName = null;
        }
    }

    public static synchronized XMLAttributes getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new XMLAttributes(app);
        return instance;
    }

    /** Paddings (dp) of the SDK's list rows and margins of its bars. */
    public int listPadding = 16, horizontalMargin = 16;
    /** Colours and sizes of the SDK's card rows and banners. */
    public int headerTextColor = 0xFF212121, primaryTextColor = 0xFF212121, descriptionTextColor = 0xFF616161,
            sponsoredTextColor = 0xFF9E9E9E, dividerColor = 0xFFE0E0E0, bannerBackgroundColor = 0xFFF5F5F5,
            installButtonTextColor = 0xFF1976D2, installButtonStrokeColor = 0xFF1976D2, starOnColor = 0xFFFFB300,
            starOffColor = 0xFFBDBDBD, descriptionTextSize = 14, dividerHeight = 1, bannerHeight = 72;
    /** The in-call overlay's look: its display seconds, text sizes, spam colour and the host's logo (none). */
    public int wicDisplaySeconds = 30, noteHeaderTextSize = 14, noteTextSize = 12, spamColor = 0xFFE53935, detailTextSize = 12,
            nameTextSize = 16, unfoldedNameTextSize = 18, minimumHeight = 80, logoWidth = 24, logoHeight = 24;
    public boolean useLogo;
    public byte[] logo = new byte[0];

    /** The host app icon's drawable name, when the icon is a resource. */
    public String appIconName;

    public boolean isAppIconResource() { return appIconName != null; }

    public static XMLAttributes fromContext(Context context) { return getInstance(context); }

    /** The user segment the server assigned, used by the SDK's screens. */
    public String segment;

    public void applySegment(SegmentInfo info) { segment = info.segment; }

    public void saveSegment(SegmentInfo info) { prefs.edit().putString("segment", info.segment).apply(); }

    public void setCustomIcon(String icon) { prefs.edit().putString("customIcon", icon).apply(); }
}
