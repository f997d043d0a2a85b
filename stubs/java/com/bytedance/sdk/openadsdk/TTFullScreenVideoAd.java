/**
 * Stand-in for the Pangle ad SDK's TTFullScreenVideoAd (ad service not rebuilt): a loaded
 * full-screen or interstitial ad. The stand-in never fills a request, so no instance is ever
 * handed out.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdClose();
    }
}
