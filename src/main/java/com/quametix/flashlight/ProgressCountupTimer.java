/*
 * Animates the fragment's SeekArc upward after the LED is switched on. Each tick shows the current
 * progress and then raises it by one, starting from 1. onFinish pins the arc at 10.
 */
package com.quametix.flashlight;

import android.os.CountDownTimer;
import android.util.Log;

class ProgressCountupTimer extends CountDownTimer {
    final FlashLightFragment fragment;
    int progress = 1;

    ProgressCountupTimer(FlashLightFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        Log.d("onFinish:", "Done!");
        fragment.seekArc.setProgress(10);
        progress = 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("onTick:", "" + millisUntilFinished);
        fragment.seekArc.setProgress(progress);
        progress++;
    }
}
