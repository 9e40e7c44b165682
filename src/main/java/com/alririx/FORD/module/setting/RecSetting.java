/*
 * Settings screen for a recorder device reached by HTTP GET at a fixed local address. Every
 * request goes through the shared Volley queue in VLCApplication, and every reply is XML that
 * XmlToJson turns into JSON with a Function object at its root. The screen reads the recorder's
 * current settings with one status query, then draws them. Each switch sends a separate on or off
 * command, and a Status of 0 in the reply means the command was taken. PreferenceUtil keys hold
 * the last known value of every setting and are shared with the sub-screens this activity opens,
 * which is why onResume and init redraw from them. The dialog and the progress HUD live in fields:
 * each flow creates them first and only then can its callbacks dismiss them.
 */
package com.alririx.FORD.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alririx.FORD.R;
import com.alririx.FORD.base.BaseActivity;
import com.alririx.FORD.common.utils.BitmapUtils;
import com.alririx.FORD.common.utils.PreferenceUtil;
import com.alririx.FORD.common.utils.XmlToJson;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.bean.UploadFileInfo;
import com.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.VLCApplication;

/**
 * Registered as the click listener for every switch and selection row wired in findView, so a
 * single onClick dispatches on the view id.
 */
public class RecSetting extends BaseActivity implements View.OnClickListener {

    private Resources resources;
    private Configuration config;
    private DisplayMetrics dm;
    private PackageInfo packageInfo;
    /**
     * Text views for the resolution, segment length and gravity level. Both onResume and the
     * status parsers write them, and both use the same preference keys and value mappings.
     */
    private TextView pictureShow, subsectionShow, gravityInductionShow;
    /**
     * Replaced on every showTipDialog call. Listeners attached after that call go to the newest
     * dialog, and that is the one its buttons dismiss.
     */
    private NormalDialog dialog;
    private ImageView btnAudio = null;
    private ImageView hdr_btn = null;
    private ImageView auto_btn = null;
    private ImageView btnVoice;
    private ImageView adasBtn;
    private ImageView voiceControlBtn;
    /**
     * Replaced on every showProgress call, so a dismiss in a reply callback closes whichever HUD
     * was created last. The reply handlers assume some flow has already called showProgress,
     * because the field is null until then.
     */
    private KProgressHUD kProgressHUD;
    /**
     * Holds the two dialog button labels, confirm first and cancel second. It is filled in init,
     * and showTipDialog reads it, so no dialog can be built before init has run.
     */
    private String[] mStringBts;
    /**
     * Set to true only after getDvrState2 has parsed a full status reply. init reads it to decide
     * between drawing the switches from preferences and querying the recorder.
     */
    private boolean isGetDvrState = false;

    @Override
    protected int setViewId() {
        // Layout inflated by the base activity. Every id looked up in findView must exist in it,
        // because none of the lookups are null-checked before listeners are set.
        return R.layout.daza_setting;
    }

    @Override
    protected void findView() {
        // The three text views are only filled here. Their content comes later, from onResume and
        // from the status reply.
        pictureShow = findViewById(R.id.picture_show);
        subsectionShow = findViewById(R.id.subsection_show);
        gravityInductionShow = findViewById(R.id.gravity_induction_show);
        btnAudio = findViewById(R.id.audio_btn);
        btnVoice = findViewById(R.id.voice_btn);
        adasBtn = findViewById(R.id.adas_btn);
        voiceControlBtn = findViewById(R.id.VoiceControl_btn);
        hdr_btn = findViewById(R.id.hdr_btn);
        auto_btn = findViewById(R.id.auto_btn);
        // Every switch image is its own click target. onClick tells them apart by id, so a new
        // switch needs both a listener here and a case there.
        btnAudio.setOnClickListener(this);
        hdr_btn.setOnClickListener(this);
        auto_btn.setOnClickListener(this);
        btnVoice.setOnClickListener(this);
        adasBtn.setOnClickListener(this);
        voiceControlBtn.setOnClickListener(this);

        // These rows are the tap targets for the photo and video number choices. The matching iv
        // images below only show which choice is current.
        LinearLayout p10 = findViewById(R.id.layout_p10);
        LinearLayout p20 = findViewById(R.id.layout_p20);
        LinearLayout p30 = findViewById(R.id.layout_p30);
        LinearLayout p40 = findViewById(R.id.layout_p40);

        LinearLayout v5 = findViewById(R.id.layout_v5);
        LinearLayout v10 = findViewById(R.id.layout_v10);
        LinearLayout v15 = findViewById(R.id.layout_v15);
        LinearLayout v20 = findViewById(R.id.layout_v20);

        // The upgrade row's listener is attached straight away because no reference to the row is
        // kept.
        findViewById(R.id.layout_ota).setOnClickListener(this);
        p10.setOnClickListener(this);
        p20.setOnClickListener(this);
        p30.setOnClickListener(this);
        p40.setOnClickListener(this);

        v5.setOnClickListener(this);
        v10.setOnClickListener(this);
        v15.setOnClickListener(this);
        v20.setOnClickListener(this);

        // The ivV and ivP images must be bound before init calls setVideoChecked and
        // setPhotoChecked, because those calls touch the images without checking them.
        ivV5 = findViewById(R.id.iv_v5);
        ivV10 = findViewById(R.id.iv_v10);
        ivV15 = findViewById(R.id.iv_v15);
        ivV20 = findViewById(R.id.iv_v20);

        ivP10 = findViewById(R.id.iv_p10);
        ivP20 = findViewById(R.id.iv_p20);
        ivP30 = findViewById(R.id.iv_p30);
        ivP40 = findViewById(R.id.iv_p40);

    }

