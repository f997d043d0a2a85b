/*
 * Shared no-op receiver for the result of a WebView JavaScript evaluation; the returned string is
 * ignored.
 */
package com.valledor.clock.activity;

import android.webkit.ValueCallback;

final class AppNameResultCallback<T> implements ValueCallback<String> {
    public static final AppNameResultCallback INSTANCE = new AppNameResultCallback();

    AppNameResultCallback() {
        super();
    }

    public final void onReceiveValue(String it) {
    }
}
