/*
 * Shared no-op receiver for a WebView JavaScript evaluation; its result is dropped.
 */
package com.valledor.clock.activity;

import android.webkit.ValueCallback;

final class QqResultCallback<T> implements ValueCallback<String> {
    public static final QqResultCallback INSTANCE = new QqResultCallback();

    QqResultCallback() {
        super();
    }

    public final void onReceiveValue(String it) {
    }
}
