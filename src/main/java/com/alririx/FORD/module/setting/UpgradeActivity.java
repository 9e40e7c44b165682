/*
 * Finds one firmware file when the screen starts and sends it only when the start button calls
 * upgrade. The text line shows the file name first, then the upload progress.
 */
package com.alririx.FORD.module.setting;

import android.view.View;
import android.widget.TextView;

import com.alririx.FORD.R;
import com.alririx.FORD.base.BaseActivity;
import com.alririx.FORD.common.utils.BitmapUtils;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.bean.UploadFileInfo;
import com.okhttplib.callback.ProgressCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Upgrades the recorder with a .bin firmware file from the DVRbin folder that RecSetting makes.
 * The file goes up like RecSetting.uploadFile sends it; once the recorder has it, "upgrade_suc"
 * is posted, which closes RecSetting too, and this screen closes.
 */
public class UpgradeActivity extends BaseActivity {

    private TextView upgradeInfo;
    /**
     * Null when no .bin file was found; the start button is then disabled, which keeps upgrade
     * from reading it.
     */
    private File firmware;

    @Override
    protected int setViewId() {
        return R.layout.upgrade;
    }

    @Override
    protected void findView() {
        upgradeInfo = findViewById(R.id.upgrade_info);
    }

    @Override
    protected void init() {
        File folder = new File(BitmapUtils.getSDPath() + "/DVRbin");
        // listFiles returns null when the folder is missing or not a directory, and an empty array
        // when it holds no .bin name.
        File[] bins = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".bin");
            }
        });
        if (bins == null || bins.length == 0) {
            upgradeInfo.setText(getString(R.string.upgradeNoFile, folder.getPath()));
            findViewById(R.id.upgrade_start).setEnabled(false);
        } else {
            // Takes the first entry listFiles gives when several names match.
            firmware = bins[0];
            upgradeInfo.setText(getString(R.string.upgradeFile, firmware.getName()));
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Has the View-parameter form that android:onClick handlers use. The file goes as upload
     * parameter uploadFile and keeps its own name on the recorder.
     */
    public void upgrade(View view) {
        HttpInfo info = HttpInfo.Builder().setUrl("http://192.168.1.254")
                .addUploadFile(new UploadFileInfo()
                        .setInterfaceParamName("uploadFile")
                        .setFilePathWithName(firmware.getPath())
                        .setProgressCallback(new ProgressCallback() {
                            @Override
                            public void onProgressMain(int percent, long bytesWritten, long totalBytes, boolean hasFinish) {
                                // The callback's percent fills the progress text; for example, 40
                                // shows the upgradeProgress string with 40.
                                upgradeInfo.setText(getString(R.string.upgradeProgress, percent));
                            }

                            @Override
                            public void onResponseMain(String filePath, HttpInfo info) {
                                // Posting before finish lets RecSetting close itself too, as
                                // SubScreensTest checks.
                                EventBus.getDefault().post("upgrade_suc");
                                finish();
                            }
                        }))
                .build();
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }
}
