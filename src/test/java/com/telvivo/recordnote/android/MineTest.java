/*
 * Robolectric tests that drive the navigation screen's Mine tab and the settings screen against a
 * test server, checking what the screens show and, through Api.post calls, what the server then
 * holds. A static block runs once per class, and every test begins from Api.freshStart. The start
 * helper logs a user in, builds NavigationActivity and keeps the token and controller in fields
 * that later steps of the same test reuse. The settings helper builds SettingActivity and returns
 * its first fragment. Waiting on asynchronous loads goes through Api.until with a condition over
 * the views or shadows.
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.dialog;
import static com.telvivo.recordnote.android.Screens.find;
import static com.telvivo.recordnote.android.Screens.next;
import static com.telvivo.recordnote.android.Screens.shared;
import static com.telvivo.recordnote.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;

import com.telvivo.recordnote.android.activity.AboutUsActivity;
import com.telvivo.recordnote.android.activity.ArticleLabelManagerActivity;
import com.telvivo.recordnote.android.activity.FeedbackActivity;
import com.telvivo.recordnote.android.activity.LoginModuleActivity;
import com.telvivo.recordnote.android.activity.MineAttentionListActivity;
import com.telvivo.recordnote.android.activity.MineCollectionActivity;
import com.telvivo.recordnote.android.activity.MineFansListActivity;
import com.telvivo.recordnote.android.activity.NavigationActivity;
import com.telvivo.recordnote.android.activity.PersonalHomepageActivity;
import com.telvivo.recordnote.android.activity.SettingActivity;
import com.telvivo.recordnote.android.fragment.NaviMineFragment;
import com.telvivo.recordnote.android.service.PushTokenService;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    static {
        // Runs once, when the class loads, so it comes before every test and every activity built
        // here.
        TestServer.url();
    }

    /**
     * Session token from the last start or settings call; tests that edit the profile or query the
     * server after logging out reuse it.
     */
    private String token;
    /**
     * Kept so a test can drive the same NavigationActivity through further lifecycle steps, as the
     * pause-and-resume test does.
     */
    private ActivityController<NavigationActivity> controller;

    /**
     * Runs before every test, so no login carries over from an earlier test.
     */
    @Before
    public void loggedOut() {
        Api.freshStart();
    }

    /** Logs in 小明 and starts the app on it, waiting for the Mine tab's profile. */
    private NavigationActivity start() {
        token = Api.logIn("小明");
        // setup carries the activity through create, start and resume before the fragment's view
        // is looked up.
        controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        View mine = find(controller.get(), NaviMineFragment.class).getView();
        // Returns only once the name field shows the logged-in user, so callers always get a
        // loaded profile.
        Api.until(() -> text(mine, R.id.tv_name).equals("小明"));
        return controller.get();
    }

    /**
     * Returns the first shown AlertDialog whose title starts with the update prefix, or null when
     * none is shown; String.valueOf turns a missing title into the text "null", which never
     * matches.
     */
    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("是否升级")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** J3, N2: the server's newer version shows the update dialog at start, but not once a logged-out start has handed on to login. */
    @Test
    public void newerVersionShowsDialog() {
        // Set before any activity is built and cleared in finally, so other tests in the same JVM
        // never see the newer version.
        System.setProperty("data.version", "{\"newversion\":11,\"newversion_name\":\"v1.1\",\"desc\":\"修复问题\"}");
        try {
            // With nobody logged in, the screen finishes at once; the test relies on that before
            // checking that no update dialog followed.
            assertTrue(Robolectric.buildActivity(NavigationActivity.class).setup().get().isFinishing());
            Api.settle();
            assertNull(updateDialog());
            // Logged in this time, the same property must lead to the dialog.
            start();
            Api.until(() -> updateDialog() != null);
            assertEquals("是否升级到v1.1版本？", shadowOf(updateDialog()).getTitle().toString());
            // Only the end of the message is checked, so any text before the description can
            // change without breaking the test.
            assertTrue(shadowOf(updateDialog()).getMessage().toString().endsWith("修复问题"));
        } finally {
            System.clearProperty("data.version");
        }
    }

    /** J3: the same version shows no update dialog once the check has been answered. */
    @Test
    public void sameVersionShowsNone() {
        start();
        Api.settle();
        assertNull(updateDialog());
    }

    /** J4, N1: the start hands the push device token to the server once. */
    @Test
    public void uploadsPushToken() {
        // start returns the activity, whose shadow yields the next service it started, expected to
        // be the push token service.
        Intent service = shadowOf(start()).getNextStartedService();
        assertEquals(PushTokenService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test creates the service
        // from the captured intent and delivers one start command.
        Robolectric.buildService(PushTokenService.class, service).create().startCommand(0, 1);
        Api.until(() -> AccountUtil.getInstance().isPushTokenUpdate());
    }

    /** J6, N9: every resume reloads the Mine tab's profile. */
    @Test
    public void resumeReloadsProfile() {
        View mine = find(start(), NaviMineFragment.class).getView();
        // The nickname changes on the server only; the tab can show it only by reloading.
        Api.post("user_editUserInfo", "token", token, "nickname", "小明明");
        // Pausing and resuming the same controller is what must trigger the reload.
        controller.pause().resume();
        Api.until(() -> text(mine, R.id.tv_name).equals("小明明"));
    }

    /** N4: a push message of type 2 reloads the screens that listen for it. */
    @Test
    public void pushMessageReloads() {
        NavigationActivity activity = start();
        View mine = find(activity, NaviMineFragment.class).getView();
        Api.post("user_editUserInfo", "token", token, "nickname", "小明明");
        UMessage message = new UMessage();
        // Custom payload of type 2; the handler is called directly instead of through a real push.
        message.custom = "{\"msgId\":\"1\",\"type\":2}";
        PushAgent.getInstance(activity).getMessageHandler().dealWithCustomMessage(activity, message);
        Api.until(() -> text(mine, R.id.tv_name).equals("小明明"));
    }

    /** J7: back once warns, back again within 2 s exits. */
    @Test
    public void backTwiceExits() {
        NavigationActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No clock is advanced between the presses, so the second one falls inside the window.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /** J35: the Mine tab shows the profile the server computed and caches the user. */
    @Test
    public void profileHeader() {
        // A separate user, logged in here instead of through start, because the follows must exist
        // before the activity loads.
        String me = Api.logIn("小红");
        Api.post("user_editUserInfo", "token", me, "sex", "2", "signa", "今天也要写");
        String fan1 = Api.newUser("甲"), fan2 = Api.newUser("乙");
        // Two users follow this one and it follows one back, so the expected counts are 1 followed
        // and 2 fans.
        Api.post("user_editFocus", "token", fan1, "otherUserId", Api.userId(me), "isFocus", "1");
        Api.post("user_editFocus", "token", fan2, "otherUserId", Api.userId(me), "isFocus", "1");
        Api.post("user_editFocus", "token", me, "otherUserId", Api.userId(fan1), "isFocus", "1");
        View mine = find(Robolectric.buildActivity(NavigationActivity.class).setup().get(), NaviMineFragment.class).getView();
        Api.until(() -> text(mine, R.id.tv_name).equals("小红"));
        assertTrue(mine.findViewById(R.id.tv_name).isSelected());
        assertEquals("今天也要写", text(mine, R.id.tv_signature));
        assertEquals("1关注", text(mine, R.id.tv_focus_num));
        assertEquals("2粉丝", text(mine, R.id.tv_fans_num));
        // The cached user id is compared as text: prefixing an empty string makes it comparable
        // with the string id from the server.
        assertEquals(Api.userId(me), "" + AccountUtil.getInstance().getUserInfo().userId);
    }

    /** J36–J39, J41, J42: the Mine tab's rows open homepage, followed, fans, collection, labels, feedback, settings. */
    @Test
    public void mineRowsOpenScreens() {
        NavigationActivity activity = start();
        View mine = find(activity, NaviMineFragment.class).getView();
        // Each pair holds a view id and the screen its click is expected to open.
        Object[][] rows = {{R.id.ll_my_info, PersonalHomepageActivity.class}, {R.id.tv_focus_num, MineAttentionListActivity.class},
                {R.id.tv_fans_num, MineFansListActivity.class}, {R.id.ll_my_collection, MineCollectionActivity.class},
                {R.id.ll_label_manager, ArticleLabelManagerActivity.class}, {R.id.ll_feedback_left, FeedbackActivity.class},
                {R.id.tv_setting, SettingActivity.class}};
        // Rows are clicked in order on the same activity, and next is given each expected class in
        // turn.
        for (Object[] row : rows) {
            mine.findViewById((Integer) row[0]).performClick();
            next(activity, (Class<?>) row[1]);
        }
    }

    /** J40: share the app: the server's share info goes to the share dialog's WeChat target. */
    @Test
    public void sharesApp() {
        Fragment mine = find(start(), NaviMineFragment.class);
        mine.getView().findViewById(R.id.ll_share_app).performClick();
        // dialog(mine) gives the dialog the share row opened, whose tv_wx view picks the share
        // target.
        dialog(mine).findViewById(R.id.tv_wx).performClick();
        Api.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shared("WEIXIN", "来看看我写的文章 | 写下每一天"));
        assertTrue(shared("WEIXIN", "/llyw/share.do"));
    }

    /**
     * Logs in a user, opens the settings screen and returns its first fragment; the visible logout
     * row shows the screen saw the login.
     */
    private Fragment settings() {
        token = Api.logIn("小明");
        Fragment settings = Robolectric.buildActivity(SettingActivity.class).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.ll_logout).getVisibility());
        return settings;
    }

    /** J60, J61: the push switch shows the server's setting and toggles it there. */
    @Test
    public void pushSwitch() {
        Fragment settings = settings();
        Switch push = settings.getView().findViewById(R.id.notice);
        // The switch is first expected on, from the server's stored setting.
        Api.until(push::isChecked);
        settings.getView().findViewById(R.id.ll_push_enable).performClick();
        Api.until(() -> !push.isChecked());
        // After the toggle the test reads 2 back from the server's isPush field.
        assertEquals(2, Api.post("user_getData", "token", token).getAsJsonObject("result").get("isPush").getAsInt());
    }

    /** J62, N9, J36: log out after confirming: the server forgets the token and the Mine tab shows the login entry, which opens login. */
    @Test
    public void logsOut() {
        NavigationActivity activity = start();
        View mine = find(activity, NaviMineFragment.class).getView();
        // A second activity, built while the navigation screen stays alive, so the Mine tab's view
        // can still be checked after logout.
        Fragment settings = Robolectric.buildActivity(SettingActivity.class).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
        settings.getView().findViewById(R.id.btn_logout).performClick();
        Dialog confirm = dialog(settings);
        assertEquals("确定退出登录吗！", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        confirm.findViewById(R.id.ok_btn).performClick();
        // The settings activity finishing marks the end of the logout.
        Api.until(() -> settings.getActivity().isFinishing());
        assertFalse(AccountUtil.getInstance().hasLogin());
        // The old token, queried again, must give a key of 7 from the server.
        assertEquals(7, Api.post("app_getUserInfo", "token", token).get("key").getAsInt());
        // The navigation screen built earlier has updated its Mine tab without being rebuilt.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login_please).getVisibility());
        mine.findViewById(R.id.tv_login_please).performClick();
        next(activity, LoginModuleActivity.class);
    }

    /** J63: clear the cache after confirming. */
    @Test
    public void clearsCache() throws Exception {
        Fragment settings = settings();
        File cached = new File(settings.getActivity().getCacheDir(), "page.tmp");
        // A 2048-byte file in the cache directory, so there is something for the clear to remove.
        Files.write(cached.toPath(), new byte[2048]);
        settings.getView().findViewById(R.id.ll_clear_cache).performClick();
        dialog(settings).findViewById(R.id.ok_btn).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // The size label goes back to 0KB once the cache is gone.
        assertEquals("0KB", text(settings.getView(), R.id.tv_cache_size));
        assertFalse(cached.exists());
    }

    /** J64, J65: about us shows the app's version. */
    @Test
    public void aboutUs() {
        Fragment settings = settings();
        settings.getView().findViewById(R.id.ll_about_us).performClick();
        // next returns the intent the click started, which then builds the about screen.
        Intent next = next(settings.getActivity(), AboutUsActivity.class);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        // v1.0 is the version the test expects the app to report.
        assertEquals("v1.0", text(about, R.id.tv_version));
        assertEquals("关于我们", about.getSupportActionBar().getTitle());
    }
}
