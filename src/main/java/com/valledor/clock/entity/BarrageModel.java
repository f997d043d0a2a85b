/*
 * Holds one barrage message's settings: text, font size, speed, and font and background colors as
 * color strings. The five-argument constructor stores values as given. The no-argument one fills
 * every field with its default through the masked constructor, and the setters change single
 * fields later.
 */
package com.valledor.clock.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BarrageModel {

    private String text;
    private float fontSize;
    private int speed;
    private String fontColor;
    private String bgColor;

    public BarrageModel(String text, float fontSize, int speed, String fontColor, String bgColor) {
        this.text = text;
        this.fontSize = fontSize;
        this.speed = speed;
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    // each bit of mask selects the default value for the matching argument
    public BarrageModel(String text, float fontSize, int speed, String fontColor, String bgColor,
                                       int mask, DefaultConstructorMarker marker) {
        // For example, the no-argument constructor passes mask 31 (binary 11111), so all five
        // arguments are replaced, giving text "", font size 22.0, speed 1, font color "#000000"
        // and background "#ffffff". Mask 6 would replace only the font size and speed.
        this((mask & 1) != 0 ? "" : text, (mask & 2) != 0 ? 22.0f : fontSize, (mask & 4) != 0 ? 1 : speed, (mask & 8) != 0 ? "#000000" : fontColor, (mask & 16) != 0 ? "#ffffff" : bgColor);
    }

    public BarrageModel() {
        this(null, 0.0f, 0, null, null, 31, null);
    }

    public final String getBgColor() {
        return this.bgColor;
    }

    public final String getFontColor() {
        return this.fontColor;
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    public final int getSpeed() {
        return this.speed;
    }

    public final String getText() {
        return this.text;
    }

    public final void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public final void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public final void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    public final void setText(String text) {
        this.text = text;
    }


}
