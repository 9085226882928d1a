/*
 * Robolectric tests that drive the whole app. Each test starts AssistiveActivity and clicks its
 * views. Robolectric only records startService calls, so the tests pass each recorded intent to
 * FlashlightIntentService themselves through handle and deliverStartedServices. Results are read
 * from FlashLightWidget.flashOn, from the service's static camera, from the vibrator and
 * notification shadows, and from a recorder set on the SeekArc. Time-driven behaviour such as SOS
 * blinking and the arc's movement is advanced with idle and idleFor on the paused main looper.
 */
package com.quametix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quametix.flashlight.widget.FlashLightWidget;
import com.quametix.flashlight.widget.FlashlightIntentService;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashlightAppTest {
    /**
     * These are the action strings that the service receives; the tests compare the actions of
     * recorded intents with them.
     */
    private static final String TURN_ON = "com.quametix.flashlight.widget.flashlight_app.TURN_ON";
    private static final String TURN_OFF = "com.quametix.flashlight.widget.flashlight_app.TURN_OFF";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AssistiveActivity> controller;
    private AssistiveActivity activity;
    /**
     * This is a one-element array so that the anonymous listener in startApp can write to it; -1
     * means no progress has been reported yet.
     */
    private final int[] arcProgress = {-1};

    @Before
    public void resetProcessState() {
        // The app keeps its state in statics, which outlive one test in the same sandbox.
        FlashLightWidget.flashOn = false;
        // Clearing the static camera means torchCamera returns only a camera that the current
        // test's own clicks opened.
        ReflectionHelpers.setStaticField(FlashlightIntentService.class, "camera", null);
        MasterSettingActivity.timerMinutes = 5;
        MasterSettingActivity.notificationOn = true;
        MasterSettingActivity.vibrateOn = true;
        MasterSettingActivity.soundOn = false;
        // Every test starts on a device that reports a flash; the no-flash test turns the feature
        // off after this has run.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    private void startApp() {
        // setup runs create, start, resume and visible, and idle then runs the posted tasks so
        // that the pager's fragments are attached before their views are looked up.
        controller = Robolectric.buildActivity(AssistiveActivity.class).setup();
        activity = controller.get();
        idle();
        ((SeekArc) activity.findViewById(R.id.seekArc)).setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                arcProgress[0] = progress;
            }

            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            public void onStopTrackingTouch(SeekArc seekArc) {
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The host's part: hands an intent to the service, as Android does for startService. */
    private static FlashlightIntentService handle(Intent intent) {
        // A fresh service is created for each intent; onHandleIntent is protected, so it is called
        // by reflection instead of through startService.
        FlashlightIntentService service = Robolectric.buildService(FlashlightIntentService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        return service;
    }

    /** Hands every recorded startService intent to the service; returns their actions in order. */
    private List<String> deliverStartedServices() {
        List<String> actions = new ArrayList<>();
        // Each getNextStartedService call removes one intent from the shadow's queue, so a later
        // call returns only intents started after this drain.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(intent.getAction());
            handle(intent);
        }
        return actions;
    }

    private static Camera torchCamera() {
        return ReflectionHelpers.getStaticField(FlashlightIntentService.class, "camera");
    }

    private FlashLightFragment ledPage() {
        // This is the tag that FragmentPagerAdapter gives its pages (android:switcher:<pager
        // id>:<position>); position 0 is the LED page.
        return (FlashLightFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startShowsBothPagesAndTheLedButtons() {
        startApp();
        List<CharSequence> titles = new ArrayList<>();
        // The pager's first child is read as its title strip, and that strip's children are read
        // as the tab labels.
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.pager)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++)
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        assertTrue(titles.toString(), titles.contains("Flash Light") && titles.contains("Screen Light"));
        assertNotNull(activity.findViewById(R.id.ledBtn));
        assertNotNull(activity.findViewById(R.id.blinkLedBtn));
    }

    @Test
    public void ledButtonTurnsTheTorchOnAndOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        startApp();
        View led = activity.findViewById(R.id.ledBtn);

        led.performClick();
        // The click only records a startService call; the torch changes only once
        // deliverStartedServices hands the intent to the service.
        assertEquals(List.of(TURN_ON), deliverStartedServices());
        Camera camera = torchCamera();
        assertTrue(FlashLightWidget.flashOn);
        assertTrue(led.isSelected());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // Vibration is on by default after resetProcessState, so turning the torch on vibrates for
        // 200 ms.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The arc moves through posted work, so the test lets 400 ms pass before it expects the
        // full value of 10.
        idleFor(400);
        assertEquals(10, arcProgress[0]);

        led.performClick();
        assertEquals(List.of(TURN_OFF), deliverStartedServices());
        assertFalse(FlashLightWidget.flashOn);
        assertFalse(led.isSelected());
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        idleFor(400);
        assertEquals(0, arcProgress[0]);
    }

    @Test
    public void ledButtonWithoutCameraPermissionAsksForItAndSwitchesNothing() {
        startApp();
        activity.findViewById(R.id.ledBtn).performClick();
        // A null result means the click started no service at all.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.findViewById(R.id.ledBtn).isSelected());
    }

    @Test
    public void sosBlinksUntilPressedAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        startApp();
        View sos = activity.findViewById(R.id.blinkLedBtn);
        sos.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timerText).getVisibility());
        idle();
        deliverStartedServices();
        assertTrue(FlashLightWidget.flashOn);
        List<String> actions = new ArrayList<>();
        // Each sosSpeed step should bring one toggle; the sequence opens with TURN_OFF because the
        // first TURN_ON was already delivered above.
        for (int tick = 0; tick < 4; tick++) {
            idleFor(FlashLightFragment.sosSpeed);
            actions.addAll(deliverStartedServices());
        }
        assertEquals(List.of(TURN_OFF, TURN_ON, TURN_OFF, TURN_ON), actions);
        assertTrue(FlashLightWidget.flashOn);

        sos.performClick();
        assertEquals(List.of(TURN_OFF), deliverStartedServices());
        assertFalse(FlashLightWidget.flashOn);
        assertFalse(sos.isSelected());
        assertFalse(activity.findViewById(R.id.ledBtn).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.timerText).getVisibility());
    }

    @Test
    public void sosRunningOutTurnsTheTorchOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        startApp();
        activity.findViewById(R.id.blinkLedBtn).performClick();
        deliverStartedServices();
        // This runs past the full SOS time, and the extra sosSpeed gives the last tick room to
        // land.
        idleFor(FlashLightFragment.maxTimerSeconds * 1000L + FlashLightFragment.sosSpeed);
        List<String> actions = deliverStartedServices();
        // Only the last action is checked, since the run may end on either phase but must leave
        // the torch off.
        assertEquals(TURN_OFF, actions.get(actions.size() - 1));
        assertFalse(FlashLightWidget.flashOn);
        assertFalse(ledPage().isBlinking);
        assertFalse(activity.findViewById(R.id.blinkLedBtn).isSelected());
    }

    @Test
    public void batteryBroadcastShowsPercentAndChargingFlags() {
        startApp();
        // A level of 45 on a scale of 50 gives 90 percent, and USB as the plug type should set
        // only the USB flag.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        idle();
        assertEquals("90% Charged", ((TextView) activity.findViewById(R.id.batteryPercent)).getText().toString());
        assertTrue(ledPage().isUsbCharging);
        assertFalse(ledPage().isAcCharging);

        // The second start gets a new activity and a new LED page, and a broadcast without extras
        // shows -1% and clears the USB flag.
        startApp();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        idle();
        assertEquals("-1% Charged", ((TextView) activity.findViewById(R.id.batteryPercent)).getText().toString());
        assertFalse(ledPage().isUsbCharging);
    }

    @Test
    public void leavingTurnsTheTorchOffAndComingBackFollowsTheWidget() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        startApp();
        activity.findViewById(R.id.ledBtn).performClick();
        deliverStartedServices();

        // Pausing the activity pauses both pages, and each of them sends its own TURN_OFF.
        controller.pause();
        // Both pages are FlashLightFragments, and each turns the lit torch off.
        assertEquals(List.of(TURN_OFF, TURN_OFF), deliverStartedServices());
        assertFalse(FlashLightWidget.flashOn);

        // The torch is lit the way the widget would light it while the app is paused, and on
        // resume the LED button should follow flashOn.
        handle(new Intent(app, FlashlightIntentService.class).setAction(TURN_ON).putExtra("fromWidget", true));
        controller.resume();
        assertTrue(activity.findViewById(R.id.ledBtn).isSelected());
    }

    @Test
    public void withoutCameraFlashTheServicePostsAnErrorAndLightsNothing() {
        // The flash feature is switched off here, after resetProcessState turned it on and before
        // the app starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        startApp();
        activity.findViewById(R.id.ledBtn).performClick();
        deliverStartedServices();
        // The service reports the missing flash with notification id 1234 and leaves the camera
        // field null.
        Notification error = shadowOf(notifications()).getNotification(1234);
        assertEquals("Can't access flash light", error.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(FlashLightWidget.flashOn);
        assertNull(torchCamera());
    }

    @Test
    public void settingsAreStoredAndTheAppFollowsThem() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Every media source gets a 250 ms length and no preparation delay, so MediaPlayer can
        // prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        startApp();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Settings", menu.getItem(0).getTitle().toString());
        // Selecting the menu item only records startActivity, so the settings screen is built from
        // the recorded intent.
        activity.onOptionsItemSelected(menu.getItem(0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        MasterSettingActivity settings = Robolectric.buildActivity(MasterSettingActivity.class, opened).setup().get();

        // Vibrate is on by default, so this click turns it off, and the next click turns sound on.
        settings.findViewById(R.id.vibrateCheck).performClick();
        settings.findViewById(R.id.soundCheck).performClick();
        NumberPicker minutes = settings.findViewById(R.id.timerMinutesPicker);
        assertEquals(1, minutes.getMinValue());
        // A user's step on the picker goes through this method, which tells the listener.
        ReflectionHelpers.callInstanceMethod(minutes, "setValueInternal",
                ClassParameter.from(int.class, 7), ClassParameter.from(boolean.class, true));
        settings.findViewById(R.id.closeSettings).performClick();
        assertTrue(settings.isFinishing());

        // The statics are set back to their defaults, so the checks below pass only if
        // loadSettings reads what the settings screen stored.
        MasterSettingActivity.vibrateOn = true;
        MasterSettingActivity.soundOn = false;
        MasterSettingActivity.timerMinutes = 5;
        MasterSettingActivity.loadSettings(PreferenceManager.getDefaultSharedPreferences(app));
        assertFalse(MasterSettingActivity.vibrateOn);
        assertTrue(MasterSettingActivity.soundOn);
        assertEquals(7, MasterSettingActivity.timerMinutes);

        // With vibrateOn false, nothing vibrates; the intent this click recorded is then handed
        // over to check that sound plays.
        activity.findViewById(R.id.ledBtn).performClick();
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        MediaPlayer player = ReflectionHelpers.getField(handle(shadowOf(app).getNextStartedService()), "mediaPlayer");
        assertTrue(player.isPlaying());
        // The next TURN_ON comes to a new service instance, which plays the same player again.
        assertSame(player, ReflectionHelpers.getField(handle(new Intent(app, FlashlightIntentService.class).setAction(TURN_ON)), "mediaPlayer"));
    }

    @Test
    public void widgetTogglesTheTorchWithItsNotification() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Creating the widget runs its update, so the background starts as circle.
        int id = shadowOf(widgets).createWidget(FlashLightWidget.class, R.layout.flash_light_widget);
        ImageView background = shadowOf(widgets).getViewFor(id).findViewById(R.id.bgWidgetView);
        assertEquals(R.drawable.circle, shadowOf(background.getDrawable()).getCreatedFromResId());

        // The button's click intent is sent on to startService, which Robolectric records rather
        // than runs.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.button_switch_widget).performClick();
        Intent click = shadowOf(app).getNextStartedService();
        assertEquals(TURN_ON, click.getAction());
        handle(click);
        assertTrue(FlashLightWidget.flashOn);
        // The background is read again after the service's update before its new drawable is
        // checked.
        background = shadowOf(widgets).getViewFor(id).findViewById(R.id.bgWidgetView);
        assertEquals(R.drawable.circle_pressed, shadowOf(background.getDrawable()).getCreatedFromResId());
        // The on-notification has tag "notification" and id 121, and tapping it sends TURN_OFF.
        Notification on = shadowOf(notifications()).getNotification("notification", 121);
        assertEquals("Flash light is on", on.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(TURN_OFF, shadowOf(on.contentIntent).getSavedIntent().getAction());

        shadowOf(widgets).getViewFor(id).findViewById(R.id.button_switch_widget).performClick();
        handle(shadowOf(app).getNextStartedService());
        assertFalse(FlashLightWidget.flashOn);
        // Turning the torch off from the widget removes that notification, so none are left.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
