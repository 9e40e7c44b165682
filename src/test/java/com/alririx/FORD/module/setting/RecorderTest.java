/*
 * Each test gets a fresh recorder before it runs and a stopped request queue after it. The helpers
 * open RecSetting, pump the main looper until a condition holds, and find, click and read views,
 * dialogs and toasts by their shown text.
 */
package com.alririx.FORD.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alririx.FORD.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.VLCApplication;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import recorder.RecorderStandIn;

/**
 * Robolectric has created VLCApplication before each test; start() opens the launcher activity.
 * The recorder stand-in is reached through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RecorderTest {

    protected RecorderStandIn recorder;

    @Before
    public void startRecorder() throws Exception {
        recorder = new RecorderStandIn(0, true);
        // The JVM's default proxy selector reads these properties for http URLs, so both the
        // Volley and the OkHttp requests reach the local port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(recorder.port()));
    }

    @After
    public void stopRecorder() throws Exception {
        // Stops the static queue's dispatcher threads before the recorder goes away.
        VLCApplication.queue.stop();
        recorder.close();
    }

    /** Opens the app's launcher activity, as the home screen does. */
    protected static ActivityController<RecSetting> start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails the test if the launcher activity is no longer RecSetting.
        assertEquals(RecSetting.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the screen is fully shown
        // on return.
        return Robolectric.buildActivity(RecSetting.class, launch).setup();
    }

    /** Runs the main thread's work until done holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            // Checked before sleeping, so a condition that never holds fails after about five
            // seconds with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives network threads time; idle then runs whatever they posted to the
            // main thread, such as Volley's reply callbacks.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean isOn(View view) {
        // The switch state is read from the drawable resource set as the background.
        return shadowOf(view.getBackground()).getCreatedFromResId() == R.mipmap.cc_btn_switch_on;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean toasted(int textId) {
        // Only the latest toast counts, so a later toast hides an earlier one.
        return RuntimeEnvironment.getApplication().getString(textId).equals(ShadowToast.getTextOfLatestToast());
    }

    static boolean shows(Dialog dialog, int textId) {
        return !find(dialog.getWindow().getDecorView(), dialog.getContext().getString(textId)).isEmpty();
    }

    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Clicks the row (or button) that shows this text. */
    protected static void click(View root, String text) {
        // Throws IndexOutOfBoundsException when no view shows the text; when several do, the first
        // match is used.
        View view = find(root, text).get(0);
        (view.isClickable() ? view : (View) view.getParent()).performClick();
        // Idling runs the work the click posted, so a dialog or a started intent exists on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int textId) {
        click(activity.getWindow().getDecorView(), activity.getString(textId));
    }

    protected static void click(Dialog dialog, int textId) {
        click(dialog.getWindow().getDecorView(), dialog.getContext().getString(textId));
    }
}
