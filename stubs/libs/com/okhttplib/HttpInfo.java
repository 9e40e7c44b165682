/*
 * Stand-in for okhttplib's request description (no registry here serves the library), written
 * from its callers only: the address and the files to upload there.
 */
package com.okhttplib;

import com.okhttplib.bean.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

public class HttpInfo {

    final String url;
    final List<UploadFileInfo> uploadFiles;

    private HttpInfo(Builder builder) {
        url = builder.url;
        uploadFiles = builder.uploadFiles;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private String url;
        private final List<UploadFileInfo> uploadFiles = new ArrayList<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addUploadFile(UploadFileInfo uploadFile) {
            uploadFiles.add(uploadFile);
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
