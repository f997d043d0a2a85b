/*
 * Shared no-op receiver for a WebView JavaScript evaluation; the string result goes unused.
 */
package com.valledor.clock.activity;

import android.webkit.ValueCallback;

final class QqLowerResultCallback<T> implements ValueCallback<String> {
    public static final QqLowerResultCallback INSTANCE = new QqLowerResultCallback();

    QqLowerResultCallback() {
        super();
    }

    public final void onReceiveValue(String it) {
    }
}
