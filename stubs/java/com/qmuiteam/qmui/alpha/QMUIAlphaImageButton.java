package com.qmuiteam.qmui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stand-in for QMUI's QMUIAlphaImageButton (library not served by the registries): an
 * ImageButton that turns half transparent while pressed or disabled.
 */
public class QMUIAlphaImageButton extends ImageButton {

    private static final float DIMMED_ALPHA = 0.5f;

    public QMUIAlphaImageButton(Context context) {
        super(context);
    }

    public QMUIAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIAlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isEnabled() && !isPressed() ? 1f : DIMMED_ALPHA);
    }
}
