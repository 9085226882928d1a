/*
 * Robolectric tests for the three screen-light buttons. open starts AssistiveActivity, clicks a
 * button, and builds the target activity from the intent that the click recorded. The tests then
 * step the main looper in 500 ms ticks, or drive the slider, and check the colours, icons or
 * window brightness.
 */
package com.quametix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {

    /** Presses a button of the screen-light page and opens the screen it starts. */
    private static <T extends Activity> T open(int buttonId, Class<T> screen) {
        AssistiveActivity app = Robolectric.buildActivity(AssistiveActivity.class).setup().get();
        // idleFor(0) runs tasks that are already due without moving the clock, which lets the
        // pager attach its pages before the button is looked up.
        idleFor(0);
        app.findViewById(buttonId).performClick();
        // The click only records startActivity, so the new screen is built from that recorded
        // intent.
        T activity = Robolectric.buildActivity(screen, shadowOf(app).getNextStartedActivity()).setup().get();
        idleFor(0);
        return activity;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int color(Activity activity, int colorId) {
        return activity.getResources().getColor(colorId);
    }

    @Test
    public void multiColorCyclesItsColoursInOrderAndWraps() {
        MultiColorFlashLight screen = open(R.id.multiColorBtn, MultiColorFlashLight.class);
        List<Integer> seen = new ArrayList<>();
        // Taking length + 1 samples 500 ms apart covers each colour once plus the wrap back to the
        // first; with four colours that is five samples.
        for (int tick = 0; tick <= screen.multiColors.length; tick++) {
            seen.add(((ColorDrawable) screen.findViewById(R.id.mainLayout).getBackground()).getColor());
            idleFor(500);
        }
        List<Integer> expected = new ArrayList<>();
        for (int colorId : screen.multiColors)
            expected.add(color(screen, colorId));
        // The fifth expected value is the first colour again, which is the wrap.
        expected.add(expected.get(0));
        assertEquals(expected, seen);
    }

    @Test
    public void warningAlternatesItsIconsAndTextColour() {
        WarningActivity screen = open(R.id.warningLightBtn, WarningActivity.class);
        ImageView icon1 = screen.findViewById(R.id.warningIcon1);
        TextView text = screen.findViewById(R.id.warningText);
        // The icon starts as warning_on with white text, and after one 500 ms tick it shows
        // warning_off with orange text.
        assertEquals(R.drawable.warning_on, shadowOf(icon1.getDrawable()).getCreatedFromResId());
        assertEquals(color(screen, R.color.solid_white), text.getCurrentTextColor());
        idleFor(500);
        assertEquals(R.drawable.warning_off, shadowOf(icon1.getDrawable()).getCreatedFromResId());
        assertEquals(color(screen, R.color.ORANGE), text.getCurrentTextColor());
    }

    @Test
    public void whiteLightSetsBrightnessWhenTheDragEnds() {
        MultiColorFlashLight screen = open(R.id.whiteLightBtn, MultiColorFlashLight.class);
        assertEquals(color(screen, R.color.solid_white), ((ColorDrawable) screen.findViewById(R.id.mainLayout).getBackground()).getColor());
        SeekBar slider = screen.findViewById(R.id.brightnessBar);
        float before = screen.getWindow().getAttributes().screenBrightness;
        // setProgress alone leaves the brightness unchanged, because only onStopTrackingTouch
        // applies it, so the test calls that callback by hand.
        slider.setProgress(40);
        assertEquals(before, screen.getWindow().getAttributes().screenBrightness, 0f);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // A progress of 40 becomes 40 / 100, which is 0.4.
        assertEquals(0.4f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
