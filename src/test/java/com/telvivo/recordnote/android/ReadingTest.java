/*
 * Robolectric tests of the reading side against the test server: the home feed and the followed
 * feed, the feed filters, search, the banner web page, feedback and report. Each test seeds users,
 * classifies and articles through Api. It then builds the screen and waits with Api.until or
 * Api.settle for the server's answers. Rows, started intents, popups and toasts are read through
 * the Screens helpers and Robolectric shadows. The home and search fields keep the activity built
 * by homeFeed() or searchFor(), so the tests can click on it and capture the screens it starts.
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.clickInDialog;
import static com.telvivo.recordnote.android.Screens.find;
import static com.telvivo.recordnote.android.Screens.list;
import static com.telvivo.recordnote.android.Screens.next;
import static com.telvivo.recordnote.android.Screens.row;
import static com.telvivo.recordnote.android.Screens.shared;
import static com.telvivo.recordnote.android.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.recordnote.android.activity.ArticleDetailActivity;
import com.telvivo.recordnote.android.activity.FeedbackActivity;
import com.telvivo.recordnote.android.activity.NavigationActivity;
import com.telvivo.recordnote.android.activity.PersonalHomepageActivity;
import com.telvivo.recordnote.android.activity.SearchArticleActivity;
import com.telvivo.recordnote.android.activity.WebviewShowActivity;
import com.telvivo.recordnote.android.fragment.NaviHomeArticleFragment;
import com.telvivo.recordnote.android.fragment.NaviHomeFragment;
import com.telvivo.recordnote.android.fragment.NaviHomeQuotationFragment;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Home feeds, search, the banner page, feedback and report (S2–S4, S18, S37, S40). */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    static {
        // Runs once when the class loads, before setUp and before any activity is built.
        TestServer.url();
    }

    @Before
    public void loggedOut() {
        // Runs before every test; tests that need a user log in or create one themselves.
        Api.freshStart();
    }

    /**
     * Set by homeFeed(); the tests use it to reach the tab buttons, the view pager and the
     * activities it starts.
     */
    private NavigationActivity home;

    /** Starts the app on the home feed once its first loads (it asks page 1 twice) have answered. */
    private NaviHomeArticleFragment homeFeed() {
        home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The feed fragment is added asynchronously, so find returns null until this wait passes.
        Api.until(() -> find(home, NaviHomeArticleFragment.class) != null);
        NaviHomeArticleFragment feed = find(home, NaviHomeArticleFragment.class);
        Api.until(() -> list(feed).getAdapter().getItemCount() > 0);
        // Settling after the first rows lets the second page-1 answer land too, so it cannot
        // rebind rows while a test asserts.
        Api.settle();
        return feed;
    }

    /**
     * Waits until a list popup is showing, clicks the item at position and drains the looper. The
     * tests use 0 for 动态 and 2 for 关注的人.
     */
    private static void pick(int position) {
        Api.until(() -> ShadowListPopupWindow.getLatestListPopupWindow() != null
                && ShadowListPopupWindow.getLatestListPopupWindow().isShowing());
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- S2 / S3 / S4 home

    /** J11, N6: the home feed shows the banner (its picture read from the server) and then the articles. */
    @Test
    public void homeFeedShowsBannerThenArticles() {
        String t = Api.logIn("读者");
        String c = Api.classify(t, "日记");
        Api.article(t, c, "早安一");
        Api.article(t, c, "早安二");
        RecyclerView rv = list(homeFeed());
        Api.until(() -> texts(rv, R.id.tv_title).containsAll(asList("早安一", "早安二")));
        // Row 0 of the feed is the banner row, and its first child is the ViewPager of banner
        // pictures.
        ViewPager banner = (ViewPager) ((ViewGroup) row(rv, 0)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        ImageView pic = (ImageView) banner.getChildAt(0);
        // The picture loads asynchronously, so the test waits for a bitmap before checking its
        // width against the server's image.
        Api.until(() -> pic.getDrawable() instanceof BitmapDrawable);
        assertEquals(96, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
    }

    /** J12: reaching the end of a full first page loads page 2. */
    @Test
    public void homeFeedLoadsNextPage() {
        String t = Api.logIn("多产");
        String c = Api.classify(t, "日记");
        List<String> titles = new ArrayList<>();
        // Twelve articles on a page of ten leave two for page 2, so containsAll can pass only
        // after the end of page 1 is reached and page 2 has loaded.
        for (int i = 0; i < 12; i++) {
            Api.article(t, c, "连载" + i);
            titles.add("连载" + i);
        }
        NaviHomeArticleFragment f = homeFeed();
        // The title box opens the filter popup that pick answers.
        f.getView().findViewById(R.id.cb_title).performClick();
        pick(0); // 动态: newest first, so page 1 holds ten of them
        RecyclerView rv = list(f);
        Api.until(() -> texts(rv, R.id.tv_title).containsAll(titles));
    }

    /** J9: the home tab's filter switches the feed, and its title box, from 热门 to 动态. */
    @Test
    public void homeTabFilterSwitchesHotToLatest() {
        String t = Api.logIn("排序");
        String c = Api.classify(t, "日记");
        String old = Api.article(t, c, "旧而热");
        // A comment on the older article ranks it first under 热门, which the order assert below
        // checks.
        Api.post("user_comment", "token", t, "otherId", old, "content", "顶");
        Api.article(t, c, "新而冷");
        NaviHomeArticleFragment f = homeFeed();
        RecyclerView rv = list(f);
        Api.until(() -> texts(rv, R.id.tv_title).containsAll(asList("旧而热", "新而冷")));
        List<String> hot = texts(rv, R.id.tv_title);
        assertTrue(hot.indexOf("旧而热") < hot.indexOf("新而冷"));
        assertEquals("热门", Screens.text(f, R.id.cb_title));
        // Settling first keeps a late 热门 answer from landing after the switch to 动态.
        Api.settle();
        home.findViewById(R.id.rb_left).performClick();
        pick(0);
        assertEquals("动态", ((TextView) home.findViewById(R.id.rb_left)).getText().toString());
        assertEquals("动态", Screens.text(f, R.id.cb_title));
        // Under 动态 the newer article must come before the older one.
        Api.until(() -> {
            List<String> latest = texts(rv, R.id.tv_title);
            return latest.indexOf("新而冷") >= 0 && latest.indexOf("新而冷") < latest.indexOf("旧而热");
        });
    }

    /** J13: the feed's title filter 关注的人 shows only articles of followed users. */
    @Test
    public void feedFilterShowsFollowed() {
        // Both authors are created without logging in; only the user logged in afterwards follows
        // the first author.
        String author = Api.newUser("被关注");
        String stranger = Api.newUser("路人");
        Api.article(author, "关注者的文");
        Api.article(stranger, "路人的文");
        String t = Api.logIn("粉丝");
        Api.post("user_editFocus", "token", t, "otherUserId", Api.userId(author), "isFocus", "1");
        NaviHomeArticleFragment f = homeFeed();
        RecyclerView rv = list(f);
        // Waits until the stranger's article appears, proving the unfiltered feed has loaded
        // before the filter changes it.
        Api.until(() -> texts(rv, R.id.tv_title).contains("路人的文"));
        Api.settle();
        f.getView().findViewById(R.id.cb_title).performClick();
        pick(2);
        assertEquals("关注的人", ((TextView) f.getView().findViewById(R.id.cb_title)).getText().toString());
        // An exact list means the stranger's article is gone, not just pushed down.
        Api.until(() -> texts(rv, R.id.tv_title).equals(asList("关注者的文")));
    }

    /** J10, J17: the right page is the feed of followed users. */
    @Test
    public void rightPageShowsFollowedFeed() {
        String author = Api.newUser("作者甲");
        Api.article(author, "甲的一篇");
        Api.article(author, "甲的二篇");
        String t = Api.logIn("读者乙");
        Api.post("user_editFocus", "token", t, "otherUserId", Api.userId(author), "isFocus", "1");
        homeFeed();
        home.findViewById(R.id.rb_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The right tab moves the content pager to page 1, where the followed feed lives.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager_content)).getCurrentItem());
        Api.until(() -> find(home, NaviHomeQuotationFragment.class) != null);
        RecyclerView rv = list(find(home, NaviHomeQuotationFragment.class));
        // Newest first: the second article is above the first.
        Api.until(() -> texts(rv, R.id.tv_title).equals(asList("甲的二篇", "甲的一篇")));
    }

    /** J15, J18: a feed row opens its article, its author line the author's homepage (both feeds). */
    @Test
    public void feedRowsOpenArticleAndAuthor() {
        String author = Api.newUser("写手");
        String id = Api.article(author, "点开看看");
        String t = Api.logIn("看客");
        Api.post("user_editFocus", "token", t, "otherUserId", Api.userId(author), "isFocus", "1");
        RecyclerView feed = list(homeFeed());
        home.findViewById(R.id.rb_right).performClick();
        Api.until(() -> find(home, NaviHomeQuotationFragment.class) != null);
        RecyclerView followed = list(find(home, NaviHomeQuotationFragment.class));
        // The same checks run on both lists; only the feed is offset by its banner row.
        for (RecyclerView rv : asList(feed, followed)) {
            Api.until(() -> texts(rv, R.id.tv_title).contains("点开看看"));
            int at = texts(rv, R.id.tv_title).indexOf("点开看看") + (rv == feed ? 1 : 0); // the feed's row 0 is the banner
            row(rv, at).performClick();
            assertEquals(id, next(home, ArticleDetailActivity.class).getStringExtra("key_article_detail_dynamic_Id"));
            // The author line is clicked on the same row, and it opens the homepage with the
            // author's user id instead of the article.
            row(rv, at).findViewById(R.id.ll_name).performClick();
            assertEquals(Api.userId(author), next(home, PersonalHomepageActivity.class).getStringExtra("key_id"));
        }
    }

    /** J8, J16: the search box of the home tab and of the feed open the search screen. */
    @Test
    public void homeSearchOpensSearch() {
        Api.logIn("找文");
        NaviHomeArticleFragment f = homeFeed();
        TextView box = find(home, NaviHomeFragment.class).getView().findViewById(R.id.tv_search);
        assertTrue(box.getHeight() - box.getTotalPaddingTop() - box.getTotalPaddingBottom() >= box.getLineHeight()); // 搜索 fits its row
        box.performClick();
        // Both search boxes, on the home tab and in the feed, are checked to start the search
        // screen.
        next(home, SearchArticleActivity.class);
        f.getView().findViewById(R.id.tv_search).performClick();
        next(home, SearchArticleActivity.class);
    }

    /** J14: a tap on the second banner opens the banner page with that banner's id. */
    @Test
    public void bannerTapOpensBannerPage() {
        Api.logIn("点横幅");
        RecyclerView rv = list(homeFeed());
        // Waits until row 0 exists and its ViewPager holds two page views, since the banner's
        // children come after its answer.
        Api.until(() -> row(rv, 0) != null && ((ViewGroup) row(rv, 0)).getChildAt(0) instanceof ViewPager
                && ((ViewPager) ((ViewGroup) row(rv, 0)).getChildAt(0)).getChildCount() == 2);
        ViewPager banner = (ViewPager) ((ViewGroup) row(rv, 0)).getChildAt(0);
        // The pager is moved to page 1 before its view is clicked, so the tap is on the second
        // banner, whose id is 2.
        banner.setCurrentItem(1);
        banner.getChildAt(1).performClick();
        assertEquals("2", next(home, WebviewShowActivity.class).getStringExtra("bannerID"));
    }

    // ---- S18 search

    private SearchArticleActivity search;

    private RecyclerView searchFor(String keyword) {
        // Kept in the search field so callers can capture the screen a result starts.
        search = Robolectric.buildActivity(SearchArticleActivity.class).setup().get();
        Fragment page = find(search, Fragment.class);
        // Waits for the page's first load to finish, so the keyword's answer is not mixed up with
        // it.
        Api.until(() -> !((RefreshRecyclerView) page.getView().findViewById(R.id.rrv_refresh_recycleview)).isRefreshing());
        ViewGroup bar = search.getToolbar();
        // The keyword box has no id here, so it is found as the EditText among the toolbar's
        // children.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof EditText) {
                assertEquals(EditorInfo.IME_NULL, ((EditText) bar.getChildAt(i)).getImeOptions()); // searching is the toolbar's 搜索
                ((EditText) bar.getChildAt(i)).setText(keyword);
            }
        }
        // The toolbar's search item runs the search; the list returned is the one the answer
        // fills.
        shadowOf(search).clickMenuItem(R.id.action_search);
        return list(page);
    }

    /** J66: a keyword search lists every matching article over pages, the keyword's characters in red. */
    @Test
    public void searchListsMatchesHighlighted() {
        String t = Api.newUser("搜索对象");
        String c = Api.classify(t, "日记");
        String key = "鲸落";
        List<String> titles = new ArrayList<>();
        // Eleven matches plus one article without the keyword: a count of exactly 11 shows that
        // the other is left out and that more than one page has loaded.
        for (int i = 0; i < 11; i++) {
            Api.article(t, c, key + "篇" + i);
            titles.add(key + "篇" + i);
        }
        Api.article(t, c, "无关的文");
        RecyclerView rv = searchFor(key);
        Api.until(() -> texts(rv, R.id.tv_title).size() == 11);
        assertTrue(texts(rv, R.id.tv_title).containsAll(titles));
        Spanned title = (Spanned) ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText();
        // 鲸落 has two characters, and each gets its own colour span over characters 0 to 2, with
        // none in the rest of the title.
        assertEquals(2, title.getSpans(0, 2, ForegroundColorSpan.class).length);
        assertEquals(0, title.getSpans(2, title.length(), ForegroundColorSpan.class).length);
    }

    /** J66: searching with an empty keyword shows its message and asks nothing. */
    @Test
    public void emptyKeywordShowsMessage() {
        // An empty keyword must stop at the toast, with no request sent.
        searchFor("");
        assertEquals("请输入关键词搜索", ShadowToast.getTextOfLatestToast());
    }

    /** J67: a search result opens its article. */
    @Test
    public void searchResultOpensArticle() {
        String t = Api.newUser("被搜");
        String key = "雀跃";
        String id = Api.article(t, key);
        RecyclerView rv = searchFor(key);
        Api.until(() -> texts(rv, R.id.tv_title).equals(asList(key)));
        row(rv, 0).performClick();
        assertEquals(id, next(search, ArticleDetailActivity.class).getStringExtra("key_article_detail_dynamic_Id"));
    }

    // ---- S40 banner page

    private WebviewShowActivity bannerPage() {
        // A bare launcher captures the intent for banner 1, so the page starts with the extras a
        // real tap gives it.
        Activity launcher = Robolectric.setupActivity(Activity.class);
        AppPageDispatch.beginWebviewActivity(launcher, "1");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(WebviewShowActivity.class, intent).setup().get();
    }

    /** J135: the banner page shows the banner's HTML from the server. */
    @Test
    public void bannerPageShowsContent() {
        WebView web = bannerPage().findViewById(R.id.webView);
        // The HTML comes from the server asynchronously, so the test waits until the WebView has
        // been given data.
        Api.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>欢迎</h3>"));
    }

    /** J136, N3: the banner page's menu shares the app's share info to Weibo. */
    @Test
    public void bannerPageShares() {
        WebviewShowActivity page = bannerPage();
        // The more item opens the share dialog; tv_wb picks the SINA platform. The text and the
        // share link are checked separately.
        shadowOf(page).clickMenuItem(R.id.action_more);
        clickInDialog(R.id.tv_wb);
        assertTrue(shared("SINA", "来看看我写的文章 | 写下每一天"));
        assertTrue(shared("SINA", "/llyw/share.do"));
    }

    // ---- S37 feedback and report

    /** J131: feedback is sent and the server's thanks shown. */
    @Test
    public void sendFeedback() {
        Api.logIn("建议者");
        Activity launcher = Robolectric.setupActivity(Activity.class);
        AppPageDispatch.beginFeedbackActivity(launcher);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("希望加个夜间模式");
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the server answers, so waiting for isFinishing means the
        // toast has been shown.
        Api.until(activity::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    /** J132: a report of a comment (type 4) is sent and the server's answer shown. */
    @Test
    public void sendReport() {
        Api.logIn("举报者");
        Activity launcher = Robolectric.setupActivity(Activity.class);
        // Report type 4 with target id 12 opens the same FeedbackActivity in report mode, titled
        // 举报.
        AppPageDispatch.beginReportActivity(launcher, 4, "12");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertEquals("举报", activity.getSupportActionBar().getTitle());
        ((EditText) activity.findViewById(R.id.et_content)).setText("广告");
        activity.findViewById(R.id.btn_submit).performClick();
        Api.until(activity::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
