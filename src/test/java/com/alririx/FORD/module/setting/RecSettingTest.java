/*
 * Checks what RecSetting sends and shows when it opens: the commands, the labels and switch images
 * that mirror the recorder, and the stored preferences and marks. It also covers the close rows
 * and the SSID text.
 */
package com.alririx.FORD.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.alririx.FORD.R;
import com.alririx.FORD.common.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class RecSettingTest extends RecorderTest {

    @Test
    public void openingSendsHelloAndMirrorsTheRecorder() throws Exception {
        // Preset to 720p, 1-minute segments, high sensitivity, HDR off and ADAS off; the switches
        // that are not preset are expected on.
        recorder.settings.put(2002, 1);
        recorder.settings.put(2003, 1);
        recorder.settings.put(2011, 3);
        recorder.settings.put(2004, 0);
        recorder.settings.put(8017, 0);
        RecSetting activity = start().get();
        // Waits until picture holds 720, the stored value for 2002=1.
        waitFor(() -> "720".equals(PreferenceUtil.getString("picture", "")));

        // Compared as sets, so only 8014 and 3014 may be sent, however often each is sent.
        assertEquals(new HashSet<>(Arrays.asList(8014, 3014)), new HashSet<>(recorder.received));
        assertEquals("1280*720p", text(activity, R.id.picture_show));
        assertEquals("1 minute", text(activity, R.id.subsection_show));
        assertEquals("High", text(activity, R.id.gravity_induction_show));
        assertEquals("off", PreferenceUtil.getString("hdrStatus", ""));
        assertEquals("off", PreferenceUtil.getString("adasBtn", ""));
        assertEquals("on", PreferenceUtil.getString("audio", ""));
        assertTrue(!isOn(activity.findViewById(R.id.hdr_btn)) && !isOn(activity.findViewById(R.id.adas_btn)));
        assertTrue(isOn(activity.findViewById(R.id.audio_btn)) && isOn(activity.findViewById(R.id.voice_btn))
                && isOn(activity.findViewById(R.id.VoiceControl_btn)) && isOn(activity.findViewById(R.id.auto_btn)));
        // The DVRbin folder exists after opening, so UpgradeActivity has a place to look.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DVRbin").isDirectory());
        // With nothing stored, the 10 video mark and the 20 photo mark are shown.
        assertTrue(shown(activity, R.id.iv_v10) && !shown(activity, R.id.iv_v5) && !shown(activity, R.id.iv_v15));
        assertTrue(shown(activity, R.id.iv_p20) && !shown(activity, R.id.iv_p10) && !shown(activity, R.id.iv_p40));
    }

    @Test
    public void storedMarksAndLabelsShowWithoutTheRecorder() throws Exception {
        // With no recorder, everything checked below comes from stored preferences alone.
        recorder.close();
        PreferenceUtil.commitInt("video_number", 15);
        PreferenceUtil.commitInt("photo_number", 25);
        PreferenceUtil.commitString("picture", "720");
        // subsection 0 must show as Off and gravity low as Low.
        PreferenceUtil.commitString("subsection", "0");
        PreferenceUtil.commitString("gravity", "low");
        RecSetting activity = start().get();

        // A stored 15 shows iv_v15 and hides iv_v10.
        assertTrue(shown(activity, R.id.iv_v15) && !shown(activity, R.id.iv_v10));
        // 25 is not a photo choice: the marks stay as the layout has them.
        assertTrue(!shown(activity, R.id.iv_p10) && !shown(activity, R.id.iv_p20));
        assertEquals("1280*720p", text(activity, R.id.picture_show));
        assertEquals("Off", text(activity, R.id.subsection_show));
        assertEquals("Low", text(activity, R.id.gravity_induction_show));
    }

    @Test
    public void closeAndBackRowsCloseTheScreen() {
        RecSetting activity = start().get();
        click(activity, R.string.closeSetting);
        assertTrue(activity.isFinishing());
        // A fresh screen is needed because the first one is already finishing.
        activity = start().get();
        click(activity, R.string.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ssidLosesItsQuotesOrIsEmpty() {
        ActivityController<RecSetting> controller = start();
        WifiManager wifi = (WifiManager) controller.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setConnectionInfo(info);
        // A WifiInfo with no SSID set gives the empty string.
        assertEquals("", controller.get().getSSID());
        shadowOf(info).setSSID("Cam");
        // Set to Cam, the SSID comes back as Cam with no quotation marks.
        assertEquals("Cam", controller.get().getSSID());
    }
}
