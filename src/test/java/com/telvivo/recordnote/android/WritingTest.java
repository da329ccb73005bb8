/*
 * Robolectric tests of writing articles and managing classifies against the test server. Each test
 * starts from Api.freshStart and seeds users, classifies and articles through Api. It then drives
 * the screens with clicks, menu items and the Screens helpers. It checks both what the screens
 * show or start and what the server returns for the same ids. The helpers at the end build the
 * common activities, read an article back as a DynamicDetailBean, pick a photo through a screen's
 * photo dialog and ask the download endpoint for a file's status. Screens load asynchronously, so
 * most checks wait through Api.until before asserting.
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.dialog;
import static com.telvivo.recordnote.android.Screens.find;
import static com.telvivo.recordnote.android.Screens.list;
import static com.telvivo.recordnote.android.Screens.row;
import static com.telvivo.recordnote.android.Screens.texts;
import static com.telvivo.recordnote.android.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvivo.recordnote.android.activity.ArticleRichEditActivity;
import com.telvivo.recordnote.android.activity.ArticleTypeAddActivity;
import com.telvivo.recordnote.android.activity.ArticleTypeDetailActivity;
import com.telvivo.recordnote.android.activity.LoginModuleActivity;
import com.telvivo.recordnote.android.activity.NavigationActivity;
import com.telvivo.recordnote.android.fragment.NaviAssetRecordFragment;
import com.telvivo.recordnote.android.activity.ArticleDetailActivity;
import com.telvivo.recordnote.android.activity.ArticleLabelModifyActivity;
import com.telvivo.recordnote.android.activity.ArticleMoveClassifyActivity;
import com.telvivo.recordnote.android.activity.ArticleTypeChoiceActivity;
import com.telvivo.recordnote.android.activity.CoopInviteMemberListActivity;
import com.telvivo.recordnote.android.base.BaseTakePhotoFragment;
import com.telvivo.recordnote.android.fragment.ArticleTypeChoiceFragment;
import com.telvivo.recordnote.android.fragment.ArticleTypeDetailFragment;
import com.telvivo.recordnote.android.model.ClassifyInfoBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.RichTextBean;
import com.telvivo.recordnote.android.model.RichTextContent;
import com.telvivo.recordnote.android.widget.richeditor.RichTextEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WritingTest {
    static {
        // Sets base.url and update.url, starting the server if needed, before any activity in this
        // class is built.
        TestServer.url();
    }

    @Before
    public void loggedOut() {
        // Each test begins with no one logged in; tests that need a user call Api.logIn
        // themselves.
        Api.freshStart();
    }

    /** J19, J21: my classifies in a grid with the add tile; a tap opens the classify. */
    @Test
    public void myClassifies() {
        String token = Api.logIn("分类甲");
        String first = Api.classify(token, "旅行");
        Api.classify(token, "读书");
        // assetTab builds a new navigation activity and switches it to the second tab.
        NavigationActivity activity = assetTab();
        View grid = find(activity, NaviAssetRecordFragment.class).getView();
        // The add tile's text appears once the grid has loaded, so this wait also covers the two
        // seeded classifies.
        Api.until(() -> texts(grid).contains("新增分类"));
        // Texts are joined with "|", so this asserts the two classifies in creation order with the
        // add tile last; the first argument prints the actual texts on failure.
        assertTrue(texts(grid), texts(grid).contains("旅行|读书|新增分类|"));
        // Row 0 is the first classify created, whose id is held in first.
        row(list(grid), 0).performClick();
        Intent next = next(activity, ArticleTypeDetailActivity.class);
        assertEquals(first, next.getStringExtra("key_id"));
        // key_type 2 is the same value detailScreen passes for the classify detail screen.
        assertEquals(2, next.getIntExtra("key_type", 0));
    }

    /** J20, J22: the add tile and the write button; logged out both ask to log in. */
    @Test
    public void addTileAndWriteButton() {
        // Still logged out here, because no Api.logIn has run yet in this test.
        NavigationActivity out = assetTab();
        View grid = find(out, NaviAssetRecordFragment.class).getView();
        // Logged out, row 0 is tapped; here it shows a dialog whose ok button must lead to the
        // login screen.
        row(list(grid), 0).performClick();
        dialog(find(out, NaviAssetRecordFragment.class)).findViewById(R.id.ok_btn).performClick();
        next(out, LoginModuleActivity.class);

        // The rest of the test runs logged in, first with no classify and then with one.
        String token = Api.logIn("分类乙");
        NavigationActivity activity = assetTab();
        View view = find(activity, NaviAssetRecordFragment.class).getView();
        Api.until(() -> texts(view).contains("新增分类"));
        view.findViewById(R.id.btn_rich_edit).performClick();
        // With no classify, the write button only shows this toast.
        assertEquals("请新增分类", ShadowToast.getTextOfLatestToast());
        // Row 0 is tapped with no classify and must open the add screen.
        row(list(view), 0).performClick();
        next(activity, ArticleTypeAddActivity.class);

        // A new navigation activity is built after the classify is added, so its grid loads again
        // with the classify.
        Api.classify(token, "日记");
        NavigationActivity again = assetTab();
        View view2 = find(again, NaviAssetRecordFragment.class).getView();
        Api.until(() -> texts(view2).contains("日记"));
        view2.findViewById(R.id.btn_rich_edit).performClick();
        // With a classify present, the same button opens the editor instead.
        next(again, ArticleRichEditActivity.class);
    }

    /** J90, J91, N5, J94-J97, J93: text and two photos (camera, album), then a classify, two labels, private, publish, view it. */
    @Test
    public void writeAndPublish() {
        String token = Api.logIn("作者甲");
        Api.classify(token, "游记");
        String second = Api.classify(token, "随笔");
        ArticleRichEditActivity editor = Robolectric.buildActivity(ArticleRichEditActivity.class).setup().get();
        RichTextEditor rich = editor.findViewById(R.id.rich_editor);
        rich.getTitleView().setText("海边");
        // The body is the second child of the editor's first child; the title has its own view.
        EditText body = (EditText) ((ViewGroup) rich.getChildAt(0)).getChildAt(1);
        body.setText("晴天");
        // Puts the caret after the two characters, so the photos are inserted after the text.
        body.setSelection(2);
        // Camera first, then album; the id order check below relies on this order.
        photo(editor, R.id.tv_take);
        photo(editor, R.id.tv_photo);
        // action_next hands the content to the type choice screen as a serializable extra.
        shadowOf(editor).clickMenuItem(R.id.action_next);
        Intent next = next(editor, ArticleTypeChoiceActivity.class);
        RichTextContent content = (RichTextContent) next.getSerializableExtra("key_comment_data");
        // Three blocks: the text, then one block per photo.
        assertEquals(3, content.richTextList.size());
        assertEquals("晴天", content.richTextList.get(0).content);
        String[] files = new String[2];
        for (int i = 0; i < 2; i++) {
            String image = content.richTextList.get(i + 1).content;
            // Each image block is a numeric file id followed by the size, e.g. "37&w=600&h=400",
            // which split gives as file "37".
            assertTrue(image, image.matches("\\d+&w=600&h=400"));
            files[i] = image.split("&")[0];
        }
        // Compares the ids as integers, so an id like "9" sorts before "10", which a string
        // comparison would not do.
        assertTrue(Integer.parseInt(files[0]) < Integer.parseInt(files[1])); // the camera's photo, taken first, comes first

        ArticleTypeChoiceActivity activity = Robolectric.buildActivity(ArticleTypeChoiceActivity.class, next).setup().get();
        // Uses the root view, so texts covers both the classify list and the label flow.
        View view = activity.findViewById(R.id.fl_lable).getRootView();
        // Waits for both the classify list and the labels; the label text comes from the server.
        Api.until(() -> texts(view).contains("随笔") && texts(view).contains("成长"));
        // Row 1 is the second classify; the classifyId assertion below confirms which one was
        // picked.
        row(activity.findViewById(R.id.recyclerView), 1).performClick();
        ViewGroup labels = activity.findViewById(R.id.fl_lable);
        // Labels 0 and 2 are checked; the saved labels below show that they carry ids 11 and 13.
        labels.getChildAt(0).performClick();
        labels.getChildAt(2).performClick();
        // Switching the toggle changes the visibility value; here the saved isOpen is 2, against 1
        // when it is left alone in publishThenInvite.
        activity.findViewById(R.id.ll_push_enable).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        // Publishing shows the done dialog from the choice fragment, and by then the editor is
        // finishing.
        Dialog done = dialog(find(activity, ArticleTypeChoiceFragment.class));
        assertTrue(editor.isFinishing());
        done.findViewById(R.id.btn_finish).performClick();
        Intent open = next(activity, ArticleDetailActivity.class);
        // The choice screen closes itself after opening the article.
        Api.until(activity::isFinishing);
        DynamicDetailBean bean = detail(token, open.getStringExtra(Keys.ParamKey.KEY_ARTICLE_DETAIL_DYNAMIC_ID));
        assertEquals("海边", bean.title);
        // classifyId is numeric in the bean, so "" + turns it into a string to compare with the id
        // returned by Api.
        assertEquals(second, "" + bean.classifyId);
        assertEquals("11,13", bean.labels);
        assertEquals(2, bean.isOpen);
        // The stored content is a JSON array of RichTextBean, and index 2 is the album photo.
        assertEquals(files[1] + "&w=600&h=400", new Gson().fromJson(bean.content, RichTextBean[].class)[2].content);
        // The user's photo list must hold both uploads in upload order, camera first.
        JsonArray photos = Api.post("app_findPhotoList", "token", token, "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("result").getAsJsonArray("list");
        assertEquals(files[0], photos.get(0).getAsJsonObject().get("img").getAsString());
        assertEquals(files[1], photos.get(1).getAsJsonObject().get("img").getAsString());
        // served returns the HTTP status of the download endpoint; 200 means the file can be
        // fetched.
        assertEquals(200, served(files[1]));
    }

    /** J92: an edited article is saved with user_upDynamic and handed back. */
    @Test
    public void editArticle() {
        String token = Api.logIn("作者乙");
        String id = Api.article(token, Api.classify(token, "杂记"), "旧题");
        // Passing the stored article as key_comment_data opens the editor on that article.
        Intent intent = new Intent().putExtra("key_comment_data", detail(token, id));
        ArticleRichEditActivity activity = Robolectric.buildActivity(ArticleRichEditActivity.class, intent).setup().get();
        RichTextEditor editor = activity.findViewById(R.id.rich_editor);
        assertEquals("旧题", editor.getTitle());
        editor.getTitleView().setText("新题");
        // When editing, action_finish saves in place, instead of action_next going on to the
        // choice screen.
        shadowOf(activity).clickMenuItem(R.id.action_finish);
        Api.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the edited article's id back under key_id.
        assertEquals(id, shadowOf(activity).getResultIntent().getStringExtra("key_id"));
        DynamicDetailBean saved = detail(token, id);
        assertEquals("新题", saved.title);
        // After one save, the edition reads 2.
        assertEquals(2, saved.edition);
        // The body was not touched in the editor, and it is kept in the saved content.
        assertTrue(saved.content, saved.content.contains("正文旧题"));
    }

    /** J97: after publishing, invite co-authors. */
    @Test
    public void publishThenInvite() {
        String token = Api.logIn("作者丁");
        Api.classify(token, "游记");
        // choice opens the choice screen on a one-block content, without going through the editor.
        ArticleTypeChoiceActivity activity = choice("邀请测试");
        // Waits for the labels to load before tapping one.
        Api.until(() -> ((ViewGroup) activity.findViewById(R.id.fl_lable)).getChildCount() > 0);
        row(activity.findViewById(R.id.recyclerView), 0).performClick();
        ((ViewGroup) activity.findViewById(R.id.fl_lable)).getChildAt(1).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        // btn_invide in the done dialog opens the member invite list for the new article's id.
        dialog(find(activity, ArticleTypeChoiceFragment.class)).findViewById(R.id.btn_invide).performClick();
        Intent next = next(activity, CoopInviteMemberListActivity.class);
        // The visibility toggle was not touched, so the article is saved with isOpen 1.
        assertEquals(1, detail(token, next.getStringExtra(Keys.ParamKey.KEY_DYNAMIC_ID)).isOpen);
    }

    /** Mistakes the screens check: no title, no classify, no label, six labels, no classify name. */
    @Test
    public void mistakesShowTheirMessage() {
        String token = Api.logIn("作者戊");
        Api.classify(token, "游记");
        ArticleRichEditActivity editor = Robolectric.buildActivity(ArticleRichEditActivity.class).setup().get();
        // The editor checks the title first, and with no title it does not leave.
        shadowOf(editor).clickMenuItem(R.id.action_next);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        ArticleTypeChoiceActivity activity = choice("标签");
        ViewGroup labels = activity.findViewById(R.id.fl_lable);
        // At least six labels must load for the six-label case below.
        Api.until(() -> labels.getChildCount() > 5);
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        // The checks run in order: classify, then at least one label, then at most five labels.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        row(activity.findViewById(R.id.recyclerView), 0).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            labels.getChildAt(i).performClick();
        }
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        assertEquals("最多只能选择5个标签", ShadowToast.getTextOfLatestToast());

        ArticleTypeAddActivity add = Robolectric.buildActivity(ArticleTypeAddActivity.class).setup().get();
        // The add screen has no rich editor, so photo taps img_pic to pick the cover.
        photo(add, R.id.tv_photo);
        ((EditText) add.findViewById(R.id.et_content)).setText("简介");
        add.findViewById(R.id.btn_next).performClick();
        // A cover and an intro do not make up for an empty name.
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
    }

    /** J98, J99, J101: a suggested name, a cover and an intro make a classify; then record in it. */
    @Test
    public void createClassify() {
        String token = Api.logIn("作者己");
        ArticleTypeAddActivity activity = Robolectric.buildActivity(ArticleTypeAddActivity.class).setup().get();
        ViewGroup names = activity.findViewById(R.id.ll_sys_classify);
        // Waits for the exact four suggested names, in order.
        Api.until(() -> texts(names).equals("日记|随笔|游记|读书笔记|"));
        // The third suggestion fills the name; the server copy below must carry that same title.
        names.getChildAt(2).findViewById(R.id.tv_classify).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText("走过的地方");
        // The cover comes from the camera choice.
        photo(activity, R.id.tv_take);
        activity.findViewById(R.id.btn_next).performClick();
        // rl_two becomes visible once the classify is saved.
        Api.until(() -> activity.findViewById(R.id.rl_two).isShown());
        // The user has no other classify, so index 0 is the one just made.
        JsonObject made = Api.post("app_findClassifyList", "token", token, "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("游记", made.get("title").getAsString());
        // The saved cover's file must be served by the download endpoint.
        assertEquals(200, served(made.get("pic").getAsString()));
        activity.findViewById(R.id.btn_record).performClick();
        next(activity, ArticleRichEditActivity.class);
        // The record button starts the editor and closes this screen.
        assertTrue(activity.isFinishing());
    }

    /** J100: edit a classify's name and intro. */
    @Test
    public void editClassify() {
        String token = Api.logIn("作者庚");
        String id = Api.classify(token, "旧名");
        ClassifyInfoBean info = new ClassifyInfoBean();
        info.title = "旧名";
        info.content = "旧简介";
        // With key_id and a ClassifyInfoBean, the add screen edits that classify instead of making
        // one.
        Intent intent = new Intent().putExtra("key_id", id).putExtra("key_comment_data", info);
        ArticleTypeAddActivity activity = Robolectric.buildActivity(ArticleTypeAddActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.et_title);
        assertEquals("旧名", title.getText().toString());
        title.setText("新名");
        activity.findViewById(R.id.btn_next).performClick();
        // The screen finishes once the save is done.
        Api.until(activity::isFinishing);
        JsonObject saved = Api.post("app_getClassifyInfo", "token", token, "classifyId", id).getAsJsonObject("result");
        assertEquals("新名", saved.get("title").getAsString());
        // The intro was not changed on screen, and it is kept.
        assertEquals("旧简介", saved.get("content").getAsString());
    }

    /** J102, J103: the header and page 1, then further pages; an empty last page keeps the list. */
    @Test
    public void classifyDetailPages() {
        String token = Api.logIn("作者辛");
        String id = Api.classify(token, "长篇");
        // Twenty articles fill exactly two pages of ten.
        for (int i = 1; i <= 20; i++) {
            Api.article(token, id, "第" + i + "篇");
        }
        ArticleTypeDetailActivity activity = detailScreen(id, 2);
        RecyclerView list = list(activity);
        // 11 = one header row + page 1 of ten articles.
        Api.until(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(texts(row(list, 0)).startsWith("长篇|作者辛|长篇简介|"));
        // Newest first: row 1 is the last article seeded.
        assertTrue(texts(row(list, 1)).startsWith("第20篇|"));
        // Scrolling to the last loaded row makes the list load page 2, bringing the count to 21.
        list.scrollToPosition(10);
        Api.until(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        // The oldest article is last.
        assertTrue(texts(row(list, 20)).startsWith("第1篇|"));
        // Reaching row 20 also asks for page 3; settle lets that empty reply arrive before the
        // count is checked.
        Api.settle(); // the empty page 3 asked at the end has come
        // The empty page adds nothing and removes nothing.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /** J104: open an article; an empty own classify offers to record. */
    @Test
    public void classifyDetailOpens() {
        String token = Api.logIn("作者壬");
        String full = Api.classify(token, "有文");
        String empty = Api.classify(token, "无文");
        // A title with markup must be shown as literal text.
        String article = Api.article(token, full, "<img> 的用法");
        ArticleTypeDetailActivity activity = detailScreen(full, 2);
        RecyclerView list = list(activity);
        assertTrue(texts(row(list, 1)).startsWith("<img> 的用法|"));
        row(list, 1).performClick();
        // The tap must start the article screen with this article's id.
        assertEquals(article, shadowOf(activity).getNextStartedActivity().getStringExtra(Keys.ParamKey.KEY_ARTICLE_DETAIL_DYNAMIC_ID));

        ArticleTypeDetailActivity none = detailScreen(empty, 2);
        // The empty classify still has its header row at position 0.
        View head = row(list(none), 0);
        assertTrue(texts(head).contains("还没有内容哦，赶快来记录吧"));
        // The header's add button must open the editor.
        head.findViewById(R.id.tv_add_record).performClick();
        next(none, ArticleRichEditActivity.class);
    }

    /** J105, J106: the owner edits the classify, then deletes it with its articles. */
    @Test
    public void classifyDetailEditAndDelete() {
        String token = Api.logIn("作者癸");
        String id = Api.classify(token, "将删");
        String article = Api.article(token, id, "随之删除");
        ArticleTypeDetailActivity activity = detailScreen(id, 2);
        // Waits for the article row, so the screen has loaded before the menu is used.
        row(list(activity), 1);
        shadowOf(activity).clickMenuItem(R.id.action_modify);
        Intent edit = next(activity, ArticleTypeAddActivity.class);
        // action_modify hands the current classify to the add screen as a ClassifyInfoBean.
        assertEquals("将删", ((ClassifyInfoBean) edit.getSerializableExtra("key_comment_data")).title);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Confirms the delete in the fragment's dialog.
        dialog(find(activity, ArticleTypeDetailFragment.class)).findViewById(R.id.ok_btn).performClick();
        Api.until(activity::isFinishing);
        // Checks the result keys the server gives, after the delete, for the classify and for its
        // article.
        assertEquals(2, Api.post("app_getClassifyInfo", "token", token, "classifyId", id).get("key").getAsInt());
        assertEquals(40002, Api.post("app_getDynamic", "token", token, "dynamicId", article).get("key").getAsInt());
    }

    /** J107, J108: move an article to another of my classifies. */
    @Test
    public void moveArticle() {
        String token = Api.logIn("作者子");
        String from = Api.classify(token, "原处");
        String to = Api.classify(token, "新处");
        String id = Api.article(token, from, "搬家");
        Intent intent = new Intent().putExtra("key_comment_data", detail(token, id));
        ArticleMoveClassifyActivity activity = Robolectric.buildActivity(ArticleMoveClassifyActivity.class, intent).setup().get();
        RecyclerView list = list(activity);
        // Row 0 is the article's current classify, and it is shown selected.
        assertTrue(texts(row(list, 0)).equals("原处|") && row(list, 0).findViewById(R.id.img_select).isShown());
        row(list, 1).performClick();
        // Tapping row 1 moves the selection mark there.
        assertTrue(row(list, 1).findViewById(R.id.img_select).isShown());
        shadowOf(activity).clickMenuItem(R.id.action_finish);
        Api.until(activity::isFinishing);
        // key_id comes back as an int, so it is turned into a string to compare with to.
        assertEquals(to, "" + shadowOf(activity).getResultIntent().getIntExtra("key_id", 0));
        assertEquals(to, "" + detail(token, id).classifyId);
    }

    /** J109, J110: an article's labels shown checked, changed and saved. */
    @Test
    public void articleLabels() {
        String token = Api.logIn("作者丑");
        // Seeds the article with label ids 11 and 12.
        String id = Api.article(token, Api.classify(token, "标签"), "改标签", "labels", "11,12");
        Intent intent = new Intent().putExtra("key_comment_data", detail(token, id));
        ArticleLabelModifyActivity activity = Robolectric.buildActivity(ArticleLabelModifyActivity.class, intent).setup().get();
        ViewGroup labels = activity.findViewById(R.id.fl_lable);
        // Waits for all ten labels to load.
        Api.until(() -> labels.getChildCount() == 10);
        // Labels 11 and 12 show as children 0 and 1, checked.
        assertTrue(((CheckBox) labels.getChildAt(0)).isChecked() && ((CheckBox) labels.getChildAt(1)).isChecked());
        assertTrue(!((CheckBox) labels.getChildAt(2)).isChecked());
        labels.getChildAt(0).performClick();
        // Unchecking child 0 (11) and checking child 3 (14) leaves "12,14".
        labels.getChildAt(3).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_finish);
        Api.until(activity::isFinishing);
        assertEquals("12,14", shadowOf(activity).getResultIntent().getStringExtra("key_id"));
        assertEquals("12,14", detail(token, id).labels);
    }

    /**
     * J23, N7: a photo inserted and removed in the editor is deleted on the server through the asset page,
     * and the texts around it stay two lines; removing a saved article's photo and leaving unsaved keeps its file.
     */
    @Test
    public void removedImageIsDeleted() {
        String token = Api.logIn("作者寅");
        // Builds the navigation activity on its asset tab before editing; a removed photo's
        // deletion goes through that page.
        assetTab();
        ArticleRichEditActivity activity = Robolectric.buildActivity(ArticleRichEditActivity.class).setup().get();
        photo(activity, R.id.tv_take);
        // After one photo, block 1 holds the image; its imageUrl is the file id with the size
        // suffix.
        String saved = ((RichTextEditor) activity.findViewById(R.id.rich_editor)).buildEditData().get(1).imageUrl;
        // Seeds a saved article whose only content is that photo.
        String id = Api.article(token, Api.classify(token, "杂记"), "有图", "content", "[{\"type\":2,\"content\":\"" + saved + "\"}]");
        Intent intent = new Intent().putExtra("key_comment_data", detail(token, id));
        ArticleRichEditActivity edit = Robolectric.buildActivity(ArticleRichEditActivity.class, intent).setup().get();
        RichTextEditor editor = edit.findViewById(R.id.rich_editor);
        // In the loaded article, child 1 is the saved photo and child 2 the text after it;
        // inserting at the end of child 2 adds the photo at 3 and a new text at 4.
        ViewGroup blocks = (ViewGroup) editor.getChildAt(0);
        ((EditText) blocks.getChildAt(2)).setText("上段");
        ((EditText) blocks.getChildAt(2)).setSelection(2);
        photo(edit, R.id.tv_photo);
        ((EditText) blocks.getChildAt(4)).setText("下段");
        ViewGroup inserted = (ViewGroup) blocks.getChildAt(3);
        // Image blocks carry their EditData as the view tag; the file id is the part before "&".
        String file = ((RichTextEditor.EditData) inserted.getTag()).imageUrl.split("&")[0];
        assertEquals(200, served(file));
        // Child 1 of an image block removes that image.
        inserted.getChildAt(1).performClick();
        // The newly inserted photo is removed, and the server must then stop serving it.
        Api.until(() -> served(file) == 404);
        // With the photo gone, the texts on either side join into one block, with a newline
        // between them.
        assertEquals("上段\n下段", editor.buildEditData().get(1).inputStr);
        ((ViewGroup) blocks.getChildAt(1)).getChildAt(1).performClick();
        // Leaves the editor without saving.
        edit.onBackPressed();
        Api.settle();
        // After the saved photo is removed, one block is left.
        assertEquals(1, editor.buildEditData().size());
        // The saved article's file is still served, because the removal was never saved.
        assertEquals(200, served(saved.split("&")[0]));
    }

    // ---- helpers

    static NavigationActivity assetTab() {
        // Builds a new navigation activity on each call, so the grid loads the server's current
        // data.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.group);
        // The second radio button opens the asset tab; the wait covers the record fragment being
        // added.
        group.getChildAt(1).performClick();
        Api.until(() -> find(activity, NaviAssetRecordFragment.class) != null);
        return activity;
    }

    static ArticleTypeChoiceActivity choice(String title) {
        // Builds the content the editor would pass on: a title and a single text block of type 1,
        // holding the title followed by "正文".
        RichTextContent content = new RichTextContent();
        content.title = title;
        RichTextBean text = new RichTextBean();
        text.type = 1;
        text.content = title + "正文";
        // Copied into an ArrayList, so the list can be changed.
        content.richTextList = new ArrayList<>(Collections.singletonList(text));
        Intent intent = new Intent().putExtra("key_comment_data", content);
        return Robolectric.buildActivity(ArticleTypeChoiceActivity.class, intent).setup().get();
    }

    static ArticleTypeDetailActivity detailScreen(String classify, int type) {
        // Every caller passes type 2, the same value the grid tap sends.
        Intent intent = new Intent().putExtra("key_id", classify).putExtra("key_type", type);
        return Robolectric.buildActivity(ArticleTypeDetailActivity.class, intent).setup().get();
    }

    static DynamicDetailBean detail(String token, String id) {
        // Reads the result object of app_getDynamic and maps it onto the bean with Gson.
        JsonObject r = Api.post("app_getDynamic", "token", token, "dynamicId", id).getAsJsonObject("result");
        return new Gson().fromJson(r, DynamicDetailBean.class);
    }

    /** Picks a photo through the screen's photo dialog (camera or album) and waits for it to arrive. */
    static void photo(FragmentActivity activity, int choice) {
        // The photo dialog belongs to the screen's BaseTakePhotoFragment, found among the
        // activity's fragments.
        BaseTakePhotoFragment fragment = find(activity, BaseTakePhotoFragment.class);
        RichTextEditor editor = activity.findViewById(R.id.rich_editor);
        // Counts the editor's blocks first; one photo adds two blocks, the image and the text
        // after it.
        int blocks = editor == null ? 0 : editor.buildEditData().size();
        // The editor opens the dialog from button1; screens without the editor use img_pic.
        activity.findViewById(editor == null ? R.id.img_pic : R.id.button1).performClick();
        dialog(fragment).findViewById(choice).performClick();
        // The photo has arrived once no dialog fragment is left and, in the editor, the block
        // count has grown by two.
        Api.until(() -> fragment.getChildFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment)
                && (editor == null || editor.buildEditData().size() == blocks + 2));
    }

    static int served(String file) {
        // Asks the download endpoint of the base URL for the file id.
        Request request = new Request.Builder().url(TestServer.url() + "/llyw/downloadFile.do?id=" + file).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only the status code is used; the try-with-resources closes the response.
            return response.code();
        } catch (IOException e) {
            // An I/O failure fails the test instead of being returned as a code.
            throw new AssertionError(e);
        }
    }
}
