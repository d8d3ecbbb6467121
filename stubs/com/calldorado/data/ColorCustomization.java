// Stand-in for the caller-ID SDK's missing class com.calldorado.data.ColorCustomization: the
// colours of the SDK's screens and caller badges, the one colour scheme behind
// CalldoradoApplication's colour getters: light blue grounds with dark text, spam in red with
// white text.
package com.calldorado.data;

public class ColorCustomization {
    public int getFillColor(boolean spam) { return spam ? 0xFFE53935 : 0xFFE0E0E0; }

    public int getBorderColor(boolean spam) { return spam ? 0xFFB71C1C : 0xFFFFFFFF; }

    public int getWicBackgroundColor(boolean spam) { return spam ? 0xFFE53935 : 0xFFE3F2FD; }

    public int getIconColor() { return getIconColor(false); }

    public int getIconColor(boolean spam) { return spam ? 0xFFFFFFFF : 0xFF1976D2; }

    public int getBackgroundColor() { return 0xFFFFFFFF; }

    public int getBackgroundColor(boolean spam) { return spam ? 0xFFE53935 : 0xFFFFFFFF; }

    public int getCardBackgroundColor() { return 0xFFFFFFFF; }

    public int getListBackgroundColor() { return 0xFFFAFAFA; }

    public int getTextColor() { return 0xFF212121; }

    public int getTextColor(boolean onColour) { return onColour ? 0xFFFFFFFF : 0xFF212121; }

    public int getAccentColor(boolean dark) { return dark ? 0xFF90CAF9 : 0xFF1976D2; }

    public int getDividerColor() { return 0xFFE0E0E0; }

    public int getStatusBarColor(boolean spam) { return spam ? 0xFFB71C1C : 0xFF0D47A1; }

    public int getGradientStartColor(boolean spam) { return spam ? 0xFFE53935 : 0xFFE3F2FD; }

    public int getGradientEndColor(boolean spam) { return spam ? 0xFFC62828 : 0xFFBBDEFB; }
}
