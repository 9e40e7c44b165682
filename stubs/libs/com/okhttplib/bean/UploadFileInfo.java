/*
 * Stand-in for okhttplib's upload description (no registry here serves the library), written from
 * its callers only: which file goes up under which form field, and who hears of its progress.
 */
package com.okhttplib.bean;

import com.okhttplib.callback.ProgressCallback;

public class UploadFileInfo {

    private String interfaceParamName;
    private String filePathWithName;
    private ProgressCallback progressCallback;

    public UploadFileInfo setInterfaceParamName(String interfaceParamName) {
        this.interfaceParamName = interfaceParamName;
        return this;
    }

    public UploadFileInfo setFilePathWithName(String filePathWithName) {
        this.filePathWithName = filePathWithName;
        return this;
    }

    public UploadFileInfo setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }

    public String getInterfaceParamName() {
        return interfaceParamName;
    }

    public String getFilePathWithName() {
        return filePathWithName;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }
}
