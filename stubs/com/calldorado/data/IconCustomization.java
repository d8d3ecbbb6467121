// Stand-in for the caller-ID SDK's missing class IconCustomization: custom drawable icons of the
// carousel, by name. No custom icons here: every lookup gives 0 and the font glyphs are drawn.
package com.calldorado.data;

public class IconCustomization {
    public String callIcon, quickSmsIcon, editContactIcon, saveContactIcon, smsIcon, settingsIcon;

    public int getIconResource(String name) { return 0; }
}
