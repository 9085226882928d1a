/*
 * SeekArc callbacks registered by the LED page. All three bodies are empty, so touching or
 * dragging the arc triggers no action here.
 */
package com.quametix.flashlight;

import com.triggertrap.seekarc.SeekArc;

class SeekArcChangeListener implements SeekArc.OnSeekArcChangeListener {
    final FlashLightFragment fragment;

    SeekArcChangeListener(FlashLightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(SeekArc arc) {

    }

    @Override
    public void onProgressChanged(SeekArc arc, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekArc arc) {

    }
}
