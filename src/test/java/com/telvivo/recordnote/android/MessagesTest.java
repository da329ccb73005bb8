/*
 * Checks the Messages tab and the likes and system notice screens against a test server. Most
 * tests call messages to create one user who receives a comment, two likes, a co-writing
 * invitation and a reply, then call start to open the navigation screen on the Messages tab and
 * wait for its list. Rows are checked by index in the tab's list, where a likes header comes first
 * and the other messages follow newest first. Server state is read back through
 * user_findMessageList, whose list holds the comment, invitation and reply but not the likes.
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.find;
import static com.telvivo.recordnote.android.Screens.list;
import static com.telvivo.recordnote.android.Screens.row;
import static com.telvivo.recordnote.android.Screens.text;
import static com.telvivo.recordnote.android.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.telvivo.recordnote.android.activity.ArticleDetailActivity;
import com.telvivo.recordnote.android.activity.CoopInviteMessageDetailActivity;
import com.telvivo.recordnote.android.activity.LoginModuleActivity;
import com.telvivo.recordnote.android.activity.NavigationActivity;
import com.telvivo.recordnote.android.activity.SysMessageListActivity;
import com.telvivo.recordnote.android.activity.ZanMessageListActivity;
import com.telvivo.recordnote.android.fragment.NaviMsgFragment;
import com.telvivo.recordnote.android.utils.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    static {
        // Runs once when the class loads, before any test.
        TestServer.url();
    }

    /**
     * Set by messages or pagesMessages and read by assertions against the server.
     */
    private String me, dynamicId;

    @Before
    public void loggedOut() {
        Api.freshStart();
    }

    /**
     * Unwraps the reply's result object without checking its key.
     */
    private static JsonObject result(JsonObject reply) {
        return reply.getAsJsonObject("result");
    }

    /**
     * Logs in a fresh user whose article got a comment from 甲 and likes from 甲 then 乙, a reply
     * from 乙 to the user's comment, and an invitation from 乙: 3 messages, newest first.
     */
    private void messages() {
        // me is the logged-in user; a and b are other users who act on me's article.
        me = Api.logIn("我");
        dynamicId = Api.article(me, "春天");
        String a = Api.newUser("甲");
        String b = Api.newUser("乙");
        Api.post("user_comment", "token", a, "otherId", dynamicId, "content", "写得好");
        Api.post("user_editLise", "token", a, "otherId", dynamicId);
        Api.post("user_editLise", "token", b, "otherId", dynamicId);
        String theirs = Api.article(b, "合写");
        // b invites me to b's own article, so me gets an invitation message.
        Api.post("user_inviteCoop", "token", b, "dynamicId", theirs, "otherUserIds", Api.userId(me));
        // me comments on b's article so that b's reply below is a reply to me.
        String comment = result(Api.post("user_comment", "token", me, "otherId", theirs, "content", "我来")).get("commentId").getAsString();
        Api.post("user_reply", "token", b, "commentId", comment, "content", "欢迎");
    }

    private NavigationActivity start() {
        // Tapping the messages button switches to the tab; more than one item means rows beyond
        // the likes header have loaded.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        activity.findViewById(R.id.rb_msg).performClick();
        RecyclerView list = list(find(activity, NaviMsgFragment.class));
        Api.until(() -> list.getAdapter().getItemCount() > 1);
        return activity;
    }

    /** J28: the Messages tab lists the likes header and the comment, reply and invitation rows. */
    @Test
    public void listsMessages() {
        messages();
        NavigationActivity activity = start();
        RecyclerView list = list(find(activity, NaviMsgFragment.class));
        // One likes header plus the reply, invitation and comment rows, newest first after the
        // header.
        assertEquals(4, list.getAdapter().getItemCount());
        // The header names the latest liker and counts both likes.
        assertEquals("乙等2人赞了你", text(row(list, 0), R.id.tv_name));
        assertEquals("乙回复了你", text(row(list, 1), R.id.tv_name));
        assertEquals("欢迎", text(row(list, 1), R.id.tv_content));
        assertEquals("乙邀请你参与协作", text(row(list, 2), R.id.tv_name));
        assertEquals("详情", text(row(list, 2), R.id.btn_delete));
        assertEquals("甲评论了你的文章", text(row(list, 3), R.id.tv_name));
        assertEquals("写得好", text(row(list, 3), R.id.tv_content));
        assertEquals("春天", text(row(list, 3), R.id.tv_state));
        assertTrue(activity.findViewById(R.id.tv_bell).isSelected());
    }

    /** J29: a swipe's delete button removes the message on the server and from the list. */
    @Test
    public void deletesMessage() {
        messages();
        RecyclerView list = list(find(start(), NaviMsgFragment.class));
        row(list, 3).findViewById(R.id.btn_delete).performClick();
        Api.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server list held the comment, invitation and reply, so deleting the comment leaves
        // 2.
        assertEquals(2, result(Api.post("user_findMessageList", "token", me, "pageNum", "1", "pageSize", "10"))
                .getAsJsonArray("list").size());
    }

    /** J30: a comment message opens its article. */
    @Test
    public void opensArticleOfComment() {
        messages();
        NavigationActivity activity = start();
        // Row 3 is 甲's comment on me's article.
        row(list(find(activity, NaviMsgFragment.class)), 3).findViewById(R.id.ll_main).performClick();
        Intent next = next(activity, ArticleDetailActivity.class);
        assertEquals(dynamicId, next.getStringExtra(Keys.ParamKey.KEY_ARTICLE_DETAIL_DYNAMIC_ID));
    }

    /** J31: an invitation message opens the invitation. */
    @Test
    public void opensInvitation() {
        messages();
        NavigationActivity activity = start();
        row(list(find(activity, NaviMsgFragment.class)), 2).findViewById(R.id.ll_main).performClick();
        Intent next = next(activity, CoopInviteMessageDetailActivity.class);
        // Newest first on the server, index 1 is the invitation, between the reply at 0 and the
        // comment at 2.
        String invite = result(Api.post("user_findMessageList", "token", me, "pageNum", "1", "pageSize", "10"))
                .getAsJsonArray("list").get(1).getAsJsonObject().get("messageId").getAsString();
        assertEquals(invite, next.getStringExtra(Keys.ParamKey.KEY_MESSAGE_ID));
    }

    /** J32: the likes header opens the likes received. */
    @Test
    public void opensLikes() {
        messages();
        NavigationActivity activity = start();
        // The header row itself takes the click.
        row(list(find(activity, NaviMsgFragment.class)), 0).performClick();
        next(activity, ZanMessageListActivity.class);
    }

    /** J33: the lit bell opens the system notices and goes out. */
    @Test
    public void opensNotices() {
        messages();
        NavigationActivity activity = start();
        View bell = activity.findViewById(R.id.tv_bell);
        // The bell starts lit; tapping it unlights it and opens the notice list.
        assertTrue(bell.isSelected());
        bell.performClick();
        assertFalse(bell.isSelected());
        next(activity, SysMessageListActivity.class);
    }

    /** J34: logged out, the tab shows its panel; the bell asks to log in and the button opens login. */
    @Test
    public void loggedOutPanel() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Pops whatever the navigation screen started while being set up, so the later next check
        // sees only the login screen.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_msg_logout).getVisibility());
        activity.findViewById(R.id.tv_bell).performClick();
        // The message arrives as a snackbar attached after the click, so the test waits for its
        // text view.
        Api.until(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("请先登录", text(activity, R.id.snackbar_text));
        activity.findViewById(R.id.btn_login).performClick();
        next(activity, LoginModuleActivity.class);
    }

    /** The Messages tab offers the next page after a full first page (11 messages: 10 + 1). */
    @Test
    public void pagesMessages() {
        me = Api.logIn("我");
        dynamicId = Api.article(me, "春天");
        String a = Api.newUser("甲");
        // Eleven comments, one more than the ten asked per page, each numbered so the oldest can
        // be found.
        for (int i = 1; i <= 11; i++) {
            Api.post("user_comment", "token", a, "otherId", dynamicId, "content", "第" + i + "条");
        }
        RecyclerView list = list(find(start(), NaviMsgFragment.class));
        // Row 10 is the last row of the first load, the header plus ten comments; the wait then
        // needs the eleventh comment for 12 items, with the oldest, 第1条, at the end.
        row(list, 10);
        Api.until(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("第1条", text(row(list, 11), R.id.tv_content));
    }

    /** J5: opened from a push notification, started or running, the app shows the Messages tab and reloads it. */
    @Test
    public void openedFromPush() {
        messages();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra(Keys.ParamKey.KEY_CUSTOM_UMENG_MESSAGE, "hasNewMessage");
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, push).setup();
        NavigationActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Page 2 of the pager is the Messages tab, chosen because of the push extra.
        Api.until(() -> pager.getCurrentItem() == 2);
        RecyclerView list = list(find(activity, NaviMsgFragment.class));
        Api.until(() -> list.getAdapter().getItemCount() == 4);
        // Moving to the home tab lets the second push show that it switches back.
        activity.findViewById(R.id.rb_home).performClick();
        Api.post("user_comment", "token", Api.newUser("丙"), "otherId", dynamicId, "content", "再来");
        // Delivers the same push to the running screen as a new intent.
        controller.newIntent(push);
        assertEquals(2, pager.getCurrentItem());
        Api.until(() -> list.getAdapter().getItemCount() == 5);
        // The new comment is the newest, so it is the first row after the likes header.
        assertEquals("再来", text(row(list, 1), R.id.tv_content));
    }

    /** N8: a token the server no longer knows (key 7) logs the user out. */
    @Test
    public void unknownTokenLogsOut() {
        // The token's session is ended on the server before the screen starts, so its first
        // requests use a token the server no longer knows.
        Api.post("user_logout", "token", Api.logIn("我"));
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The wait ends once the app has dropped its login.
        Api.until(() -> !AccountUtil.getInstance().hasLogin());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_msg_logout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_login_please).getVisibility());
    }

    /** J133: the likes received list who liked which article, marks them seen and opens the article. */
    @Test
    public void likesReceived() {
        messages();
        ZanMessageListActivity activity = Robolectric.buildActivity(ZanMessageListActivity.class).setup().get();
        RecyclerView list = list(activity);
        // One row per like, 乙 first as the later liker.
        Api.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("乙赞了你", text(row(list, 0), R.id.tv_name));
        assertEquals("甲赞了你", text(row(list, 1), R.id.tv_name));
        assertEquals("春天", text(row(list, 1), R.id.tv_state));
        // Called without paging, the reply's isLike field reads 2, the number of like rows shown.
        assertEquals(2, result(Api.post("user_findMessageList", "token", me)).get("isLike").getAsInt());
        row(list, 1).performClick();
        // The click starts the article screen with the liked article's id.
        assertEquals(dynamicId, shadowOf(activity).getNextStartedActivity()
                .getStringExtra(Keys.ParamKey.KEY_ARTICLE_DETAIL_DYNAMIC_ID));
    }

    /** J134: the system notices list the operator's notices, newest first, and are marked read. */
    @Test
    public void systemNotices() {
        String token = Api.logIn("我");
        // No notice is posted here; both rows are what the server holds after its fresh start.
        SysMessageListActivity activity = Robolectric.buildActivity(SysMessageListActivity.class).setup().get();
        RecyclerView list = list(activity);
        Api.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("协作上线", text(row(list, 0), R.id.tv_msg_type));
        assertEquals("现在可以邀请朋友一起写一篇文章了。", text(row(list, 0), R.id.tv_content));
        assertEquals("欢迎使用", text(row(list, 1), R.id.tv_msg_type));
        // isSysMsg reads 2, the number of notice rows shown.
        assertEquals(2, result(Api.post("user_findMessageList", "token", token)).get("isSysMsg").getAsInt());
    }
}
