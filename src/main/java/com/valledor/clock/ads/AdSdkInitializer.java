package com.valledor.clock.ads;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valledor.clock.App;

/**
 * Starts the ad SDK with the stored ad app id and hands out its manager.
 */
public final class AdSdkInitializer {

    private AdSdkInitializer() {
    }

    /** The callback is answered on the main thread. */
    public static void init(TTAdSdk.InitCallback callback) {
        // The app id is read now, so one stored after this call takes effect only at the next
        // init.
        TTAdSdk.init(App.getContext(), AdConfig.getAppId(), callback);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
