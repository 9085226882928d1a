/*
 * Blinks the LED in two alternating phases for as long as the fragment's isCycling is true.
 * isSwapped picks the phase. Each run asks the service, through AssistiveActivity's
 * flashlightIntent, to switch the LED on or off, then flips isSwapped and posts itself again on
 * the fragment's handler. When isCycling is false the run posts nothing, so the loop stops.
 */
package com.quametix.flashlight;

import android.util.Log;

import com.quametix.flashlight.widget.FlashLightWidget;

class BlinkRunnable implements Runnable {
    final FlashLightFragment fragment;

    BlinkRunnable(FlashLightFragment fragment) {
        this.fragment = fragment;
    }


    public void run() {
        fragment.isRunning = true;
        Log.e("run", "isRunning:" + fragment.isRunning);
        if (fragment.isCycling) {
            // isSwapped true means switch on and keep the light lit for 500/blinkRate ms. At
            // blinkRate 5 that is 100 ms on, while the other branch gives 1000/5 = 200 ms off.
            if (fragment.isSwapped) {
                Log.e("run", "mSwap: " + fragment.isSwapped);
                fragment.ledButton.setSelected(!FlashLightWidget.flashOn);
                fragment.blinkLedButton.setSelected(!FlashLightWidget.flashOn);

                ((AssistiveActivity) fragment.getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_ON");
                fragment.getActivity().startService(((AssistiveActivity) fragment.getActivity()).flashlightIntent);

                fragment.isSwapped = false;
                fragment.handler.postDelayed(fragment.blinkRunnable, 500 / fragment.blinkRate);
            } else {
                Log.e("run", "mSwap:" + fragment.isSwapped);
                fragment.ledButton.setSelected(!FlashLightWidget.flashOn);
                fragment.blinkLedButton.setSelected(!FlashLightWidget.flashOn);

                ((AssistiveActivity) fragment.getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
                fragment.getActivity().startService(((AssistiveActivity) fragment.getActivity()).flashlightIntent);

                fragment.isSwapped = true;
                fragment.handler.postDelayed(fragment.blinkRunnable, 1000 / fragment.blinkRate);
            }
        }
    }
}