    @Override
    protected void init() {

        // Paired with the unregister in onDestroy; closeOnUpgradeSuccess receives events only
        // between the two calls.
        EventBus.getDefault().register(this);

        // resources, config and dm are captured once and not updated afterwards, even if the
        // configuration changes while the screen is open.
        resources = getResources();

        config = resources.getConfiguration();

        dm = resources.getDisplayMetrics();

        mStringBts = new String[2];
        // Button labels are resolved here so that each dialog gets the labels of the current
        // locale.
        mStringBts[0] = getString(R.string.queding);
        mStringBts[1] = getString(R.string.quxiao);

        // Sends cmd 8014 as soon as the screen opens. Both the reply and the error listener are
        // empty, so nothing on the screen depends on how this request turns out.
        StringRequest req1 = new StringRequest(Request.Method.GET,
                "http://192.168.1.254/?custom=1&cmd=8014", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // Adding the request to the queue is what sends it. A StringRequest that is only built
        // never goes out.
        VLCApplication.queue.add(req1);

        // On the preference branch, a key never written reads as "on", so on a first run every
        // switch is drawn on until the recorder says otherwise.
        if (isGetDvrState) {
            if (PreferenceUtil.getString("voice_btn", "on").equals("on")) {
                setSwitch(btnVoice, true);
            } else {
                setSwitch(btnVoice, false);
            }
            if (PreferenceUtil.getString("adasBtn", "on").equals("on")) {
                setSwitch(adasBtn, true);
            } else {
                setSwitch(adasBtn, false);
            }
            if (PreferenceUtil.getString("voiceControlBtn", "on").equals("on")) {
                setSwitch(voiceControlBtn, true);
            } else {
                setSwitch(voiceControlBtn, false);
            }
            if (PreferenceUtil.getString("audio", "on").equals("on")) {
                setSwitch(btnAudio, true);
            } else {
                setSwitch(btnAudio, false);
            }
            if (PreferenceUtil.getString("automatic", "on").equals("on")) {
                setSwitch(auto_btn, true);
            } else {
                setSwitch(auto_btn, false);
            }
            if (PreferenceUtil.getString("hdrStatus", "on").equals("on")) {
                setSwitch(hdr_btn, true);
            } else {
                setSwitch(hdr_btn, false);
            }
        } else {
            // The recorder query fills the views and preferences only when its reply arrives.
            // Until then the switches show whatever the layout draws.
            getDvrState2();
        }

        // Defaults of 10 and 20 apply when nothing is stored. A stored value outside the allowed
        // set is ignored by the setter and leaves every checkmark as the layout set it.
        setVideoChecked(PreferenceUtil.getInt("video_number", 10));
        setPhotoChecked(PreferenceUtil.getInt("photo_number", 20));

        // Makes sure a DVRbin folder exists under the path from BitmapUtils.getSDPath(). The
        // mkdirs result is not checked, so a failure here passes without notice.
        File file = new File(BitmapUtils.getSDPath() + "/DVRbin");
        if(!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * 获取当前连接的wifi名称
     */
    public String getSSID() {
        // The Wi-Fi service is taken from the application context rather than from the activity.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE); // 获取WifiManager
        // When the service or the connection info is missing, execution falls through to the
        // empty-string return.
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // Android reports a UTF-8 SSID wrapped in double quotes, and this strips them:
                // "\"Cam01\"" becomes Cam01. Any name without both quotes, or of two characters or
                // fewer, leads to the empty string.
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"')
                    return ssid.substring(1, ssid.length() - 1);
            }
        }
        return "";
    }

    /**
     * 提示对话框
     */
    private void showTipDialog(String content) {

        // The dialog is built and shown here, but no button listeners are set. Each caller
        // attaches them right after this call, with confirm first and cancel second, in the order
        // of mStringBts.
        dialog = new NormalDialog(RecSetting.this);

        dialog.title(getString(R.string.tip));

        dialog.isTitleShow(true)
                .cornerRadius(5)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .btnTextSize(15.5f, 15.5f)
                .widthScale(0.85f)
                .btnText(mStringBts)
                .show();

        // Touching outside the dialog does not close it, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);

    }

    private void showProgress(String tip) {

        // Because setCancellable is true, the user can close the spinner with back. The request
        // keeps running, and its callback still calls dismiss on the HUD.
        kProgressHUD = KProgressHUD.create(this);

        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(tip)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the isRecVideoPlayer flag each time this screen comes to the front.
        PreferenceUtil.commitBoolean("isRecVideoPlayer", false);
        // Every stored value except "1080", including "720", shows the 720p text.
        if (PreferenceUtil.getString("picture", "1080").equals("1080")) {
            pictureShow.setText("1920*1080p");
        } else {
            pictureShow.setText("1280*720p");
        }

        // Uses the same "0" to "3" codes that the status parser writes for cmd 2003. A value
        // outside that set leaves the text as it was. Nothing stored reads as "3", which shows the
        // five-minute text.
        switch (PreferenceUtil.getString("subsection", "3")) {
            case "0":
                subsectionShow.setText(R.string.close);
                break;
            case "1":
                subsectionShow.setText(R.string.oneMinutes);
                break;
            case "2":
                subsectionShow.setText(R.string.threeMinutes);
                break;
            case "3":
                subsectionShow.setText(R.string.fiveMinutes);
                break;

        }
        // Matches the close, low, mid and gao keys written for cmd 2011. When nothing is stored
        // the text shows "mid". An unknown key leaves the previous text in place.
        switch (PreferenceUtil.getString("gravity", "mid")) {
            case "close":
                gravityInductionShow.setText(R.string.close);
                break;
            case "low":
                gravityInductionShow.setText(R.string.dilinmin);
                break;
            case "mid":
                gravityInductionShow.setText(R.string.zhonglinmin);
                break;
            case "gao":
                gravityInductionShow.setText(R.string.gaolinmin);
                break;

        }
    }

    // 关闭
    public void colseSetting(View view) {
        finish();
    }

    public void reset(View view) {
        finish();
    }

    // 回调函数
    Handler reloadStateHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates it. This field is
        // created with the activity on the main thread, so getDvrState starts there and may update
        // views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored. Any message, including the empty message 1 sent by
            // the reset timer, triggers a full state reload.
            getDvrState();
        }

    };

    /**
     * Queries the recorder's settings without any progress indicator. Both network errors and
     * parse errors are silent, and the screen keeps the values it already shows.
     */
    private void getDvrState2() {

        StringRequest request = new StringRequest(Request.Method.GET,
                "http://192.168.1.254:80?custom=1&cmd=3014",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        // 解析返回的XML , 转为JSON
                        JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                        try {
                            // Status and Cmd are parallel arrays: Status[i] is the value of the
                            // command in Cmd[i]. For example, Cmd [2002, 2007] with Status [1, 0]
                            // shows 720p and turns audio off.
                            JSONObject o = jsonObject.getJSONObject("Function");
                            JSONArray statusArray = o.getJSONArray("Status");
                            JSONArray cmdArray = o.getJSONArray("Cmd");
                            // Cmd values without a case here are skipped. Entries are applied in
                            // order, so if a later getInt throws, the entries already handled stay
                            // applied.
                            for (int i = 0; i < cmdArray.length(); i++) {
                                int cmd = cmdArray.getInt(i);

                                switch (cmd) {
                                    case 2003:
                                        int subsection = statusArray.getInt(i);

                                        // Subsection codes 0 to 3 map to off, one, three and five
                                        // minutes. Any other code changes neither the text nor the
                                        // preference.
                                        switch (subsection) {
                                            case 0:
                                                subsectionShow.setText(R.string.close);
                                                PreferenceUtil.commitString("subsection", "0");
                                                break;
                                            case 1:
                                                subsectionShow.setText(R.string.oneMinutes);
                                                PreferenceUtil.commitString("subsection", "1");
                                                break;
                                            case 2:
                                                subsectionShow.setText(R.string.threeMinutes);
                                                PreferenceUtil.commitString("subsection", "2");
                                                break;
                                            case 3:
                                                subsectionShow.setText(R.string.fiveMinutes);
                                                PreferenceUtil.commitString("subsection", "3");
                                                break;
                                        }
                                        break;
                                    case 2002:
                                        int picture = statusArray.getInt(i);
                                        // Only 1 means 720p. Every other value, including 0 and
                                        // unexpected codes, is treated as 1080p.
                                        if (picture == 1) {
                                            pictureShow.setText("1280*720p");
                                            PreferenceUtil.commitString("picture", "720");
                                        } else {
                                            pictureShow.setText("1920*1080p");
                                            PreferenceUtil.commitString("picture", "1080");
                                        }
                                        break;
                                    case 2007:
                                        int audio = statusArray.getInt(i);
                                        // Only 1 counts as on. Any other value switches audio off
                                        // both on screen and in the preference.
                                        if (audio == 1) {
                                            setSwitch(btnAudio, true);
                                            PreferenceUtil.commitString("audio", "on");
                                        } else {
                                            setSwitch(btnAudio, false);
                                            PreferenceUtil.commitString("audio", "off");
                                        }
                                        break;
                                    case 2011:
                                        int gravity = statusArray.getInt(i);
                                        // Gravity codes 0 to 3 map to close, low, mid and gao, the
                                        // keys onResume reads back. Other codes are ignored.
                                        switch (gravity) {
                                            case 0:
                                                gravityInductionShow.setText(R.string.close);
                                                PreferenceUtil.commitString("gravity", "close");
                                                break;
                                            case 1:
                                                gravityInductionShow.setText(R.string.dilinmin);
                                                PreferenceUtil.commitString("gravity", "low");
                                                break;
                                            case 2:
                                                gravityInductionShow.setText(R.string.zhonglinmin);
                                                PreferenceUtil.commitString("gravity", "mid");
                                                break;
                                            case 3:
                                                gravityInductionShow.setText(R.string.gaolinmin);
                                                PreferenceUtil.commitString("gravity", "gao");
                                                break;
                                        }

                                        break;
                                    case 2004:
                                        int hdrStatus = statusArray.getInt(i);
                                        // Unlike audio, HDR reacts only to exactly 0 or 1. Any
                                        // other code leaves both the switch and the stored value
                                        // as they were.
                                        switch (hdrStatus) {
                                            case 0:
                                                PreferenceUtil.commitString("hdrStatus", "off");
                                                setSwitch(hdr_btn, false);
                                                break;
                                            case 1:
                                                PreferenceUtil.commitString("hdrStatus", "on");
                                                setSwitch(hdr_btn, true);
                                                break;
                                        }
                                        break;
                                    // Every value other than 1, not just 0, is stored as "off".
                                    case 8017://adas
                                        int adas = statusArray.getInt(i);
                                        if (adas == 1) {
                                            setSwitch(adasBtn, true);
                                            PreferenceUtil.commitString("adasBtn", "on");
                                        } else {
                                            setSwitch(adasBtn, false);
                                            PreferenceUtil.commitString("adasBtn", "off");
                                        }
                                        break;
                                    case 8018://语音
                                        int voice = statusArray.getInt(i);
                                        if (voice == 1) {
                                            setSwitch(btnVoice, true);
                                            PreferenceUtil.commitString("voice_btn", "on");
                                        } else {
                                            setSwitch(btnVoice, false);
                                            PreferenceUtil.commitString("voice_btn", "off");
                                        }
                                        break;
                                    case 8019://语音控制
                                        int controlVoice = statusArray.getInt(i);
                                        if (controlVoice == 1) {
                                            setSwitch(voiceControlBtn, true);
                                            PreferenceUtil.commitString("voiceControlBtn", "on");
                                        } else {
                                            setSwitch(voiceControlBtn, false);
                                            PreferenceUtil.commitString("voiceControlBtn", "off");
                                        }
                                        break;
                                }

                            }
                            // The automatic switch is local only, since onClick sends no request
                            // for it. After every successful parse it is forced on, whatever the
                            // user chose before.
                            PreferenceUtil.commitString("automatic", "on");
                            setSwitch(auto_btn, true);
                            // Set only after the whole loop has finished, so a reply that fails
                            // part-way leaves init querying again the next time the screen opens.
                            isGetDvrState = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // A network failure is ignored. The switches keep whatever init or the layout drew.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        VLCApplication.queue.add(request);
    }

    /**
     * Runs the same parse as getDvrState2 but is reached only through reloadStateHandler after a
     * factory reset. It therefore relies on the HUD shown by restoreFactorySettings, and each of
     * its three outcomes dismisses that HUD and shows a reset result.
     */
    private void getDvrState() {

        StringRequest request = new StringRequest(Request.Method.GET,
                "http://192.168.1.254:80?custom=1&cmd=3014",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        // 解析返回的XML , 转为JSON
                        JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                        try {
                            JSONObject o = jsonObject.getJSONObject("Function");
                            JSONArray statusArray = o.getJSONArray("Status");
                            JSONArray cmdArray = o.getJSONArray("Cmd");
                            // Handles the same parallel Cmd and Status arrays as getDvrState2,
                            // with the same value mappings, so a change to one mapping has to be
                            // made in both parsers.
                            for (int i = 0; i < cmdArray.length(); i++) {
                                int cmd = cmdArray.getInt(i);

                                switch (cmd) {
                                    case 2003:
                                        int subsection = statusArray.getInt(i);

                                        switch (subsection) {
                                            case 0:
                                                subsectionShow.setText(R.string.close);
                                                PreferenceUtil.commitString("subsection", "0");
                                                break;
                                            case 1:
                                                subsectionShow.setText(R.string.oneMinutes);
                                                PreferenceUtil.commitString("subsection", "1");
                                                break;
                                            case 2:
                                                subsectionShow.setText(R.string.threeMinutes);
                                                PreferenceUtil.commitString("subsection", "2");
                                                break;
                                            case 3:
                                                subsectionShow.setText(R.string.fiveMinutes);
                                                PreferenceUtil.commitString("subsection", "3");
                                                break;
                                        }
                                        break;
                                    case 2002:
                                        int picture = statusArray.getInt(i);
                                        if (picture == 1) {
                                            pictureShow.setText("1280*720p");
                                            PreferenceUtil.commitString("picture", "720");
                                        } else {
                                            pictureShow.setText("1920*1080p");
                                            PreferenceUtil.commitString("picture", "1080");
                                        }
                                        break;
                                    case 2007:
                                        int audio = statusArray.getInt(i);
                                        if (audio == 1) {
                                            setSwitch(btnAudio, true);
                                            PreferenceUtil.commitString("audio", "on");
                                        } else {
                                            setSwitch(btnAudio, false);
                                            PreferenceUtil.commitString("audio", "off");
                                        }
                                        break;
                                    case 2011:
                                        int gravity = statusArray.getInt(i);
                                        switch (gravity) {
                                            case 0:
                                                gravityInductionShow.setText(R.string.close);
                                                PreferenceUtil.commitString("gravity", "close");
                                                break;
                                            case 1:
                                                gravityInductionShow.setText(R.string.dilinmin);
                                                PreferenceUtil.commitString("gravity", "low");
                                                break;
                                            case 2:
                                                gravityInductionShow.setText(R.string.zhonglinmin);
                                                PreferenceUtil.commitString("gravity", "mid");
                                                break;
                                            case 3:
                                                gravityInductionShow.setText(R.string.gaolinmin);
                                                PreferenceUtil.commitString("gravity", "gao");
                                                break;
                                        }

                                        break;
                                    case 2004:
                                        int hdrStatus = statusArray.getInt(i);
                                        switch (hdrStatus) {
                                            case 0:
                                                PreferenceUtil.commitString("hdrStatus", "off");
                                                setSwitch(hdr_btn, false);
                                                break;
                                            case 1:
                                                PreferenceUtil.commitString("hdrStatus", "on");
                                                setSwitch(hdr_btn, true);
                                                break;
                                        }
                                        break;
                                    case 8017://adas
                                        int adas = statusArray.getInt(i);
                                        if (adas == 1) {
                                            setSwitch(adasBtn, true);
                                            PreferenceUtil.commitString("adasBtn", "on");
                                        } else {
                                            setSwitch(adasBtn, false);
                                            PreferenceUtil.commitString("adasBtn", "off");
                                        }
                                        break;
                                    case 8018://语音
                                        int voice = statusArray.getInt(i);
                                        if (voice == 1) {
                                            setSwitch(btnVoice, true);
                                            PreferenceUtil.commitString("voice_btn", "on");
                                        } else {
                                            setSwitch(btnVoice, false);
                                            PreferenceUtil.commitString("voice_btn", "off");
                                        }
                                        break;
                                    case 8019://语音控制
                                        int controlVoice = statusArray.getInt(i);
                                        if (controlVoice == 1) {
                                            setSwitch(voiceControlBtn, true);
                                            PreferenceUtil.commitString("voiceControlBtn", "on");
                                        } else {
                                            setSwitch(voiceControlBtn, false);
                                            PreferenceUtil.commitString("voiceControlBtn", "off");
                                        }
                                        break;
                                }

                            }
                            // Re-enables the local automatic switch, because a reset leaves
                            // nothing local to keep.
                            PreferenceUtil.commitString("automatic", "on");
                            setSwitch(auto_btn, true);

                            // Restores the local video and photo choices to 10 and 20, the same
                            // defaults init uses. Both values are in the allowed sets, so the
                            // setters apply them and store them.
                            setVideoChecked(10);
                            setPhotoChecked(20);

                            // Success is reported only after the recorder's state has been read
                            // back. A reset command that was accepted but whose read-back fails is
                            // therefore reported as a failure.
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.factoryResetSuccess, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.factoryResetFail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                kProgressHUD.dismiss();
                Toast.makeText(RecSetting.this, R.string.factoryResetFail, Toast.LENGTH_SHORT).show();
            }
        });

        // isGetDvrState is not changed here, so a later init still chooses its branch based on
        // getDvrState2 alone.
        VLCApplication.queue.add(request);
    }

    /**
     * A factory reset runs in two steps. Cmd 3011 asks the recorder to reset, and only when the
     * reply has Status 0 does a delayed getDvrState read back the new values. The HUD stays up
     * through both steps.
     */
    public void restoreFactorySettings(View view) {

        showTipDialog(getString(R.string.factoryReset));

        // The listeners have to be attached after showTipDialog, because that call creates the
        // dialog this field points to.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {

                dialog.dismiss();
                // The HUD is shown before the request is queued, so every callback below can
                // dismiss it.
                showProgress(getString(R.string.factoryResetNow));

                StringRequest request = new StringRequest(Request.Method.GET,
                        "http://192.168.1.254:80/?custom=1&cmd=3011", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        // 解析返回的XML , 转为JSON
                        JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                        try {
                            JSONObject o = jsonObject.getJSONObject("Function");
                            // Only Status 0 starts the read-back. Any other value ends the flow at
                            // once with the failure text.
                            int status = o.getInt("Status");
                            if (status == 0) {
                                // 一秒后重新读取记录仪状态
                                final Timer reloadStateTimer = new Timer();
                                // The TimerTask runs on the Timer's own background thread, which
                                // must not touch views. It therefore only posts to
                                // reloadStateHandler, which runs on the main thread.
                                reloadStateTimer.schedule(new TimerTask() {
                                    public void run() {
                                        reloadStateHandler.sendEmptyMessage(1);
                                        // Cancelling the Timer after its single run lets its
                                        // thread end, so a new Timer per reset does not leave
                                        // threads behind.
                                        reloadStateTimer.cancel();
                                    }

                                }, 1000);

                            } else {
                                // The HUD is closed here only on failure. On success it stays up
                                // until getDvrState finishes.
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.factoryResetFail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.factoryResetFail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        kProgressHUD.dismiss();
                        Toast.makeText(RecSetting.this, R.string.factoryResetFail, Toast.LENGTH_SHORT).show();
                    }
                });

                VLCApplication.queue.add(request);

            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    public void setPicture(View view) {
        Intent intent = new Intent(this, PictureSetting.class);

        startActivity(intent);

    }

    public void setPsw(View view) {

        Intent i = new Intent(this, ModifyPasswordActivity.class);

        startActivity(i);

    }

    // 视频分段
    public void setSubsection(View view) {
        Intent intent = new Intent(this, VideoSegmentation.class);
        startActivity(intent);
    }

    public void gravitySetting(View view) {
        Intent intent = new Intent(this, GravityInduction.class);
        startActivity(intent);
    }

    /**
     * Formatting runs in two steps under one HUD. Cmd 3024 is sent first, and only when its reply
     * has Value 1 does formatNow send the actual command.
     */
    public void formatSD(View view) {
        showTipDialog(getString(R.string.formatSDCard));

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();

                showProgress(getString(R.string.formatSDCardNow));

                final StringRequest request = new StringRequest(Request.Method.GET,
                        "http://192.168.1.254:80/?custom=1&cmd=3024", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        // 解析返回的XML , 转为JSON
                        JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                        try {
                            JSONObject o = jsonObject.getJSONObject("Function");
                            // This reply is read from Value, not Status, unlike the other commands
                            // here.
                            int formatRes = o.getInt("Value");
                            // When Value is 1 the HUD is left up on purpose, because formatNow
                            // dismisses it when the second reply arrives.
                            if (formatRes == 1) {
                                formatNow();
                            } else {
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.formatSDCardFail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.formatSDCardFail, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        kProgressHUD.dismiss();
                        Toast.makeText(RecSetting.this, R.string.formatSDCardFail, Toast.LENGTH_SHORT).show();
                    }
                });

                VLCApplication.queue.add(request);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });

    }

    /**
     * Sends cmd 3010 with par=1 and reads Status from the reply: 0 means formatting succeeded.
     * Every outcome closes the HUD that formatSD opened.
     */
    private void formatNow() {
        StringRequest request = new StringRequest(Request.Method.GET, "http://192.168.1.254:80/?custom=1&cmd=3010&par=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        // 解析返回的XML , 转为JSON
                        JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                        try {
                            JSONObject o = jsonObject.getJSONObject("Function");
                            int formatRes = o.getInt("Status");
                            // Any non-zero Status, like a parse error or a network error, shows
                            // the same failure text.
                            if (formatRes == 0) {

                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.formatSDCardSuccess, Toast.LENGTH_SHORT).show();

                            } else {
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.formatSDCardFail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.formatSDCardFail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                kProgressHUD.dismiss();
                Toast.makeText(RecSetting.this, R.string.formatSDCardFail, Toast.LENGTH_SHORT).show();
            }
        });
        VLCApplication.queue.add(request);
    }

    public void setCaptureMode(View view) {
        Intent i = new Intent(this, CaptureMode.class);
        startActivity(i);
    }

    public void deviceInfo(View view) {
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Each switch toggles from the value stored in preferences, not from its image. A key never
     * written reads as "on", so the first tap sends par=0. The preference changes only when the
     * recorder answers Status 0. On any other status, an unreadable reply or a network error, the
     * image is set back to its previous state and the preference is left as it was.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Voice uses cmd 8018 and the voice_btn key. The open branch is taken only when the
            // stored value is exactly "off".
            case R.id.voice_btn:
                if (PreferenceUtil.getString("voice_btn", "on").equals("off")) {
                    showProgress(getString(R.string.speechNowOpen));
                    StringRequest requestOpen = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=8018&par=1", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    PreferenceUtil.commitString("voice_btn", "on");
                                    setSwitch(btnVoice, true);
                                    Toast.makeText(RecSetting.this, R.string.speechOpenSuccess, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The switch goes back to off, which is where it already was,
                                    // because this branch runs only when the preference said off.
                                    setSwitch(btnVoice, false);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.speechOpenFail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(btnVoice, false);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.speechOpenFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(btnVoice, false);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.speechOpenFail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    VLCApplication.queue.add(requestOpen);
                } else {
                    // The close branch runs both when the preference is "on" and when it was never
                    // written.
                    showProgress(getString(R.string.speechNowClose));
                    StringRequest requestClose = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=8018&par=0", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    // Here the toast comes before the preference is written, the
                                    // reverse of the open branch. Both run in the same main-thread
                                    // callback, so the final state is the same.
                                    Toast.makeText(RecSetting.this, R.string.speechCloseSuccess, Toast.LENGTH_SHORT).show();
                                    PreferenceUtil.commitString("voice_btn", "off");
                                    setSwitch(btnVoice, false);
                                } else {
                                    setSwitch(btnVoice, true);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.speechCloseFail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(btnVoice, true);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.speechCloseFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(btnVoice, true);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.speechCloseFail, Toast.LENGTH_SHORT).show();
                        }
                    });

                    VLCApplication.queue.add(requestClose);
                }
                break;
            // HDR uses cmd 2004 and the hdrStatus key, the same command number the status parser
            // reads for HDR.
            case R.id.hdr_btn:
                if (PreferenceUtil.getString("hdrStatus", "on").equals("off")) {
                    showProgress(getString(R.string.hdrNowOpen));
                    StringRequest requestOpen = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=2004&par=1", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    PreferenceUtil.commitString("hdrStatus", "on");
                                    setSwitch(hdr_btn, true);
                                    Toast.makeText(RecSetting.this, R.string.hdrOpenSuccess, Toast.LENGTH_SHORT).show();
                                } else {
                                    setSwitch(hdr_btn, false);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.hdrOpenFail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(hdr_btn, false);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.hdrOpenFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(hdr_btn, false);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.hdrOpenFail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    VLCApplication.queue.add(requestOpen);
                } else {
                    showProgress(getString(R.string.hdrNowClose));
                    StringRequest requestClose = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=2004&par=0", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.hdrCloseSuccess, Toast.LENGTH_SHORT).show();
                                    PreferenceUtil.commitString("hdrStatus", "off");
                                    setSwitch(hdr_btn, false);
                                } else {
                                    setSwitch(hdr_btn, true);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.hdrCloseFail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(hdr_btn, true);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.hdrCloseFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(hdr_btn, true);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.hdrCloseFail, Toast.LENGTH_SHORT).show();
                        }
                    });

                    VLCApplication.queue.add(requestClose);
                }
                break;
            // The automatic switch sends nothing to the recorder. It only flips the stored value
            // and the image at once, with no HUD. A successful status parse turns it on again.
            case R.id.auto_btn:
                if (PreferenceUtil.getString("automatic", "on").equals("off")) {
                    setSwitch(auto_btn, true);
                    PreferenceUtil.commitString("automatic", "on");
                } else {
                    setSwitch(auto_btn, false);

                    PreferenceUtil.commitString("automatic", "off");
                }

                break;
            // Audio uses cmd 2007 and the audio key, with its own open and close strings for
            // progress and result.
            case R.id.audio_btn:
                if (PreferenceUtil.getString("audio", "on").equals("off")) {
                    showProgress(getString(R.string.vioceNowOpen));
                    StringRequest request = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=2007&par=1", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    PreferenceUtil.commitString("audio", "on");
                                    setSwitch(btnAudio, true);
                                    Toast.makeText(RecSetting.this, R.string.vioceOpenSuccess, Toast.LENGTH_SHORT).show();
                                } else {
                                    setSwitch(btnAudio, false);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.vioceOpenFail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(btnAudio, false);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.vioceOpenFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(btnAudio, false);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.vioceOpenFail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    VLCApplication.queue.add(request);
                } else {
                    showProgress(getString(R.string.vioceNowClose));
                    StringRequest requestClose = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=2007&par=0", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.vioceCloseSuccess, Toast.LENGTH_SHORT).show();
                                    PreferenceUtil.commitString("audio", "off");
                                    setSwitch(btnAudio, false);
                                } else {
                                    setSwitch(btnAudio, true);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.vioceCloseFail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(btnAudio, true);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.vioceCloseFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(btnAudio, true);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.vioceCloseFail, Toast.LENGTH_SHORT).show();
                        }
                    });

                    VLCApplication.queue.add(requestClose);
                }
                break;
            // Same pattern with cmd 8017 and the "adasBtn" key. A non-zero Status shows
            // function_error, while an unreadable reply or a network error shows the open or close
            // failure text.
            case R.id.adas_btn:
                if (PreferenceUtil.getString("adasBtn", "on").equals("off")) {
                    // The progress text reuses the speech strings even though the command is 8017.
                    showProgress(getString(R.string.speechNowOpen));
                    StringRequest requestOpen = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=8017&par=1", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    PreferenceUtil.commitString("adasBtn", "on");
                                    setSwitch(adasBtn, true);
                                    Toast.makeText(RecSetting.this, R.string.speechOpenSuccess, Toast.LENGTH_SHORT).show();
                                } else {
                                    setSwitch(adasBtn, false);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.function_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(adasBtn, false);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.speechOpenFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(adasBtn, false);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.speechOpenFail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    VLCApplication.queue.add(requestOpen);
                } else {
                    showProgress(getString(R.string.speechNowClose));
                    StringRequest requestClose = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=8017&par=0", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.speechCloseSuccess, Toast.LENGTH_SHORT).show();
                                    PreferenceUtil.commitString("adasBtn", "off");
                                    setSwitch(adasBtn, false);
                                } else {
                                    setSwitch(adasBtn, true);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.function_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(adasBtn, true);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.speechCloseFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(adasBtn, true);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.speechCloseFail, Toast.LENGTH_SHORT).show();
                        }
                    });

                    VLCApplication.queue.add(requestClose);
                }
                break;
            // Voice control uses cmd 8019 and the voiceControlBtn key. Unlike ADAS, a non-zero
            // Status shows the ordinary open or close failure text.
            case R.id.VoiceControl_btn:
                if (PreferenceUtil.getString("voiceControlBtn", "on").equals("off")) {
                    // The progress and result texts reuse the speech strings.
                    showProgress(getString(R.string.speechNowOpen));
                    StringRequest requestOpen = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=8019&par=1", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    PreferenceUtil.commitString("voiceControlBtn", "on");
                                    setSwitch(voiceControlBtn, true);
                                    Toast.makeText(RecSetting.this, R.string.speechOpenSuccess, Toast.LENGTH_SHORT).show();
                                } else {
                                    setSwitch(voiceControlBtn, false);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.speechOpenFail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(voiceControlBtn, false);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.speechOpenFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(voiceControlBtn, false);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.speechOpenFail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    VLCApplication.queue.add(requestOpen);
                } else {
                    showProgress(getString(R.string.speechNowClose));
                    StringRequest requestClose = new StringRequest(Request.Method.GET,
                            "http://192.168.1.254:80/?custom=1&cmd=8019&par=0", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // 解析返回的XML , 转为JSON
                            JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                            try {
                                JSONObject o = jsonObject.getJSONObject("Function");
                                int status = o.getInt("Status");
                                if (status == 0) {
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.speechCloseSuccess, Toast.LENGTH_SHORT).show();
                                    PreferenceUtil.commitString("voiceControlBtn", "off");
                                    setSwitch(voiceControlBtn, false);
                                } else {
                                    setSwitch(voiceControlBtn, true);
                                    kProgressHUD.dismiss();
                                    Toast.makeText(RecSetting.this, R.string.speechCloseFail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setSwitch(voiceControlBtn, true);
                                kProgressHUD.dismiss();
                                Toast.makeText(RecSetting.this, R.string.speechCloseFail, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            setSwitch(voiceControlBtn, true);
                            kProgressHUD.dismiss();
                            Toast.makeText(RecSetting.this, R.string.speechCloseFail, Toast.LENGTH_SHORT).show();
                        }
                    });

                    VLCApplication.queue.add(requestClose);
                }
                break;
            case R.id.layout_ota:
                // Opens the upgrade screen. If an upgrade succeeds, closeOnUpgradeSuccess can
                // finish this screen through the EventBus event.
                startActivity(new Intent(this, UpgradeActivity.class));
                break;
            // Photo and video number choices are stored locally through setPhotoChecked and
            // setVideoChecked. No request is sent for them.
            case R.id.layout_p10:
                setPhotoChecked(10);
                break;
            case R.id.layout_p20:
                setPhotoChecked(20);
                break;
            case R.id.layout_p30:
                setPhotoChecked(30);
                break;
            case R.id.layout_p40:
                setPhotoChecked(40);
                break;
            case R.id.layout_v5:
                setVideoChecked(5);
                break;
            case R.id.layout_v10:
                setVideoChecked(10);
                break;
            case R.id.layout_v15:
                setVideoChecked(15);
                break;
            case R.id.layout_v20:
                setVideoChecked(20);
                break;
        }

    }


    /**
     * Checkmarks for the video choices 5, 10, 15 and 20. After a valid setVideoChecked call
     * exactly one of them is visible.
     */
    private ImageView ivV5;
    private ImageView ivV10;
    private ImageView ivV15;
    private ImageView ivV20;

    /**
     * Checkmarks for the photo choices 10, 20, 30 and 40, kept in step by setPhotoChecked.
     */
    private ImageView ivP10;
    private ImageView ivP20;
    private ImageView ivP30;
    private ImageView ivP40;

    /**
     * Accepts only 5, 10, 15 or 20. For example, 15 shows only ivV15 and stores video_number = 15.
     * A value of 12 changes no image and stores nothing, so the old preference stays.
     */
    private void setVideoChecked(int number) {
        if (number == 5 || number == 10 || number == 15 || number == 20) {
            ivV5.setVisibility(number == 5 ? View.VISIBLE : View.INVISIBLE);
            ivV10.setVisibility(number == 10 ? View.VISIBLE : View.INVISIBLE);
            ivV15.setVisibility(number == 15 ? View.VISIBLE : View.INVISIBLE);
            ivV20.setVisibility(number == 20 ? View.VISIBLE : View.INVISIBLE);
            PreferenceUtil.commitInt("video_number", number);
        }
    }

    /**
     * Accepts only 10, 20, 30 or 40, with the same rule as the video setter. For 30, only ivP30 is
     * visible and photo_number becomes 30. Any other value is ignored.
     */
    private void setPhotoChecked(int number) {
        if (number == 10 || number == 20 || number == 30 || number == 40) {
            ivP10.setVisibility(number == 10 ? View.VISIBLE : View.INVISIBLE);
            ivP20.setVisibility(number == 20 ? View.VISIBLE : View.INVISIBLE);
            ivP30.setVisibility(number == 30 ? View.VISIBLE : View.INVISIBLE);
            ivP40.setVisibility(number == 40 ? View.VISIBLE : View.INVISIBLE);
            PreferenceUtil.commitInt("photo_number", number);
        }
    }

    private void setSwitch(View view, boolean state) {
        // Only the background image changes. The view keeps no on or off state of its own, which
        // is why onClick decides from the preference and never from the image.
        view.setBackgroundResource(state ? R.mipmap.cc_btn_switch_on : R.mipmap.cc_btn_switch_off);
    }

    public void upLoad(View view){
        // Builds the path of a fixed file name at the root of external storage. Whether that file
        // exists is not checked here.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/FW96655A.bin";
        uploadFile(filePath);
    }
    /**
     * Uploads the file asynchronously through OkHttpUtil to the recorder's root URL, sending it
     * under the parameter name uploadFile. Progress and completion are only written to the log, so
     * the user sees no result.
     */
    private void uploadFile(String filePath) {
        // An empty or null path stops the upload with a toast. upLoad always passes a non-empty
        // path, so only other callers could reach this branch.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, "请选择上传文件！", Toast.LENGTH_LONG).show();
            return;
        }
        final HttpInfo info = HttpInfo.Builder().setUrl("http://192.168.1.254")
                .addUploadFile(new UploadFileInfo()
                        .setInterfaceParamName("uploadFile")
                        .setFilePathWithName(filePath)
                        .setProgressCallback(new ProgressCallback() {
                            @Override
                            public void onProgressMain(int percent, long bytesWritten, long totalBytes, boolean hasFinish) {
                                // The callback names end in Main, so these handlers run on the
                                // main thread. Each progress step only adds a log line with the
                                // percentage.
                                Log.e("test","上传进度："+percent);
                            }

                            @Override
                            public void onResponseMain(String filePath, HttpInfo info) {
                                Log.e("test", "上传成功");
                            }
                        }))
                .build();
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);

    }

    /**
     * POSTING delivers the event on the thread that posts it. Any String event containing
     * upgrade_suc closes this screen, and other String events are ignored. Events arrive only
     * while the activity is registered, between init and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void closeOnUpgradeSuccess(String event) {
        if (event.contains("upgrade_suc")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call EventBus would keep a reference to the destroyed activity and could
        // still call closeOnUpgradeSuccess on it.
        EventBus.getDefault().unregister(this);
    }
}
