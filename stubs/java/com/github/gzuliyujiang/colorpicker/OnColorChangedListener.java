package com.github.gzuliyujiang.colorpicker;

/**
 * Stand-in for AndroidPicker's colour listener (library not served by the registries): told the
 * colour a {@link ColorGradientView} now points at.
 */
public interface OnColorChangedListener {
    void onColorChanged(ColorGradientView view, int color);
}
