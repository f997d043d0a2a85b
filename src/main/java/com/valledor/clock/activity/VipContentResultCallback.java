/*
 * Shared no-op receiver for a WebView JavaScript evaluation; the result string is never read.
 */
package com.valledor.clock.activity;

import android.webkit.ValueCallback;

final class VipContentResultCallback<T> implements ValueCallback<String> {
    public static final VipContentResultCallback INSTANCE = new VipContentResultCallback();

    VipContentResultCallback() {
        super();
    }

    public final void onReceiveValue(String it) {
    }
}
