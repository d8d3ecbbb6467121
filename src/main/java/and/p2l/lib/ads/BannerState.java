package and.p2l.lib.ads;

/**
 * Where the screens' banner goes: selectedIndex is the id of the container, pendingIndex the layout
 * put into it (-1 until BaseTemplateActivity sets them).
 */
public final class BannerState {
    private static final BannerState instance = new BannerState();

    public int selectedIndex = -1;
    public int pendingIndex = -1;

    public static BannerState getInstance() {
        return instance;
    }
}
