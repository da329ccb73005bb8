package com.telvivo.recordnote.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.updateApp.OkGoUpdateHttpUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Gsons;
import com.telvivo.recordnote.android.utils.MsgDigests;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

/** Test helpers: calls to the replacement server that set up state, and waits on the main looper. */
final class Api {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    private Api() {
    }

    /**
     * A fresh start for each test: no session, and a new default event bus, as in a new process
     * (screens of earlier tests stay subscribed to the old one).
     */
    static void freshStart() {
        AccountUtil.getInstance().clearUserCache();
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to the server's endpoint and returns its envelope (key, message, result). */
    static JsonObject post(String endpoint, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        return send(endpoint, form.build());
    }

    private static JsonObject send(String endpoint, RequestBody body) {
        Request request = new Request.Builder().url(TestServer.url() + "/llyw/" + endpoint + ".do")
                .post(body).build();
        try (okhttp3.Response response = CLIENT.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A phone number no account has yet. */
    static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** The verification code the server sends for that phone and type (1 register, 2 password). */
    static String code(String phone, String type) {
        String message = post("app_sendMobile", "phone", phone, "type", type).get("message").getAsString();
        return message.substring(message.length() - 6);
    }

    /** Registers an account with a completed profile and returns its token. */
    static String newUser(String phone, String password, String nickname) {
        JsonObject reply = post("app_register", "phone", phone, "verificationCode", code(phone, "1"),
                "password", MsgDigests.md5(password));
        assertEquals(reply.toString(), 1, reply.get("key").getAsInt());
        String token = reply.getAsJsonObject("result").get("token").getAsString();
        MultipartBody profile = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token).addFormDataPart("nickname", nickname)
                .addFormDataPart("sex", "1").addFormDataPart("labels", "11")
                .addFormDataPart("headimg", "head.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1}))
                .build();
        JsonObject done = send("user_editUserInfo", profile);
        assertEquals(done.toString(), 1, done.get("key").getAsInt());
        return token;
    }

    /** Registers an account with a completed profile (password secret1) and returns its token. */
    static String newUser(String nickname) {
        return newUser(newPhone(), "secret1", nickname);
    }

    /** Registers an account and logs the app in with it. */
    static String logIn(String nickname) {
        String token = newUser(nickname);
        AccountUtil.getInstance().setToken(token);
        return token;
    }

    /** Logs the app in and keeps the profile as the Mine tab does on start. */
    static String logInWithProfile(String nickname) {
        String token = logIn(nickname);
        AccountUtil.getInstance().setUserInfo(Gsons.get().fromJson(userInfo(token).toString(), UserInfoBean.class));
        return token;
    }

    /** The profile the server holds for that user (app_getUserInfo). */
    static JsonObject userInfo(String token) {
        return post("app_getUserInfo", "token", token).getAsJsonObject("result");
    }

    static String userId(String token) {
        return userInfo(token).get("userId").getAsString();
    }

    /** A new classify of the user, its intro the title + "简介"; returns its id. */
    static String classify(String token, String title) {
        post("user_addClassify", "token", token, "title", title, "content", title + "简介");
        JsonArray list = post("app_findClassifyList", "token", token).getAsJsonObject("result").getAsJsonArray("list");
        return list.get(list.size() - 1).getAsJsonObject().get("classifyId").getAsString();
    }

    /** A public article of the user, in a new classify 日记; returns its id. */
    static String article(String token, String title) {
        return article(token, classify(token, "日记"), title);
    }

    /**
     * A public article with label 11 and one text block "正文" + title; returns its id. More form fields
     * go before these, so they win (the server reads a field's first value) or add to them (imgs).
     */
    static String article(String token, String classify, String title, String... more) {
        String[] form = {"token", token, "classifyId", classify, "title", title, "isOpen", "1", "labels", "11",
                "content", "[{\"type\":1,\"content\":\"正文" + title + "\"}]"};
        String[] all = Arrays.copyOf(more, more.length + form.length);
        System.arraycopy(form, 0, all, more.length, form.length);
        return post("user_addDynamic", all).getAsJsonObject("result").get("dynamicId").getAsString();
    }

    /** Idles the main looper until the condition holds (Retrofit's callbacks are posted there). */
    static void until(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper until no request of the app is in flight and all answers have been handled. */
    static void settle() {
        until(() -> {
            if (inFlight() > 0) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle(); // the answers, which may send more requests
            return inFlight() == 0;
        });
    }

    /** Requests sent and not yet answered by the app's HTTP clients: its Retrofit one and the update check's. */
    private static int inFlight() {
        try {
            Field api = ServiceUtil.class.getDeclaredField("retrofit");
            Field update = OkGoUpdateHttpUtil.class.getDeclaredField("client");
            api.setAccessible(true);
            update.setAccessible(true);
            Retrofit retrofit = (Retrofit) api.get(null);
            return waiting((OkHttpClient) update.get(null)) + (retrofit == null ? 0 : waiting((OkHttpClient) retrofit.callFactory()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int waiting(OkHttpClient client) {
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
    }
}
