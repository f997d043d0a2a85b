package com.qmuiteam.qmui.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for QMUI's QMUITabSegment (library not served by the registries): the tab row of
 * {@link QMUIBasicTabSegment}, as used in layouts.
 */
public class QMUITabSegment extends QMUIBasicTabSegment {

    public QMUITabSegment(Context context) {
        super(context);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
