/*
 * Robolectric tests that walk the print-a-book flow against the test server: the book edit screen,
 * article selection, article sorting, the three order steps and the order detail screen. Each test
 * seeds data through Api (log in, classifies, articles) and then builds the screen it checks. It
 * clicks views and menu items and waits with Api.until for asynchronous answers. It then asserts
 * on toasts, on the next started intent and on the BookBean that AccountUtil keeps. The token and
 * classifies fields are shared state that book() fills and article() reads, so book() must run
 * before article().
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.next;
import static com.telvivo.recordnote.android.Screens.dialog;
import static com.telvivo.recordnote.android.Screens.list;
import static com.telvivo.recordnote.android.Screens.next;
import static com.telvivo.recordnote.android.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvivo.recordnote.android.activity.OrderDetailActivity;
import com.telvivo.recordnote.android.activity.PrintArticleOrderOneActivity;
import com.telvivo.recordnote.android.activity.PrintArticleOrderPayActivity;
import com.telvivo.recordnote.android.activity.PrintArticleOrderTwoActivity;
import com.telvivo.recordnote.android.activity.PrintArticleSelectActivity;
import com.telvivo.recordnote.android.activity.PrintArticleSortActivity;
import com.telvivo.recordnote.android.activity.PrintBookEditActivity;
import com.telvivo.recordnote.android.model.BookBean;
import com.telvivo.recordnote.android.model.ClassifyDynamicBean;
import com.telvivo.recordnote.android.model.ClassifyDynamicListBean;
import com.telvivo.recordnote.android.utils.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    static {
        // Runs once when the class loads, before setUp and before any activity is built.
        TestServer.url();
    }

    /**
     * Null until book() logs in; article() and the direct Api.post calls in orderArticles need it
     * set.
     */
    private String token;
    /**
     * Holds the ids of classify 0 and 1, filled by book(); article(classify, ...) indexes it, so
     * classify must be 0 or 1.
     */
    private final String[] classifies = new String[2];

    @Before
    public void setUp() {
        // Runs before every test, so no test depends on data or login left by another.
        Api.freshStart();
    }

    /** A logged-in user with classify 0 holding articles 甲 and 乙 and classify 1 holding 丙. */
    private void book() {
        // Logging in comes first because every later call here passes the token.
        token = Api.logIn("印书人");
        for (int i = 0; i < 2; i++) {
            classifies[i] = Api.classify(token, "分类" + i);
        }
        // The tests rely on these counts: two articles in classify 0 and one in classify 1.
        article(0, "甲");
        article(0, "乙");
        article(1, "丙");
    }

    /** A private article of four words, "title的正文". */
    private void article(int classify, String title) {
        // The word count matches the text: a one-character title plus 的正文 gives 4. The title is
        // pasted into the JSON unescaped, so it must not contain quotes or backslashes.
        Api.article(token, classifies[classify], title, "isOpen", "2", "totalWordsNum", "4",
                "content", "[{\"type\":1,\"content\":\"" + title + "的正文\"}]");
    }

    /** Picks a cover through the photo dialog opened by tapping the image view. */
    private static void cover(Fragment fragment, int image, int choice) {
        // Tapping the image view opens the photo dialog; dialog(fragment) returns it so the choice
        // (tv_photo or tv_take) can be clicked.
        fragment.getView().findViewById(image).performClick();
        dialog(fragment).findViewById(choice).performClick();
        // Drains the main looper so the picked cover reaches the fragment before the next step
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J152: book name and the two covers are kept, then article selection opens. */
    @Test
    public void bookInfo() {
        Api.logIn("书名人");
        // A bare activity acts as the launcher, so the intent that AppPageDispatch starts can be
        // captured instead of run.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppPageDispatch.beginPrintBookEditActivity(from);
        Intent start = shadowOf(from).getNextStartedActivity();
        // Built from the captured intent so the edit screen gets the same extras a real launch
        // gives it.
        PrintBookEditActivity activity = Robolectric.buildActivity(PrintBookEditActivity.class, start).setup().get();
        // The covers live in the first fragment, so the image clicks go through its view.
        Fragment f = activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) activity.findViewById(R.id.et_subject)).setText("我的书");
        cover(f, R.id.img_logo, R.id.tv_photo);
        cover(f, R.id.img_logo_back, R.id.tv_take);
        // The next item saves the BookBean into AccountUtil, which the asserts below read back.
        shadowOf(activity).clickMenuItem(R.id.action_next);
        BookBean book = AccountUtil.getInstance().getBookPrint();
        assertEquals("我的书", book.bookName);
        // The gallery choice (tv_photo) went to the front cover and the camera choice (tv_take) to
        // the back.
        assertTrue(book.bookFront.contains("gallery"));
        assertTrue(book.bookBack.contains("capture"));
        next(activity, PrintArticleSelectActivity.class);
    }

    /** J152, J155: a book with no name, or no article ticked, shows its message and goes nowhere. */
    @Test
    public void mistakes() {
        book();
        // No name is typed, so next must stop at the empty-name toast.
        PrintBookEditActivity edit = Robolectric.buildActivity(PrintBookEditActivity.class).setup().get();
        shadowOf(edit).clickMenuItem(R.id.action_next);
        assertEquals("书籍名称不能为空", ShadowToast.getTextOfLatestToast());
        // A null next intent proves that no screen was started.
        assertNull(shadowOf(edit).getNextStartedActivity());
        PrintArticleSelectActivity select = Robolectric.buildActivity(PrintArticleSelectActivity.class).setup().get();
        // Waits for both classify rows, so the second toast comes from no article being ticked,
        // not from an empty screen.
        Api.until(() -> ((RecyclerView) select.findViewById(R.id.rv_article_select)).getAdapter().getItemCount() == 2);
        shadowOf(select).clickMenuItem(R.id.action_next);
        assertEquals("请选择相关文章", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    /** J153-J155: classifies row, a classify's articles paged, tick one and tick all, then on to ordering. */
    @Test
    public void selectArticles() {
        book();
        PrintArticleSelectActivity activity = selectScreen();
        RecyclerView types = activity.findViewById(R.id.rv_article_select);
        // The classify row is rv_article_select; the article list comes from list(activity).
        RecyclerView articles = list(activity);
        assertEquals("分类0", ((TextView) types.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        types.getChildAt(0).performClick();
        Api.until(() -> articles.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is laid out, so getChildAt would return
        // null without this.
        articles.layout(0, 0, 1000, 1000);
        // Child 1 of classify 0 is 甲, and ticking it adds 甲 to the selection.
        CheckBox second = (CheckBox) articles.getChildAt(1);
        assertEquals("甲", second.getText().toString());
        second.performClick();
        // Ten more articles give classify 1 a total of 11 (丙 plus 丁0 to 丁9), one more than the
        // first page holds.
        for (int i = 0; i < 10; i++) {
            article(1, "丁" + i);
        }
        types.getChildAt(1).performClick();
        // The first page answers with 10 rows.
        Api.until(() -> articles.getAdapter().getItemCount() == 10);
        // Laying out again reaches the end of the list and triggers page 2, which brings the count
        // to 11.
        articles.layout(0, 0, 1000, 1000);
        Api.until(() -> articles.getAdapter().getItemCount() == 11);
        ((CheckBox) activity.findViewById(R.id.chb_all)).setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.action_next);
        Intent next = next(activity, PrintArticleSortActivity.class);
        ClassifyDynamicListBean chosen = (ClassifyDynamicListBean) next.getSerializableExtra("key_comment_data");
        // 1 ticked in classify 0 plus 11 ticked in classify 1 gives 12; 甲 comes first, and 丙, the
        // earliest article of classify 1, comes last.
        assertEquals(12, chosen.list.size());
        assertEquals("甲", chosen.list.get(0).title);
        assertEquals("丙", chosen.list.get(11).title);
    }

    /** J153: a classify chosen again before another one's articles came keeps its own articles. */
    @Test
    public void switchBeforeAnswer() {
        book();
        PrintArticleSelectActivity activity = selectScreen();
        RecyclerView types = activity.findViewById(R.id.rv_article_select);
        RecyclerView articles = list(activity);
        // Classify 1 is shown first and its single article (丙) is waited for.
        types.getChildAt(1).performClick();
        Api.until(() -> articles.getAdapter().getItemCount() == 1);
        types.getChildAt(0).performClick();
        // The classify row is measured and laid out again so child 1 exists for the click that
        // follows.
        types.measure(0, 0);
        types.layout(0, 0, 1000, 300);
        // Classify 1 is chosen again before classify 0's answer is waited for; settle then lets
        // every pending answer land.
        types.getChildAt(1).performClick();
        Api.settle();
        articles.layout(0, 0, 1000, 1000);
        // Only 丙 remains, so classify 0's late answer did not replace the rows of the classify now
        // chosen.
        assertEquals("丙|", texts(articles));
    }

    /** The article selection screen once its row of two classifies has come and been laid out. */
    private static PrintArticleSelectActivity selectScreen() {
        PrintArticleSelectActivity activity = Robolectric.buildActivity(PrintArticleSelectActivity.class).setup().get();
        RecyclerView types = activity.findViewById(R.id.rv_article_select);
        // Waits for both classifies, then lays out a 1000 by 300 area so both rows exist as
        // children for getChildAt.
        Api.until(() -> types.getAdapter().getItemCount() == 2);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 300);
        return activity;
    }

    /** J156-J158: the chosen articles with their full texts, covers uploaded, then the print step. */
    @Test
    public void orderArticles() throws IOException {
        book();
        ClassifyDynamicListBean chosen = new ClassifyDynamicListBean();
        chosen.list = new ArrayList<>();
        // Counting down puts classify 1's first article (丙) at index 0 and classify 0's first
        // article at index 1, the one the 乙 asserts below expect.
        for (int i = 1; i >= 0; i--) {
            JsonObject page = Api.post("app_findClassifyDynamicList", "token", token, "classifyId", classifies[i],
                    "type", "2", "pageNum", "1", "pageSize", "10").getAsJsonObject("result");
            // Each entry is the first row of that classify's page 1 (pageSize 10), parsed into the
            // bean the sort screen receives.
            chosen.list.add(new Gson().fromJson(page.getAsJsonArray("list").get(0), ClassifyDynamicBean.class));
        }
        BookBean book = new BookBean();
        book.bookName = "我的书";
        // Real PNG files stand in the cover paths, as a cover picked on the book screen does.
        book.bookFront = picture("front.png");
        book.bookBack = picture("back.png");
        // The book is stored the way the edit screen stores it, for the later print steps.
        AccountUtil.getInstance().setBookPrint(book);

        // The server copy is changed after the list was built, so the intent still carries the old
        // text. The count 5 matches the five characters of 乙的新正文.
        Api.post("user_upDynamic", "token", token, "dynamicId", "" + chosen.list.get(1).dynamicId, "title", "乙",
                "edition", "2", "totalWordsNum", "5", "content", "[{\"type\":1,\"content\":\"乙的新正文\"}]");
        Intent intent = new Intent().putExtra("key_comment_data", chosen);
        ActivityController<PrintArticleSortActivity> c = Robolectric.buildActivity(PrintArticleSortActivity.class, intent);
        // Only create and start run here, so the row shows 乙's text from the intent before any
        // reload.
        PrintArticleSortActivity activity = c.create().start().get();
        RecyclerView rows = activity.findViewById(R.id.rv_article_sort);
        assertTrue(text(rows, 1, R.id.tv_content).startsWith("乙的"));
        // Resuming fetches the full texts; the wait ends once row 1 shows the server's newer text.
        c.resume().visible();
        Api.until(() -> text(rows, 1, R.id.tv_content).equals("乙的新正文"));
        // 丙 was not edited, so its row keeps its original text and title.
        assertEquals("丙的正文", text(rows, 0, R.id.tv_content));
        assertEquals("丙", text(rows, 0, R.id.tv_title));
        shadowOf(activity).clickMenuItem(R.id.action_next);
        next(activity, PrintArticleOrderOneActivity.class);
    }

    /** A picture file, as a cover picked on the book screen is. */
    private static String picture(String name) throws IOException {
        // Writes a 60 by 80 ARGB PNG at quality 100 into the app's cache dir and returns its
        // absolute path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Measures and lays out a 1000 by 1000 area on every call, so rows bound since the last call
     * exist. A row past the laid-out children returns null and the cast throws.
     */
    private static String text(RecyclerView rows, int row, int id) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** J159-J161: 印刷 → 下单 → 支付方式, where paying swaps to the success panel. */
    @Test
    public void orderSteps() {
        // Each step is built fresh, without the intent of the step before; next only checks which
        // screen the tap starts.
        PrintArticleOrderOneActivity one = Robolectric.buildActivity(PrintArticleOrderOneActivity.class).setup().get();
        one.findViewById(R.id.tv_order).performClick();
        next(one, PrintArticleOrderTwoActivity.class);
        PrintArticleOrderTwoActivity two = Robolectric.buildActivity(PrintArticleOrderTwoActivity.class).setup().get();
        two.findViewById(R.id.tv_order).performClick();
        next(two, PrintArticleOrderPayActivity.class);
        PrintArticleOrderPayActivity pay = Robolectric.buildActivity(PrintArticleOrderPayActivity.class).setup().get();
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_success).getVisibility());
        // Submitting pay hides the pay panel and shows the success panel; the test makes no server
        // call and awaits none.
        pay.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_success).getVisibility());
    }

    /** J162: the order detail screen opens and shows its page. */
    @Test
    public void orderDetail() {
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.tv_info));
        // texts(activity) gathers the screen's texts with a bar after each, so this proves 订单详情 is
        // the only text shown.
        assertEquals("订单详情|", texts(activity));
    }
}
