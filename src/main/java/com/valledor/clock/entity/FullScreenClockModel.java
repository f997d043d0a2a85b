/*
 * Holds full-screen clock settings: font and background color positions, an orientation value and
 * a font color string. The four-argument constructor stores values as given, while the no-argument
 * one fills all four fields with defaults through the masked constructor.
 */
package com.valledor.clock.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FullScreenClockModel {

    private int fontColorPos;
    private int bgColorPos;
    private int orientation;
    private String fontColor;

    public FullScreenClockModel(int fontColorPos,
            int bgColorPos, int orientation, String fontColor) {
        this.fontColorPos = fontColorPos;
        this.bgColorPos = bgColorPos;
        this.orientation = orientation;
        this.fontColor = fontColor;
    }

    // each bit of mask selects the default value for the matching argument
    public FullScreenClockModel(int fontColorPos,
            int bgColorPos, int orientation, String fontColor, int mask, DefaultConstructorMarker marker) {
        // For example, the no-argument constructor passes mask 15 (binary 1111), so all four
        // arguments take defaults: both positions 1, orientation 1 and font color "#0f0f0f". Mask
        // 8 would keep the three ints as passed and default only the color.
        this((mask & 1) != 0 ? 1 : fontColorPos, (mask & 2) != 0 ? 1 : bgColorPos, (mask & 4) != 0 ? 1 : orientation, (mask & 8) != 0 ? "#0f0f0f" : fontColor);
    }

    public FullScreenClockModel() {
        this(0, 0, 0, null, 15, null);
    }

    public final int getBgColorPos() {
        return this.bgColorPos;
    }

    public final String getFontColor() {
        return this.fontColor;
    }

    public final int getFontColorPos() {
        return this.fontColorPos;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final void setBgColorPos(int bgColorPos) {
        this.bgColorPos = bgColorPos;
    }

    public final void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public final void setFontColorPos(int fontColorPos) {
        this.fontColorPos = fontColorPos;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

}
