/*
 * Drives the SOS-style blink for totalMillis, ticking every sosSpeed ms. With 300 seconds at 300
 * ms that is roughly 1000 ticks. Each tick reads FlashLightWidget.flashOn, not its own state, and
 * asks the service for the opposite. It moves the arc to 0 or 10 to match, decrements
 * remainingSeconds and marks the fragment as blinking. The fragment's blink button starts and
 * cancels this single instance.
 */
package com.quametix.flashlight;

import android.os.CountDownTimer;
import android.util.Log;

import com.quametix.flashlight.widget.FlashLightWidget;

class SosTimer extends CountDownTimer {
    final FlashLightFragment fragment;

    SosTimer(FlashLightFragment fragment, long totalMillis, long sosSpeed) {
        super(totalMillis, sosSpeed);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        Log.d("onFinish:", "Done!");
        fragment.isBlinking = false;
        fragment.remainingSeconds = FlashLightFragment.maxTimerSeconds;
        fragment.blinkLedButton.setSelected(false);
        fragment.ledButton.setSelected(false);

        ((AssistiveActivity) fragment.getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
        fragment.getActivity().startService(((AssistiveActivity) fragment.getActivity()).flashlightIntent);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("onTick:", "SOS_SPEED: " + FlashLightFragment.sosSpeed + " : " + millisUntilFinished);
        fragment.remainingSeconds--;
        fragment.isBlinking = true;
        // Toggling depends on the service updating flashOn between ticks. If the flag does not
        // change, every tick sends the same action.
        if (FlashLightWidget.flashOn) {

            fragment.blinkLedButton.setSelected(!FlashLightWidget.flashOn);
            fragment.seekArc.setProgress(0);
            ((AssistiveActivity) fragment.getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
            fragment.getActivity().startService(((AssistiveActivity) fragment.getActivity()).flashlightIntent);
        } else {
            fragment.blinkLedButton.setSelected(!FlashLightWidget.flashOn);
            ((AssistiveActivity) fragment.getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_ON");
            fragment.getActivity().startService(((AssistiveActivity) fragment.getActivity()).flashlightIntent);
            fragment.seekArc.setProgress(10);
        }
    }

}
