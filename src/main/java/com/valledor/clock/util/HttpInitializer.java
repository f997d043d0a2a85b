package com.valledor.clock.util;

import android.app.Application;

import com.valledor.clock.R;

import rxhttp.wrapper.param.RxHttp;

/**
 * Points the HTTP layer at the app's server: relative request urls resolve against
 * R.string.server_url.
 */
public final class HttpInitializer {

    private HttpInitializer() {
    }

    public static void init(Application app) {
        // Run once before any relative request, or such urls have no base.
        RxHttp.setBaseUrl(app.getString(R.string.server_url));
    }
}
