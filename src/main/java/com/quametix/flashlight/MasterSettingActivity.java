/*
 * Holds four settings in public statics: the SOS timer length in minutes and the notification,
 * vibrate and sound switches. They are mirrored in the default SharedPreferences under keys named
 * like the fields. loadSettings copies stored values into the statics, and onCreate calls it
 * before binding three checkboxes and a minutes picker, so the widgets open at the stored values.
 * Each widget change updates its static first and then writes it back with apply, so a later
 * loadSettings from any activity reads the new value.
 */
package com.quametix.flashlight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

/**
 * Settings screen; every change is stored at once and kept in the static fields that the rest of
 * the app reads.
 */
public class MasterSettingActivity extends Activity {

    /**
     * SOS run length in minutes.
     */
    public static int timerMinutes = 5;
    public static boolean notificationOn = true;
    public static boolean vibrateOn = true;
    public static boolean soundOn = false;

    /**
     * Each default is the field's current value, so a missing key leaves that field as it is; on a
     * first run the initializers stand (5, true, true, false).
     */
    public static void loadSettings(SharedPreferences preferences) {
        timerMinutes = preferences.getInt("timerMinutes", timerMinutes);
        notificationOn = preferences.getBoolean("notificationOn", notificationOn);
        vibrateOn = preferences.getBoolean("vibrateOn", vibrateOn);
        soundOn = preferences.getBoolean("soundOn", soundOn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_setting);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadSettings(preferences);

        // One listener serves all three boxes, and any id other than notificationCheck or
        // vibrateCheck is taken as the sound box, so another checkbox given this listener would be
        // stored as soundOn; all three flags are rewritten on every change, not only the toggled
        // one.
        CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (button.getId() == R.id.notificationCheck)
                    notificationOn = isChecked;
                else if (button.getId() == R.id.vibrateCheck)
                    vibrateOn = isChecked;
                else
                    soundOn = isChecked;
                preferences.edit().putBoolean("notificationOn", notificationOn).putBoolean("vibrateOn", vibrateOn)
                        .putBoolean("soundOn", soundOn).apply();
            }
        };
        bindToggle(R.id.notificationCheck, notificationOn, toggleListener);
        bindToggle(R.id.vibrateCheck, vibrateOn, toggleListener);
        bindToggle(R.id.soundCheck, soundOn, toggleListener);

        // A stored value outside 1 to 60 is brought into range by NumberPicker for display only,
        // while timerMinutes keeps that value until the user moves the picker.
        NumberPicker minutesPicker = (NumberPicker) findViewById(R.id.timerMinutesPicker);
        minutesPicker.setMinValue(1);
        minutesPicker.setMaxValue(60);
        minutesPicker.setValue(timerMinutes);
        minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // NumberPicker calls this only for changes it makes itself; the setValue call
                // above does not reach it, so opening the screen writes nothing.
                timerMinutes = newValue;
                preferences.edit().putInt("timerMinutes", timerMinutes).apply();
            }
        });

        findViewById(R.id.closeSettings).setOnClickListener(new FinishClickListener(this));
    }

    /**
     * The state is set before the listener is attached so that the initial setChecked does not
     * fire the listener and rewrite the preferences.
     */
    private void bindToggle(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox checkBox = (CheckBox) findViewById(id);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
    }
}
