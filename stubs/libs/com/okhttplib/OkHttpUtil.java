/*
 * Stand-in for okhttplib's OkHttpUtil (no registry here serves the library), written from its
 * callers only. Each file of an HttpInfo is POSTed as multipart/form-data under its field name,
 * by OkHttp; the file's callback hears of the progress and of an accepted upload on the main
 * thread. A failed upload is only logged.
 */
package com.okhttplib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.okhttplib.bean.UploadFileInfo;
import com.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends each upload file as its own multipart POST through one shared OkHttp client. The file body
 * is wrapped in ProgressBody, so each write reaches the callback on the main thread. A successful
 * response posts onResponseMain, while a failure or refusal is only logged and the callback never
 * hears of it. The request tag given to getDefault is not used.
 */
public class OkHttpUtil {

    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkHttpUtil getDefault(Object requestTag) {
        return new OkHttpUtil();
    }

    public void doUploadFileAsync(final HttpInfo info) {
        for (final UploadFileInfo uploadFile : info.uploadFiles) {
            final File file = new File(uploadFile.getFilePathWithName());
            final ProgressCallback callback = uploadFile.getProgressCallback();
            RequestBody fileBody = new ProgressBody(
                    RequestBody.create(MediaType.parse("application/octet-stream"), file), callback);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart(uploadFile.getInterfaceParamName(), file.getName(), fileBody)
                    .build();
            client.newCall(new Request.Builder().url(info.url).post(body).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("OkHttpUtil", "upload of " + file + " failed", e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                    if (!response.isSuccessful()) {
                        Log.e("OkHttpUtil", "upload of " + file + " refused: " + response.code());
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponseMain(file.getPath(), info);
                            }
                        });
                    }
                }
            });
        }
    }

    /** Counts the file's bytes as they are written and reports each step on the main thread. */
    private class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressCallback callback;

        ProgressBody(RequestBody delegate, ProgressCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long now = written;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgressMain((int) (100 * now / total), now, total, now == total);
                        }
                    });
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
