/**
 * Stand-in for the Pangle ad SDK's TTAdSdk (ad service not rebuilt): init always succeeds
 * (answered on the main looper), and the manager it hands out answers every ad request with
 * "no fill".
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {

    private static volatile boolean initSuccess = false;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Result of init, answered on the main looper. */
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Starts the SDK for the given app id; an empty id fails, any other id succeeds. */
    public static void init(Context context, String appId, InitCallback callback) {
        final boolean ok = !TextUtils.isEmpty(appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = ok;
            if (callback == null) return;
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
