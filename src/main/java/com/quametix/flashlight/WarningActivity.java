/*
 * Warning screen that finds its two icons and its text and starts a WarningBlinkTimer on this
 * activity, which keeps alternating them while the screen stays open. onDestroy cancels the timer
 * so that it stops changing these views once the screen is closed.
 */
package com.quametix.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Warning light: the two icons and the text colour alternate while the screen is open.
 */
public class WarningActivity extends Activity {

    ImageView warningIcon1, warningIcon2;
    TextView warningText;
    private WarningBlinkTimer blinkTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
        warningIcon1 = (ImageView) findViewById(R.id.warningIcon1);
        warningIcon2 = (ImageView) findViewById(R.id.warningIcon2);
        warningText = (TextView) findViewById(R.id.warningText);
        blinkTimer = new WarningBlinkTimer(this, 60 * 60 * 1000, 500);
        blinkTimer.start();
    }

    @Override
    protected void onDestroy() {
        // No null check is needed because onCreate always creates the timer.
        blinkTimer.cancel();
        super.onDestroy();
    }
}
