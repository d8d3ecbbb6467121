package and.p2l.lib.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.albevex.ads.AdManager;
import com.albevex.ads.appbrain.BannerHelper;

/**
 * The banner ad of a screen: the layout BannerState.pendingIndex with an ad, in the container
 * BannerState.selectedIndex, shown only while ads are shown and banners are not disabled.
 */
public final class BannerManager {

    /** Told when the user returns from the overlay-permission screen without the permission. */
    public interface OverlayPermission {
        void onOverlayPermissionDenied();
    }

    /** Set by the screen that asked for the overlay permission; null when none asked. */
    public static OverlayPermission drawOverApps;
    public static boolean disabled;

    private BannerManager() {
    }

    /** From any thread: puts the banner into the activity's container on the main thread. */
    public static void loadBanners(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shouldShowBanner(activity);
            }
        });
    }

    /** Shows the banner (adding it once) when ads are shown, else hides its container. */
    public static void shouldShowBanner(Activity activity) {
        BannerState state = BannerState.getInstance();
        View view = state.selectedIndex == -1 ? null : activity.findViewById(state.selectedIndex);
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) view;
        boolean show = !disabled && AdManager.INSTANCE.shouldShowAds();
        if (show && container.getChildCount() == 0) {
            ViewGroup banner = (ViewGroup) activity.getLayoutInflater().inflate(state.pendingIndex, container, false);
            BannerHelper.INSTANCE.addBanner(activity, banner);
            container.addView(banner);
        }
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
