package com.valledor.clock.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.FloatWindow.service.TimeService;
import com.valledor.clock.FloatWindow.utils.PrefsHelper;
import com.valledor.clock.FloatWindow.view.FloatWindowManager;
import com.valledor.clock.R;
import com.valledor.clock.activity.MainActivity;
import com.valledor.clock.base.BaseFragment;
import com.valledor.clock.util.ColorPalettes;

import java.util.List;

/**
 * The floating-clock tab: a preview of the floating clock, its text and background colours
 * (saved with PrefsHelper and applied at once while the clock runs) and the button that starts
 * it.
 */
public final class SuspensionFragment extends BaseFragment {

    /**
     * These keys go to both PrefsHelper and FloatWindowManager.applyStyle, so both must know these
     * names.
     */
    private static final String KEY_TEXT_COLOR = "textColor";
    private static final String KEY_BG_COLOR = "bgColor";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_suspension;
    }

    @Override
    protected void lazyInit() {
        View root = requireView();
        ((QMUITopBarLayout) root.findViewById(R.id.top_bar_suspension)).setTitle("悬浮时钟");
        setupColorList(root.findViewById(R.id.recycler_view_text_color), KEY_TEXT_COLOR);
        setupColorList(root.findViewById(R.id.recycler_view_background_color), KEY_BG_COLOR);
        root.findViewById(R.id.btn_start_float).setOnClickListener(v -> {
            // Only the main screen can check the overlay permission; in any other host the button
            // does nothing.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).checkOverlayPermission();
            }
        });
        // Colours and time are set before the timer starts, so the preview is filled at once.
        updatePreviewColors();
        refreshClocks();
        // lazyInit runs once, and the main screen's timer may be started only once: it refreshes
        // this tab's and the full-screen tab's clocks every second.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).startTimer();
        }
    }

    /** One row of swatches for the given preference key; a tap saves and applies the colour. */
    private void setupColorList(RecyclerView recyclerView, String key) {
        List<String> colors = ColorPalettes.getBgColors();
        // Position 0 is the custom-colour entry, which this tab does not offer.
        colors.remove(0);
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_full_screen_font_color_select, colors) {
                    @Override
                    protected void convert(BaseViewHolder holder, String item) {
                        // parseColor throws on a malformed entry, so the palette must hold only
                        // colour strings such as "#RRGGBB".
                        int color = Color.parseColor(item);
                        // Clears the image so only the drawn background shows.
                        holder.setImageResource(R.id.iv_color, 0);
                        // mutate() so the swatches do not share one drawable state.
                        GradientDrawable d = (GradientDrawable) holder.getView(R.id.iv_color).getBackground().mutate();
                        d.setStroke(SizeUtils.dp2px(1f), color);
                        d.setCornerRadius(SizeUtils.dp2px(15f));
                        // Case-insensitive, so a saved "#ffffff" still marks a "#FFFFFF" swatch.
                        if (item.equalsIgnoreCase(PrefsHelper.getPref(key))) {
                            // The chosen swatch is filled and checked; the check icon follows the
                            // brightness so it stays visible.
                            d.setColor(color);
                            holder.setGone(R.id.iv_select, false);
                            holder.setImageResource(R.id.iv_select,
                                    ColorUtils.isLightColor(color) ? R.mipmap.ic_select_3 : R.mipmap.ic_select_4);
                        } else {
                            d.setColor(Color.TRANSPARENT);
                            holder.setGone(R.id.iv_select, true);
                        }
                    }
                };
        adapter.setOnItemClickListener((a, view, position) -> {
            // position indexes the list after its first entry was removed, matching what the
            // adapter shows.
            String value = colors.get(position);
            PrefsHelper.setPref(key, value);
            // Redraws every swatch, since both the old and the new choice change.
            adapter.notifyDataSetChanged();
            updatePreviewColors();
            // While the floating clock runs the colour is pushed to it; otherwise only the saved
            // preference changes.
            if (TimeService.running) {
                FloatWindowManager.applyStyle(key, Color.parseColor(value));
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context, 8));
        recyclerView.setAdapter(adapter);
    }

    /** The preview takes the saved colours, drawn like the floating clock (rounded corners). */
    private void updatePreviewColors() {
        View root = getView();
        if (root == null) return;
        TextView preview = root.findViewById(R.id.tv_clock_preview);
        // A saved value that is not a colour string makes parseColor throw here.
        preview.setTextColor(Color.parseColor(PrefsHelper.getPref(KEY_TEXT_COLOR)));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(PrefsHelper.getPref(KEY_BG_COLOR)));
        // A new drawable each time, so the preview never shares state with the swatches.
        background.setCornerRadius(SizeUtils.dp2px(5f));
        preview.setBackground(background);
    }

    /** Shows the current time in the preview; does nothing while the tab has no view. */
    public void refreshClocks() {
        // Called every second by the main screen's timer, so a tab without a view is skipped
        // quietly.
        View root = getView();
        if (root == null) return;
        TextView preview = root.findViewById(R.id.tv_clock_preview);
        if (preview != null) {
            preview.setText(TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm:ss"));
        }
    }
}
