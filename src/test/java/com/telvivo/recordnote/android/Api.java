package com.telvivo.recordnote.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.MsgDigests;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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

    /** Registers an account and logs the app in with it. */
    static String logIn(String nickname) {
        String token = newUser(newPhone(), "secret1", nickname);
        AccountUtil.getInstance().setToken(token);
        return token;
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
}
