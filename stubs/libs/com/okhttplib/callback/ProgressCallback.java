/*
 * Stand-in for okhttplib's upload callback (no registry here serves the library), written from
 * its callers only. OkHttpUtil calls both methods on the main thread.
 */
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

public abstract class ProgressCallback {

    public void onProgressMain(int percent, long bytesWritten, long totalBytes, boolean hasFinish) {
    }

    /** Called once the server has accepted the upload. */
    public void onResponseMain(String filePath, HttpInfo info) {
    }
}
