package com.qmuiteam.qmui.widget.tab;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for QMUI's QMUITab (library not served by the registries): what one tab of a
 * {@link QMUIBasicTabSegment} shows, fixed when the builder {@link QMUITabBuilder} builds it.
 */
public class QMUITab {
    final Drawable normalIcon;
    final Drawable selectedIcon;
    final CharSequence text;
    final int normalTextSize;
    final int selectedTextSize;
    final int normalColor;
    final int selectedColor;
    final float selectedIconScale;
    final boolean tintIcon;

    QMUITab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, int normalTextSize,
      int selectedTextSize, int normalColor, int selectedColor, float selectedIconScale,
      boolean tintIcon) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.text = text;
        this.normalTextSize = normalTextSize;
        this.selectedTextSize = selectedTextSize;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.selectedIconScale = selectedIconScale;
        this.tintIcon = tintIcon;
    }

    public CharSequence getText() {
        return text;
    }
}
