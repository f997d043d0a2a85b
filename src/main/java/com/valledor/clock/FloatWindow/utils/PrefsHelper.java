/*
 * Lazily created singleton around the default SharedPreferences of App.getContext, reached only
 * through the static getPref and setPref, so its first use must come after the Application's
 * onCreate. Values are strings; textColor and bgColor default to black and white colour strings,
 * and any other key to an empty string.
 */
package com.valledor.clock.FloatWindow.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valledor.clock.App;

public class PrefsHelper {

    private SharedPreferences defaultPrefs;
    private SharedPreferences.Editor editor;

    private static PrefsHelper instance;

    private static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    private PrefsHelper() {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        editor = defaultPrefs.edit();
    }

    private String readPref(String key) {
        switch (key) {
            case "textColor":
                return defaultPrefs.getString("textColor", "#000000");
            case "bgColor":
                return defaultPrefs.getString("bgColor", "#ffffff");
            default:
                return defaultPrefs.getString(key, "");
        }
    }

    public static String getPref(String key) {
        return getInstance().readPref(key);
    }

    private void writePref(String key, String value) {
        editor.putString(key, value);
        // apply writes to disk in the background, but a getPref right after already sees the new
        // value from memory.
        editor.apply();
    }

    public static void setPref(String key, String value) {
        getInstance().writePref(key, value);
    }
}
