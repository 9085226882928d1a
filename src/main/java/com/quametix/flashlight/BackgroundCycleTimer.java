/*
 * Cycles the screen background through MultiColorFlashLight's multiColors array for the timer's
 * duration. Each tick shows the colour at the shared colorIndex and then advances it. onFinish
 * sets the index back to 0.
 */
package com.quametix.flashlight;

import android.os.CountDownTimer;
import android.util.Log;

class BackgroundCycleTimer extends CountDownTimer {
    final MultiColorFlashLight flashLight;

    BackgroundCycleTimer(MultiColorFlashLight multiColorFlashLight, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.flashLight = multiColorFlashLight;
    }

    @Override
    public void onFinish() {
        Log.d("onFinish:", "Done!");
        flashLight.colorIndex = 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("onTick:", "" + millisUntilFinished / 1000);
        flashLight.mainLayout.setBackgroundResource(flashLight.multiColors[flashLight.colorIndex]);
        // The index wraps after the last entry, so with three colours the ticks show 0, 1, 2, 0, 1
        // and so on.
        if (flashLight.colorIndex == (flashLight.multiColors.length - 1))
            flashLight.colorIndex = 0;
        else
            flashLight.colorIndex++;
    }
}
