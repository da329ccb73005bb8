/*
 * Hosts the navigation fragment as the app's root screen. Setup runs inside getToolbarTitle: it
 * starts the update check, hides the toolbar and queues a check of the launching intent. onResume
 * and onNewIntent send a logged-out user to login and finish this screen, and isOpenLogin keeps
 * that to one launch per instance. An intent whose custom message extra matches a fixed marker
 * posts a notification-click event. Back presses go through close(), which finishes only on a
 * second press within two seconds, tracked by the static ExitHelp flag.
 */
package com.telvivo.recordnote.android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.F;
import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.fragment.NavigationFragment;
import com.telvivo.recordnote.android.updateApp.LanuchUpdate;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.DeviceUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页Activity
 */
public class NavigationActivity extends BaseActivity {
    /**
     * Set when the login screen is launched from onNewIntent or onResume, so a later callback on
     * the same instance does not launch it again. It is never reset.
     */
    private boolean isOpenLogin;

    @Override
    protected Fragment getFragment() {
        return NavigationFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        // Used as a setup hook. It starts the update check, hides the toolbar, handles the push
        // extra of the launching intent (posted, so the tabs that take its event exist by then) and
        // starts the device token update. The title returned is empty.
        LanuchUpdate.initUpdate(this, "21");
        getToolbar().setVisibility(View.GONE);
        getToolbar().post(new Runnable() {
            @Override
            public void run() {
                checkMessage(getIntent());
            }
        });
        AppPageDispatch.beginPushDeviceTokenUpdateServer(this);
        return "";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The message check below still runs after finish(), so a notification click delivered to
        // a logged-out user is still dispatched.
        if(!AccountUtil.getInstance().hasLogin() && !isOpenLogin ){
            isOpenLogin = true;
            AppPageDispatch.beginLogin(this);
            finish();
        }

        checkMessage(intent);
    }

    /**
     * Only the exact marker value matches. A missing extra, an empty one or any other text does
     * nothing, and isEmpty runs first so equals is never called on null. The event carries a null
     * payload.
     */
    public void checkMessage(Intent intent){
        String msg = intent.getStringExtra("key_custom_umeng_message");
        if(!TextUtils.isEmpty(msg) && msg.equals("hasNewMessage")){
            DispatchEventBusUtils.sendMsg_uMengPush_NotificationClickHandler(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() here does not return, so the task-root check, screen width update and resume
        // event below can still run in this call.
        if(!AccountUtil.getInstance().hasLogin() && !isOpenLogin) {
            isOpenLogin = true;
            AppPageDispatch.beginLogin(this);
            finish();
        }
        // When this instance is not the first activity of its task, it finishes without updating
        // the screen width or sending the resume event.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // Shared static width, refreshed on every resume that passes the checks above.
        F.screenWidth = DeviceUtil.getScreenWidth(this);
        DispatchEventBusUtils.sendMsg_navigation_resume();
    }

    /**
     * Process-wide exit flag shared by every instance. True means a first back press happened
     * within the last two seconds.
     */
    public static class ExitHelp {
        public static Boolean isExit = false;
        public static void setExit(boolean exit){
            ExitHelp.isExit = exit;
        }
        public static boolean getExit(){
            return isExit;
        }
    }
    /**
     * Only the back key is consumed, through close(). Other keys return false, and super.onKeyDown
     * is not called for them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            close();
            handled = true;
        }
        return handled;
    }

    /**
     * The first press sets the flag, shows a press-again toast and schedules a timer that clears
     * the flag after 2000 ms. A press while the flag is set finishes. Example: presses at 0 ms and
     * 1500 ms exit, while presses at 0 ms and 2500 ms only re-arm the flag. The task runs on the
     * timer's own thread and cancels its timer after clearing the flag.
     */
    public void close() {
        if (!ExitHelp.getExit()) {
            ExitHelp.setExit(true);
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override public void run() {
                    ExitHelp.setExit(false);
                    timer.cancel();
                }
            };
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            timer.schedule(task, 2000);
        } else {
            finish();
        }
    }

    /**
     * Every result is also forwarded to UMShareAPI so that its share flows started from this
     * screen get their callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
