/*
 * Drives the account screens under Robolectric against the test server: login, register and forgot
 * password (one LoginModuleActivity told apart by its "type" extra), then profile completion and
 * label choice. Each test prepares its accounts over HTTP through Api, so no two tests share a
 * phone. It then builds a screen, fills its EditTexts and clicks. Server answers come back
 * asynchronously, so results are read either by polling with Api.until (toasts, finishing) or from
 * the intent the screen started next. Outcomes are checked on both sides: the extras handed
 * between screens, the app's login state, and what the server now holds for the token.
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.next;
import static com.telvivo.recordnote.android.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvivo.recordnote.android.activity.ArticleLabelManagerActivity;
import com.telvivo.recordnote.android.activity.LoginModuleActivity;
import com.telvivo.recordnote.android.activity.NavigationActivity;
import com.telvivo.recordnote.android.activity.PersonalEditActivity;
import com.telvivo.recordnote.android.activity.RegisterProtocolActivity;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.MsgDigests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static {
        // Runs once when the class loads, so TestServer.url() has been called before any test
        // builds a screen or calls Api.
        TestServer.url();
    }

    @Before
    public void loggedOut() {
        // Clears the app's session before each test, so the hasLogin checks see only what the
        // current test did.
        Api.freshStart();
    }

    /** J45: log in with phone and password (a wrong one shows the server's message); a complete profile opens the main page. */
    @Test
    public void logIn() {
        String phone = Api.newPhone();
        // The account gets a completed profile here; that is why a correct password leads to
        // NavigationActivity rather than to profile editing as in logInIncomplete.
        Api.newUser(phone, "secret1", "Loginer");
        Activity login = screen(0, null);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "wrong");
        click(login, R.id.btn_login);
        // The wrong-password answer arrives on the main looper some time after the click, so the
        // test polls until the latest toast carries the server's message.
        Api.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the password is retyped; the phone typed before the failed attempt stays in its
        // field.
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        next(login, NavigationActivity.class);
        // The session stored by the login is what flips hasLogin; loggedOut had cleared it before
        // the test.
        assertTrue(AccountUtil.getInstance().hasLogin());
    }

    /** J46: an account without a profile goes on to profile completion with its token. */
    @Test
    public void logInIncomplete() {
        String phone = Api.newPhone();
        // Registers over HTTP without uploading a profile, so the account exists with no profile;
        // the password is sent as its MD5 digest, as Api.newUser does.
        Api.post("app_register", "phone", phone, "verificationCode", Api.code(phone, "1"), "password", MsgDigests.md5("secret1"));
        Activity login = screen(0, null);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        Intent next = next(login, PersonalEditActivity.class);
        assertTrue(next.getBooleanExtra("key_perfect_person_info", false));
        // The token handed to the edit screen is already valid on the server: user_hasPerfect
        // answers with key 1 for it.
        assertEquals(1, Api.post("user_hasPerfect", "token", next.getStringExtra("key_token")).get("key").getAsInt());
        // The app itself is still logged out here; in finishProfile the token is only stored once
        // the labels are saved.
        assertFalse(AccountUtil.getInstance().hasLogin());
    }

    /** J47: the login screen opens register, and forgot password with the typed phone. */
    @Test
    public void loginOpensRegisterAndForgetPwd() {
        Activity login = screen(0, null);
        click(login, R.id.tv_register);
        assertEquals(1, next(login, LoginModuleActivity.class).getIntExtra("type", -1));
        // The phone typed before tapping forgot password is carried into the new screen's "phone"
        // extra, as checked two lines on.
        type(login, R.id.et_phone, "13900000000");
        click(login, R.id.tv_forget_pwd);
        Intent forget = next(login, LoginModuleActivity.class);
        assertEquals(2, forget.getIntExtra("type", -1));
        assertEquals("13900000000", forget.getStringExtra("phone"));
    }

    /** J48: get a register code. */
    @Test
    public void registerCode() {
        Activity register = screen(1, null);
        type(register, R.id.et_phone, Api.newPhone());
        click(register, R.id.tv_send_code);
        Api.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J49: register with phone, code and password; the new token goes on to profile completion. */
    @Test
    public void register() {
        String phone = Api.newPhone();
        Activity register = screen(1, null);
        type(register, R.id.et_phone, phone);
        // Api.code asks the server for a register code (type "1") and takes the last six
        // characters of its message.
        type(register, R.id.et_code, Api.code(phone, "1"));
        type(register, R.id.et_pwd, "secret1");
        click(register, R.id.btn_register);
        Intent next = next(register, PersonalEditActivity.class);
        // The register screen sets RESULT_OK for its caller before going on to profile editing.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(1, Api.post("user_hasPerfect", "token", next.getStringExtra("key_token")).get("key").getAsInt());
        // Logging in over HTTP with the same digest shows the registered password was stored.
        assertEquals(1, Api.post("app_login", "phone", phone, "password", MsgDigests.md5("secret1")).get("key").getAsInt());
    }

    /** J50, J53: the agreement opens from register and shows its text. */
    @Test
    public void agreement() {
        Activity register = screen(1, null);
        click(register, R.id.tv_protocol);
        Intent next = next(register, RegisterProtocolActivity.class);
        // Screens.next gives back the intent, so the agreement screen is built from it to read its
        // text view.
        Activity protocol = Robolectric.buildActivity(RegisterProtocolActivity.class, next).setup().get();
        assertTrue(texts(protocol.findViewById(R.id.tv_info)).contains("注册即表示您同意本协议"));
    }

    /** J51: get a password code for the phone handed on from login. */
    @Test
    public void forgetPwdCode() {
        String phone = Api.newPhone();
        Api.newUser(phone, "secret1", "Forgetful");
        // The phone comes in as an extra, so the send-code button is tapped without typing
        // anything.
        Activity forget = screen(2, phone);
        click(forget, R.id.tv_send_code);
        Api.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J52: a new password set with the code goes back to login and then logs in. */
    @Test
    public void forgetPwdThenLogIn() {
        String phone = Api.newPhone();
        Api.newUser(phone, "secret1", "Forgetful");
        Activity login = screen(0, null);
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_forget_pwd);
        Intent request = next(login, LoginModuleActivity.class);
        // Built from the intent login started, so the forgot screen gets the phone extra carried
        // over from login.
        Activity forget = Robolectric.buildActivity(LoginModuleActivity.class, request).setup().get();
        // Code type "2" is the password code, unlike the register code used elsewhere.
        type(forget, R.id.et_code, Api.code(phone, "2"));
        type(forget, R.id.et_pwd, "secret2");
        click(forget, R.id.btn_submit);
        // The forgot screen finishes once the server accepts the new password.
        Api.until(forget::isFinishing);
        // Hands the forgot screen's result code and intent back to login, as onActivityResult
        // would receive them on return.
        shadowOf(login).receiveResult(request, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        // No field is typed before this tap, so logging in rests on what the returned result left
        // on the login screen.
        click(login, R.id.btn_login);
        next(login, NavigationActivity.class);
    }

    /** J56, J57: the labels show with mine checked; saving another choice stores it on the server. */
    @Test
    public void labels() {
        // The stored profile carries labels "11" from Api.newUser, which is why the first checkbox
        // starts checked.
        String token = Api.logInWithProfile("Labeler");
        Activity labels = Robolectric.buildActivity(ArticleLabelManagerActivity.class).setup().get();
        ViewGroup flow = labels.findViewById(R.id.fl_lable);
        // The labels come from the server; more than one child shows the list has been filled.
        Api.until(() -> flow.getChildCount() > 1);
        assertTrue(((CheckBox) flow.getChildAt(0)).isChecked());
        assertTrue(texts(flow).startsWith("生活|旅行|"));
        // Unchecks the first label and checks the second, so the saved value goes from "11" to
        // "12".
        flow.getChildAt(0).performClick();
        flow.getChildAt(1).performClick();
        click(labels, R.id.btn_submit_login);
        Api.until(labels::isFinishing);
        assertEquals("12", Api.userInfo(token).get("labels").getAsString());
    }

    /**
     * J54, J58: avatar (camera, then album), nickname, sex and signature go on to the labels with the new
     * token; finishing there saves the profile with it, logs in and opens the main page.
     */
    @Test
    public void finishProfile() {
        String phone = Api.newPhone();
        // Registers over HTTP and keeps the token from the result, leaving the profile empty for
        // the screen to complete.
        String token = Api.post("app_register", "phone", phone, "verificationCode", Api.code(phone, "1"),
                "password", MsgDigests.md5("secret1")).getAsJsonObject("result").get("token").getAsString();
        PersonalEditActivity edit = Robolectric.buildActivity(PersonalEditActivity.class, perfect(token)).setup().get();
        pickAvatar(edit, R.id.tv_take);
        // The album pick comes after the camera one and replaces it, which the "gallery_" check on
        // headimg below shows.
        pickAvatar(edit, R.id.tv_photo);
        type(edit, R.id.et_name, "Finisher");
        // Choosing woman gives sex 2 in the bean.
        click(edit, R.id.rb_woman);
        type(edit, R.id.et_signature, "hello");
        click(edit, R.id.btn_submit);
        Intent next = next(edit, ArticleLabelManagerActivity.class);
        // Nothing is saved yet; the edited profile travels to the labels screen as a serializable
        // bean.
        UserInfoBean bean = (UserInfoBean) next.getSerializableExtra("key_model_serializable_extra");
        assertEquals(token, bean.token);
        assertTrue(bean.headimg, bean.headimg.contains("gallery_") && bean.headimg.endsWith(".png"));
        // Compares three fields in one string, for example "Finisher" + " " + 2 + " " + "hello".
        assertEquals("Finisher 2 hello", bean.nickname + " " + bean.sex + " " + bean.signature);
        Activity labels = Robolectric.buildActivity(ArticleLabelManagerActivity.class, next).setup().get();
        ViewGroup flow = labels.findViewById(R.id.fl_lable);
        Api.until(() -> flow.getChildCount() > 1);
        // Checks the second label; the server should then hold labels "12".
        flow.getChildAt(1).performClick();
        click(labels, R.id.btn_submit_login);
        next(labels, NavigationActivity.class);
        // The token is stored as the app's session only after the labels were submitted.
        assertEquals(token, AccountUtil.getInstance().getToken());
        JsonObject me = Api.userInfo(token);
        // sex is taken with get, not getAsString, so the JSON number prints as 2; string fields
        // use getAsString so no quotes enter the text.
        assertEquals("Finisher 2 12 hello", me.get("nickname").getAsString() + " " + me.get("sex") + " " + me.get("labels").getAsString()
                + " " + me.get("signature").getAsString());
        assertFalse(me.get("headimg").getAsString().isEmpty());
        // The edit screen closed itself once the flow reached the main page.
        assertTrue(edit.isFinishing());
    }

    /**
     * The "type" extra picks the screen's mode (0 login, 1 register, 2 forgot password, as these
     * tests use them); phone may be null.
     */
    private static Activity screen(int type, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginModuleActivity.class)
                .putExtra("type", type).putExtra("phone", phone);
        return Robolectric.buildActivity(LoginModuleActivity.class, intent).setup().get();
    }

    /**
     * The same two extras the login screen sent for an account without a profile in
     * logInIncomplete.
     */
    private static Intent perfect(String token) {
        return new Intent(RuntimeEnvironment.getApplication(), PersonalEditActivity.class)
                .putExtra("key_perfect_person_info", true).putExtra("key_token", token);
    }

    /** Taps the avatar, then the dialog's camera or album item; the picture comes back to the screen. */
    private static void pickAvatar(PersonalEditActivity edit, int item) {
        click(edit, R.id.ll_avatarPart);
        // The choice dialog is shown through the main looper, so the test waits until it exists
        // and is showing before tapping an item.
        Api.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Runs the work posted by the item's click, so the picture reaches the edit screen before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
