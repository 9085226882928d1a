/*
 * Applies brightness only when the user releases the bar. onProgressChanged just records the
 * latest value, and onStopTrackingTouch passes it to setScreenBrightness. Before any change, the
 * value is 0.
 */
package com.quametix.flashlight;

import android.widget.SeekBar;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MultiColorFlashLight flashLight;
    int lastProgress = 0;

    ProgressSeekBarListener(MultiColorFlashLight flashLight) {
        this.flashLight = flashLight;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        lastProgress = progress;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        flashLight.setScreenBrightness(lastProgress, flashLight);
    }
}
