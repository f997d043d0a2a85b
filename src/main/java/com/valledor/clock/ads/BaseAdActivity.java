package com.valledor.clock.ads;

import android.widget.FrameLayout;

import com.valledor.clock.base.BaseActivity;

/**
 * A screen that shows ads: a banner in its ad container and, at most once per
 * adIntervalMillis, an interstitial or full-screen ad.
 */
public abstract class BaseAdActivity extends BaseActivity {

    /** Least time between two interstitial or full-screen ads; set from the server config. */
    public static long adIntervalMillis = 2 * 60 * 1000;
    /** When the last interstitial or full-screen ad was shown (or the user chose to watch one). */
    public static long lastAdTimeMillis = 0;

    /** True when ads are on and the interval since the last one has passed. */
    static boolean isAdDue() {
        // With lastAdTimeMillis 0 at launch the first check is due; with the default 120000 ms, an
        // ad at t makes the next due from t + 120000.
        return !AdConfig.isVip && System.currentTimeMillis() - lastAdTimeMillis >= adIntervalMillis;
    }

    protected void showBanner(FrameLayout container) {
        if (AdConfig.isVip || container == null) return;
        AdManager.getInstance().withActivity(this).showBannerAd(container);
    }

    protected void showBannerAndInterstitial(FrameLayout container) {
        showBanner(container);
        // The banner always loads; the interstitial only when due, with no listener since nothing
        // waits on it.
        if (isAdDue()) {
            AdManager.getInstance().withActivity(this).loadInterstitialAd(null);
        }
    }

    /**
     * Shows the full-screen ad loaded with AdManager.loadFullScreenAd (now, or when it arrives)
     * when one is due; otherwise the screen just carries on.
     */
    protected void showAdOrProceed() {
        if (isAdDue()) {
            AdManager.getInstance().withActivity(this).showFullScreenAd();
        }
    }
}
