package com.valledor.clock.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads and shows the banner, interstitial and full-screen ads for the current activity. Every
 * request is refused while ads are off (AdConfig.isVip), before the SDK is started, without a
 * slot id, or once AdConfig.adRequestLimit requests were made this launch.
 */
public final class AdManager {

    private static final String TAG = "广告TAG";
    /**
     * Shared by every screen, each of which re-points it with withActivity.
     */
    private static AdManager instance;

    /**
     * Weak, so the manager never keeps a closed screen alive; empty until withActivity, so
     * requests are refused before then.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /** A loaded full-screen ad waiting for showFullScreenAd. */
    private TTFullScreenVideoAd fullScreenAd;
    private boolean showFullScreenWhenLoaded = false;
    private TTNativeExpressAd bannerAd;

    /** Told once when an interstitial has closed or could not be shown. */
    public interface AdCloseListener {
        void onAdClosed();
    }

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** The activity that later loads attach their ads to. */
    public AdManager withActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return this;
    }

    private Activity activity() {
        Activity activity = activityRef.get();
        // A finishing or destroyed activity counts as none, so no ad is loaded into or shown on
        // it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /** Checks the rules for one request and counts it when it may go out. */
    private boolean canRequest(String codeId) {
        // A refused request is not counted; an allowed one counts before loading, so failed loads
        // still use up the limit.
        if (AdConfig.isVip || activity() == null || TextUtils.isEmpty(codeId)
                || !TTAdSdk.isInitSuccess() || AdConfig.adRequestCount >= AdConfig.adRequestLimit) {
            return false;
        }
        AdConfig.adRequestCount++;
        return true;
    }

    private AdSlot slot(Activity activity, String codeId, float heightDp) {
        float widthDp = AdSizeCalculator.getExpressWidth(activity);
        // Width in dp from the screen; server download type 2 maps to SDK type 0, any other value
        // to 1.
        return new AdSlot.Builder().setCodeId(codeId)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setImageAcceptedSize(AdSizeCalculator.getImageWidth(activity),
                        AdSizeCalculator.getImageHeight(activity))
                .setDownloadType(AdConfig.downloadType == 2 ? 0 : 1)
                .build();
    }

    private TTAdNative adNative(Activity activity) {
        return AdSdkInitializer.getAdManager().createAdNative(activity);
    }

    /**
     * Loads a full-screen ad from the full-screen slot, or from the backup (splash) slot when
     * backup is true, and keeps it for showFullScreenAd. A failed load tries the other slot, at
     * most AdConfig.fullScreenLoopLimit extra times per launch.
     */
    public void loadFullScreenAd(final boolean backup) {
        String codeId = backup ? AdConfig.getFullScreenBackupCodeId() : AdConfig.getFullScreenCodeId();
        if (!canRequest(codeId)) return;
        Activity activity = activity();
        // The whole screen height, px converted to dp.
        adNative(activity).loadFullScreenVideoAd(slot(activity, codeId, AdSizeCalculator.getExpressHeight(activity,
                AdSizeCalculator.getImageHeight(activity))), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "full screen ad: " + code + " " + message);
                // The loop count lasts the whole launch, so once it is used up later failures stop
                // retrying; each retry also passes canRequest.
                if (AdConfig.fullScreenLoopCount < AdConfig.fullScreenLoopLimit) {
                    AdConfig.fullScreenLoopCount++;
                    // Alternates slots: a failed main slot tries the backup, a failed backup the
                    // main slot.
                    loadFullScreenAd(!backup);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                fullScreenAd = ad;
                // showFullScreenAd was asked before this ad arrived.
                if (showFullScreenWhenLoaded) showFullScreenAd();
            }
        });
    }

    /** Shows the loaded full-screen ad now, or as soon as one has loaded. */
    public void showFullScreenAd() {
        Activity activity = activity();
        if (fullScreenAd == null || activity == null) {
            // The next successful load shows it; the flag stays set until an ad is shown.
            showFullScreenWhenLoaded = true;
            return;
        }
        TTFullScreenVideoAd ad = fullScreenAd;
        // Cleared before showing so the same ad is never shown twice.
        fullScreenAd = null;
        showFullScreenWhenLoaded = false;
        show(ad, activity, null);
    }

    /**
     * Loads the interstitial and shows it at once; the listener (may be null) hears when it
     * closes, or at once when the request is refused or fails.
     */
    public void loadInterstitialAd(final AdCloseListener listener) {
        String codeId = AdConfig.getInterstitialCodeId();
        if (!canRequest(codeId)) {
            // A refused request still answers the listener so the caller carries on.
            closed(listener);
            return;
        }
        Activity activity = activity();
        adNative(activity).loadFullScreenVideoAd(slot(activity, codeId, AdSizeCalculator.getExpressHeight(activity,
                AdSizeCalculator.getImageHeight(activity))), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "interstitial ad: " + code + " " + message);
                closed(listener);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The screen may have closed during the load, so the activity is read again.
                Activity current = activity();
                if (ad == null || current == null) {
                    closed(listener);
                } else {
                    show(ad, current, listener);
                }
            }
        });
    }

    private void show(TTFullScreenVideoAd ad, Activity activity, final AdCloseListener listener) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Only an ad actually shown moves the interval start; a load that never shows
                // leaves it.
                BaseAdActivity.lastAdTimeMillis = System.currentTimeMillis();
            }

            @Override
            public void onAdClose() {
                closed(listener);
            }
        });
        ad.showFullScreenVideoAd(activity);
    }

    private static void closed(AdCloseListener listener) {
        if (listener != null) listener.onAdClosed();
    }

    /** Loads a banner into the container; nothing is added when no banner comes back. */
    public void showBannerAd(final FrameLayout container) {
        String codeId = AdConfig.getBannerCodeId();
        if (container == null || !canRequest(codeId)) return;
        Activity activity = activity();
        // Banners are 600 x 90, scaled to the screen width.
        float heightDp = AdSizeCalculator.getExpressWidth(activity) * 90f / 600f;
        // For a 360 dp wide screen: 360 × 90 / 600 = 54 dp high.
        adNative(activity).loadBannerExpressAd(slot(activity, codeId, heightDp), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "banner ad: " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty() || activity() == null) return;
                TTNativeExpressAd ad = ads.get(0);
                View view = ad.getExpressAdView();
                if (view == null) return;
                // The old banner is destroyed only when a new one replaces it.
                if (bannerAd != null) bannerAd.destroy();
                bannerAd = ad;
                container.removeAllViews();
                container.addView(view);
                container.setVisibility(View.VISIBLE);
            }
        });
    }
}
