/*
 * Subclasses only pass a label array, a command number, a preference key and the values to store;
 * the list, the request, the reply check and the closing are shared here.
 */
package com.alririx.FORD.module.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alririx.FORD.R;
import com.alririx.FORD.base.BaseActivity;
import com.alririx.FORD.common.utils.PreferenceUtil;
import com.alririx.FORD.common.utils.XmlToJson;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.VLCApplication;

/**
 * A screen of choices for one recorder setting. The n-th choice sends the setting's cmd with
 * par=n; when the recorder answers Status 0 the n-th stored value is kept under the key that
 * RecSetting reads in onResume, and the screen closes.
 */
public abstract class ChoiceSetting extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * String array resource of the row labels; row n must mean the same as par n and values[n].
     */
    private final int choicesId;
    private final int cmd;
    private final String key;
    /**
     * Indexed by the clicked row, so it needs at least as many entries as the label array, or a
     * click past its end throws.
     */
    private final String[] values;
    private ListView choices;

    protected ChoiceSetting(int choicesId, int cmd, String key, String... values) {
        this.choicesId = choicesId;
        this.cmd = cmd;
        this.key = key;
        this.values = values;
    }

    @Override
    protected int setViewId() {
        return R.layout.setting_choices;
    }

    @Override
    protected void findView() {
        choices = findViewById(R.id.choices);
    }

    @Override
    protected void init() {
        choices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(choicesId)));
        choices.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row position is sent as par unchanged: GravityInduction's row 3 sends
        // cmd=2011&par=3.
        StringRequest request = new StringRequest(Request.Method.GET,
                "http://192.168.1.254:80/?custom=1&cmd=" + cmd + "&par=" + position, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A reply that is not XML gives an empty object, whose getJSONObject throws, so it
                // ends in the failure toast below.
                JSONObject jsonObject = XmlToJson.convertXml2Json(s);
                try {
                    if (jsonObject.getJSONObject("Function").getInt("Status") == 0) {
                        // Stored only on Status 0; for row 3 of GravityInduction this keeps
                        // gravity=gao.
                        PreferenceUtil.commitString(key, values[position]);
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on a non-zero Status or a missing Function or Status; the screen stays
                // open and the preference keeps its old value.
                Toast.makeText(ChoiceSetting.this, R.string.settingFail, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ChoiceSetting.this, R.string.settingFail, Toast.LENGTH_SHORT).show();
            }
        });
        // Volley runs the request off the main thread and delivers both listeners on it, so the
        // toasts and finish run there.
        VLCApplication.queue.add(request);
    }
}
