/*
 * Drives RecSetting's switches, phone-only rows, factory reset, format, upload and EventBus
 * handling against the recorder that RecorderTest serves. Each case checks the progress dialog,
 * the toast, the stored preference, and what the recorder received or now holds.
 */
package com.alririx.FORD.module.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.view.View;

import com.alririx.FORD.R;
import com.alririx.FORD.common.utils.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

public class RecSettingCommandsTest extends RecorderTest {

    // Switch, command, preference key, then the close and open success texts.
    private static final int[] IDS = {R.id.audio_btn, R.id.hdr_btn, R.id.voice_btn, R.id.adas_btn, R.id.VoiceControl_btn};
    /**
     * The five arrays run in parallel by index, so each must keep the same order and length as
     * IDS.
     */
    private static final int[] CMDS = {2007, 2004, 8018, 8017, 8019};
    private static final String[] KEYS = {"audio", "hdrStatus", "voice_btn", "adasBtn", "voiceControlBtn"};
    private static final int[] CLOSED = {R.string.vioceCloseSuccess, R.string.hdrCloseSuccess,
            R.string.speechCloseSuccess, R.string.speechCloseSuccess, R.string.speechCloseSuccess};
    private static final int[] OPENED = {R.string.vioceOpenSuccess, R.string.hdrOpenSuccess,
            R.string.speechOpenSuccess, R.string.speechOpenSuccess, R.string.speechOpenSuccess};

    /** Opens the screen and waits until it has read the recorder. */
    private static RecSetting loaded() throws InterruptedException {
        RecSetting activity = start().get();
        // getString with a null default stays null until automatic is written, so the wait ends
        // only after RecSetting has stored it.
        waitFor(() -> PreferenceUtil.getString("automatic", null) != null);
        return activity;
    }

    private void tap(View view, String key, String expected, int toast) throws InterruptedException {
        view.performClick();
        // Read before waitFor, because idling the main looper would let the reply dismiss the
        // dialog first.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitFor(() -> toasted(toast));
        assertFalse(progress.isShowing());
        // The preference must match the switch's final state, on or off.
        assertEquals(expected, PreferenceUtil.getString(key, ""));
    }

    @Test
    public void eachSwitchTurnsItsRecorderSettingOffAndOn() throws Exception {
        RecSetting activity = loaded();
        // For i = 0, the audio switch sends 2007 twice. The first tap turns it off, leaving 2007
        // at 0 and audio=off; the second turns it back on.
        for (int i = 0; i < IDS.length; i++) {
            View view = activity.findViewById(IDS[i]);
            tap(view, KEYS[i], "off", CLOSED[i]);
            assertFalse(isOn(view));
            assertEquals(0, (int) recorder.settings.get(CMDS[i]));
            tap(view, KEYS[i], "on", OPENED[i]);
            assertTrue(isOn(view));
            assertEquals(1, (int) recorder.settings.get(CMDS[i]));
        }
    }

    @Test
    public void aRefusedOrLostSwitchCommandSetsTheImageBack() throws Exception {
        RecSetting activity = loaded();
        // With 8017 gone the recorder refuses the command, so the ADAS switch gets function_error
        // and stays on.
        recorder.settings.remove(8017);
        View adas = activity.findViewById(R.id.adas_btn);
        tap(adas, "adasBtn", "on", R.string.function_error);
        assertTrue(isOn(adas));

        // With the recorder closed the request fails, so closing audio fails and its image goes
        // back to on.
        recorder.close();
        View audio = activity.findViewById(R.id.audio_btn);
        tap(audio, "audio", "on", R.string.vioceCloseFail);
        assertTrue(isOn(audio));
    }

