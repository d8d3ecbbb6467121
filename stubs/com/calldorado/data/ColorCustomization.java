// Stand-in for the caller-ID SDK's missing class com.calldorado.data.ColorCustomization: the
// colours of the SDK's caller badges (spam callers in red).
package com.calldorado.data;

public class ColorCustomization {
    public int getFillColor(boolean spam) { return spam ? 0xFFE53935 : 0xFFE0E0E0; }

    public int getBorderColor(boolean spam) { return spam ? 0xFFB71C1C : 0xFFFFFFFF; }

    public int getIconColor(boolean spam) { return spam ? 0xFFFFFFFF : 0xFF616161; }
}
