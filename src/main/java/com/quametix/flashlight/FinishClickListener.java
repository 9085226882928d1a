/*
 * Closes the MasterSettingActivity it was built with when any view it is attached to is clicked.
 */
package com.quametix.flashlight;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MasterSettingActivity activity;

    FinishClickListener(MasterSettingActivity masterSettingActivity) {
        this.activity = masterSettingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
