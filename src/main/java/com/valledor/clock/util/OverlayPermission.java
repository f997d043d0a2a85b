package com.valledor.clock.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (needed by the floating clock).
 */
public final class OverlayPermission {

    private OverlayPermission() {
    }

    /** Below API 23 the permission is granted at install, so it is always true there. */
    public static boolean canDrawOverlay(Context context) {
        // Settings.canDrawOverlays exists only from API 23 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
