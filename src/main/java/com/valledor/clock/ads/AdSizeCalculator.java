package com.valledor.clock.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Ad sizes from the real screen size: express ads take dp, image ads take px.
 */
public final class AdSizeCalculator {

    private AdSizeCalculator() {
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the system bars too, so sizes cover the whole display, not the app
        // window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /** Screen width in dp. */
    public static float getExpressWidth(Activity activity) {
        DisplayMetrics dm = metrics(activity);
        // Example: 1080 px at density 3.0 gives 360 dp.
        return dm.widthPixels / dm.density;
    }

    /** Screen width in px. */
    public static int getImageWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    /** Screen height in px. */
    public static int getImageHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /** The given height in px as dp. */
    public static float getExpressHeight(Activity activity, int heightPx) {
        return heightPx / metrics(activity).density;
    }
}
