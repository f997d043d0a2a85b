package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for QMUI's QMUIWindowInsetLayout2 (library not served by the registries): the app
 * uses it as the root FrameLayout of a full-screen page.
 */
public class QMUIWindowInsetLayout2 extends FrameLayout {

    public QMUIWindowInsetLayout2(Context context) {
        super(context);
    }

    public QMUIWindowInsetLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIWindowInsetLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
