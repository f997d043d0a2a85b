package com.qmuiteam.qmui.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Stand-in for QMUI's tab builder (library not served by the registries): collects icons, text,
 * sizes and colours; {@link #a(Context)} makes a tab from the current values, so one builder
 * can make several tabs.
 */
public class c {
    private Drawable normalIcon;
    private Drawable selectedIcon;
    private CharSequence text;
    private int normalTextSize;
    private int selectedTextSize;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private float selectedIconScale = 1f;
    private boolean tintIcon = true;
    private boolean boldWhenSelected = true;

    /** Icon of the tab when not selected. */
    public c f(Drawable drawable) {
        normalIcon = drawable;
        return this;
    }

    /** Icon of the tab when selected; without one the normal icon is used. */
    public c g(Drawable drawable) {
        selectedIcon = drawable;
        return this;
    }

    public c i(CharSequence text) {
        this.text = text;
        return this;
    }

    /** Text sizes in pixels. */
    public c j(int normalTextSizePx, int selectedTextSizePx) {
        normalTextSize = normalTextSizePx;
        selectedTextSize = selectedTextSizePx;
        return this;
    }

    /** Text colours, normal and selected. */
    public c b(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        return this;
    }

    /** Scale of the icon while its tab is selected (1 = same size). */
    public c h(float selectedIconScale) {
        this.selectedIconScale = selectedIconScale;
        return this;
    }

    /** Whether the icons are tinted with the text colour. */
    public c c(boolean tintIcon) {
        this.tintIcon = tintIcon;
        return this;
    }

    /** Whether the selected tab's text is bold. */
    public c k(boolean boldWhenSelected) {
        this.boldWhenSelected = boldWhenSelected;
        return this;
    }

    /** Builds a tab from the current values; unset text sizes default to 12sp. */
    public a a(Context context) {
        int normal = normalTextSize > 0 ? normalTextSize : QMUIDisplayHelper.sp2px(context, 12);
        int selected = selectedTextSize > 0 ? selectedTextSize : normal;
        return new a(normalIcon, selectedIcon, text, normal, selected, normalColor, selectedColor,
                selectedIconScale, tintIcon, boldWhenSelected);
    }
}
