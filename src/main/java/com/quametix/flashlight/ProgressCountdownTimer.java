/*
 * Animates the fragment's SeekArc downward after the LED is switched off. Each tick shows the
 * current progress and then lowers it by one, starting from 9. onFinish pins the arc at 0.
 */
package com.quametix.flashlight;

import android.os.CountDownTimer;
import android.util.Log;

class ProgressCountdownTimer extends CountDownTimer {
    final FlashLightFragment fragment;
    int progress = 9;

    ProgressCountdownTimer(FlashLightFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        Log.d("onFinish:", "Done!");
        fragment.seekArc.setProgress(0);
        progress = 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("onTick:", "" + millisUntilFinished);
        fragment.seekArc.setProgress(progress);
        progress--;
    }
}
