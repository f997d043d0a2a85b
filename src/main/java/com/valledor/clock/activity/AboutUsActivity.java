/*
 * About screen: init sets the top-bar title and a back button, then fills in the version label, a
 * customer-service number taken from QqConfigLoader and the service-hours text. Views are found
 * through findViewCached, which keeps each findViewById result in a lazily created map keyed by
 * id.
 */
package com.valledor.clock.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.QqConfigLoader;
import com.valledor.clock.base.BaseActivity;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void init() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).setTitle("关于我们");
        ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Goes through the normal back handling instead of calling finish directly.
                AboutUsActivity.this.onBackPressed();
            }
        });

        TextView tv_app_version = (TextView) findViewCached(ViewIds.tv_app_version);
        // The version label is a fixed string, "V1.2", not read from the installed package.
        tv_app_version.setText("V" + "1.2");

        TextView tv_customer_service = (TextView) findViewCached(ViewIds.tv_customer_service);
        tv_customer_service.setText("客服QQ: " + QqConfigLoader.qqNumber);
        TextView tv_service_des = (TextView) findViewCached(ViewIds.tv_service_des);
        tv_service_des.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Looks up each id once and then serves it from the map. A null result is stored too, but the
     * lookup treats null as missing, so an id that is not in the layout is searched again on every
     * call.
     */
    public View findViewCached(int resId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            this._$_findViewCache.put(resId, view);
        }
        return view;
    }
}
