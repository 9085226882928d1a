package com.quametix.flashlight;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.quametix.flashlight.widget.FlashlightIntentService;

/**
 * The start: pages through the LED page and the screen-light page.
 */
public class AssistiveActivity extends FragmentActivity {

    /**
     * Sent to the service for every torch change; callers set its action first.
     */
    Intent flashlightIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before any FlashLightFragment exists, since its maxTimerSeconds is read from timerMinutes
        // when that class loads.
        MasterSettingActivity.loadSettings(PreferenceManager.getDefaultSharedPreferences(this));
        super.onCreate(savedInstanceState);
        // Every torch change is sent through this one intent, so whoever sends it must set the
        // action each time.
        flashlightIntent = new Intent(this, FlashlightIntentService.class);
        setContentView(R.layout.activity_assistive);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FlashPagerAdapter(this, getSupportFragmentManager()));
    }

    /**
     * True when the camera may be used; otherwise asks for it and returns false.
     */
    boolean checkCameraPermission() {
        // checkSelfPermission and requestPermissions are API 23 calls.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The caller gets false right away and its action is dropped. Once the user grants the
        // permission, they have to press again.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the only item. onOptionsItemSelected opens settings for any item, so a second
        // item would open settings too.
        menu.add("Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, MasterSettingActivity.class));
        return true;
    }
}
