/*
 * Holds the product ids offered through billing and works out the adaptive banner size. The width
 * comes from the ad container, or from the display while the container is still zero wide.
 */
package app.config;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class ProductIds {

    // products the billing store sells
    public static final String[] IDS = {"remove_ads"};

    // adaptive anchored banner for the container's width (the screen's while the container is not laid out)
    public static AdSize getAdSize(Activity activity, FrameLayout container) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float adWidthPixels = container.getWidth();
        if (adWidthPixels == 0f)
            adWidthPixels = outMetrics.widthPixels;
        // Dividing by density gives dp: a width of 1080 pixels at density 2.625 gives 411, the
        // width the adaptive size call takes.
        int adWidth = (int) (adWidthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
