package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XXPermissions (library not served by the registries): checks permissions
 * against the platform and opens the system settings page of one. All-files access
 * (MANAGE_EXTERNAL_STORAGE) is Environment.isExternalStorageManager on API 30+ (the app op the
 * user grants on the settings page), and read plus write external storage below it.
 */
public class XXPermissions {

    /**
     * Request code of the settings page opened by {@link #startPermissionActivity}; BaseActivity
     * answers it.
     */
    public static final int REQUEST_CODE = 1025;
    private static final String TAG = "XXPermissions";
    private static boolean debug;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Debug mode (the library's checks of the request); here it turns on logging of each check. */
    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Starts a request for the activity. */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Adds a permission to the request. */
    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) permissions.add(permission);
        return this;
    }

    /**
     * Checks every permission: the granted ones go to callback.onGranted (with whether all are),
     * then the denied ones to callback.onDenied.
     */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Checks only; unlike XXPermissions, which asks the user for each permission not yet
        // granted, no prompt is shown.
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (debug) Log.d(TAG, "granted " + granted + ", denied " + denied);
        if (callback == null) return;
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        // never is always false; XXPermissions passes true when the user chose not to be asked
        // again.
        if (!denied.isEmpty()) callback.onDenied(denied, false);
    }

    /** Whether the permission is granted to the app. */
    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= 30) {
                // The same as isExternalStorageManager(): all-files access on the primary storage.
                return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
            }
            return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return granted(context, permission);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system page where the permission is granted (the all-files access page for
     * MANAGE_EXTERNAL_STORAGE on API 30+, else the app's details) with request code 1025.
     */
    public static void startPermissionActivity(Activity activity, String permission) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30) {
            try {
                activity.startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri), REQUEST_CODE);
                return;
            } catch (ActivityNotFoundException e) {
                if (debug) Log.d(TAG, "no all-files access page, opening the app details", e);
            }
        }
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), REQUEST_CODE);
    }
}
