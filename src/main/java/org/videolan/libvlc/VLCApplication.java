package org.videolan.libvlc;

import android.app.Application;

import com.alririx.FORD.common.utils.PreferenceUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: every request to the recorder goes through its one queue.
 */
public class VLCApplication extends Application {

    public static RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.init(this);
        queue = Volley.newRequestQueue(this);
    }
}
