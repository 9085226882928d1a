/*
 * Renders the start screen to a PNG so it can be inspected by hand. It builds AssistiveActivity,
 * runs the pending main-looper tasks so the pager is filled, draws the decor view into an
 * ARGB_8888 bitmap and writes the bitmap to target/screen.png. NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package com.quametix.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric, and writes its screen to target/screen.png:
 * mvn test -Dtest=StartApp (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AssistiveActivity activity = Robolectric.buildActivity(AssistiveActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws; the quality value of
        // 100 has no effect because PNG is lossless.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
