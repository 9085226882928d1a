package com.quametix.flashlight;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class FlashPagerAdapter extends FragmentPagerAdapter {
    final AssistiveActivity activity;

    public FlashPagerAdapter(AssistiveActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * Position 0 maps to section 1 (LED) and position 1 to section 2 (screen).
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return FlashLightFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Flash Light";
            case 1:
                return "Screen Light";
            // Never reached, because getCount returns 2.
            case 2:
                return "Battery";
        }
        return null;
    }
}
