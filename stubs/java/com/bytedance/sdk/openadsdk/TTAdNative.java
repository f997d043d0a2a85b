/**
 * Stand-in for the Pangle ad SDK's TTAdNative (ad service not rebuilt): there is no ad server
 * behind it, so every request is answered "no fill" through the listener's onError, posted on
 * the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {

    /** Error code of an answer without an ad. */
    public static final int NO_FILL = 20001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    private static String noFill(AdSlot slot) {
        return "no fill for slot " + (slot == null ? null : slot.getCodeId());
    }

    /** Splash request; the answer (no fill) comes well inside the timeout. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
        // Ignores timeoutMillis and never calls onTimeout, which Pangle's SDK calls when the
        // splash load times out.
        mainHandler.post(() -> listener.onError(NO_FILL, noFill(slot)));
    }

    /** Banner (express) request. */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        mainHandler.post(() -> listener.onError(NO_FILL, noFill(slot)));
    }

    /** Full-screen video request, also used for interstitials. */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        mainHandler.post(() -> listener.onError(NO_FILL, noFill(slot)));
    }
}
