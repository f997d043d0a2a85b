/*
 * Shows a full-screen clock preview that follows saved style settings, with a settings entry in
 * the top bar and a button that leads to the full-screen activity after an interstitial ad.
 * lazyInit wires the controls once, and onResume reapplies the stored model every time the
 * fragment returns. The full-screen button only asks for the ad; the full-screen activity opens
 * from onAdClosed. Every view lookup goes through getCachedView, whose cache is emptied in
 * onDestroyView.
 */
package com.valledor.clock.fragment;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.App;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.ads.BaseAdFragment;
import com.valledor.clock.activity.FullScreenActivity;
import com.valledor.clock.activity.FullScreenSettingActivity;
import com.valledor.clock.entity.FullScreenClockModel;
import com.valledor.clock.util.ColorPalettes;
import com.valledor.clock.view.ClockViewHorizontal;
import com.valledor.clock.view.ClockViewVertical;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class FullScreenFragment
        extends BaseAdFragment {
    /**
     * Maps view ids to found views; it is created on first lookup and emptied in clearViewCache.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_full_screen;
    }

    /**
     * Both clock views get the same 36dp font size, converted to pixels for the current display.
     */
    @Override
    protected void lazyInit() {
        // The top bar title is set, then start gravity, then an icon button
        // whose click opens the settings activity.
        int topBarId = ViewIds.topbar;
        ((QMUITopBarLayout) this.getCachedView(topBarId)).setTitle("样式设置");
        ((QMUITopBarLayout) this.getCachedView(topBarId)).setTitleGravity(Gravity.START);
        View view = ((QMUITopBarLayout) this.getCachedView(topBarId)).addRightImageButton(R.mipmap.ic_full_screen_icon_1, 0);
        (view).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Fragment fragment = FullScreenFragment.this;
                Pair[] params = new Pair[0];
                FragmentActivity activity = fragment.requireActivity();
                AnkoInternals.internalStartActivity(activity, FullScreenSettingActivity.class, params);
            }
        }));
        ((ImageButton) this.getCachedView(ViewIds.ib_full_screen))
                .setOnClickListener((new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Only requests the ad here; the full-screen screen is launched by
                        // onAdClosed once the ad is dismissed.
                        FullScreenFragment.handleBackClick(FullScreenFragment.this);
                    }
                }));
        ((ClockViewVertical) this.getCachedView(ViewIds.clock_view_vertical))
                .updateFontSize(QMUIDisplayHelper.dp2px(App.getContext(), 36));
        ((ClockViewHorizontal) this.getCachedView(ViewIds.clock_view_horizontal))
                .updateFontSize(QMUIDisplayHelper.dp2px(App.getContext(), 36));
    }

    /**
     * The launch is posted to the top bar's message queue, so it runs on the main thread after the
     * current close callback has finished.
     */
    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topbar))
                .post((new Runnable() {
                    @Override
                    public final void run() {
                        Fragment fragment = FullScreenFragment.this;
                        Pair[] params = new Pair[0];
                        FragmentActivity activity = fragment.requireActivity();
                        AnkoInternals.internalStartActivity(activity, FullScreenActivity.class, params);
                    }
                }));
    }

    /**
     * Views are rebuilt when the view is created again, so old cached references must go.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }


    /**
     * Runs on every resume, so changes saved by the settings activity show on return. Both clock
     * views are always styled; visibility only picks which one shows. A font color position of 0
     * takes the model's own color string; any other position indexes the palette list. The
     * background always comes from the gradient list at the model's background position.
     * Color.parseColor throws on a string it cannot parse.
     */
    @Override
    public void onResume() {
        super.onResume();
        String json =
                SPUtils.getInstance().getString("full_screen");
        FullScreenClockModel model;
        // The null-safe comparison covers a missing key, which this preferences helper reads as an
        // empty string.
        if (Intrinsics.areEqual(json, "")) {
            // nothing saved yet: use the model's defaults
            model = new FullScreenClockModel(0, 0, 0, null, 15, null);
        } else {
            model = new Gson().fromJson(json, FullScreenClockModel.class);
        }

        // Only orientation 1 shows the vertical clock; 0 or any other value shows the horizontal
        // one.
        if (model.getOrientation() == 1) {
            ClockViewVertical vertical =
                    (ClockViewVertical) this.getCachedView(ViewIds.clock_view_vertical);
            vertical.setVisibility(View.VISIBLE);
            ClockViewHorizontal horizontal =
                    (ClockViewHorizontal) this.getCachedView(ViewIds.clock_view_horizontal);
            horizontal.setVisibility(View.GONE);
        } else {
            ClockViewVertical vertical =
                    (ClockViewVertical) this.getCachedView(ViewIds.clock_view_vertical);
            vertical.setVisibility(View.GONE);
            ClockViewHorizontal horizontal =
                    (ClockViewHorizontal) this.getCachedView(ViewIds.clock_view_horizontal);
            horizontal.setVisibility(View.VISIBLE);
        }

        // position 0 means a custom color stored in the model itself
        if (model.getFontColorPos() == 0) {
            ((ClockViewVertical) this.getCachedView(ViewIds.clock_view_vertical))
                    .updateFontColor(Color.parseColor(model.getFontColor()));
            ((ClockViewHorizontal) this.getCachedView(ViewIds.clock_view_horizontal))
                    .updateFontColor(Color.parseColor(model.getFontColor()));
        } else {
            ((ClockViewVertical) this.getCachedView(ViewIds.clock_view_vertical))
                    .updateFontColor(Color.parseColor(ColorPalettes
                            .getPaletteColors().get(model.getFontColorPos())));
            ((ClockViewHorizontal) this.getCachedView(ViewIds.clock_view_horizontal))
                    .updateFontColor(Color.parseColor(ColorPalettes
                            .getPaletteColors().get(model.getFontColorPos())));
        }

        ((ClockViewVertical) this.getCachedView(ViewIds.clock_view_vertical))
                .updateBgColor(ColorPalettes.getGradientIds().get(model.getBgColorPos()));
        ((ClockViewHorizontal) this.getCachedView(ViewIds.clock_view_horizontal))
                .updateBgColor(ColorPalettes.getGradientIds().get(model.getBgColorPos()));
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    // Finds a view by id once and keeps it for later lookups.
    public View getCachedView(int id) {
        // The map is created lazily on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View) this.viewCache.get(id);
        // A null entry, whether never stored or stored after a failed search, triggers a fresh
        // search.
        if (cached == null) {
            View root = this.getView();
            // No root view exists before the view is created or after it is destroyed, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }

            View found = root.findViewById(id);
            // A null result is stored too, but the null check above still searches again on the
            // next call.
            this.viewCache.put(id, found);
            return found;
        }
        return cached;
    }

    /**
     * Each clock is updated only if its view can be found, so calling this while no view exists
     * does nothing.
     */
    public final void refreshClocks() {
        int i = ViewIds.clock_view_vertical;
        if (((ClockViewVertical) this.getCachedView(i)) != null) {
            ((ClockViewVertical) this.getCachedView(i)).updateTime();
        }

        i = ViewIds.clock_view_horizontal;
        if (((ClockViewHorizontal) this.getCachedView(i)) != null) {
            ((ClockViewHorizontal) this.getCachedView(i)).updateTime();
        }

    }

    public static final void handleBackClick(FullScreenFragment fragment) {
        fragment.showInterstitialAd();
    }

}
