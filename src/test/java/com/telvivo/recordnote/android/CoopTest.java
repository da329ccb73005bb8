/*
 * Drives the app's co-writing screens under Robolectric against a test server, with three users
 * where the first one owns a shared article. Each test first prepares state through direct server
 * calls (invite, join), then switches the app's account with as, opens a screen with open, and
 * waits with Api.until for server-loaded text before tapping views. The expected strings join
 * shown texts with a bar, so one contains call checks both content and order. Server state is read
 * back afterwards, mostly as the list of invitation statuses from statuses.
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.find;
import static com.telvivo.recordnote.android.Screens.list;
import static com.telvivo.recordnote.android.Screens.next;
import static com.telvivo.recordnote.android.Screens.root;
import static com.telvivo.recordnote.android.Screens.text;
import static com.telvivo.recordnote.android.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvivo.recordnote.android.activity.ArticleDetailActivity;
import com.telvivo.recordnote.android.activity.ArticleRichEditActivity;
import com.telvivo.recordnote.android.activity.CoopInviteMemberListActivity;
import com.telvivo.recordnote.android.activity.CoopInviteMessageDetailActivity;
import com.telvivo.recordnote.android.activity.CoopInvitingMemberActivity;
import com.telvivo.recordnote.android.activity.NaviAssetClubDetailActivity;
import com.telvivo.recordnote.android.activity.NavigationActivity;
import com.telvivo.recordnote.android.activity.PersonalHomepageActivity;
import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.dialog.CoopInviteSuccessAlertDialog;
import com.telvivo.recordnote.android.fragment.NaviAssetClubFragment;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.widget.richeditor.RichTextEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoopTest {
    static {
        // Runs once when the class loads, ahead of every test and set-up method.
        TestServer.url();
    }

    /** Tokens of the author and the two others, their nicknames, and the author's article. */
    private String a, b, c, na, nb, nc, dyn;

    /**
     * Starts each test from a fresh server with three new accounts; only a's token writes the
     * article, so a is the author in every test.
     */
    @Before
    public void threeUsersAndAnArticle() {
        Api.freshStart();
        String[] p = {Api.newPhone(), Api.newPhone(), Api.newPhone()};
        // Each nickname is a distinct prefix plus the phone number from its sixth character on, so
        // the three names differ from each other and text searches match a single row.
        a = Api.newUser(p[0], "secret1", na = "甲" + p[0].substring(5));
        b = Api.newUser(p[1], "secret1", nb = "乙" + p[1].substring(5));
        c = Api.newUser(p[2], "secret1", nc = "丙" + p[2].substring(5));
        // The content is a one-element JSON list whose element has type 1 and the text 起; the
        // title 合写 is what the group screens later show.
        dyn = Api.article(a, Api.classify(a, "随笔"), "合写", "content", "[{\"type\":1,\"content\":\"起\"}]", "isOpen", "2");
    }

    /** J148–J150: pick a followed user and a searched one, confirm, the invitations go out and the success dialog shows. */
    @Test
    public void inviteFollowedAndSearched() {
        // Following b puts b in a's followed list, which the invite screen shows before any
        // search.
        Api.post("user_editFocus", "token", a, "otherUserId", Api.userId(b), "isFocus", "1");
        as(a);
        FragmentActivity s = open(CoopInviteMemberListActivity.class, "key_dynamic_Id", dyn);
        Api.until(() -> texts(s).contains(nb));
        click(s, nb);
        EditText search = s.findViewById(R.id.et_search);
        search.setText(nc);
        // Firing the editor action submits the search; the wait also requires nb to disappear, so
        // the list shows search results and not the earlier list.
        search.onEditorAction(0);
        Api.until(() -> texts(s).contains(nc) && !texts(s).contains(nb));
        // withText skips EditText views, so this taps the result row and not the search box that
        // also holds nc.
        click(s, nc);
        s.findViewById(R.id.btn_invite).performClick();
        Dialog confirm = dialog(s);
        // The title names both picks in order, which shows the selection of nb survived the
        // search.
        assertEquals("确定邀请" + nb + "、" + nc + "等参加协作?", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        confirm.findViewById(R.id.ok_btn).performClick();
        Api.until(() -> find(s, CoopInviteSuccessAlertDialog.class) != null);
        // Both invitations now read status 1 on the server.
        assertEquals("[1, 1]", statuses());
        // Clearing the search brings back the followed list, where b now carries the invited
        // label.
        search.setText("");
        search.onEditorAction(0);
        Api.until(() -> texts(s).contains(nb + "|已邀请"));
    }

    /** J150: inviting with nobody chosen only shows its message. */
    @Test
    public void inviteNobody() {
        as(a);
        FragmentActivity s = open(CoopInviteMemberListActivity.class, "key_dynamic_Id", dyn);
        // No row was picked, so only the toast shows and the status list stays empty.
        s.findViewById(R.id.btn_invite).performClick();
        assertEquals("请选择邀请的人员", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", statuses());
    }

    /** J137–J139: the invited user sees the invitation, accepts it and opens the group. */
    @Test
    public void acceptInvitation() {
        invite(b);
        as(b);
        // message(b) returns the id of b's first listed message, which here is the invitation.
        FragmentActivity s = open(CoopInviteMessageDetailActivity.class, "key_message_id", message(b));
        Api.until(() -> texts(s).contains("合写|" + na));
        // Only the author has joined so far, hence one member.
        assertTrue(texts(s).contains("1名成员已参与"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_btn).getVisibility());
        s.findViewById(R.id.btn_submit_agree).performClick();
        Api.until(() -> texts(s).contains("您已加入！"));
        assertEquals(View.GONE, s.findViewById(R.id.ll_btn).getVisibility());
        // The coop info call answers with key 1 once b is a member; after a removal the same call
        // gives 40002.
        assertEquals(1, Api.post("user_findCoopInfo", "token", b, "dynamicId", dyn).get("key").getAsInt());
        s.findViewById(R.id.ll_head_main).performClick();
        // Tapping the group head hands the article id to the group detail screen.
        assertEquals(dyn, next(s, NaviAssetClubDetailActivity.class).getStringExtra("key_dynamic_Id"));
    }

    /** J138, J139: the other invited user opens a member's homepage, then rejects after confirming. */
    @Test
    public void rejectInvitation() {
        invite(b, c);
        // Only b accepts, so c sees two members: the author and b.
        join(b, 1);
        as(c);
        FragmentActivity s = open(CoopInviteMessageDetailActivity.class, "key_message_id", message(c));
        Api.until(() -> texts(s).contains("2名成员已参与"));
        click(s, nb);
        assertEquals(Api.userId(b), next(s, PersonalHomepageActivity.class).getStringExtra("key_id"));
        // Rejection asks for confirmation first; only the dialog's ok button sends it.
        s.findViewById(R.id.btn_submit_rejest).performClick();
        dialog(s).findViewById(R.id.ok_btn).performClick();
        Api.until(() -> texts(s).contains("您已拒绝！"));
        // b's accepted invitation reads 2 and c's rejected one reads 3, in invitation order.
        assertEquals("[2, 3]", statuses());
    }

    /** J140–J143, J147: a member sees the group, edits the shared article in the editor, and the edit is in the log. */
    @Test
    public void memberEditsArticle() {
        invite(b);
        join(b, 1);
        as(b);
        FragmentActivity s = open(NaviAssetClubDetailActivity.class, "key_dynamic_Id", dyn);
        Api.until(() -> texts(s).contains("合写|" + na));
        // Author plus b gives two joined members.
        assertTrue(texts(s).contains("已加入成员 共2人"));
        s.findViewById(R.id.btn_submit).performClick();
        // next returns the intent the detail screen started; building the editor from it passes
        // the same extras the app would.
        Intent edit = next(s, ArticleRichEditActivity.class);
        FragmentActivity e = Robolectric.buildActivity(ArticleRichEditActivity.class, edit).setup().get();
        ((RichTextEditor) e.findViewById(R.id.rich_editor)).getTitleView().setText("合写二");
        // Finishing saves the edit; the wait ends when the editor closes itself after the save.
        menu(e, R.id.action_finish);
        Api.until(e::isFinishing);
        // A new screen is built so the group is loaded again from the server instead of reusing
        // the one opened before the edit.
        FragmentActivity again = open(NaviAssetClubDetailActivity.class, "key_dynamic_Id", dyn);
        // Both the new title and b's log entry must be shown.
        Api.until(() -> texts(again).contains("合写二|" + na) && texts(again).contains(nb + "|编辑于"));
        click(again, "合写二");
        assertEquals(dyn, next(again, ArticleDetailActivity.class).getStringExtra(Keys.ParamKey.KEY_ARTICLE_DETAIL_DYNAMIC_ID));
        click(again, "邀请中的成员");
        assertEquals(dyn, next(again, CoopInvitingMemberActivity.class).getStringExtra("key_dynamic_Id"));
        click(again, nb);
        assertEquals(Api.userId(b), next(again, PersonalHomepageActivity.class).getStringExtra("key_id"));
    }

    /** J144, J145: the author opens "invite" and removes a member after confirming. */
    @Test
    public void authorInvitesMoreAndRemoves() {
        invite(b);
        join(b, 1);
        as(a);
        FragmentActivity s = open(NaviAssetClubDetailActivity.class, "key_dynamic_Id", dyn);
        // For the author the member row shows both names followed by the invite and remove
        // actions.
        Api.until(() -> texts(s).contains(na + "|" + nb + "|邀请|移除"));
        click(s, "邀请");
        assertEquals(dyn, next(s, CoopInviteMemberListActivity.class).getStringExtra("key_dynamic_Id"));
        // 移除 switches the row into delete mode, where the remove action reads 取消 instead.
        click(s, "移除");
        Api.until(() -> texts(s).contains(nb + "|邀请|取消"));
        // Child 0 of the member list is the author and child 1 is b, matching the order na then nb
        // above, so the delete icon tapped belongs to b.
        View delete = s.findViewById(R.id.recyclerView_member);
        ((ViewGroup) delete).getChildAt(1).findViewById(R.id.img_delete).performClick();
        Dialog confirm = dialog(s);
        assertEquals("确定要踢出该成员？", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        confirm.findViewById(R.id.ok_btn).performClick();
        Api.until(() -> !texts(s).contains(nb));
        // Once removed, b gets key 40002 from the call that gave 1 to members.
        assertEquals(40002, Api.post("user_findCoopInfo", "token", b, "dynamicId", dyn).get("key").getAsInt());
    }

    /** J146: a member leaves the group from the menu. */
    @Test
    public void memberLeaves() {
        invite(b);
        join(b, 1);
        as(b);
        FragmentActivity s = open(NaviAssetClubDetailActivity.class, "key_dynamic_Id", dyn);
        // Waiting for the member count also makes sure the group has loaded before the menu is
        // used.
        Api.until(() -> texts(s).contains("已加入成员 共2人"));
        menu(s, R.id.action_exit);
        dialog(s).findViewById(R.id.ok_btn).performClick();
        // Leaving closes the screen; what remains is one status, 4, for b.
        Api.until(s::isFinishing);
        assertEquals("[4]", statuses());
    }

    /** J146: leaving a group the author has already removed one from shows the server's refusal. */
    @Test
    public void leaveRefused() {
        invite(b);
        join(b, 1);
        as(b);
        FragmentActivity s = open(NaviAssetClubDetailActivity.class, "key_dynamic_Id", dyn);
        Api.until(() -> texts(s).contains("已加入成员 共2人"));
        // The author removes b on the server while b's screen still shows the group, so the exit
        // menu is still offered when the server refuses it.
        res("user_edtiCoop", "token", a, "dynamicId", dyn, "type", "3", "memberId", Api.userId(b));
        menu(s, R.id.action_exit);
        dialog(s).findViewById(R.id.ok_btn).performClick();
        Api.until(() -> "无权操作".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J151: the invitation status list shows each invited user's status. */
    @Test
    public void invitationStatus() {
        invite(b, c);
        // Joining with 1 accepts and with 2 rejects, shown as the joined and rejected labels in
        // invitation order.
        join(b, 1);
        join(c, 2);
        as(a);
        FragmentActivity s = open(CoopInvitingMemberActivity.class, "key_dynamic_Id", dyn);
        Api.until(() -> texts(s).contains(nb + "|已加入|" + nc + "|已拒绝"));
    }

    /** J24, J25, J27, J146: the author's group list shows the edited group; opening it and dissolving it empties the list. */
    @Test
    public void groupsListOpenAndDissolve() {
        invite(b);
        join(b, 1);
        // b saves edition 2 of the article, which marks the group as updated in the author's list.
        Api.post("user_upDynamic", "token", b, "dynamicId", dyn, "title", "合写", "content", "[]", "edition", "2");
        as(a);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The group list lives in a fragment of the navigation screen, so its view is searched
        // rather than the activity.
        NaviAssetClubFragment club = find(nav, NaviAssetClubFragment.class);
        View list = club.getView();
        Api.until(() -> texts(list).contains(na + "|有更新|合写|2名成员已参与"));
        click(list, "合写");
        Intent open = next(nav, NaviAssetClubDetailActivity.class);
        assertEquals(dyn, open.getStringExtra("key_dynamic_Id"));
        // Opening the group clears the update mark in the list.
        Api.until(() -> !texts(list).contains("有更新"));
        FragmentActivity s = Robolectric.buildActivity(NaviAssetClubDetailActivity.class, open).setup().get();
        Api.until(() -> texts(s).contains("已加入成员 共2人"));
        // Dissolving closes the screen and the list falls back to its empty panel; the status then
        // reads 4.
        menu(s, R.id.action_dismiss);
        dialog(s).findViewById(R.id.ok_btn).performClick();
        Api.until(() -> s.isFinishing() && list.findViewById(R.id.rl_empty_info).getVisibility() == View.VISIBLE);
        assertEquals("[4]", statuses());
    }

    /** J140: a full first page of log entries offers the next page. */
    @Test
    public void logPages() {
        invite(b);
        join(b, 1);
        // i runs from 2 to 12, eleven edits by b, each with a new edition number.
        for (int i = 2; i <= 12; i++) {
            Api.post("user_upDynamic", "token", b, "dynamicId", dyn, "title", "合写", "content", "[]", "edition", "" + i);
        }
        as(a);
        FragmentActivity s = open(NaviAssetClubDetailActivity.class, "key_dynamic_Id", dyn);
        RecyclerView rv = list(s);
        // The first load shows 11 items; scrolling far down loads the next page, bringing the
        // count to 12.
        Api.until(() -> rv.getAdapter().getItemCount() == 11);
        rv.scrollBy(0, 100000);
        Api.until(() -> rv.getAdapter().getItemCount() == 12);
    }

    // ---- set-up on the server

    private static JsonObject res(String endpoint, String... kv) {
        // Fails the test, with the whole reply as message, unless key is 1, so every set-up call
        // here must succeed.
        JsonObject r = Api.post(endpoint, kv);
        assertEquals(r.toString(), 1, r.get("key").getAsInt());
        // A JSON null result becomes a Java null.
        return r.get("result").isJsonNull() ? null : r.getAsJsonObject("result");
    }

    /**
     * Invites the given users to the article as the author a; ids joins their user ids with
     * commas, so invite(b, c) sends b's id, a comma, then c's id.
     */
    private void invite(String... tokens) {
        StringBuilder ids = new StringBuilder();
        for (String t : tokens) ids.append(ids.length() > 0 ? "," : "").append(Api.userId(t));
        res("user_inviteCoop", "token", a, "dynamicId", dyn, "otherUserIds", ids.toString());
    }

    /**
     * Returns the first message on the user's first page of ten; the tests call it only where that
     * message is the invitation.
     */
    private static String message(String token) {
        JsonArray l = res("user_findMessageList", "token", token, "pageNum", "1", "pageSize", "10").getAsJsonArray("list");
        return l.get(0).getAsJsonObject().get("messageId").getAsString();
    }

    /**
     * Answers the user's first listed message with the given status; the tests pass 1 to accept
     * and 2 to reject.
     */
    private static void join(String token, int status) {
        res("user_editCoopMsg", "token", token, "messageId", message(token), "status", "" + status);
    }

    /** The invitation statuses of the article, in invitation order. */
    private String statuses() {
        // Reads only the first page of ten members; statuses 1 and 1 format as "[1, 1]" and an
        // empty list as "[]".
        JsonArray l = res("user_findCoopMerList", "token", a, "dynamicId", dyn, "pageNum", "1", "pageSize", "10").getAsJsonArray("list");
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < l.size(); i++) s.append(i > 0 ? ", " : "").append(l.get(i).getAsJsonObject().get("status").getAsInt());
        return s.append("]").toString();
    }

    /** Logs the app in as that user, with the user id the Mine tab stores. */
    private static void as(String token) {
        // Only userId is set on the bean, and parseInt needs the server's user id to be numeric.
        AccountUtil.getInstance().setToken(token);
        UserInfoBean me = new UserInfoBean();
        me.userId = Integer.parseInt(Api.userId(token));
        AccountUtil.getInstance().setUserInfo(me);
    }

    // ---- the screen

    private static FragmentActivity open(Class<? extends FragmentActivity> screen, String key, String value) {
        // Builds the intent on the application context with one string extra; setup takes the
        // activity through its start-up lifecycle before it is returned.
        Intent i = new Intent(RuntimeEnvironment.application, screen).putExtra(key, value);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Taps the shown text: the click reaches the nearest view that listens for it. */
    private static void click(Object screen, String text) {
        // withText finds the first visible match depth-first; the loop climbs parents until one
        // has a click listener, so tapping a label inside a row clicks the row.
        View t = withText(root(screen), text);
        while (!t.hasOnClickListeners()) t = (View) t.getParent();
        t.performClick();
    }

    /**
     * Invisible views and their children are skipped, and so are EditText views so typed search
     * text never matches; the text must match exactly.
     */
    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE || v instanceof EditText) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Picks the toolbar's menu item once the screen offers it. */
    private static void menu(FragmentActivity s, int item) {
        Menu m = ((BaseActivity) s).getToolbar().getMenu();
        // Items can appear only after the screen loads, so it polls before performing the action.
        Api.until(() -> m.findItem(item) != null);
        m.performIdentifierAction(item, 0);
    }

    /** The dialog the screen's fragment shows. */
    private static Dialog dialog(FragmentActivity s) {
        // The screen's fragment sits in base_container, and its dialog is found from that
        // fragment.
        return Screens.dialog(s.getSupportFragmentManager().findFragmentById(R.id.base_container));
    }
}
