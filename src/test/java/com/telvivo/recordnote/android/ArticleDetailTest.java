/*
 * Exercises the article detail screen and the comment detail screen against the test server under
 * Robolectric. Each test first prepares users, articles, comments, replies and likes over HTTP,
 * using Api and the comment and reply helpers here. It then opens a screen with open or
 * openComment, which store the activity and the RecyclerView of its first fragment in the fields
 * screen and rv. Later steps and helpers read those two fields, so a test that moves to another
 * screen reassigns them. Answers arrive on the main looper, so every wait goes through Api.until.
 * In the article list row 0 is the header and comments follow from row 1; in comment detail row 0
 * is the comment and its replies follow.
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.clickInDialog;
import static com.telvivo.recordnote.android.Screens.dialogView;
import static com.telvivo.recordnote.android.Screens.list;
import static com.telvivo.recordnote.android.Screens.next;
import static com.telvivo.recordnote.android.Screens.row;
import static com.telvivo.recordnote.android.Screens.shared;
import static com.telvivo.recordnote.android.Screens.text;
import static com.telvivo.recordnote.android.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvivo.recordnote.android.activity.ArticleCommentDetailActivity;
import com.telvivo.recordnote.android.activity.ArticleDetailActivity;
import com.telvivo.recordnote.android.activity.ArticleLabelModifyActivity;
import com.telvivo.recordnote.android.activity.ArticleMoveClassifyActivity;
import com.telvivo.recordnote.android.activity.ArticleRichEditActivity;
import com.telvivo.recordnote.android.activity.CoopInviteMemberListActivity;
import com.telvivo.recordnote.android.activity.FeedbackActivity;
import com.telvivo.recordnote.android.activity.PersonalHomepageActivity;
import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.widget.ArticleHeadDetailView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Article detail (S19) and comment detail (S20). */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    static {
        // Runs once when the class loads, so TestServer.url() has been called before any test
        // builds a screen or calls Api.
        TestServer.url();
    }

    @Before
    public void loggedOut() {
        // No session and a fresh event bus before each test, so screens left from earlier tests no
        // longer receive events.
        Api.freshStart();
    }

    /**
     * Set by open, openComment or a test that moves screens; title, assertReport's callers and
     * menu clicks act on it.
     */
    private Activity screen;
    /**
     * The list of the current screen's first fragment, replaced along with screen.
     */
    private RecyclerView rv;

    /**
     * Comments on the article whose id goes in as otherId, and returns the new comment's id from
     * the result.
     */
    private static String comment(String token, String dynamicId, String text) {
        return Api.post("user_comment", "token", token, "otherId", dynamicId, "content", text)
                .getAsJsonObject("result").get("commentId").getAsString();
    }

    /**
     * Replies to a comment as the token's user and returns the reply's id.
     */
    private static String reply(String token, String commentId, String text) {
        return Api.post("user_reply", "token", token, "commentId", commentId, "content", text)
                .getAsJsonObject("result").get("replyId").getAsString();
    }

    /**
     * Returns the whole envelope, so callers can read either key or result. Fields such as isLike
     * and isCollection are per token, so pass the user whose view is wanted.
     */
    private static JsonObject detail(String token, String id) {
        return Api.post("app_getDynamic", "token", token, "dynamicId", id);
    }

    /** Opens the article as AppPageDispatch does and waits for its header. */
    private ArticleHeadDetailView open(String dynamicId) {
        // A plain activity serves as launcher so AppPageDispatch can start the detail screen from
        // it; the started intent is then built into the real screen.
        Activity launcher = Robolectric.setupActivity(Activity.class);
        AppPageDispatch.beginArticleDetailActivity(launcher, dynamicId);
        screen = Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        rv = list(((BaseActivity) screen).getSupportFragmentManager().getFragments().get(0));
        // The header row is bound before the article arrives, so waiting for a non-empty title
        // shows the server's answer has been shown.
        Api.until(() -> row(rv, 0) instanceof ArticleHeadDetailView && ((TextView) row(rv, 0).findViewById(R.id.tv_title)).length() > 0);
        return (ArticleHeadDetailView) row(rv, 0);
    }

    private RecyclerView openComment(String commentId) {
        // Does not wait for the load; each caller waits for the rows it needs.
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), ArticleCommentDetailActivity.class)
                .putExtra(Keys.ParamKey.KEY_COMMENT_ID, commentId);
        screen = Robolectric.buildActivity(ArticleCommentDetailActivity.class, intent).setup().get();
        rv = list(((BaseActivity) screen).getSupportFragmentManager().getFragments().get(0));
        return rv;
    }

    private String title(int item) {
        // Idles first so the toolbar menu reflects the last answer handled before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((BaseActivity) screen).getToolbar().getMenu().findItem(item).getTitle().toString();
    }

    private static DynamicDetailBean bean(Intent intent) {
        // The editor screens receive the article as a serialized DynamicDetailBean under this key.
        return (DynamicDetailBean) intent.getSerializableExtra("key_comment_data");
    }

    /**
     * The feedback screen is opened in report mode with a type number (2 article, 4 comment, 5
     * reply in these tests) and the reported id.
     */
    private static void assertReport(Intent report, int type, String id) {
        assertTrue(report.getBooleanExtra("key_boolean_report", false));
        assertEquals(type, report.getIntExtra("key_type", 0));
        assertEquals(id, report.getStringExtra("key_id"));
    }

    private void writeInDialog(String text) {
        // The comment dialog appears through the main looper, so the test waits for its field
        // before typing and tapping send.
        Api.until(() -> dialogView(R.id.et_act_breaf_comment) != null);
        ((EditText) dialogView(R.id.et_act_breaf_comment)).setText(text);
        clickInDialog(R.id.tv_send);
    }

    // ---- S19 article detail

    /** J68, N6: the article shows its title, author, text, picture (read from the server) and counts. */
    @Test
    public void readArticle() {
        String a = Api.newUser("作者丙");
        // Extra fields go before the defaults and win, so the content here is one text block (type
        // 1) plus one picture block (type 2).
        String id = Api.article(a, Api.classify(a, "日记"), "春日",
                "content", "[{\"type\":1,\"content\":\"正文春日\"},{\"type\":2,\"content\":\"1&w=96&h=48\"}]");
        comment(a, id, "自评");
        // A second user's like makes the like count 1.
        Api.post("user_editLise", "token", Api.newUser("赞者"), "otherId", id);
        ArticleHeadDetailView head = open(id);
        assertEquals("春日", text(head, R.id.tv_title));
        assertEquals("作者丙", text(head, R.id.tv_name));
        assertEquals("正文春日", text(head, R.id.tv_artdetail_txt));
        assertEquals("1", text(head, R.id.tv_like));
        // The header's comment count reads the label followed by 1, for the one comment made
        // above.
        assertEquals("评论1", text(head, R.id.tv_comment));
        ImageView pic = head.findViewById(R.id.img_artdetail_pic);
        // The picture is loaded asynchronously, so the test waits until the view holds a bitmap.
        Api.until(() -> pic.getDrawable() instanceof BitmapDrawable);
        // The bitmap height matches the h=48 in the picture block's content, showing the image was
        // read from the server.
        assertEquals(48, ((BitmapDrawable) pic.getDrawable()).getBitmap().getHeight());
    }

    /** J68: an article the server no longer has shows its message and closes. */
    @Test
    public void deletedArticleCloses() {
        String a = Api.newUser("删文者");
        String id = Api.article(a, "将删");
        Api.post("user_delDynamic", "token", a, "dynamicId", id);
        Activity launcher = Robolectric.setupActivity(Activity.class);
        AppPageDispatch.beginArticleDetailActivity(launcher, id);
        // open is not used because the header never fills for a deleted article; the test waits
        // for the screen to finish instead.
        screen = Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        Api.until(screen::isFinishing);
        assertEquals("文章不存在或已删除", ShadowToast.getTextOfLatestToast());
    }

    /** J69: comments come newest first over two pages, each previewing two replies. */
    @Test
    public void commentsPagedWithPreviews() {
        String a = Api.newUser("热帖主");
        String id = Api.article(a, "热帖");
        // The first comment gets three replies and then ten newer comments, 11 comments in all.
        String first = comment(a, id, "沙发");
        for (String r : asList("一楼回", "二楼回", "三楼回")) {
            reply(a, first, r);
        }
        for (int i = 1; i <= 10; i++) {
            comment(a, id, "评论" + i);
        }
        open(id);
        // Eleven date views mean both pages of comments have been loaded.
        Api.until(() -> texts(rv, R.id.tv_date).size() == 11);
        // Index 0 of these texts is the header's comment count, so entries 1 and 2 are the two
        // newest comments, 10 then 9.
        assertEquals(asList("评论10", "评论9"), texts(rv, R.id.tv_comment).subList(1, 3));
        // With the header at row 0 and 11 comments newest first, row 11 is the oldest, the one
        // with replies.
        View last = row(rv, 11);
        assertEquals("沙发", text(last, R.id.tv_comment));
        // Only two of its three replies are previewed.
        assertEquals(2, ((ViewGroup) last.findViewById(R.id.ll_add_comment)).getChildCount());
        assertEquals("热帖主回复热帖主:一楼回", ((TextView) ((ViewGroup) last.findViewById(R.id.ll_add_comment)).getChildAt(0)).getText().toString());
        // The more link counts all three replies, not just the two shown.
        assertEquals("更多3条评论", text(last, R.id.tv_comment_reply_more));
    }

    /** J70: like then unlike; the count and the server follow. */
    @Test
    public void likeAndUnlike() {
        String a = Api.newUser("被赞者");
        String id = Api.article(a, "求赞");
        String me = Api.logInWithProfile("点赞者");
        // The liker is logged in before opening, so the like is sent with that user's token.
        TextView like = open(id).findViewById(R.id.tv_like);
        like.performClick();
        // The count and the selected state both change once the server accepts the like.
        Api.until(() -> like.getText().toString().equals("1") && like.isSelected());
        // After liking, the server's isLike for the liker is 3.
        assertEquals(3, detail(me, id).getAsJsonObject("result").get("isLike").getAsInt());
        like.performClick();
        Api.until(() -> like.getText().toString().equals("0") && !like.isSelected());
        // After unliking, the article's like count is back to 0.
        assertEquals(0, detail(me, id).getAsJsonObject("result").get("likeNum").getAsInt());
    }

    /** J71: collect then uncollect; the server's collection follows. */
    @Test
    public void collectAndUncollect() {
        String a = Api.newUser("被藏者");
        String id = Api.article(a, "值得收藏");
        String me = Api.logInWithProfile("收藏者");
        TextView collect = open(id).findViewById(R.id.tv_collection);
        collect.performClick();
        Api.until(collect::isSelected);
        // The server's isCollection reads 3 after collecting and 2 after uncollecting.
        assertEquals(3, detail(me, id).getAsJsonObject("result").get("isCollection").getAsInt());
        collect.performClick();
        Api.until(() -> !collect.isSelected());
        assertEquals(2, detail(me, id).getAsJsonObject("result").get("isCollection").getAsInt());
    }

    /** J72: a written comment is sent and the list shows it. */
    @Test
    public void writeComment() {
        String a = Api.newUser("待评者");
        String id = Api.article(a, "欢迎评论");
        // Logged in with a stored profile, so the new comment row shows this nickname.
        Api.logInWithProfile("评论者");
        open(id);
        // The comment bar is the sibling that follows the list's container in the page, not the
        // header's count view, which also reacts to taps.
        ViewGroup page = (ViewGroup) rv.getParent().getParent(); // the bar under the list, not the header's count
        page.getChildAt(page.indexOfChild((View) rv.getParent()) + 1).performClick();
        writeInDialog("写得好");
        // One date view means the list now holds exactly one comment.
        Api.until(() -> texts(rv, R.id.tv_date).size() == 1);
        assertEquals("写得好", text(row(rv, 1), R.id.tv_comment));
        assertEquals("评论者", text(row(rv, 1), R.id.tv_name));
    }

    /** J73, N3: share to WeChat and Moments from the header, to QQ and Weibo from the menu. */
    @Test
    public void shareArticle() {
        String a = Api.newUser("分享者");
        String id = Api.article(a, "分享此文");
        ArticleHeadDetailView head = open(id);
        String link = "share.do?id=" + id;
        // Waits for the share info requested on opening; without it the share would go out before
        // the link is known.
        Api.settle(); // the share info the screen asked for on opening has come
        head.findViewById(R.id.img_share_wx).performClick();
        // Polls until the WeChat share carries the title, the text and the article's link.
        Api.until(() -> shared("WEIXIN", "分享此文 | 正文分享此文 | ") && shared("WEIXIN", link));
        head.findViewById(R.id.img_share_wx_circle).performClick();
        // No wait here, since the share info had already arrived for the first share.
        assertTrue(shared("WEIXIN_CIRCLE", link));
        // QQ and Weibo are reached through the toolbar's share item and then the target in its
        // dialog, once for each target.
        for (int target : new int[]{R.id.tv_qq, R.id.tv_wb}) {
            shadowOf(screen).clickMenuItem(R.id.action_share);
            clickInDialog(target);
        }
        assertTrue(shared("QQ", link));
        assertTrue(shared("SINA", link));
    }

    /** J74, J85: a comment opens its detail; a reply written there shows in the comment's preview on return. */
    @Test
    public void commentDetailResultUpdatesPreview() {
        String a = Api.newUser("楼主");
        String id = Api.article(a, "讨论帖");
        String c = comment(a, id, "开个头");
        Api.logInWithProfile("跟帖者");
        open(id);
        Api.until(() -> texts(rv, R.id.tv_date).size() == 1);
        // Tapping the comment row starts comment detail with the comment's id; the intent is kept
        // to build that screen and to return its result.
        row(rv, 1).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(c, request.getStringExtra("key_comment_id"));
        // The article screen and its list are kept because screen and rv are about to point at the
        // comment detail.
        Activity article = screen;
        RecyclerView articleList = rv;
        Activity detail = Robolectric.buildActivity(ArticleCommentDetailActivity.class, request).setup().get();
        screen = detail;
        rv = list(((BaseActivity) detail).getSupportFragmentManager().getFragments().get(0));
        Api.until(() -> texts(rv, R.id.tv_comment).equals(asList("开个头")));
        detail.findViewById(R.id.tv_comment_bottom).performClick();
        writeInDialog("接着说");
        // The new reply shows in the detail list once the server accepts it.
        Api.until(() -> texts(rv, 0).contains("跟帖者回复楼主:接着说"));
        // Hands the detail screen's result back to the article screen, as onActivityResult would
        // receive it on return.
        shadowOf(article).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        ViewGroup previews = row(articleList, 1).findViewById(R.id.ll_add_comment);
        // The comment's first preview is now the reply written in the detail screen.
        assertEquals("跟帖者回复楼主:接着说", ((TextView) previews.getChildAt(0)).getText().toString());
    }

    /** J75: the author line and a commenter's line open their homepages. */
    @Test
    public void openAuthorAndCommenter() {
        String a = Api.newUser("主页作者");
        String other = Api.newUser("主页评者");
        String id = Api.article(a, "看看主页");
        comment(other, id, "来访");
        ArticleHeadDetailView head = open(id);
        head.findViewById(R.id.ll_person_center).performClick();
        // The author line opens the homepage with the author's userId.
        assertEquals(Api.userId(a), next(screen, PersonalHomepageActivity.class).getStringExtra("key_id"));
        Api.until(() -> texts(rv, R.id.tv_date).size() == 1);
        // The commenter's line inside comment row 1 opens that commenter's homepage.
        row(rv, 1).findViewById(R.id.ll_person_info).performClick();
        assertEquals(Api.userId(other), next(screen, PersonalHomepageActivity.class).getStringExtra("key_id"));
    }

    /** J76: the owner deletes the article after confirming; the screen closes. */
    @Test
    public void ownerDeletes() {
        // The logged-in user creates the article, so the menu offers the owner's delete.
        String me = Api.logInWithProfile("删除者");
        String id = Api.article(me, "不要了");
        open(id);
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        // Waits for the confirm dialog's title and checks it before confirming.
        assertEquals("确认删除此文章!", ((TextView) dialogViewWait(R.id.tv_title)).getText().toString());
        clickInDialog(R.id.ok_btn);
        Api.until(screen::isFinishing);
        // Once deleted, the server answers 40002 for the article.
        assertEquals(40002, detail(me, id).get("key").getAsInt());
    }

    private View dialogViewWait(int id) {
        // The dialog's view can exist before its text is set, so the wait also needs a non-empty
        // title.
        Api.until(() -> dialogView(id) != null && ((TextView) dialogView(id)).length() > 0);
        return dialogView(id);
    }

    /** J77: the owner makes the article private after confirming; the server and the menu follow. */
    @Test
    public void ownerMakesPrivate() {
        String me = Api.logInWithProfile("私密者");
        String id = Api.article(me, "设私密");
        open(id);
        // The article was made with isOpen 1, so the menu first offers making it private.
        assertEquals("设为私密", title(R.id.action_public));
        shadowOf(screen).clickMenuItem(R.id.action_public);
        assertEquals("确定设为私密！", ((TextView) dialogViewWait(R.id.tv_title)).getText().toString());
        clickInDialog(R.id.ok_btn);
        // The menu title flips only after the server has accepted the change.
        Api.until(() -> "设为公开".equals(title(R.id.action_public)));
        // The server's isOpen goes from 1 to 2.
        assertEquals(2, detail(me, id).getAsJsonObject("result").get("isOpen").getAsInt());
    }

    /** J78: the owner's edit opens the editor with the article; an OK result reloads it. */
    @Test
    public void ownerEditsAndReloads() {
        String me = Api.logInWithProfile("改文者");
        String id = Api.article(me, "初稿");
        ArticleHeadDetailView head = open(id);
        shadowOf(screen).clickMenuItem(R.id.action_modify);
        Intent edit = next(screen, ArticleRichEditActivity.class);
        assertEquals("初稿", bean(edit).title);
        // The edit is made on the server over HTTP; the RESULT_OK handed back below makes the
        // screen reload and show it.
        Api.post("user_upDynamic", "token", me, "dynamicId", id, "title", "定稿", "edition", "2",
                "content", "[{\"type\":1,\"content\":\"改过\"}]");
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent());
        // Waits for the header to show the new title from the reload.
        Api.until(() -> text(row(rv, 0), R.id.tv_title).equals("定稿"));
        assertEquals("改过", text(row(rv, 0), R.id.tv_artdetail_txt));
    }

    /** J79, J80, J81: the owner's move, labels and invite entries open their screens with the article. */
    @Test
    public void ownerEntriesOpenWithArticle() {
        String me = Api.logInWithProfile("管理者");
        String id = Api.article(me, "管一管");
        open(id);
        shadowOf(screen).clickMenuItem(R.id.action_move);
        // The move screen gets the article's bean, checked here by its dynamicId.
        assertEquals(id, bean(next(screen, ArticleMoveClassifyActivity.class)).dynamicId);
        shadowOf(screen).clickMenuItem(R.id.action_labels);
        // The labels screen's bean carries labels "11", as set by Api.article.
        assertEquals("11", bean(next(screen, ArticleLabelModifyActivity.class)).labels);
        shadowOf(screen).clickMenuItem(R.id.action_coop);
        // The invite screen gets the id as a plain string extra rather than the bean.
        assertEquals(id, next(screen, CoopInviteMemberListActivity.class).getStringExtra("key_dynamic_Id"));
    }

    /** J83: another user's menu reports the article (type 2). */
    @Test
    public void otherReportsArticle() {
        String a = Api.newUser("被举报者");
        String id = Api.article(a, "可疑");
        Api.logInWithProfile("举报人");
        open(id);
        // For another user's article the menu offers reporting.
        assertEquals("举报", title(R.id.action_report));
        shadowOf(screen).clickMenuItem(R.id.action_report);
        assertReport(next(screen, FeedbackActivity.class), 2, id);
    }

    // ---- S20 comment detail

    /** J84: the comment and its replies, oldest first, over two pages. */
    @Test
    public void repliesPaged() {
        String a = Api.newUser("多回复");
        String id = Api.article(a, "回复多");
        String c = comment(a, id, "主评论");
        // Twelve replies are more than one page holds, so the list needs a second page.
        for (int i = 1; i <= 12; i++) {
            reply(a, c, "回" + i);
        }
        openComment(c);
        // Twelve reply texts mean both pages have been loaded.
        Api.until(() -> texts(rv, 0).size() == 12);
        assertEquals("主评论", text(row(rv, 0), R.id.tv_comment));
        // Oldest first, so the last entry is reply 12: the replier's name, the reply word, the
        // addressed name, a colon and the content.
        assertEquals("多回复回复多回复:回12", texts(rv, 0).get(11));
    }

    /** J85: a reply to a reply names that reply's author. */
    @Test
    public void replyToReply() {
        String a = Api.newUser("甲评");
        String b = Api.newUser("乙回");
        String id = Api.article(a, "对话");
        String c = comment(a, id, "起");
        reply(b, c, "承");
        Api.logInWithProfile("丙接");
        openComment(c);
        Api.until(() -> texts(rv, 0).size() == 1);
        // Row 1 is the second user's reply; replying to it through the dialog addresses that user
        // rather than the comment's author.
        row(rv, 1).performClick();
        clickInDialog(R.id.reply);
        writeInDialog("转");
        Api.until(() -> texts(rv, 0).contains("丙接回复乙回:转"));
    }

    /** J86: the author deletes their comment; the screen closes telling the article it is gone. */
    @Test
    public void deleteOwnComment() {
        String me = Api.logInWithProfile("自删评");
        String id = Api.article(me, "删评");
        String c = comment(me, id, "说错了");
        openComment(c);
        Api.until(() -> texts(rv, R.id.tv_comment).size() == 1);
        // Row 0 is the comment itself; for one's own comment the dialog hides report and offers
        // delete.
        row(rv, 0).performClick();
        assertFalse(dialogView(R.id.report, true).isShown());
        clickInDialog(R.id.delete);
        Api.until(screen::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The result intent's delete flag tells the article screen the comment is gone.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("key_boolean_delete", false));
        // The server's comment list for the article is now empty.
        assertEquals(0, Api.post("app_findCommentList", "otherId", id).getAsJsonObject("result").getAsJsonArray("list").size());
    }

    /** J87: the author deletes their reply; the list drops it. */
    @Test
    public void deleteOwnReply() {
        String a = Api.newUser("留评");
        String me = Api.logInWithProfile("自删回");
        String id = Api.article(a, "删回复");
        String c = comment(a, id, "评");
        reply(me, c, "错回");
        reply(a, c, "留下");
        openComment(c);
        Api.until(() -> texts(rv, 0).size() == 2);
        // Replies come oldest first, so row 1 is the logged-in user's own reply.
        row(rv, 1).performClick();
        clickInDialog(R.id.delete);
        // After deleting, only the other user's reply is left in the list.
        Api.until(() -> texts(rv, 0).equals(asList("留评回复留评:留下")));
    }

    /** J88: another user's comment and reply are reported as types 4 and 5. */
    @Test
    public void reportCommentAndReply() {
        String a = Api.newUser("他评");
        String id = Api.article(a, "举报评论");
        String c = comment(a, id, "不当言论");
        String r = reply(a, c, "不当回复");
        Api.logInWithProfile("看评者");
        openComment(c);
        Api.until(() -> texts(rv, 0).size() == 1);
        // Row 0 is another user's comment, so delete is hidden and report sends type 4; the reply
        // at row 1 sends type 5.
        row(rv, 0).performClick();
        assertFalse(dialogView(R.id.delete, true).isShown());
        clickInDialog(R.id.report);
        assertReport(next(screen, FeedbackActivity.class), 4, c);
        row(rv, 1).performClick();
        clickInDialog(R.id.report);
        assertReport(next(screen, FeedbackActivity.class), 5, r);
    }

    /** J89: the commenter's line opens their homepage. */
    @Test
    public void openCommenter() {
        String a = Api.newUser("评论人");
        String id = Api.article(a, "看评论人");
        String c = comment(a, id, "我来了");
        openComment(c);
        Api.until(() -> texts(rv, R.id.tv_comment).size() == 1);
        // In comment detail the commenter's line sits in row 0 and opens the author's homepage.
        row(rv, 0).findViewById(R.id.ll_person_info).performClick();
        assertEquals(Api.userId(a), next(screen, PersonalHomepageActivity.class).getStringExtra("key_id"));
    }
}
