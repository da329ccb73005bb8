/*
 * Sets up Umeng push messaging through one lazily created shared instance. initPush stores the
 * context and then configures PushAgent in three ways: registration, whose device token is saved
 * in AccountUtil; a message handler that parses a custom payload's JSON into PushMessageBean and
 * posts it through DispatchEventBusUtils; and a click handler that opens a page through
 * AppPageDispatch. The stored context is read by initUmengPush, so initPush must run before any
 * direct call to initUmengPush.
 */
package com.telvivo.recordnote.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Gsons;
import com.telvivo.recordnote.android.utils.LogUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * @描述 推送管理器
 */
public class PushManager {

    /**
     * volatile makes sure a thread that sees a non-null instance also sees it fully constructed,
     * which the unsynchronized first check in getInstance relies on.
     */
    private static volatile PushManager instance;

    private Context mContext;

    private PushManager() {
        initPushType();
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops a second
     * construction when two threads pass the outer check together.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    private void initPushType() {

    }

    public void startUpdateServer(Context context) {
        if (AccountUtil.getInstance().isPushTokenUpdate()) {

        }
    }


    /**
     * 初始化推送
     *
     * @param context
     */
    public void initPush(Context context) {
        // Kept for initUmengPush, which passes it to PushAgent.getInstance and reads its package
        // name. Called before this, that method would get a null context.
        mContext = context;
        // 1、友盟
        initUmengPush();
    }

    public void initUmengPush() {
        // 推送服务
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        // Gives the agent the app's own package name to use as its resource package.
        mPushAgent.setResourcePackageName(mContext.getPackageName());
        // Registration reports back asynchronously. A non-empty token is logged and saved through
        // AccountUtil. An empty token is dropped, and a failure is only logged by its error code.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                if (!TextUtils.isEmpty(deviceToken)) {
                    LogUtil.LogE("token", deviceToken);
                    AccountUtil.getInstance().setPushToken(deviceToken);
                }
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtil.LogE(errCode);
            }
        });
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                LogUtil.LogE("UmengMessageHandler_dealWithCustomAction");
                // msg.custom is parsed with the shared Gson, and the resulting bean is posted on
                // the event bus before the superclass handling runs. Malformed JSON makes Gson
                // throw inside this callback.
                DispatchEventBusUtils.sendMsg_uMengPush_MessageHandler(Gsons.get().fromJson(msg.custom, PushMessageBean.class));
                super.dealWithCustomMessage(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        // Passes 5 seconds as the agent's mute duration.
        mPushAgent.setMuteDurationSeconds(5);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                LogUtil.LogE("dealWithCustomAction:" + msg.custom);
                // Each click on a custom-action notification opens the same page, whatever the
                // payload, before the superclass handler runs.
                AppPageDispatch.beginUmengMessageActivity(context);
                if (msg.extra != null) {
                }
                super.dealWithCustomAction(context, msg);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

    }

}
