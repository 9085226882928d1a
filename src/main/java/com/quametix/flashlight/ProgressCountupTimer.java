package com.quametix.flashlight;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * Steps the arc up from 1 on each tick. onFinish always leaves the arc at 10, however many ticks
 * ran.
 */
class ProgressCountupTimer extends CountDownTimer {
    final FlashLightFragment fragment;
    int Hours = 1;

    ProgressCountupTimer(FlashLightFragment fragmentSample, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        fragment = fragmentSample;
    }

    @Override
    public void onFinish() {
        Log.d("onFinish:", "Done!");
        fragment.seekArc.setProgress(10);
        // Like the countdown, this instance ends with its counter at 0.
        Hours = 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("onTick:", "" + millisUntilFinished);
        fragment.seekArc.setProgress(Hours);
        Hours++;
    }
}
