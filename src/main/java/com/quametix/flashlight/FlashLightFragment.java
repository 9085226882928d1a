/*
 * Builds one of two pages, chosen by the section-number argument. Page 1 controls the camera LED
 * with a steady light, SOS-style blinking, a progress arc and a battery readout. Page 2 opens the
 * full-screen colour and warning activities. Each LED change here sets an action on the host
 * AssistiveActivity's flashlightIntent and starts the service with it. FlashLightWidget.flashOn is
 * read as the current light state. The casts of getActivity() require the host to be an
 * AssistiveActivity.
 */
package com.quametix.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;
import com.quametix.flashlight.widget.FlashLightWidget;

/**
 * Fragment showing either the LED flash page or the screen light page,
 * depending on its section number.
 */
public class FlashLightFragment extends Fragment implements View.OnClickListener {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Computed once, when the class loads, from MasterSettingActivity.timerMinutes, so a later
     * change there does not reach this field. For 5 minutes it holds 300.
     */
    static public int maxTimerSeconds = MasterSettingActivity.timerMinutes * 60;
    /**
     * Tick interval in milliseconds for SosTimer. It is read when each fragment is constructed, so
     * a change affects only fragments built afterwards.
     */
    public static int sosSpeed = 300;
    public Vibrator vibrator;
    long vibrationPattern[] = new long[]{0, 100, 200, 300, 400};
    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static FlashLightFragment newInstance(int sectionNumber) {
        FlashLightFragment fragment = new FlashLightFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    RelativeLayout ledButton;
    RelativeLayout blinkLedButton;
    RelativeLayout multiColorButton, warningLightButton, whiteLightButton;
    TextView timerText, batteryPercentText;
    SeekArc seekArc;
    ImageView batteryImage, ledImage;
    private final int stateOff = 1;
    private final int stateOn = 2;
    private final int stateBlink = 3;
    boolean isBlinking = false;
    /**
     * Must stay declared above sosTimer, because instance fields initialise in textual order and
     * the timer's duration reads this value. For example, 300 seconds gives 300000 ms.
     */
    private final int totalMillis = maxTimerSeconds * 1000;
    /**
     * Drops by one on each SosTimer tick, not once per second. It is reset to maxTimerSeconds
     * whenever blinking stops or the timer finishes.
     */
    int remainingSeconds = maxTimerSeconds;
    boolean isUsbCharging = false, isAcCharging = false;

    public FlashLightFragment() {
    }

    Handler handler = new Handler();
    boolean isCycling = false; // Set to true when you need to flash, false otherwise
    boolean isSwapped = true; // Alternates between switching the light on and off
    boolean isRunning = false;
    /**
     * Divides BlinkRunnable's delays, so it must not be zero.
     */
    int blinkRate = 5;
    final Runnable blinkRunnable = new BlinkRunnable(this);
    /**
     * There is one SosTimer per fragment. The blink button cancels and restarts it rather than
     * creating a new one, so every run lasts totalMillis with a tick every sosSpeed ms.
     */
    CountDownTimer sosTimer = new SosTimer(this, totalMillis, sosSpeed);

    /**
     * The receiver unregisters itself on its first broadcast. ACTION_BATTERY_CHANGED is sticky, so
     * the current state arrives right after registering, giving one reading each time the view is
     * created.
     */
    private void registerBatteryReceiver(TextView percentageText) {
        BroadcastReceiver mBatteryLevelReceiver = new BatteryLevelReceiver(this, percentageText);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        getActivity().registerReceiver(mBatteryLevelReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
        // Any section number other than 1 or 2 returns a null view. Widgets of the page that was
        // not built stay null.
        View rootView = null;
        if (getArguments().getInt(
                ARG_SECTION_NUMBER) == 1) {
            rootView = inflater.inflate(R.layout.fragment_assistive, container, false);
            seekArc = (SeekArc) rootView.findViewById(R.id.seekArc);
            timerText = (TextView) rootView.findViewById(R.id.timerText);
            batteryPercentText = (TextView) rootView.findViewById(R.id.batteryPercent);
            batteryImage = (ImageView) rootView.findViewById(R.id.batteryImage);
            ledButton = (RelativeLayout) rootView.findViewById(R.id.ledBtn);
            ledButton.setOnClickListener(this);
            ledImage = (ImageView) rootView.findViewById(R.id.ledImv);
            ledButton.setSelected(FlashLightWidget.flashOn);
            blinkLedButton = (RelativeLayout) rootView.findViewById(R.id.blinkLedBtn);
            blinkLedButton.setOnClickListener(this);
            registerBatteryReceiver(batteryPercentText);
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            timerText.setVisibility(View.VISIBLE);
            seekArc.setOnSeekArcChangeListener(new SeekArcChangeListener(this));
        } else if (getArguments().getInt(
                ARG_SECTION_NUMBER) == 2) {
            rootView = inflater.inflate(R.layout.fragment_assistive_screen, container, false);
            multiColorButton = (RelativeLayout) rootView.findViewById(R.id.multiColorBtn);
            multiColorButton.setOnClickListener(this);
            warningLightButton = (RelativeLayout) rootView.findViewById(R.id.warningLightBtn);
            warningLightButton.setOnClickListener(this);
            whiteLightButton = (RelativeLayout) rootView.findViewById(R.id.whiteLightBtn);
            whiteLightButton.setOnClickListener(this);
        }
        return rootView;
    }

    /**
     * Missing extras default to -1, which matches no constant, so both flags end up false. A plug
     * type other than USB or AC also leaves both false, and isCharging is only logged.
     */
    public void updateBatteryStatus(Intent batteryStatus) {
        int batteryState = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = batteryState == BatteryManager.BATTERY_STATUS_CHARGING ||
                batteryState == BatteryManager.BATTERY_STATUS_FULL;

        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        isUsbCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        isAcCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        Log.e("getBatteryPercentage", "isCharging: " + isCharging + " > usbCharge: " + isUsbCharging + " >  acCharge: " + isAcCharging);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ledButton exists only on the section 1 page.
        if (ledButton != null)
            ledButton.setSelected(FlashLightWidget.flashOn);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page asks the service to switch a lit LED off. If the flag is false, nothing
        // is sent.
        if (FlashLightWidget.flashOn) {
            ((AssistiveActivity) getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
            getActivity().startService(((AssistiveActivity) getActivity()).flashlightIntent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ledBtn: {
                // Without camera permission, as reported by the activity, both LED buttons do
                // nothing.
                if (((AssistiveActivity) getActivity()).checkCameraPermission()) {
                    // A running blink sequence comes first. The code cancels the SosTimer, resets
                    // the countdown, hides the timer, clears both buttons and the arc, then
                    // requests TURN_OFF.
                    if (isBlinking) {
                        sosTimer.cancel();
                        remainingSeconds = maxTimerSeconds;
                        timerText.setVisibility(View.GONE);
                        blinkLedButton.setSelected(false);
                        ledButton.setSelected(false);
                        seekArc.setProgress(0);
                        ((AssistiveActivity) getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
                        getActivity().startService(((AssistiveActivity) getActivity()).flashlightIntent);
                        isBlinking = false;
                    } else if (FlashLightWidget.flashOn) {
                        // Selection takes the negation of flashOn as read before the service
                        // starts, which is the state being requested.
                        ledButton.setSelected(!FlashLightWidget.flashOn);
                        ((AssistiveActivity) getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
                        getActivity().startService(((AssistiveActivity) getActivity()).flashlightIntent);
                        // Animates the arc down over 330 ms in 30 ms steps. Progress drops by one
                        // per tick from 9, and onFinish pins it at 0.
                        new ProgressCountdownTimer(this, 300 + 30, 30).start();
                    } else {
                        // Vibrates for 200 ms if the setting is on. It then mirrors the off path
                        // with TURN_ON and an arc counting up to 10.
                        if (MasterSettingActivity.vibrateOn)
                            vibrator.vibrate(200);
                        ledButton.setSelected(!FlashLightWidget.flashOn);
                        ((AssistiveActivity) getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_ON");
                        getActivity().startService(((AssistiveActivity) getActivity()).flashlightIntent);
                        new ProgressCountupTimer(this, 300 + 30, 30).start();
                    }
                }
                break;
            }
            case R.id.blinkLedBtn: {
                if (((AssistiveActivity) getActivity()).checkCameraPermission()) {
                    if (isBlinking) {
                        sosTimer.cancel();
                        remainingSeconds = maxTimerSeconds;
                        timerText.setVisibility(View.GONE);
                        blinkLedButton.setSelected(false);
                        ledButton.setSelected(false);
                        seekArc.setProgress(0);
                        ((AssistiveActivity) getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
                        getActivity().startService(((AssistiveActivity) getActivity()).flashlightIntent);
                        isBlinking = false;
                    } else if (FlashLightWidget.flashOn) {
                        // The light is on but no blink has ticked yet, so this button acts as an
                        // off switch.
                        sosTimer.cancel();
                        remainingSeconds = maxTimerSeconds;
                        timerText.setVisibility(View.GONE);
                        ledButton.setSelected(!FlashLightWidget.flashOn);
                        blinkLedButton.setSelected(!FlashLightWidget.flashOn);
                        ((AssistiveActivity) getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
                        getActivity().startService(((AssistiveActivity) getActivity()).flashlightIntent);
                        seekArc.setProgress(0);
                    } else {
                        // isBlinking is set by SosTimer.onTick, not here. Until the first tick,
                        // another press goes through the flashOn branch.
                        remainingSeconds = maxTimerSeconds;
                        sosTimer.start();
                        timerText.setVisibility(View.VISIBLE);
                        ledButton.setSelected(!FlashLightWidget.flashOn);
                        blinkLedButton.setSelected(!FlashLightWidget.flashOn);
                        ((AssistiveActivity) getActivity()).flashlightIntent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_ON");
                        getActivity().startService(((AssistiveActivity) getActivity()).flashlightIntent);
                        seekArc.setProgress(10);
                    }
                }
                break;
            }

            // Each screen-light button passes a KEY_TYPE string inside a Bundle extra named
            // "bundle". startActivityForResult is called on the activity, so any result goes to
            // the activity, not to this fragment.
            case R.id.multiColorBtn: {

                Bundle b = new Bundle();
                b.putString("KEY_TYPE", "MultiColor");
                Intent i = new Intent(getActivity(), MultiColorFlashLight.class);
                i.putExtra("bundle", b);
                getActivity().startActivityForResult(i, 1);

                break;
            }

            case R.id.warningLightBtn: {
                Bundle b = new Bundle();
                b.putString("KEY_TYPE", "SingleColor");
                Intent i = new Intent(getActivity(), WarningActivity.class);
                i.putExtra("bundle", b);
                getActivity().startActivityForResult(i, 1);

                break;
            }

            // Reuses MultiColorFlashLight and differs from the multi-colour button only by
            // KEY_TYPE "SingleColor".
            case R.id.whiteLightBtn: {
                Bundle b = new Bundle();
                b.putString("KEY_TYPE", "SingleColor");
                Intent i = new Intent(getActivity(), MultiColorFlashLight.class);
                i.putExtra("bundle", b);
                getActivity().startActivityForResult(i, 1);

                break;
            }
        }
    }
}
