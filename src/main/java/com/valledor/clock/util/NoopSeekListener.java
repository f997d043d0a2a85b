package com.valledor.clock.util;

import android.widget.SeekBar;

/**
 * A SeekBar listener with empty methods, so a subclass overrides only the ones it needs.
 */
public class NoopSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Not abstract, so an instance also works as a listener that ignores every change.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
