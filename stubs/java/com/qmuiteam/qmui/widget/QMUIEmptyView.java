package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Stand-in for QMUI's QMUIEmptyView (library not served by the registries): a centred state
 * message for an empty or loading list, with a spinner, title, detail and one action button.
 */
public class QMUIEmptyView extends FrameLayout {

    private final ProgressBar loadingView;
    private final TextView titleView;
    private final TextView detailView;
    private final Button button;

    public QMUIEmptyView(Context context) {
        this(context, null);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = QMUIDisplayHelper.dp2px(context, 24);
        box.setPadding(pad, pad, pad, pad);

        loadingView = new ProgressBar(context);
        box.addView(loadingView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView, textParams(context, 12));

        detailView = new TextView(context);
        detailView.setTextColor(Color.parseColor("#999999"));
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        detailView.setGravity(Gravity.CENTER);
        box.addView(detailView, textParams(context, 8));

        button = new Button(context);
        button.setAllCaps(false);
        box.addView(button, textParams(context, 16));

        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView.setVisibility(GONE);
        titleView.setVisibility(GONE);
        detailView.setVisibility(GONE);
        button.setVisibility(GONE);
    }

    private static LinearLayout.LayoutParams textParams(Context context, int topMarginDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = QMUIDisplayHelper.dp2px(context, topMarginDp);
        return params;
    }

    /** Hides the whole view. */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Shows the view: a spinner when loading, the title and detail when not empty, and a
     * button when its text is not empty (a click goes to the listener).
     */
    public void show(boolean loading, String title, String detail, String buttonText,
                     View.OnClickListener listener) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        showText(titleView, title);
        showText(detailView, detail);
        showText(button, buttonText);
        button.setOnClickListener(listener);
        setVisibility(VISIBLE);
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
