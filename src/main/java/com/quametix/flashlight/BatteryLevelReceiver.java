package com.quametix.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.TextView;

/**
 * Broadcast receiver to handle changes in the device's battery level. Retrieves the current battery
 * level and scale and displays it to the user in a TextView.
 */
class BatteryLevelReceiver extends BroadcastReceiver {
    final FlashLightFragment fragment;
    final TextView batteryText;

    BatteryLevelReceiver(FlashLightFragment fragment, TextView percentageText) {
        this.fragment = fragment;
        this.batteryText = percentageText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the first broadcast is needed
        context.unregisterReceiver(this);
        // Get the current battery level and scale to calculate percentage
        Log.e("getBatteryPercentage", "intent" + intent.toString());


        // Passes the same intent on so the fragment updates its charging flags.
        fragment.updateBatteryStatus(intent);


        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Get the battery percentage
        int percent = -1;
        // Missing extras read as -1 and a zero scale would divide by zero, so either case shows
        // "-1% Charged". For example, level 45 with scale 50 gives 90.
        if (level >= 0 && scale > 0) {
            percent = (level * 100) / scale;
        }

        // Display the current battery level to the user
        batteryText.setText(percent + "% Charged");
    }

    }
