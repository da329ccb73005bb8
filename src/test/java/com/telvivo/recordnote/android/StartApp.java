/*
 * Boots the app's entry activity under Robolectric and lets the main looper run. If that activity
 * starts another one at once, it follows that single hand-off. It then prints a text dump of the
 * screen it ends on, plus the latest dialog if it is still showing. The dump walks the view tree
 * depth-first and skips anything off-screen. For each text view it uses the text, or the hint when
 * the text is empty.
 */
package com.telvivo.recordnote.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app under Robolectric: the launcher activity (or -Dstart.activity=FQCN), against the
 * server at -Dbase.url (without it, a replacement server is started in this run), then prints the
 * texts shown on the screen it ends on.   mvn -q test -Dtest=StartApp [-Dbase.url=http://127.0.0.1:8080]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static {
        // Runs when the class loads, so base.url and update.url are set, and the server started if
        // needed, before any activity is built.
        TestServer.url();
    }

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // The empty default selects the launcher path in the next statement.
        String name = System.getProperty("start.activity", "");
        // With no name, the package's launch intent is used; with a name, an explicit intent for
        // that class name in the app's own package is used.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // setup() drives the activity through create, start, resume and visible, and get() returns
        // the live instance.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Advances the main looper by two seconds of simulated time, so work posted with delays up
        // to that long runs before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity removes the intent it returns, so only this one hop is followed;
        // a second redirect from the new screen is not.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) { // the launcher hands on at once (e.g. to login): show that screen
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Output looks like "=== <activity class>" followed by one "  TextView: <text>" line per
        // visible text view.
        StringBuilder out = new StringBuilder("=== " + activity.getClass().getName() + "\n");
        dump(activity.getWindow().getDecorView(), out);
        // Only the latest dialog is checked, and it is added only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("=== dialog\n");
            dump(dialog.getWindow().getDecorView(), out);
        }
        System.out.print(out);
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // asSubclass throws ClassCastException if the component is not an Activity subclass.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // Wrapped as an AssertionError so the test fails with the cause while the method stays
            // free of checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static void dump(View v, StringBuilder out) {
        // A view that is not shown, or has no visible rectangle on screen, is skipped along with
        // its whole subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
        // An empty text view falls back to its hint, so an empty input field still reports its
        // placeholder.
        if (t == null || t.length() == 0) {
            t = v instanceof TextView ? ((TextView) v).getHint() : null;
        }
        if (t != null && t.length() > 0) {
            out.append("  ").append(v.getClass().getSimpleName()).append(": ").append(t).append('\n');
        }
        // Children are visited in index order, so lines come out in pre-order, parent before
        // children.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
