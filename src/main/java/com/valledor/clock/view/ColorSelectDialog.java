package com.valledor.clock.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.gzuliyujiang.colorpicker.ColorGradientView;
import com.github.gzuliyujiang.colorpicker.OnColorChangedListener;
import com.lxj.xpopup.core.BasePopupView;
import com.valledor.clock.R;

/**
 * Popup for picking a custom colour: a title, a colour field starting at the current colour and
 * a preview with the colour's value. Every colour picked on the field goes to the listener at
 * once; 确定 closes the popup.
 */
public class ColorSelectDialog extends BasePopupView {

    private final String title;
    private final String startColor;
    private final OnColorChangedListener listener;

    public ColorSelectDialog(Context context, String title, String startColor, OnColorChangedListener listener) {
        super(context);
        this.title = title;
        this.startColor = startColor;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_color_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_color_dialog_title)).setText(title);
        ColorGradientView gradientView = findViewById(R.id.color_dialog_gradient);
        // The field and the preview both start from the same parsed colour.
        gradientView.setColor(parseColor(startColor));
        showPreview(parseColor(startColor));
        gradientView.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorGradientView view, int color) {
                showPreview(color);
                // There is no cancel: every colour already reported stays with the listener,
                // however the popup closes.
                if (listener != null) listener.onColorChanged(view, color);
            }
        });
        findViewById(R.id.btn_color_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showPreview(int color) {
        findViewById(R.id.view_color_dialog_preview).setBackgroundColor(color);
        ((TextView) findViewById(R.id.tv_color_dialog_value))
                .setText(String.format("#%06X", color & 0xFFFFFF));
    }

    /** The start colour as given; an empty or unreadable one starts at white. */
    private static int parseColor(String color) {
        try {
            // Accepts "#rrggbb", "#aarrggbb" and named colours such as "red".
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            return Color.WHITE;
        }
    }
}
