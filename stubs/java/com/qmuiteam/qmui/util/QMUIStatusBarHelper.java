package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Stand-in for QMUI's QMUIStatusBarHelper (library not served by the registries): dark status bar
 * icons for light screens ({@link #setStatusBarLightMode}) and light icons for dark screens
 * ({@link #setStatusBarDarkMode}).
 */
public class QMUIStatusBarHelper {

    /** Dark icons on a light status bar; false below API 23, where that is not possible. */
    public static boolean setStatusBarLightMode(Activity activity) {
        return setLightStatusBar(activity, true);
    }

    /** Light icons on a dark status bar; false below API 23. */
    public static boolean setStatusBarDarkMode(Activity activity) {
        return setLightStatusBar(activity, false);
    }

    private static boolean setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < 23) return false;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
