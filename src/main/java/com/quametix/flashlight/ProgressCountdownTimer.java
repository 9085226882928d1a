package com.quametix.flashlight;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * Steps the arc down from 9 on each tick. Progress can go below zero if the timer ticks more than
 * 9 times, until onFinish sets it to 0.
 */
class ProgressCountdownTimer extends CountDownTimer {
    final FlashLightFragment fragment;
    int hours = 9;

    ProgressCountdownTimer(FlashLightFragment fragmentSample, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        fragment = fragmentSample;
    }

    @Override
    public void onFinish() {
        Log.d("onFinish:", "Done!");
        fragment.seekArc.setProgress(0);
        // Leaves the counter at 0, so this instance is not meant to be restarted.
        hours = 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("onTick:", "" + millisUntilFinished);
        fragment.seekArc.setProgress(hours);
        hours--;
    }
}
