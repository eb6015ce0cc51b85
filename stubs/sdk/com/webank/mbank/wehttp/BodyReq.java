// Stand-in for WeBank WbCloudNormal's wehttp (vendor aar, not served by any registry here): a POST with a JSON body
// (Gson), whose JSON answer is parsed into the given class. Callbacks come on the main thread.
package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BodyReq implements WeReq {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final WeOkHttp http;
    private final String url;
    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String body = "{}";

    BodyReq(WeOkHttp http, String url) {
        this.http = http;
        this.url = url;
    }

    public BodyReq bodyJson(Object param) {
        body = gson.toJson(param);
        return this;
    }

    public <T> void execute(final Class<T> type, final WeReq.WeCallback<T> callback) {
        callback.onStart(this);
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        http.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.onFailed(BodyReq.this, 0, -1, "网络异常:" + e.getMessage(), e);
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    main.post(() -> {
                        callback.onFailed(BodyReq.this, code, -1, "网络异常:" + e.getMessage(), e);
                        callback.onFinish();
                    });
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    main.post(() -> {
                        callback.onFailed(BodyReq.this, code, code, "HTTP " + code, null);
                        callback.onFinish();
                    });
                    return;
                }
                main.post(() -> deliver(code, text, type, callback));
            }
        });
    }

    private <T> void deliver(int code, String text, Class<T> type, WeReq.WeCallback<T> callback) {
        T value;
        try {
            value = gson.fromJson(text, type);
        } catch (RuntimeException e) {
            callback.onFailed(this, code, -1, "解析异常:" + e.getMessage(), new IOException(e));
            callback.onFinish();
            return;
        }
        callback.onSuccess(this, value);
        callback.onFinish();
    }
}
