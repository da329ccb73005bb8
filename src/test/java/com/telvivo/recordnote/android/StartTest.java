/*
 * Robolectric tests of the navigation activity. Before each test, Api.freshStart runs, so no user
 * is logged in. Without a login, the activity must start the login screen. After a login, its four
 * tabs must switch pages, and each page must show data seeded on the server through Api.
 */
package com.telvivo.recordnote.android;

import static com.telvivo.recordnote.android.Screens.find;
import static com.telvivo.recordnote.android.Screens.next;
import static com.telvivo.recordnote.android.Screens.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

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
        // Ensures base.url and update.url are set, and the server running, before Robolectric
        // loads any app class in this test class.
        TestServer.url();
    }

    @Before
    public void loggedOut() {
        // Runs before every test, so the no-login case starts with no stored token.
        Api.freshStart();
    }

    /** J2: a user with no token is sent to the login screen. */
    @Test
    public void noTokenOpensLogin() {
        // No login happened after freshStart, so this activity has no token to use.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // next waits for the started activity and asserts its class; the intent is returned for
        // the extra check.
        Intent next = next(activity, LoginModuleActivity.class);
        // The -1 default tells a missing extra apart from an explicit type 0.
        assertEquals(0, next.getIntExtra("type", -1));
    }

    /** J1: the four tabs switch pages, each showing what the server holds for the user. */
    @Test
    public void tabsShowServerData() {
        // Seeds one item per tab: an article and its classify for the first two pages, a comment
        // from a second user for the message page, and the user's own name for the last.
        String token = Api.logIn("Tabber");
        String dynamicId = Api.article(token, Api.classify(token, "TabClassify"), "TabArticle");
        String other = Api.newUser("Commenter");
        Api.post("user_comment", "token", other, "otherId", dynamicId, "content", "TabComment");

        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Takes the first fragment in the activity as the navigation host; the radio group and the
        // view pager are both looked up in its view.
        Fragment nav = activity.getSupportFragmentManager().getFragments().get(0);
        RadioGroup group = nav.getView().findViewById(R.id.group);
        Class<?>[] pages = {NaviHomeFragment.class, NaviAssetFragment.class, NaviMsgFragment.class, NaviMineFragment.class};
        String[] shown = {"TabArticle", "TabClassify", "TabComment", "Tabber"};
        // Radio button i must select pager item i, and pages[i] and shown[i] are aligned with that
        // index.
        for (int i = 0; i < 4; i++) {
            group.getChildAt(i).performClick();
            assertEquals(i, ((ViewPager) nav.getView().findViewById(R.id.viewPager)).getCurrentItem());
            // find also searches child fragment managers, so pages nested inside the navigation
            // fragment are reached.
            Fragment f = (Fragment) find(activity, pages[i]);
            // Copied into a local because the lambda below needs an effectively final value.
            String text = shown[i];
            // texts(f) joins all visible texts with "|", so contains matches the seeded text
            // wherever it appears on the page.
            Api.until(() -> texts(f).contains(text));
        }
    }
}