    @Test
    public void anUnreadableReplyEndsTheProgressWithAFailure() throws Exception {
        RecSetting activity = loaded();
        String[] precheck = {"busy"};
        // Port 0 lets the system pick a free loopback port; the bound port is read back for the
        // proxy setting.
        HttpServer garbled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbled.createContext("/", exchange -> {
            // Only requests containing cmd=3024 get precheck[0], and all others get busy, which is
            // not XML. The one-element array lets the handler see later changes, because the
            // lambda can only capture an effectively final variable.
            byte[] body = (exchange.getRequestURI().toString().contains("cmd=3024") ? precheck[0] : "busy").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbled.start();
        // http.proxyHost still points at the loopback host from RecorderTest, so changing only the
        // port sends every later request here.
        System.setProperty("http.proxyPort", String.valueOf(garbled.getAddress().getPort()));
        View audio = activity.findViewById(R.id.audio_btn);
        tap(audio, "audio", "on", R.string.vioceCloseFail);
        assertTrue(isOn(audio));

        click(activity, R.string.restoreFactory);
        click(ShadowDialog.getLatestDialog(), R.string.queding);
        waitFor(() -> toasted(R.string.factoryResetFail));

        // First the check before formatting is unreadable, then the format reply itself.
        for (String reply : new String[] {"busy", "<Function><Value>1</Value></Function>"}) {
            precheck[0] = reply;
            // Cleared so that the first pass's failure toast cannot satisfy the second wait.
            ShadowToast.reset();
            click(activity, R.string.formatSD);
            click(ShadowDialog.getLatestDialog(), R.string.queding);
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> toasted(R.string.formatSDCardFail));
            assertFalse(progress.isShowing());
        }
        garbled.stop(0);
    }

    @Test
    public void autoSwitchAndNumberRowsChangeOnlyThePhone() throws Exception {
        RecSetting activity = loaded();
        // Counts the commands received so far; the count must not grow while these rows change.
        int sent = recorder.received.size();
        View auto = activity.findViewById(R.id.auto_btn);
        auto.performClick();
        assertFalse(isOn(auto));
        assertEquals("off", PreferenceUtil.getString("automatic", ""));
        auto.performClick();
        assertTrue(isOn(auto));

        // v5 and p40 take the marks from v10 and p20 and store 5 and 40.
        activity.findViewById(R.id.layout_v5).performClick();
        activity.findViewById(R.id.layout_p40).performClick();
        assertTrue(shown(activity, R.id.iv_v5) && !shown(activity, R.id.iv_v10));
        assertTrue(shown(activity, R.id.iv_p40) && !shown(activity, R.id.iv_p20));
        assertEquals(5, PreferenceUtil.getInt("video_number", 0));
        assertEquals(40, PreferenceUtil.getInt("photo_number", 0));
        assertEquals(sent, recorder.received.size());
    }

    @Test
    public void factoryResetBringsBackTheRecorderDefaults() throws Exception {
        // The recorder starts at 720p with audio off, and v5 is chosen, so the reset has something
        // to undo.
        recorder.settings.put(2002, 1);
        recorder.settings.put(2007, 0);
        RecSetting activity = loaded();
        activity.findViewById(R.id.layout_v5).performClick();
        click(activity, R.string.restoreFactory);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, R.string.factoryReset));
        // Cancel only closes the dialog; the single 3011 counted later shows that nothing went out
        // here.
        click(dialog, R.string.quxiao);
        assertFalse(dialog.isShowing());

        click(activity, R.string.restoreFactory);
        click(ShadowDialog.getLatestDialog(), R.string.queding);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> toasted(R.string.factoryResetSuccess));
        assertFalse(progress.isShowing());
        // After confirming, exactly one 3011 is sent, and the screen shows 1080p, audio on and the
        // v10 mark again.
        assertEquals(1, Collections.frequency(recorder.received, 3011));
        assertEquals("1920*1080p", text(activity, R.id.picture_show));
        assertEquals("on", PreferenceUtil.getString("audio", ""));
        assertTrue(isOn(activity.findViewById(R.id.audio_btn)));
        assertTrue(shown(activity, R.id.iv_v10) && !shown(activity, R.id.iv_v5));

        // With the recorder closed, the confirmed reset ends in factoryResetFail.
        recorder.close();
        click(activity, R.string.restoreFactory);
        click(ShadowDialog.getLatestDialog(), R.string.queding);
        waitFor(() -> toasted(R.string.factoryResetFail));
    }

    @Test
    public void formatEmptiesTheCardOnlyWhenOneIsIn() throws Exception {
        // Puts one 16-byte file on the card, so the test can see the card emptied.
        recorder.card.put("0001.mp4", new byte[16]);
        RecSetting activity = start().get();
        click(activity, R.string.formatSD);
        // Cancel sends nothing; only the two confirmed attempts reach the recorder.
        click(ShadowDialog.getLatestDialog(), R.string.quxiao);
        click(activity, R.string.formatSD);
        click(ShadowDialog.getLatestDialog(), R.string.queding);
        waitFor(() -> toasted(R.string.formatSDCardSuccess));
        assertTrue(recorder.card.isEmpty());

        recorder.cardIn = false;
        click(activity, R.string.formatSD);
        click(ShadowDialog.getLatestDialog(), R.string.queding);
        waitFor(() -> toasted(R.string.formatSDCardFail));
        // 3024 went out on both confirmed attempts, but 3010 went out only on the first, when a
        // card was in.
        assertEquals(2, Collections.frequency(recorder.received, 3024));
        assertEquals(1, Collections.frequency(recorder.received, 3010));
    }

    @Test
    public void firmwareUploadReachesTheRecorder() throws Exception {
        byte[] firmware = new byte[4096];
        // Seed 7 gives the same 4096 bytes on every run, and the card copy must match them byte
        // for byte.
        new Random(7).nextBytes(firmware);
        // Written in the storage root rather than DVRbin; the upload row still finds and sends it.
        Files.write(new File(Environment.getExternalStorageDirectory(), "FW96655A.bin").toPath(), firmware);
        RecSetting activity = start().get();
        click(activity, R.string.upload);
        // Waits for the success line logged under tag test, then also requires a progress line at
        // 100.
        waitFor(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(log -> log.msg.equals("上传成功")));
        assertArrayEquals(firmware, recorder.card.get("FW96655A.bin"));
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(log -> log.msg.equals("上传进度：100")));
    }

    @Test
    public void onlyAnUpgradeEventClosesTheScreen() {
        ActivityController<RecSetting> controller = start();
        // Any other string, such as hello, leaves the screen open.
        EventBus.getDefault().post("hello");
        assertFalse(controller.get().isFinishing());
        EventBus.getDefault().post("upgrade_suc");
        assertTrue(controller.get().isFinishing());
        // Destroying the screen must unregister RecSetting from the bus.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
