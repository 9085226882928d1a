/*
 * Full-screen light whose mode comes from the KEY_TYPE string inside the launch intent's "bundle"
 * extra. "MultiColor" hides the slider and starts a BackgroundCycleTimer on this activity; any
 * other value paints the layout white and hands slider events to a ProgressSeekBarListener.
 * onDestroy cancels the timer.
 */
package com.quametix.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * Screen light: "MultiColor" cycles the background through multiColors, "SingleColor" shows a
 * white screen with a brightness slider.
 */
public class MultiColorFlashLight extends Activity {

    View mainLayout;
    int[] multiColors = new int[]{R.color.solid_red, R.color.solid_green, R.color.solid_blue, R.color.solid_yellow};
    int colorIndex = 0;
    private BackgroundCycleTimer cycleTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_color);
        mainLayout = findViewById(R.id.mainLayout);
        SeekBar brightnessBar = (SeekBar) findViewById(R.id.brightnessBar);
        // The launch intent must carry the "bundle" extra; without it, getBundleExtra returns null
        // and this line throws.
        if ("MultiColor".equals(getIntent().getBundleExtra("bundle").getString("KEY_TYPE"))) {
            brightnessBar.setVisibility(View.GONE);
            cycleTimer = new BackgroundCycleTimer(this, 60 * 60 * 1000, 500);
            cycleTimer.start();
        } else {
            mainLayout.setBackgroundResource(R.color.solid_white);
            brightnessBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        }
    }

    /**
     * Sets the window brightness from the slider's progress, 0 to 100.
     */
    void setScreenBrightness(int progress, MultiColorFlashLight flashLight) {
        WindowManager.LayoutParams params = flashLight.getWindow().getAttributes();
        // Maps the slider's 0 to 100 onto the window's 0.0 to 1.0 scale, for example 40 gives 0.4.
        params.screenBrightness = progress / 100f;
        flashLight.getWindow().setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        // Only the "MultiColor" path creates a timer, so on the white path this is null.
        if (cycleTimer != null)
            cycleTimer.cancel();
        super.onDestroy();
    }
}
