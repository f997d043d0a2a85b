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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QMUI's QMUIDialog (library not served by the registries): a white box with
 * a title, a message and a row of action buttons, built with {@link MessageDialogBuilder}.
 */
public class QMUIDialog extends Dialog {

    QMUIDialog(Context context, int styleRes) {
        super(context, styleRes);
    }

    /** Builder of a message dialog. */
    public static class MessageDialogBuilder {
        private final Context context;
        private String title;
        private CharSequence message;
        private boolean cancelable = true;
        private final List<QMUIDialogAction> actions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        /** Title shown at the top. */
        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Message shown under the title. */
        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Whether back and a tap outside close the dialog. */
        public MessageDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Adds an action button with the given text. */
        public MessageDialogBuilder addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            return addAction(0, text, 0, listener);
        }

        /**
         * Adds an action button with an icon (0 for none), text and kind
         * ({@link QMUIDialogAction#ACTION_PROP_NEGATIVE} red).
         */
        public MessageDialogBuilder addAction(int iconRes, CharSequence text, int prop,
                                              QMUIDialogAction.ActionListener listener) {
            actions.add(new QMUIDialogAction(iconRes, text, prop, listener));
            return this;
        }

        /** Creates the dialog with the given theme (0 for the default one). */
        public QMUIDialog create(int styleRes) {
            final QMUIDialog dialog = new QMUIDialog(context, styleRes);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            int pad = QMUIDisplayHelper.dp2px(context, 20);
            box.setPadding(pad, pad, pad, QMUIDisplayHelper.dp2px(context, 8));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(QMUIDisplayHelper.dp2px(context, 12));
            box.setBackground(bg);

            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                box.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(Color.parseColor("#666666"));
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = QMUIDisplayHelper.dp2px(context, 12);
                box.addView(messageView, params);
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            for (int i = 0; i < actions.size(); i++) {
                final QMUIDialogAction action = actions.get(i);
                final int index = i;
                Button button = new Button(context);
                button.setText(action.text);
                button.setAllCaps(false);
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setTextColor(action.prop == QMUIDialogAction.ACTION_PROP_NEGATIVE
                        ? Color.parseColor("#FF3B30") : Color.parseColor("#007AFF"));
                if (action.iconRes != 0) {
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(action.iconRes, 0, 0, 0);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action.listener != null) action.listener.onClick(dialog, index);
                    }
                });
                buttons.addView(button);
            }
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.topMargin = QMUIDisplayHelper.dp2px(context, 12);
            box.addView(buttons, buttonParams);

            dialog.setContentView(box);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        /** Creates the dialog with the default theme and shows it. */
        public QMUIDialog show() {
            QMUIDialog dialog = create(0);
            dialog.show();
            return dialog;
        }
    }
}
