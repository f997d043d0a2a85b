/*
 * Full-screen landscape screen that scrolls a saved text message from right to left without end,
 * with banner and interstitial ads in a container. init loads the message settings stored as JSON
 * under the SPUtils key "barrage", or built-in values when nothing is saved, and applies the
 * colours, size and text. It then posts the animation start so it runs after layout, when the text
 * view has a width. The screen stays on while this window shows, and the animator is cancelled in
 * onDestroy.
 */
package com.valledor.clock.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.ads.BaseAdActivity;
import com.valledor.clock.entity.BarrageModel;

import java.util.HashMap;

/**
 * 全屏弹幕界面
 */
public final class BarrageFullActivity extends BaseAdActivity {
    private HashMap _$_findViewCache;

    private BarrageModel model;

    private ObjectAnimator scrollAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_barrage_full;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake while this window is visible, so the screen timeout does not cut
        // off the message.
        getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        QMUIDisplayHelper.setFullScreen(this);
        // If the device is in portrait, this request can cause a configuration change that
        // recreates the activity and runs init again, unless the manifest handles orientation
        // changes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        applyModel();

        /**
         * 在onStart 或 onResume 方法执行完之后才能获取View中控件的宽度，高度，以及控件到父容器的coordinator，而在onCreate方法中无法获取
         */
        ((TextView) findViewCached(ViewIds.tv_barrage)).post(new Runnable() {
            @Override
            public final void run() {
                // Static hop into startScrollAnimation, run once the posted Runnable comes off the
                // view's queue after layout.
                onTextPostLayout(BarrageFullActivity.this);
            }
        });
        ((ImageButton) findViewCached(ViewIds.ib_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        showBannerAndInterstitial((FrameLayout) findViewCached(ViewIds.fl_ad_container));
    }

    private final void applyModel() {
        String json = SPUtils.getInstance().getString("barrage");
        // SPUtils.getString returns an empty string when the key is absent, so this branch means
        // no settings were saved and a BarrageModel is built here instead.
        if ("".equals(json)) {
            this.model = new BarrageModel(null, 0f, 0, null, null, 31, null);
        } else {
            // Gson throws JsonSyntaxException if the stored string is not valid JSON for
            // BarrageModel.
            this.model = new Gson().fromJson(json, BarrageModel.class);
        }
        TextView tv_barrage = (TextView) findViewCached(ViewIds.tv_barrage);
        // An empty font colour means unset and falls back to white; any other value must be a
        // string that Color.parseColor accepts, such as "#RRGGBB".
        String push_text_color = "".equals(this.model.getFontColor()) ? "#ffffff" : this.model.getFontColor();
        tv_barrage.setTextColor(Color.parseColor(push_text_color));

        QMUIWindowInsetLayout2 rootLayout = (QMUIWindowInsetLayout2) findViewCached(ViewIds.layout_root);
        // Same rule for the background: an empty value falls back to black.
        String push_bg_color = "".equals(this.model.getBgColor()) ? "#000000" : this.model.getBgColor();
        rootLayout.setBackgroundColor(Color.parseColor(push_bg_color));

        // setTextSize with one argument takes the value in sp.
        tv_barrage.setTextSize(this.model.getFontSize());
        tv_barrage.setText(this.model.getText());
    }

    private final void startScrollAnimation() {
        float screenWidth = ScreenUtils.getScreenWidth();
        TextView tv_barrage = (TextView) findViewCached(ViewIds.tv_barrage);
        int textWidth = tv_barrage.getWidth();
        // Example: screen 1920 px and text 600 px animate translationX from 1920 to -600, so the
        // text enters at the right edge and fully leaves at the left, 2520 px per pass.
        scrollAnimator = ObjectAnimator.ofFloat((TextView) findViewCached(ViewIds.tv_barrage), "translationX", screenWidth, -textWidth);
        // Speed -1 maps to 6000 ms, 0 to 4000 ms, any other value to 2000 ms per pass; since the
        // distance includes the text width, a longer text moves more pixels per second at the same
        // speed.
        long time = 2000L;
        if (this.model.getSpeed() == -1) {
            time = 6000;
        } else if (this.model.getSpeed() == 0) {
            time = 4000;
        }
        scrollAnimator.setDuration(time);
        // Repeats until cancelled, which happens only in onDestroy.
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // The endless scroll is cancelled so it does not outlive the screen.
        if (scrollAnimator != null) scrollAnimator.cancel();
        super.onDestroy();
    }

    public static final void onTextPostLayout(BarrageFullActivity activity) {
        activity.startScrollAnimation();
    }

    /**
     * Same per-id cache as the other screens: a view is found once and then served from the map,
     * and a null result is looked up again on every call.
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
