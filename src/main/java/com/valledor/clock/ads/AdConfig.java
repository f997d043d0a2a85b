package com.valledor.clock.ads;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

/**
 * Ad switches and counters for this launch, plus the ad app id and slot ids, which are kept in
 * preferences between launches.
 */
public final class AdConfig {

    /** True turns every ad off (VIP, or switched off by the server config). */
    public static boolean isVip = false;

    /** Ad requests made since launch, and the most allowed per launch. */
    public static int adRequestCount = 0;
    public static int adRequestLimit = 20;

    /** Extra full-screen requests after a failed one, and the most allowed per launch. */
    public static int fullScreenLoopCount = 0;
    public static int fullScreenLoopLimit = 2;

    /** Download type from the server config (0, 1 or 2). */
    public static int downloadType = 0;

    /**
     * Keys are what earlier launches saved under; renaming one loses the stored id.
     */
    private static final String KEY_APP_ID = "ad_app_id";
    /**
     * The splash slot id lives under the full-screen backup key, so both names read one value.
     */
    private static final String KEY_SPLASH_ID = "ad_full_screen_backup_code_id";
    private static final String KEY_INTERSTITIAL_ID = "ad_interstitial_code_id";
    private static final String KEY_FULL_SCREEN_ID = "ad_full_screen_code_id";
    private static final String KEY_BANNER_ID = "ad_banner_code_id";

    private AdConfig() {
    }

    /** The ad app id; "1" until the server has sent one. */
    public static String getAppId() {
        return SPUtils.getInstance().getString(KEY_APP_ID, "1");
    }

    /** An empty id removes the stored one, so getAppId falls back to "1". */
    public static void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            SPUtils.getInstance().remove(KEY_APP_ID);
        } else {
            SPUtils.getInstance().put(KEY_APP_ID, appId);
        }
    }

    /** The splash slot id, also the backup slot for full-screen ads. */
    public static String getFullScreenBackupCodeId() {
        return SPUtils.getInstance().getString(KEY_SPLASH_ID, "");
    }

    public static void setFullScreenBackupCodeId(String codeId) {
        // Unlike setAppId, an empty slot id is stored rather than removed; the getter returns ""
        // either way.
        put(KEY_SPLASH_ID, codeId);
    }

    public static String getInterstitialCodeId() {
        return SPUtils.getInstance().getString(KEY_INTERSTITIAL_ID, "");
    }

    public static void setInterstitialCodeId(String codeId) {
        put(KEY_INTERSTITIAL_ID, codeId);
    }

    public static String getFullScreenCodeId() {
        return SPUtils.getInstance().getString(KEY_FULL_SCREEN_ID, "");
    }

    public static void setFullScreenCodeId(String codeId) {
        put(KEY_FULL_SCREEN_ID, codeId);
    }

    public static String getBannerCodeId() {
        return SPUtils.getInstance().getString(KEY_BANNER_ID, "");
    }

    public static void setBannerCodeId(String codeId) {
        put(KEY_BANNER_ID, codeId);
    }

    private static void put(String key, String value) {
        // null is stored as "", which the getters also return for a missing key, so canRequest
        // refuses a cleared slot.
        SPUtils.getInstance().put(key, value == null ? "" : value);
    }
}
