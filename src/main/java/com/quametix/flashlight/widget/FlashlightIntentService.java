/*
 * Switches the camera torch on IntentService's worker thread in response to TURN_ON and TURN_OFF
 * intents from the widget and from its own notification. For a TURN_ON intent it first plays a
 * sound when that setting is enabled. setupCamera then refreshes the widget id list and opens the
 * camera in torch mode if none is held, and setTorch starts or stops the preview. Camera, player
 * and widget ids sit in static fields so they outlive each service instance while the process
 * lives, and turning off releases the camera, so the next TURN_ON reopens it. After each switch
 * the shared FlashLightWidget.flashOn flag is set and every widget is redrawn.
 */
package com.quametix.flashlight.widget;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.quametix.flashlight.DebugLog;
import com.quametix.flashlight.MasterSettingActivity;
import com.quametix.flashlight.R;

public class FlashlightIntentService extends IntentService {

    /**
     * Id of the on-light notification, used both to post it and to cancel it.
     */
    int notificationId = 121;
    /**
     * Static fields keep the camera, widget ids and sound player alive across IntentService
     * instances, which are destroyed after each intent while the process stays up.
     */
    private static boolean hasFlash = false;
    private static Camera camera;
    private static int[] widgetIds;
    /**
     * Set from each intent's fromWidget extra; only intents that carry it as true post or cancel
     * the on-light notification.
     */
    private static boolean launchedFromWidget = false;

    private static MediaPlayer mediaPlayer = null;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public FlashlightIntentService() {
        super("FlashlightIntentService");
    }

    @SuppressWarnings("deprecation")
    private void setupCamera() {
        // Checked on every intent; without a flash feature no camera is opened, and setTorch
        // reports the same error.
        hasFlash = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);

        AppWidgetManager mgr = AppWidgetManager.getInstance(this);
        ComponentName cn = new ComponentName(this, FlashLightWidget.class);
        // Re-read on each intent so that widgets added since the last one are also redrawn by
        // refreshWidgets.
        widgetIds = mgr.getAppWidgetIds(cn);

        if (hasFlash) {
            // A held camera is reused, so a second TURN_ON while the light is on does not reopen
            // it.
            if (camera == null) {
                try {
                    camera = Camera.open();
                    // The preview needs a target surface; an off-screen texture lets startPreview
                    // run with no visible view, and torch mode is set here so the light comes on
                    // as soon as the preview starts.
                    SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                    camera.setPreviewTexture(surfaceTexture);

                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
                catch (Exception ex) {
                    // On failure camera stays null, so a later startPreview throws and setTorch
                    // reports that as a toast.
                    showError("Your device don't have Camera flash light or permission to app.");
                }
            }
        } else {
            showError("Your device don't have Camera flash light or permission to app.");
        }

    }

    private void showError(String message) {
        // Uses the fixed id 1234, so repeated errors replace one notification instead of stacking.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.light_on_small).setContentTitle("Can't access flash light").setContentText(message);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(1234, builder.getNotification());
    }

