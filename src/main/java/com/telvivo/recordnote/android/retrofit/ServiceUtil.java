/*
 * Builds one Retrofit instance on the first createService call and reuses it for every service
 * after that. Each request passes through an OkHttp interceptor that turns transport failures and
 * non-2xx statuses into IOExceptions. A custom converter then runs ahead of Gson and checks the
 * parsed ApiResponseBody for an ok key. Callbacks are posted to the main looper.
 */
package com.telvivo.recordnote.android.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.telvivo.recordnote.android.F;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.utils.AccountUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Callbacks run on the main looper. A reply whose key is not ok reaches onFailure as an
 * ApiException with that key (key 7 also ends the session). No connection or an HTTP error
 * reaches it as a plain IOException with a message to show.
 */
public class ServiceUtil {
    /**
     * Shared by all services and built lazily. The method lock keeps concurrent first calls from
     * building it twice.
     */
    private static Retrofit retrofit;

    public static synchronized <T> T createService(Class<T> service) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response;
                    try {
                        response = chain.proceed(chain.request());
                    } catch (IOException e) {
                        // The original exception is replaced, so callers see only this fixed
                        // message.
                        throw new IOException("网络连接失败");
                    }
                    if (!response.isSuccessful()) {
                        // The response is closed before throwing so its connection is released.
                        // Its status message becomes the error text.
                        response.close();
                        throw new IOException(response.message());
                    }
                    return response;
                }
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(F.BASE_URL)
                    .client(client)
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            // Skips this factory and takes the next one, the Gson converter added
                            // below, to do the actual parsing.
                            final Converter<ResponseBody, ?> gson = retrofit.nextResponseBodyConverter(this, type, annotations);
                            return new Converter<ResponseBody, Object>() {
                                @Override
                                public Object convert(ResponseBody body) throws IOException {
                                    // Every service return type must be an ApiResponseBody
                                    // subtype, or this cast fails.
                                    ApiResponseBody result = (ApiResponseBody) gson.convert(body);
                                    if (!result.isOk()) {
                                        // The logout event is sent only while a session exists, so
                                        // repeated invalid-token replies after logout do not send
                                        // it again.
                                        if (result.isTokenInvalid() && AccountUtil.getInstance().hasLogin()) {
                                            DispatchEventBusUtils.sendMsg_logout();
                                        }
                                        throw new ApiException(result.getKey(), result.getMessage());
                                    }
                                    return result;
                                }
                            };
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable r) {
                            // Retrofit runs callbacks through this executor, so onResponse and
                            // onFailure always run on the main thread.
                            new Handler(Looper.getMainLooper()).post(r);
                        }
                    })
                    .build();
        }
        return retrofit.create(service);
    }
}
