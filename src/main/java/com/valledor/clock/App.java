/*
 * Application class that stores itself in a static field during onCreate, so getContext hands out
 * an application Context; it then starts the permission library in debug mode, the swipe-back
 * manager, the HTTP layer, the LitePal database and UMeng pre-initialization.
 */
package com.valledor.clock;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.valledor.clock.util.HttpInitializer;
import com.umeng.commonsdk.UMConfigure;

import com.hjq.permissions.XXPermissions;

import org.litepal.LitePal;

public class App extends Application {
    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is attached before the MultiDex.install hook runs, so the hook receives a fully
        // attached application.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers below run, so any of them that read App.getContext get this
        // instance; before this line getContext returns null.
        instance = this;
        XXPermissions.setDebugMode(true);
        QMUISwipeBackActivityManager.init(this);
        HttpInitializer.init(this);
        //数据库
        LitePal.initialize(this);
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", getString(R.string.channel));
    }
}
