/*
 * Shows a full-screen clock that keeps the screen on and redraws every second. init reads the
 * saved "full_screen" JSON settings, or defaults when none are saved. It applies font color,
 * background gradient and a 60dp font size to both the vertical and horizontal clock views. It
 * then shows only one of them and locks the screen orientation to match. A timer task ticks both
 * views on the UI thread once a second until onDestroy cancels the timer, and every view lookup
 * goes through a per-activity memo map.
 */
package com.valledor.clock.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.valledor.clock.App;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.ads.BaseAdActivity;
import com.valledor.clock.entity.FullScreenClockModel;
import com.valledor.clock.util.ColorPalettes;
import com.valledor.clock.view.ClockViewHorizontal;
import com.valledor.clock.view.ClockViewVertical;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public final class FullScreenActivity extends BaseAdActivity {

    /**
     * One timer per activity; a TimerTask can be scheduled only once and a cancelled Timer accepts
     * no new tasks, so init must run only once per instance.
     */
    private final Timer timer = new Timer();
    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Timer callbacks run on the timer's own thread, so the view updates are posted to the
            // UI thread; both views are ticked even though one of them is hidden.
            runOnUiThread(() -> {
                ((ClockViewVertical) findCachedView(ViewIds.clock_view_vertical)).updateTime();
                ((ClockViewHorizontal) findCachedView(ViewIds.clock_view_horizontal)).updateTime();
            });
        }
    };
    /**
     * Memo from view id to View, created lazily on the first findCachedView call.
     */
    private HashMap cacheView;

    public FullScreenActivity() {
        super();
    }

    protected int getLayoutId() {
        return R.layout.activity_full_screen;
    }

    public View findCachedView(int id) {
        if (this.cacheView == null) {
            this.cacheView = new HashMap();
        }
        // A null result is stored too, but get then returns null again, so an id missing from the
        // layout is searched with findViewById on every call.
        View v = (View) this.cacheView.get(id);
        if (v == null) {
            View v2 = findViewById(id);
            this.cacheView.put(id, v2);
            return v2;
        }
        return v;
    }

    protected void init() {
        QMUIDisplayHelper.setFullScreen(this);
        // Delay 0 makes the first tick run at once, and the 1000 ms period gives one update per
        // second.
        timer.schedule(timerTask, 0, 1000);

        FullScreenClockModel model;
        String json = SPUtils.getInstance().getString("full_screen");
        // An empty result means nothing has been saved yet, so the model's no-arg defaults are
        // used instead of parsing.
        if ("".equals(json)) {
            model = new FullScreenClockModel();
        } else {
            model = new Gson().fromJson(json, FullScreenClockModel.class);
        }
        // Position 0 means the model's own color string is used; any other position indexes the
        // shared palette, e.g. position 3 uses palette entry 3. Color.parseColor throws on a
        // string it cannot parse.
        if (model.getFontColorPos() == 0) {
            ((ClockViewVertical) findCachedView(ViewIds.clock_view_vertical)).updateFontColor(Color.parseColor(model.getFontColor()));
            ((ClockViewHorizontal) findCachedView(ViewIds.clock_view_horizontal)).updateFontColor(Color.parseColor(model.getFontColor()));
        } else {
            ((ClockViewVertical) findCachedView(ViewIds.clock_view_vertical)).updateFontColor(Color.parseColor(ColorPalettes.getPaletteColors().get(model.getFontColorPos())));
            ((ClockViewHorizontal) findCachedView(ViewIds.clock_view_horizontal)).updateFontColor(Color.parseColor(ColorPalettes.getPaletteColors().get(model.getFontColorPos())));
        }
        ((ClockViewVertical) findCachedView(ViewIds.clock_view_vertical)).updateBgColor(ColorPalettes.getGradientIds().get(model.getBgColorPos()));
        ((ClockViewHorizontal) findCachedView(ViewIds.clock_view_horizontal)).updateBgColor(ColorPalettes.getGradientIds().get(model.getBgColorPos()));

        ((ClockViewVertical) findCachedView(ViewIds.clock_view_vertical)).updateFontSize(QMUIDisplayHelper.dp2px(App.getContext(), 60));
        ((ClockViewHorizontal) findCachedView(ViewIds.clock_view_horizontal)).updateFontSize(QMUIDisplayHelper.dp2px(App.getContext(), 60));

        // Orientation 1 shows the vertical view in portrait with a banner plus an interstitial;
        // any other value shows the horizontal view in landscape with a banner only.
        if (model.getOrientation() == 1) {
            ClockViewVertical clockViewVertical = (ClockViewVertical) findCachedView(ViewIds.clock_view_vertical);
            clockViewVertical.setVisibility(View.VISIBLE);
            ClockViewHorizontal clockViewHorizontal = (ClockViewHorizontal) findCachedView(ViewIds.clock_view_horizontal);
            clockViewHorizontal.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showBannerAndInterstitial((FrameLayout) findCachedView(ViewIds.ad_container));
        } else {
            ClockViewVertical clockViewVertical2 = (ClockViewVertical) findCachedView(ViewIds.clock_view_vertical);
            clockViewVertical2.setVisibility(View.GONE);
            ClockViewHorizontal clockViewHorizontal2 = (ClockViewHorizontal) findCachedView(ViewIds.clock_view_horizontal);
            clockViewHorizontal2.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            showBanner((FrameLayout) findCachedView(ViewIds.ad_container));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag goes on the window before super.onCreate, so it is already set
        // when the base class builds the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the per-second ticks; otherwise the timer thread would keep posting updates for a
        // destroyed activity.
        timer.cancel();
    }
}
