/*
 * Robolectric tests that drive the personal homepage and its article, classify and album tabs, the
 * photo viewer, profile editing, and the followed, fans, find-users and collection lists against a
 * test server. Most tests create users, follows, articles or photos through Api calls, build the
 * screen through the start helper and wait with Api.until for the loaded rows. They then act on
 * views and check either the extras of the next started activity or the server's state read back
 * through Api. The helpers at the end hide how a homepage tab's list is reached, how photo
 * articles are made and how a search is submitted.
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.list;
import static com.telvivo.recordnote.android.Screens.next;
import static com.telvivo.recordnote.android.Screens.row;
import static com.telvivo.recordnote.android.Screens.text;
import static com.telvivo.recordnote.android.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvivo.recordnote.android.activity.ArticleDetailActivity;
import com.telvivo.recordnote.android.activity.ArticleTypeDetailActivity;
import com.telvivo.recordnote.android.activity.FeedbackActivity;
import com.telvivo.recordnote.android.activity.MineAttentionListActivity;
import com.telvivo.recordnote.android.activity.MineAttentionSearchListActivity;
import com.telvivo.recordnote.android.activity.MineCollectionActivity;
import com.telvivo.recordnote.android.activity.MineFansListActivity;
import com.telvivo.recordnote.android.activity.PersonalEditActivity;
import com.telvivo.recordnote.android.activity.PersonalHomepageActivity;
import com.telvivo.recordnote.android.activity.PhotoViewActivity;
import com.telvivo.recordnote.android.model.PhotoBean;
import com.telvivo.recordnote.android.model.PhotoListBean;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    static {
        // Runs once as the class loads, before any test.
        TestServer.url();
    }

    /**
     * Runs before every test, so no login carries over from another test.
     */
    @Before
    public void loggedOut() {
        Api.freshStart();
    }

    /** J111, J114: own homepage shows the profile and counts, spreads the tabs, and opens edit, followed and fans. */
    @Test
    public void ownHomepage() {
        String me = Api.logIn("主页甲");
        // Two fans follow the logged-in user and it follows one of them back, giving 2 fans and 1
        // followed.
        String b = Api.newUser("粉丝乙"), c = Api.newUser("粉丝丙");
        follow(b, Api.userId(me));
        follow(c, Api.userId(me));
        follow(me, Api.userId(b));
        // An intent without key_id, so the homepage shows the logged-in user's own profile and the
        // edit button.
        Activity a = start(PersonalHomepageActivity.class, new Intent());
        Api.until(() -> text(a, R.id.tv_fans).equals("2粉丝"));
        assertEquals("主页甲", text(a, R.id.tv_name));
        assertEquals("1关注", text(a, R.id.tv_attention));
        assertEquals("编辑资料", text(a, R.id.tv_green_btn));
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // The TabLayout's first child is the strip holding one view per tab.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        // 35dp in pixels through the system display metrics, e.g. 35 px at density 1.0 or 105 px
        // at 3.0.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
                Resources.getSystem().getDisplayMetrics());
        // Only the third tab's left margin is checked against that spacing.
        assertEquals(margin, ((LinearLayout.LayoutParams) strip.getChildAt(2).getLayoutParams()).leftMargin);
        // Each helper call clicks the view and expects that activity next, all on the same
        // homepage.
        assertStarts(a, R.id.tv_green_btn, PersonalEditActivity.class);
        assertStarts(a, R.id.tv_attention, MineAttentionListActivity.class);
        assertStarts(a, R.id.tv_fans, MineFansListActivity.class);
    }

    /** J112: follow and unfollow another user from the homepage. */
    @Test
    public void followFromHomepage() {
        Api.logIn("关注者");
        String b = Api.newUser("被关注者");
        // key_id names the other user, so the homepage shows that user and a follow button.
        Activity a = start(PersonalHomepageActivity.class, new Intent().putExtra("key_id", Api.userId(b)));
        Api.until(() -> text(a, R.id.tv_name).equals("被关注者"));
        View btn = a.findViewById(R.id.tv_green_btn);
        btn.performClick();
        // The button's selected state marks the follow, and the server's fan count then confirms
        // it.
        Api.until(btn::isSelected);
        assertEquals(1, Api.userInfo(b).get("fansNum").getAsInt());
        btn.performClick();
        Api.until(() -> !btn.isSelected());
        // A second click reverses the follow, back to 0 fans.
        assertEquals(0, Api.userInfo(b).get("fansNum").getAsInt());
    }

    /** J113: report another user from the homepage menu. */
    @Test
    public void reportUser() {
        Api.logIn("举报者");
        String b = Api.newUser("被举报者");
        Activity a = start(PersonalHomepageActivity.class, new Intent().putExtra("key_id", Api.userId(b)));
        // The report item is clicked through the shadow without opening the menu.
        shadowOf(a).clickMenuItem(R.id.action_report);
        Intent next = next(a, FeedbackActivity.class);
        // The feedback screen is expected to receive type 3 and the reported user's id.
        assertEquals(3, next.getIntExtra("key_type", 0));
        assertEquals(Api.userId(b), next.getStringExtra("key_id"));
    }

    /** J115: another user's articles tab, paged, public ones only; open one. */
    @Test
    public void articlesTab() {
        Api.logIn("读者");
        String b = Api.newUser("作者");
        String cid = Api.classify(b, "随笔");
        // The private article, made with isOpen 2, must never appear in the tab.
        Api.article(b, cid, "私密", "isOpen", "2");
        String last = null;
        // Eleven public articles, and last keeps the id of the newest.
        for (int i = 1; i <= 11; i++) {
            last = Api.article(b, cid, "文章" + i);
        }
        RecyclerView rv = tab(b, 0);
        // 12 articles exist but only 10 arrive first: 11 are public and the first page holds 10.
        Api.until(() -> rv.getAdapter().getItemCount() == 10);
        assertTrue(texts(rv).contains("文章11"));
        // Scrolling to the tenth row is expected to fetch the next page, which brings only the
        // eleventh public article, so the count stops at 11 and never reaches 12.
        rv.scrollToPosition(9);
        Api.until(() -> rv.getAdapter().getItemCount() == 11);
        // Row 0 holds the newest article, so its click must carry the id kept in last.
        row(rv, 0).performClick();
        // The list's context is the homepage activity, whose shadow holds the started intent.
        Intent next = next((Activity) rv.getContext(), ArticleDetailActivity.class);
        assertEquals(last, next.getStringExtra("key_article_detail_dynamic_Id"));
    }

    /** J116: another user's classifies tab; open one as someone else's. */
    @Test
    public void classifiesTab() {
        Api.logIn("看分类的人");
        String b = Api.newUser("分类主人");
        Api.classify(b, "游记");
        String cid = Api.classify(b, "食谱");
        RecyclerView rv = tab(b, 1);
        Api.until(() -> rv.getAdapter().getItemCount() == 2);
        // texts joins the rows' texts with bars, and the two classifies appear in creation order.
        assertTrue(texts(rv).contains("游记|食谱"));
        // Position 1 is the second classify, whose id was kept in cid.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = next((Activity) rv.getContext(), ArticleTypeDetailActivity.class);
        assertEquals(cid, next.getStringExtra("key_id"));
        // The detail screen is expected to receive type 1 along with the classify id.
        assertEquals(1, next.getIntExtra("key_type", 0));
    }

    /** J117, J118: the album groups the photos by day over pages, a refresh shows page 1 again; a photo opens the viewer. */
    @Test
    public void albumTab() {
        Api.logIn("看相册的人");
        String b = Api.newUser("相册主人");
        String cid = Api.classify(b, "照片");
        // Two articles of 6 and 5 photos, all made today, so they fall into one day group of 11
        // photos.
        withPhotos(b, cid, "早", 6);
        withPhotos(b, cid, "晚", 5);
        RecyclerView rv = tab(b, 2);
        // One outer row for the day and 11 cells in its grid mean both pages have loaded.
        Api.until(() -> rv.getAdapter().getItemCount() == 1 && grid(rv).getAdapter().getItemCount() == 11);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The day row leads with today's date in yyyy-MM-dd form, built with the default locale
        // and time zone.
        assertTrue(texts(rv).startsWith(today));
        grid(rv).findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent next = next((Activity) rv.getContext(), PhotoViewActivity.class);
        // The viewer gets the clicked cell's index, 6 here, as its position extra.
        assertEquals(6, next.getIntExtra("position", 0));
        ((RefreshRecyclerView) rv.getParent()).showSwipeRefresh();
        // The refresh is triggered directly on the list's parent on the line before; settling lets
        // it finish.
        Api.settle();
        // After the refresh only page 1 is shown again: 10 of the 11 photos.
        assertEquals(10, grid(rv).getAdapter().getItemCount());
    }

    /** J119, J120: swipe photos, open the caption's article, save a photo to storage. */
    @Test
    public void photoViewer() throws Exception {
        Api.logIn("看照片的人");
        String b = Api.newUser("拍照的人");
        String cid = Api.classify(b, "照片");
        // One photo in each of two articles, and first keeps the older article's id.
        String first = withPhotos(b, cid, "第一篇", 1);
        withPhotos(b, cid, "第二篇", 1);
        RecyclerView rv = tab(b, 2);
        Api.until(() -> rv.getAdapter().getItemCount() == 1 && grid(rv).getAdapter().getItemCount() == 2);
        grid(rv).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Builds the viewer from the intent the grid click started.
        PhotoViewActivity a = start(PhotoViewActivity.class, shadowOf((Activity) rv.getContext()).getNextStartedActivity());
        // Cell 0 is the photo of the newer article, so its caption is that article's title.
        assertEquals("第二篇", text(a, R.id.tv_photo_info));
        ((ViewPager) a.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        // After moving to item 1, the position label counts from 1 and shows 2.
        assertEquals("2", text(a, R.id.curr_position));
        assertEquals("第一篇", text(a, R.id.tv_photo_info));
        a.findViewById(R.id.tv_photo_info).performClick();
        // Clicking the caption opens the article the current photo came from.
        assertEquals(first, shadowOf(a).getNextStartedActivity().getStringExtra("key_article_detail_dynamic_Id"));
        // Mounted external storage lets the save go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.btn_more).performClick();
        // Idling the main looper lets the more button's dialog show before its save view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        // The folder the saved photo is expected in; one file there means one save.
        File dir = new File(Environment.getExternalStorageDirectory(), "biu");
        Api.until(() -> dir.list() != null && dir.list().length == 1);
        assertEquals("图片已成功保存到" + dir.getCanonicalPath(), ShadowToast.getTextOfLatestToast());

        // Opening the viewer with a single photo id gives a one-photo viewer without the more
        // button.
        PhotoViewActivity.beginActivity(a, "1");
        PhotoViewActivity single = start(PhotoViewActivity.class, shadowOf(a).getNextStartedActivity());
        // The two labels together must read 1/1.
        assertEquals("1/1", text(single, R.id.curr_position) + text(single, R.id.total));
        assertEquals(View.GONE, single.findViewById(R.id.btn_more).getVisibility());
    }

    /** J120: a photo the server no longer has ends the saving progress with a message. */
    @Test
    public void photoGoneNotSaved() {
        // A photo id the server is expected not to have, so the download fails.
        PhotoBean photo = new PhotoBean();
        photo.img = "999999";
        PhotoListBean group = new PhotoListBean();
        group.list = new ArrayList<>();
        group.list.add(photo);
        // A bare Activity serves as the caller only so the viewer's intent can be captured.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppPageDispatch.beginPhotoViewActivity(from, 0, group);
        PhotoViewActivity a = start(PhotoViewActivity.class, shadowOf(from).getNextStartedActivity());
        a.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        // The latest dialog after the save click must be the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Waits for the failure to close the progress dialog before the toast is checked.
        Api.until(() -> !progress.isShowing());
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }

    /** J121, J122: edit profile loads the profile, saves avatar, nickname, sex and a cleared signature; the homepage reloads. */
    @Test
    public void editProfile() {
        String me = Api.logIn("旧昵称");
        Api.post("user_editUserInfo", "token", me, "signa", "旧签名");
        PersonalHomepageActivity home = start(PersonalHomepageActivity.class, new Intent());
        home.findViewById(R.id.tv_green_btn).performClick();
        // The edit screen is built from the intent the homepage's button started, while the
        // homepage stays alive to show the reload.
        PersonalEditActivity a = start(PersonalEditActivity.class, shadowOf(home).getNextStartedActivity());
        Api.until(() -> text(a, R.id.et_signature).equals("旧签名"));
        assertEquals("旧昵称", text(a, R.id.et_name));
        // The avatar id before the edit, compared with the saved one afterwards.
        String oldHead = Api.userInfo(me).get("headimg").getAsString();
        a.findViewById(R.id.ll_avatarPart).performClick();
        // Each looper idle lets the just-opened dialog or the picked photo settle before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.et_name)).setText("新昵称");
        ((TextView) a.findViewById(R.id.et_signature)).setText("");
        // The signature was cleared just before, to check that an empty value is saved and not
        // skipped.
        a.findViewById(R.id.rb_woman).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        // The edit screen finishes once the save ends.
        Api.until(a::isFinishing);
        JsonObject saved = Api.userInfo(me);
        assertEquals("", saved.get("signature").getAsString());
        // Choosing the woman button leads to sex 2 on the server.
        assertEquals(2, saved.get("sex").getAsInt());
        assertTrue(!saved.get("headimg").getAsString().equals(oldHead));
        // The homepage built before the edit reloads to the new name and the empty signature.
        Api.until(() -> text(home, R.id.tv_name).equals("新昵称"));
        assertEquals("", text(home, R.id.tv_signature));
    }

    /** J122: an empty nickname is refused with its message and nothing is sent. */
    @Test
    public void emptyNickname() {
        String me = Api.logIn("留着的昵称");
        PersonalEditActivity a = start(PersonalEditActivity.class, new Intent());
        // Waits for the loaded nickname before clearing it, so the empty field is the user's edit
        // and not an unloaded form.
        Api.until(() -> text(a, R.id.et_name).equals("留着的昵称"));
        ((TextView) a.findViewById(R.id.et_name)).setText("");
        // Submitting with the nickname emptied on the line before must stop before any request.
        a.findViewById(R.id.btn_submit).performClick();
        // The toast is checked right after the click, and the server still has the old nickname.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("留着的昵称", Api.userInfo(me).get("nickname").getAsString());
    }

    /** J123: the followed users, and a search among them. */
    @Test
    public void followedList() {
        String me = Api.logIn("我");
        follow(me, Api.userId(Api.newUser("关注一号")));
        follow(me, Api.userId(Api.newUser("关注二号")));
        Activity a = start(MineAttentionListActivity.class, new Intent());
        RecyclerView rv = list(a);
        // texts gives each row's name, shield label and unfollow label, each followed by a bar.
        Api.until(() -> texts(rv).equals("关注一号|屏蔽|取消关注|关注二号|屏蔽|取消关注|"));
        // The search runs from the editor action, not from typing alone.
        search(a, R.id.et_search, "二号");
        Api.until(() -> texts(rv).equals("关注二号|屏蔽|取消关注|"));
    }

    /** J124: unfollow from the followed users. */
    @Test
    public void unfollowFromList() {
        String me = Api.logIn("我");
        String b = Api.newUser("要取消的人");
        follow(me, Api.userId(b));
        Activity a = start(MineAttentionListActivity.class, new Intent());
        RecyclerView rv = list(a);
        Api.until(() -> rv.getAdapter().getItemCount() == 1);
        // tv_focus in a followed row unfollows: the row leaves the list and the fan count drops to
        // 0.
        row(rv, 0).findViewById(R.id.tv_focus).performClick();
        Api.until(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Api.userInfo(b).get("fansNum").getAsInt());
    }

    /** J125: shield and unshield a followed user. */
    @Test
    public void shieldFollowed() {
        String me = Api.logIn("我");
        follow(me, Api.userId(Api.newUser("被屏蔽的人")));
        Activity a = start(MineAttentionListActivity.class, new Intent());
        RecyclerView rv = list(a);
        Api.until(() -> rv.getAdapter().getItemCount() == 1);
        // The first click shields, after which the row offers to unshield and the server's
        // isShield is 1; the second click returns it to 2.
        row(rv, 0).findViewById(R.id.tv_shield).performClick();
        Api.until(() -> texts(rv).contains("取消屏蔽"));
        assertEquals(1, focusList(me).get("isShield").getAsInt());
        row(rv, 0).findViewById(R.id.tv_shield).performClick();
        Api.until(() -> texts(rv).contains("|屏蔽|"));
        assertEquals(2, focusList(me).get("isShield").getAsInt());
    }

    /** J126: the followed users lead to find users, and a follow made there reloads the list. */
    @Test
    public void findUsersFromFollowed() {
        String me = Api.logIn("我");
        MineAttentionListActivity a = start(MineAttentionListActivity.class, new Intent());
        a.findViewById(R.id.tv_add_attention).performClick();
        // The find-users screen is started for a result, which the test captures instead of
        // running.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MineAttentionSearchListActivity.class.getName(), next.intent.getComponent().getClassName());
        // The follow is made on the server directly, then an OK result is handed back, which must
        // reload the list.
        follow(me, Api.userId(Api.newUser("新关注的人")));
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        Api.until(() -> texts(list(a)).equals("新关注的人|屏蔽|取消关注|"));
    }

    /** J127, J128: find users by nickname, follow and unfollow them there. */
    @Test
    public void findUsers() {
        String me = Api.logIn("找人的人");
        // Api.newPhone makes the name unique, so the search finds only the two users made here.
        String name = "找人" + Api.newPhone();
        String b = Api.newUser(name + "甲");
        follow(me, Api.userId(Api.newUser(name + "乙")));
        MineAttentionSearchListActivity a = start(MineAttentionSearchListActivity.class, new Intent());
        RecyclerView rv = list(a);
        search(a, R.id.et_search, name);
        // The user not yet followed shows a follow label, the followed one shows that it is
        // followed.
        Api.until(() -> texts(rv).equals(name + "甲|关注|" + name + "乙|已关注|"));
        row(rv, 0).findViewById(R.id.tv_focus).performClick();
        Api.until(() -> texts(rv).startsWith(name + "甲|已关注|"));
        assertEquals(1, Api.userInfo(b).get("fansNum").getAsInt());
        // A follow made on this screen sets RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        row(rv, 0).findViewById(R.id.tv_focus).performClick();
        Api.until(() -> texts(rv).startsWith(name + "甲|关注|"));
        assertEquals(0, Api.userInfo(b).get("fansNum").getAsInt());
    }

    /** J129: fans grouped by the pinyin letter of the name, the letter bar, search, open a fan. */
    @Test
    public void fans() {
        String me = Api.logIn("有粉丝的人");
        // Eight fans across four pinyin letters, two each, so the list holds 8 rows plus 4 letter
        // headers.
        String[] names = {"张三", "Alice", "李四", "王五", "李六", "Amy", "张七", "王八"};
        String li = null;
        for (String n : names) {
            String f = Api.newUser(n);
            follow(f, Api.userId(me));
            // Keeps the id of one fan, which the final row click must carry.
            li = n.equals("李四") ? Api.userId(f) : li;
        }
        MineFansListActivity a = start(MineFansListActivity.class, new Intent());
        RecyclerView rv = list(a);
        // 12 items: 8 fans and 4 letter headers.
        Api.until(() -> rv.getAdapter().getItemCount() == 12);
        // Groups come in letter order, A before L, each header followed by its rows.
        assertTrue(texts(rv).startsWith("A|Alice|Amy|L|李四|李六|"));
        View bar = a.findViewById(R.id.assort);
        // Treats the bar as 27 equal slots: 11.5/27 of its height is the centre of the twelfth
        // slot (index 11), e.g. 115 at a height of 270.
        float y = bar.getHeight() * 11.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // The first fully visible row must become position 3, the L header after the A header,
        // Alice and Amy.
        Api.until(() -> ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 3);
        // On the fans screen the search field is tv_comment_bottom.
        search(a, R.id.tv_comment_bottom, "李");
        Api.until(() -> texts(rv).equals("L|李四|李六|"));
        ((RefreshRecyclerView) rv.getParent()).showSwipeRefresh();
        // The refresh triggered on the line before must keep the filtered list.
        Api.settle();
        assertEquals("L|李四|李六|", texts(rv));
        // Row 1 is the first fan under L, whose id was kept in li.
        row(rv, 1).performClick();
        assertEquals(li, shadowOf(a).getNextStartedActivity().getStringExtra("key_id"));
    }

    /** J130: my collection, newest collected first; open one. */
    @Test
    public void myCollection() {
        String me = Api.logIn("收藏的人");
        String b = Api.newUser("被收藏的作者");
        String cid = Api.classify(b, "收藏集");
        String first = Api.article(b, cid, "先收藏");
        String second = Api.article(b, cid, "后收藏");
        // Collected in this order, so the later collection must come first in the list.
        Api.post("user_editCollection", "token", me, "otherId", first);
        Api.post("user_editCollection", "token", me, "otherId", second);
        Activity a = start(MineCollectionActivity.class, new Intent());
        RecyclerView rv = list(a);
        Api.until(() -> rv.getAdapter().getItemCount() == 2);
        // Each row starts with the title, then 正文 plus the title, as the pattern requires.
        assertTrue(texts(rv).matches("后收藏\\|正文后收藏\\|.*\\|先收藏\\|.*"));
        row(rv, 1).performClick();
        // Row 1 is the earlier collection.
        assertEquals(first, shadowOf(a).getNextStartedActivity().getStringExtra("key_article_detail_dynamic_Id"));
    }

    // ---- helpers

    private static void follow(String token, String other) {
        // Sets isFocus 1 from the user of token towards the user id in other.
        Api.post("user_editFocus", "token", token, "otherUserId", other, "isFocus", "1");
    }

    private static JsonObject focusList(String token) {
        // The first entry of that user's followed list, as the server returns it.
        return Api.post("user_findMyFocusList", "token", token).getAsJsonArray("result").get(0).getAsJsonObject();
    }

    /** Types the text into the field and presses the keyboard's search key. */
    private static void search(Activity a, int field, String text) {
        // onEditorAction with the search action calls the field's editor-action listener, as
        // pressing the key would.
        TextView t = a.findViewById(field);
        t.setText(text);
        t.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A public article holding image 1 that many times; returns its id. */
    private static String withPhotos(String token, String classify, String title, int photos) {
        // Alternating name and value strings, the same form as the isOpen pair in articlesTab;
        // e.g. 3 photos gives imgs,1,imgs,1,imgs,1.
        String[] imgs = new String[2 * photos];
        for (int i = 0; i < imgs.length; i += 2) {
            imgs[i] = "imgs";
            imgs[i + 1] = "1";
        }
        return Api.article(token, classify, title, imgs);
    }

    /** The list of the homepage tab (0 articles, 1 classifies, 2 album) of that user. */
    private static RecyclerView tab(String token, int index) {
        // The homepage's first fragment holds one child fragment per tab, picked by index.
        PersonalHomepageActivity a = start(PersonalHomepageActivity.class, new Intent().putExtra("key_id", Api.userId(token)));
        return list(a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(index));
    }

    private static RecyclerView grid(RecyclerView album) {
        // Only the first day group's grid is reached; the album tests put all photos in one day.
        return album.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fixview_recyclerview);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass changes the caller's intent to target the type; setup takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void assertStarts(Activity a, int id, Class<?> type) {
        // Clicks the view and checks through next that the expected screen is started.
        a.findViewById(id).performClick();
        next(a, type);
    }
}
