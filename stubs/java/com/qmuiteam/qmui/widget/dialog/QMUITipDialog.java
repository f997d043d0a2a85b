package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Stand-in for QMUI's QMUITipDialog (library not served by the registries): a small dark box
 * with a spinner (loading) or a success / failure mark, and a line of text.
 */
public class QMUITipDialog extends Dialog {

    public static final int ICON_TYPE_NOTHING = 0;
    public static final int ICON_TYPE_LOADING = 1;
    public static final int ICON_TYPE_SUCCESS = 3;
    public static final int ICON_TYPE_FAIL = 4;

    private final TextView wordView;

    QMUITipDialog(Context context, int iconType, CharSequence word) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = QMUIDisplayHelper.dp2px(context, 20);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(QMUIDisplayHelper.dp2px(context, 120));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E6000000"));
        bg.setCornerRadius(QMUIDisplayHelper.dp2px(context, 12));
        box.setBackground(bg);

        View icon = null;
        if (iconType == ICON_TYPE_LOADING) {
            icon = new ProgressBar(context);
        } else if (iconType == ICON_TYPE_SUCCESS || iconType == ICON_TYPE_FAIL) {
            TextView mark = new TextView(context);
            mark.setText(iconType == ICON_TYPE_SUCCESS ? "✓" : "✕");
            mark.setTextColor(iconType == ICON_TYPE_SUCCESS ? Color.parseColor("#4CD964") : Color.parseColor("#FF3B30"));
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            mark.setTypeface(Typeface.DEFAULT_BOLD);
            icon = mark;
        }
        if (icon != null) box.addView(icon);

        wordView = new TextView(context);
        wordView.setTextColor(Color.WHITE);
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        wordView.setGravity(Gravity.CENTER);
        wordView.setText(word);
        wordView.setVisibility(TextUtils.isEmpty(word) ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (icon != null) wordParams.topMargin = QMUIDisplayHelper.dp2px(context, 12);
        box.addView(wordView, wordParams);

        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0f);
        }
    }

    /** The text shown under the icon. */
    public CharSequence getTipWord() {
        return wordView.getText();
    }

    /** Collects the icon type and text of a tip dialog. */
    public static class Builder {
        private final Context context;
        private int iconType = ICON_TYPE_NOTHING;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        /** 1 loading, 3 success, 4 failure, anything else no icon. */
        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            return new QMUITipDialog(context, iconType, tipWord);
        }
    }
}
