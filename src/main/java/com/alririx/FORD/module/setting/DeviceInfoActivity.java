package com.alririx.FORD.module.setting;

import android.app.Activity;

/**
 * Opened from its row on RecSetting. Nothing yet says what this screen sets or shows, so it is a
 * plain screen with its title; back returns.
 */
public class DeviceInfoActivity extends Activity {
}
