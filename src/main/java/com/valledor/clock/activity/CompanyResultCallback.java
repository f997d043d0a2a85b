/*
 * Shared no-op receiver for a WebView JavaScript evaluation result; whatever string comes back is
 * discarded.
 */
package com.valledor.clock.activity;

import android.webkit.ValueCallback;

final class CompanyResultCallback<T> implements ValueCallback<String> {
    public static final CompanyResultCallback INSTANCE = new CompanyResultCallback();

    CompanyResultCallback() {
        super();
    }

    public final void onReceiveValue(String it) {
    }
}
