/*
 * Serves the update library's GET requests with OkHttp. The params are added as query parameters
 * and the call is enqueued on one shared client. The status and body are read on OkHttp's thread,
 * and the result is posted to the main thread as onResponse for a 2xx status or onError otherwise.
 */
package com.telvivo.recordnote.android.updateApp;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * update_app 的网络实现（OkHttp），结果回到主线程
 */
public class OkGoUpdateHttpUtil implements HttpManager {
    /**
     * Static, so every instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callback) {
        // HttpUrl.get throws on a malformed URL before any request is made.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // HttpUrl encodes each key and value, so raw text can be passed in.
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callback);
    }

    private void enqueue(Request request, final Callback callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The library receives the exception's toString, which is its class name
                        // plus its message.
                        callback.onError(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // The body is read here on the network thread, where blocking is allowed. It is
                // captured as a String because a response body can be read only once.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onResponse(body);
                        } else {
                            // A non-2xx reply passes its body text, not the status, to onError.
                            callback.onError(body);
                        }
                    }
                });
            }
        });
    }
}
