/*
 * Flashes the warning screen by alternating the two warning icons and the text colour on each
 * tick.
 */
package com.quametix.flashlight;

import android.os.CountDownTimer;
import android.util.Log;

class WarningBlinkTimer extends CountDownTimer {
    final WarningActivity activity;
    boolean isOn = false;

    WarningBlinkTimer(WarningActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Log.d("onFinish:", "Done!");
        isOn = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("onTick:", "" + millisUntilFinished / 1000);
        // isOn flips before use, so the first tick lights icon 1 with white text and the next
        // lights icon 2 with orange text. onFinish resets isOn to false, so a restarted run begins
        // the same way.
        isOn = !isOn;
        if (isOn) {
            activity.warningIcon1.setImageResource(R.drawable.warning_on);
            activity.warningIcon2.setImageResource(R.drawable.warning_off);
            activity.warningText.setTextColor(activity.getResources().getColor(R.color.solid_white));
        } else {
            activity.warningIcon1.setImageResource(R.drawable.warning_off);
            activity.warningIcon2.setImageResource(R.drawable.warning_on);
            activity.warningText.setTextColor(activity.getResources().getColor(R.color.ORANGE));
        }
    }
}
