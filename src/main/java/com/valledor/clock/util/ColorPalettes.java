package com.valledor.clock.util;

import com.valledor.clock.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The colour choices offered by the style screens. In both colour lists position 0 is the
 * custom-colour entry (an empty string); the other entries are "#rrggbb" strings. Each call
 * returns a fresh list the caller may keep or change.
 */
public final class ColorPalettes {

    /** Font colours; 1 (near black) is the full-screen clock's default. */
    private static final List<String> PALETTE_COLORS = Arrays.asList(
            "", "#0F0F0F", "#FFFFFF", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
            "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39",
            "#FFEB3B", "#FFC107", "#FF9800");

    /** Full-screen clock backgrounds; 1 is light, the others dark. */
    private static final List<Integer> GRADIENT_IDS = Arrays.asList(
            R.drawable.bg_full_screen_0, R.drawable.bg_full_screen_1, R.drawable.bg_full_screen_2,
            R.drawable.bg_full_screen_3, R.drawable.bg_full_screen_4, R.drawable.bg_full_screen_5,
            R.drawable.bg_full_screen_6, R.drawable.bg_full_screen_7);

    /**
     * Plain colours for text and backgrounds, lower case as ColorUtils.int2RgbString writes them,
     * so saved values such as "#000000" and "#ffffff" match their entries.
     */
    private static final List<String> BG_COLORS = Arrays.asList(
            "", "#000000", "#ffffff", "#f44336", "#e91e63", "#9c27b0", "#3f51b5", "#2196f3",
            "#00bcd4", "#009688", "#4caf50", "#cddc39", "#ffeb3b", "#ff9800", "#795548",
            "#9e9e9e");

    private ColorPalettes() {
    }

    public static List<String> getPaletteColors() {
        // A fresh ArrayList each call, so removing or adding entries is safe for the caller.
        return new ArrayList<>(PALETTE_COLORS);
    }

    /** Drawable resource ids of the gradient backgrounds. */
    public static List<Integer> getGradientIds() {
        return new ArrayList<>(GRADIENT_IDS);
    }

    public static List<String> getBgColors() {
        return new ArrayList<>(BG_COLORS);
    }
}
