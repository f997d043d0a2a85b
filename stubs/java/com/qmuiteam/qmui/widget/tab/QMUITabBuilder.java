package com.qmuiteam.qmui.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Stand-in for QMUI's QMUITabBuilder (library not served by the registries): collects icons, text,
 * sizes and colours; {@link #build(Context)} makes a tab from the current values, so one builder
 * can make several tabs.
 */
public class QMUITabBuilder {
    private Drawable normalIcon;
    private Drawable selectedIcon;
    private CharSequence text;
    private int normalTextSize;
    private int selectedTextSize;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private float selectedIconScale = 1f;
    private boolean tintIcon = true;

    /** Icon of the tab when not selected. */
    public QMUITabBuilder setNormalDrawable(Drawable drawable) {
        normalIcon = drawable;
        return this;
    }

    /** Icon of the tab when selected; without one the normal icon is used. */
    public QMUITabBuilder setSelectedDrawable(Drawable drawable) {
        selectedIcon = drawable;
        return this;
    }

    public QMUITabBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    /** Text sizes in pixels. */
    public QMUITabBuilder setTextSize(int normalTextSizePx, int selectedTextSizePx) {
        normalTextSize = normalTextSizePx;
        selectedTextSize = selectedTextSizePx;
        return this;
    }

    /** Text colours, normal and selected. */
    public QMUITabBuilder setColor(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        return this;
    }

    /** Scale of the icon while its tab is selected (1 = same size). */
    public QMUITabBuilder setSelectedIconScale(float selectedIconScale) {
        this.selectedIconScale = selectedIconScale;
        return this;
    }

    /** Whether the icons are tinted with the text colour. */
    public QMUITabBuilder setDynamicChangeIconColor(boolean tintIcon) {
        this.tintIcon = tintIcon;
        return this;
    }

    /** Whether a skin change tints the icons; the stand-in has no skins, so this changes nothing. */
    public QMUITabBuilder skinChangeWithTintColor(boolean skinChangeWithTintColor) {
        return this;
    }

    /** Builds a tab from the current values; unset text sizes default to 12sp. */
    public QMUITab build(Context context) {
        int normal = normalTextSize > 0 ? normalTextSize : QMUIDisplayHelper.sp2px(context, 12);
        int selected = selectedTextSize > 0 ? selectedTextSize : normal;
        return new QMUITab(normalIcon, selectedIcon, text, normal, selected, normalColor, selectedColor,
                selectedIconScale, tintIcon);
    }
}
