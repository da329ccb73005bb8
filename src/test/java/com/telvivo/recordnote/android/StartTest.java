package com.telvivo.recordnote.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.telvivo.recordnote.android.fragment.NaviAssetFragment;
import com.telvivo.recordnote.android.fragment.NaviHomeFragment;
import com.telvivo.recordnote.android.fragment.NaviMineFragment;
import com.telvivo.recordnote.android.fragment.NaviMsgFragment;

import com.telvivo.recordnote.android.activity.LoginModuleActivity;
import com.telvivo.recordnote.android.activity.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        TestServer.url();
    }

    @Before
    public void loggedOut() {
        Api.freshStart();
    }

    /** J2: a user with no token is sent to the login screen. */
    @Test
    public void noTokenOpensLogin() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginModuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
    }

    /** J1: the four tabs switch pages, each showing what the server holds for the user. */
    @Test
    public void tabsShowServerData() {
        String token = Api.logIn("Tabber");
        Api.post("user_addClassify", "token", token, "title", "TabClassify", "content", "c");
        JsonObject list = Api.post("app_findClassifyList", "token", token).getAsJsonObject("result");
        String classifyId = list.getAsJsonArray("list").get(0).getAsJsonObject().get("classifyId").getAsString();
        String dynamicId = Api.post("user_addDynamic", "token", token, "classifyId", classifyId, "title", "TabArticle",
                "isOpen", "1", "labels", "11").getAsJsonObject("result").get("dynamicId").getAsString();
        String other = Api.newUser(Api.newPhone(), "secret1", "Commenter");
        Api.post("user_comment", "token", other, "otherId", dynamicId, "content", "TabComment");

        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Fragment nav = activity.getSupportFragmentManager().getFragments().get(0);
        RadioGroup group = nav.getView().findViewById(R.id.group);
        Class<?>[] pages = {NaviHomeFragment.class, NaviAssetFragment.class, NaviMsgFragment.class, NaviMineFragment.class};
        String[] shown = {"TabArticle", "TabClassify", "TabComment", "Tabber"};
        for (int i = 0; i < 4; i++) {
            group.getChildAt(i).performClick();
            assertEquals(i, ((ViewPager) nav.getView().findViewById(R.id.viewPager)).getCurrentItem());
            Class<?> page = pages[i];
            Fragment f = nav.getChildFragmentManager().getFragments().stream()
                    .filter(x -> x.getClass() == page).findFirst().get();
            String text = shown[i];
            Api.until(() -> AccountTest.texts(f.getView()).contains(text));
        }
    }
}