    @SuppressWarnings("deprecation")
    private void setTorch(boolean on) {
        if (hasFlash) {
            if (on) {
                try {
                    camera.startPreview();
                    FlashLightWidget.flashOn = true;
                    refreshWidgets();
                    if (launchedFromWidget && MasterSettingActivity.notificationOn)
                        showNotification();
                }
                catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                try {
                    // The camera is released and nulled after stopping, so the next intent's
                    // setupCamera opens it afresh and the camera is free in between.
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    FlashLightWidget.flashOn = false;
                    refreshWidgets();
                    if(launchedFromWidget && MasterSettingActivity.notificationOn)
                        cancelNotification();
                }
                catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else {
            showError("Your device don't have Camera flash light or permission to app.");
        }
    }

    private void refreshWidgets() {
        // When no widget is placed, nothing is redrawn.
        if (widgetIds != null && widgetIds.length > 0) {
            for (int widgetId : widgetIds) {
                FlashLightWidget.updateWidget(this, AppWidgetManager.getInstance(this), widgetId);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void showNotification() {
        DebugLog.warning("Notification", "showNotificationToUser");
        Notification notification = null;
        Intent notificationIntent = new Intent(this, FlashlightIntentService.class);
        notificationIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
        // The tap intent carries no fromWidget extra, so the TURN_OFF it sends runs with
        // launchedFromWidget false and does not call cancelNotification; auto-cancel removes the
        // notification on tap instead. Request code 0 keeps this PendingIntent apart from the
        // widget's code 1.
        PendingIntent intent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Three builder paths by platform level: the legacy Notification constructor,
        // NotificationCompat from Jelly Bean on, and Notification.Builder for the releases in
        // between. Each path maps the vibrate and sound settings to defaults: both settings give
        // DEFAULT_ALL, and with neither set the defaults stay unset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            DebugLog.info("Notification", "Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB");
            notification = new Notification(R.drawable.light_on_new, "Flash light is on", 0);
            notification.setLatestEventInfo(this, "Flash light is on", "Tap to turn off light.", intent);
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            if (MasterSettingActivity.vibrateOn && MasterSettingActivity.soundOn)
                notification.defaults = Notification.DEFAULT_ALL;
            else if (MasterSettingActivity.vibrateOn)
                notification.defaults = Notification.DEFAULT_VIBRATE;
            else if (MasterSettingActivity.soundOn)
                notification.defaults = Notification.DEFAULT_SOUND;

            notification.tickerText = "Tap to turn off light.";
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.notify(notificationId, notification);

        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            DebugLog.info("Notification", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN");
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.light_on_new)
                    .setContentTitle("Flash light is on")
                    .setContentText("Tap to turn off light.").setAutoCancel(true).setContentIntent(intent);

            if (MasterSettingActivity.vibrateOn && MasterSettingActivity.soundOn)
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            else if (MasterSettingActivity.vibrateOn)
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            else if (MasterSettingActivity.soundOn)
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.notify("notification", notificationId, notificationBuilder.getNotification());
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            DebugLog.info("Notification", "Build.VERSION.SDK_INT >" +
                    "Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT<" +
                    " Build.VERSION_CODES.JELLY_BEAN");
            notification = new Notification.Builder(this).setContentTitle("Flash light is on")
                    .setContentText("Tap to turn off light.").setSmallIcon(R.drawable.light_on_new)
                    .setWhen(0).setContentIntent(intent).setAutoCancel(true).getNotification();

            if (MasterSettingActivity.vibrateOn && MasterSettingActivity.soundOn)
                notification.defaults = Notification.DEFAULT_ALL;
            else if (MasterSettingActivity.vibrateOn)
                notification.defaults = Notification.DEFAULT_VIBRATE;
            else if (MasterSettingActivity.soundOn)
                notification.defaults = Notification.DEFAULT_SOUND;

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.notify(notificationId, notification);
        }
    }

    private void cancelNotification() {
        DebugLog.warning("Notification", "cancelNotification");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        // cancelAll also removes the tagged notification posted from Jelly Bean on, which cancel
        // by id alone does not match, and any error notification from showError.
        notificationManager.cancelAll();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra defaults to false, as it does for taps on the notification.
        launchedFromWidget = intent.getBooleanExtra("fromWidget", false);

        // The start sound plays only for TURN_ON with sound enabled; the player is created once
        // and restarted on later turns.
        if (intent.getAction().equals("com.quametix.flashlight.widget.flashlight_app.TURN_ON"))
            if (MasterSettingActivity.soundOn) {
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.power);
                }
                mediaPlayer.start();
            }
        // Runs for both actions: on TURN_OFF after a process restart, camera is null, so it is
        // opened here and then at once stopped and released by setTorch(false).
        setupCamera();

        if (intent.getAction().equals("com.quametix.flashlight.widget.flashlight_app.TURN_OFF"))
            setTorch(false);
        else if (intent.getAction().equals("com.quametix.flashlight.widget.flashlight_app.TURN_ON"))
            setTorch(true);

    }

}
