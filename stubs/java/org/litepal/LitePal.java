package org.litepal;

import android.content.Context;

/**
 * Stand-in for LitePal (library not served by the registries): the app only initialises it,
 * which keeps the application context for later database use.
 */
public final class LitePal {

    private static Context context;

    private LitePal() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    /** The context given to {@link #initialize}, or null before it. */
    public static Context getContext() {
        return context;
    }
}
