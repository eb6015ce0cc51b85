// Stand-in for WeBank WbCloudNormal's wehttp (vendor aar, not served by any registry here): a small JSON-over-HTTP
// helper on OkHttp 3. Requests go to the address they are given.
package com.webank.mbank.wehttp;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class WeOkHttp {

    private final WeConfig config = new WeConfig();
    private OkHttpClient client;

    public WeConfig config() {
        client = null;
        return config;
    }

    public BodyReq post(String url) {
        return new BodyReq(this, url);
    }

    synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(config.writeTimeout, TimeUnit.SECONDS);
            if (config.level == WeLog.Level.BODY) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Log.i("WeHttp", message));
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            client = builder.build();
        }
        return client;
    }
}
