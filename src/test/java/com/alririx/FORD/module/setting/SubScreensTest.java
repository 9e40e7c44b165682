/*
 * Opens each screen behind a RecSetting row from the intent that RecSetting starts. It checks that
 * choice screens set the recorder, the preference and the label once RecSetting resumes. It also
 * checks that the upgrade screen sends a DVRbin file, and that plain screens have their title and
 * close on back.
 */
package com.alririx.FORD.module.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.alririx.FORD.R;
import com.alririx.FORD.common.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class SubScreensTest extends RecorderTest {

    /**
     * Reassigned by every open call, so it holds the latest RecSetting.
     */
    private ActivityController<RecSetting> settings;

    /** Opens the screen behind the row on RecSetting, once that has read the recorder. */
    private <T extends Activity> T open(int row, Class<T> screen) throws InterruptedException {
        settings = start();
        // Uses the same wait as RecSettingCommandsTest.loaded: RecSetting has stored automatic.
        waitFor(() -> PreferenceUtil.getString("automatic", null) != null);
        click(settings.get(), row);
        // The started intent is only recorded, so it is taken from that record and built into the
        // screen below.
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Pausing matches the new screen covering RecSetting, so the later resume runs onResume.
        settings.pause();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks a choice and, once the screen has closed, returns to RecSetting. */
    private void choose(int row, Class<? extends ChoiceSetting> screen, int position) throws InterruptedException {
        ChoiceSetting choices = open(row, screen);
        ((ListView) choices.findViewById(R.id.choices)).performItemClick(null, position, position);
        waitFor(choices::isFinishing);
        // onResume then reads the stored key and refreshes the label that the tests check.
        settings.resume();
    }

    @Test
    public void resolutionChoiceSetsTheRecorderAndTheLabel() throws Exception {
        // Row 1 sends par=1 with 2002 and stores 720, shown as 1280*720p.
        choose(R.string.picture, PictureSetting.class, 1);
        assertEquals(1, (int) recorder.settings.get(2002));
        assertEquals("720", PreferenceUtil.getString("picture", ""));
        assertEquals("1280*720p", text(settings.get(), R.id.picture_show));
    }

    @Test
    public void segmentChoiceSetsTheRecorderAndTheLabel() throws Exception {
        // Row 0 sets 2003 to 0, shown as Off.
        choose(R.string.subsection, VideoSegmentation.class, 0);
        assertEquals(0, (int) recorder.settings.get(2003));
        assertEquals("Off", text(settings.get(), R.id.subsection_show));
    }

    @Test
    public void gravityChoiceSetsTheRecorderAndTheLabel() throws Exception {
        // Row 3 is the last gravity value, gao, shown as High.
        choose(R.string.gravity, GravityInduction.class, 3);
        assertEquals(3, (int) recorder.settings.get(2011));
        assertEquals("gao", PreferenceUtil.getString("gravity", ""));
        assertEquals("High", text(settings.get(), R.id.gravity_induction_show));
    }

    @Test
    public void aRefusedChoiceKeepsTheScreenAndThePreference() throws Exception {
        GravityInduction choices = open(R.string.gravity, GravityInduction.class);
        // Without 2011 the recorder refuses the command, so gravity keeps mid, the value
        // RecSetting stored when it read the recorder.
        recorder.settings.remove(2011);
        ((ListView) choices.findViewById(R.id.choices)).performItemClick(null, 0, 0);
        waitFor(() -> toasted(R.string.settingFail));
        assertFalse(choices.isFinishing());
        assertEquals("mid", PreferenceUtil.getString("gravity", ""));
    }

    @Test
    public void upgradeSendsTheBinFileAndClosesBothScreens() throws Exception {
        byte[] firmware = "firmware image".getBytes();
        // Started first so that DVRbin exists, because Files.write does not create missing
        // folders.
        settings = start();
        Files.write(new File(Environment.getExternalStorageDirectory(), "DVRbin/FW.bin").toPath(), firmware);
        // open starts another RecSetting; settings then refers to it, and that is the one checked
        // below.
        UpgradeActivity upgrade = open(R.string.upgrade, UpgradeActivity.class);
        assertTrue(text(upgrade, R.id.upgrade_info).contains("FW.bin"));
        click(upgrade, R.string.upgradeStart);
        waitFor(upgrade::isFinishing);
        // The recorder holds the file under its own name with the same bytes.
        assertArrayEquals(firmware, recorder.card.get("FW.bin"));
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void upgradeWithoutABinFileSaysSoAndCannotStart() throws Exception {
        UpgradeActivity upgrade = open(R.string.upgrade, UpgradeActivity.class);
        // Here DVRbin holds no .bin file, so init shows the message and disables the start button.
        assertTrue(text(upgrade, R.id.upgrade_info).startsWith("No .bin firmware file"));
        assertFalse(upgrade.findViewById(R.id.upgrade_start).isEnabled());
    }

    @Test
    public void plainScreensOpenWithTheirTitleAndGoBack() throws Exception {
        int[] rows = {R.string.password, R.string.captureMode, R.string.deviceInfo};
        Class<?>[] screens = {ModifyPasswordActivity.class, CaptureMode.class, DeviceInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Activity screen = open(rows[i], screens[i].asSubclass(Activity.class));
            // Each title must equal the text of the row that opened the screen.
            assertEquals(screen.getString(rows[i]), screen.getTitle().toString());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }
}
