/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the integer "type" extra. Type 0
 * shows the privacy policy, 2 shows vip.html, and any other value shows the user agreement. Once a
 * page finishes loading, JavaScript calls fill in the company name, app name and QQ number. For
 * type 2, two more calls set VIP text and pass the QQ number again through setqq. Views are
 * memoized by id, and launch goes through Starter, which ignores a null context.
 */
package com.valledor.clock.activity;

import android.content.Context;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.base.BaseActivity;
import com.valledor.clock.account.QqConfigLoader;
import com.valledor.clock.view.ProgressWebView;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {

    /**
     * Single starter behind launch; its private constructor stops other instances from being made.
     */
    public static final Starter starter = new Starter();
    private HashMap cacheView;

    public PrivacyActivity() {
        super();
    }

    public static void launch(Context context, int type) {
        starter.start(context, type);
    }

    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * Memoizes each lookup; a null result is stored but searched again on the next call, since get
     * returns null.
     */
    public View findCachedView(int id) {
        if (this.cacheView == null) {
            this.cacheView = new HashMap();
        }
        View v = (View) this.cacheView.get(id);
        if (v == null) {
            View v2 = findViewById(id);
            this.cacheView.put(id, v2);
            return v2;
        }
        return v;
    }

    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                finish();
            }
        });

        // Defaults to 0, the privacy page, when the extra is missing.
        int type = getIntent().getIntExtra("type", 0);
        String assetUrl;
        ((ProgressWebView) findCachedView(ViewIds.web_view)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            public final void onPageFinished() {
                ((ProgressWebView) findCachedView(ViewIds.web_view)).evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", CompanyResultCallback.INSTANCE);
                ((ProgressWebView) findCachedView(ViewIds.web_view)).evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", AppNameResultCallback.INSTANCE);
                ((ProgressWebView) findCachedView(ViewIds.web_view)).evaluateJavascript("setQQ('" + QqConfigLoader.qqNumber + "')", QqResultCallback.INSTANCE);

                // Only the vip.html page gets the VIP text and the extra setqq call.
                if (type == 2) {
                    ((ProgressWebView) findCachedView(ViewIds.web_view)).evaluateJavascript("setVipContent('悬浮时钟，全屏时钟，手持弹幕，无广告打扰')", VipContentResultCallback.INSTANCE);
                    ((ProgressWebView) findCachedView(ViewIds.web_view)).evaluateJavascript("setqq('" + QqConfigLoader.qqNumber + "')", QqLowerResultCallback.INSTANCE);
                }
            }
        });
        // Any type other than 0 or 2, e.g. 1, gets the user agreement title and page.
        if (type != 0) {
            if (type != 2) {
                ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("用户协议");
                assetUrl = "file:///android_asset/user_agreement.html";
            } else {
                ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("购买须知");
                assetUrl = "file:///android_asset/vip.html";
            }
        } else {
            ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("隐私政策");
            assetUrl = "file:///android_asset/privacy_policy.html";
        }
        ((ProgressWebView) findCachedView(ViewIds.web_view)).loadUrl(assetUrl);
    }

    public static final class Starter {
        private Starter() {
            super();
        }

        /**
         * A null context starts nothing; otherwise PrivacyActivity starts with "type" as an int
         * extra.
         */
        public final void start(Context context, int type) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{
                    TuplesKt.to("type", type)
            });
        }
    }
}
