/*
 * Uploads the device's push token to the server, retrying on a timer until one upload succeeds.
 * Each start command reloads the push token from AccountUtil and restarts a Timer whose
 * SendDevTokenTask calls sendDevToken every five seconds. A successful response sets a persisted
 * "has update" flag and stops the service. The next tick, or any later start, sees that flag and
 * cancels the timer, the task and the service without sending again.
 */
package com.telvivo.recordnote.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.DeviceUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushTokenService extends Service {
    /**
     * Replaced on every start command after the old timer is cancelled, so only one timer ticks at
     * a time.
     */
    private Timer timer;

    /**
     * Copied from account storage on each start; while it is empty, every tick returns without
     * making a request.
     */
    private String umengToken = "";
    private int mPushType = 2;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        umengToken = AccountUtil.getInstance().getPushToken();
        mPushType = AccountUtil.getInstance().getPushTokenType();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // The first try runs 1000 ms after the start and then every 5000 ms. A start at 0 s gives
        // tries at 1 s, 6 s, 11 s and onward until the flag is set.
        timer.schedule(new SendDevTokenTask(), 1000, 5 * 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Needs both the push token and the login token. A logged-out user or a missing push token
     * makes each tick a no-op until both exist.
     */
    private void sendDevToken() {
        String token = AccountUtil.getInstance().getToken();
        if (TextUtils.isEmpty(umengToken) || TextUtils.isEmpty(token)) {
            return;
        }

        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "dev_type", "2",
                "dev_id", DeviceUtil.getDeviceID(PushTokenService.this),
                "dev_token", umengToken);

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_upUmeng(params);
        // The request is enqueued asynchronously, so the timer thread does not wait for it. A
        // failure is ignored and the next tick simply tries again.
        call.enqueue(new Callback<ApiResponseBody>() {

            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (response.isSuccessful()) {
                    // Persisting the flag lets the next tick or a later start stop at once.
                    // AccountUtil.clearUserCache resets it to false, which allows a fresh upload.
                    AccountUtil.getInstance().setPushTokenHasUpdate(true);
                    stopSelf();

                }

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {

            }
        });
    }

    interface DevTokenListener {
        public void onDevTokenSendSuccess();
    }

    class MyBinder extends Binder implements DevTokenListener {

        @Override
        public void onDevTokenSendSuccess() {

        }
    }

    public class SendDevTokenTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread. Once the flag is set, it stops the timer, the
            // service and this task in that order, then returns without sending.
            if (AccountUtil.getInstance().isPushTokenUpdate()) {
                timer.cancel();
                stopSelf();
                cancel();
                return;
            }

            if (umengToken == null) {
                umengToken = AccountUtil.getInstance().getPushToken();
            }

            sendDevToken();
        }
    }
}
