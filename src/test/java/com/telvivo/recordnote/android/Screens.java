package com.telvivo.recordnote.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test helpers for the screens: their fragments, lists, texts and dialogs, and what they start or share. */
final class Screens {
    private Screens() {
    }

    /** The views of a screen: an activity's window, a fragment's view, or the view itself. */
    static View root(Object screen) {
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : screen instanceof Fragment ? ((Fragment) screen).getView() : (View) screen;
    }

    /** The first fragment of that type in the activity, fragments inside fragments included; null if none. */
    static <T> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list of the screen's RefreshRecyclerView. */
    static RecyclerView list(Object screen) {
        return ((RefreshRecyclerView) root(screen).findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
    }

    /** The row at that position, scrolled into view (reaching the end of a full page loads the next). */
    static View row(RecyclerView list, int position) {
        Api.until(() -> shown(list, position) != null);
        return shown(list, position);
    }

    /** The row at that position after scrolling to it, or null while the list has none there. */
    private static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle(); // the layout that scrolls and binds changed rows
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The shown texts of view id (0: the row itself) in every row of the list, top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = shown(list, i);
            View v = row == null || id == 0 ? row : row.findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The texts the screen shows (no edit fields, no empty texts), top to bottom, each followed by "|". */
    static String texts(Object screen) {
        StringBuilder out = new StringBuilder();
        collect(root(screen), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v == null || v.getVisibility() != View.VISIBLE || v instanceof EditText) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The text of that text view of the screen. */
    static String text(Object screen, int id) {
        return ((TextView) root(screen).findViewById(id)).getText().toString();
    }

    /** The dialog the fragment shows (the latest), once it is showing. */
    static Dialog dialog(Fragment fragment) {
        Api.until(() -> shown(fragment) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return shown(fragment);
    }

    private static Dialog shown(Fragment fragment) {
        List<Fragment> fs = fragment.getChildFragmentManager().getFragments();
        for (int i = fs.size() - 1; i >= 0; i--) {
            Dialog d = fs.get(i) instanceof DialogFragment ? ((DialogFragment) fs.get(i)).getDialog() : null;
            if (d != null && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Waits for a shown dialog holding that view and clicks it. */
    static void clickInDialog(int id) {
        dialogView(id, true).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** That view of a shown dialog, waiting until the dialog has wired its buttons. */
    static View dialogView(int id, boolean wait) {
        Api.until(() -> !wait || dialogView(id) != null && dialogView(id).hasOnClickListeners());
        return dialogView(id);
    }

    static View dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i).findViewById(id);
            }
        }
        return null;
    }

    /** The screen the activity starts next, once it does; it must be of that class. */
    static Intent next(Activity from, Class<?> screen) {
        Api.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Whether the share stand-in was asked to share to that platform a link whose texts hold that text. */
    static boolean shared(String platform, String text) {
        return ShadowLog.getLogsForTag("ShareAction").stream().anyMatch(l -> l.msg.startsWith(platform + ": ") && l.msg.contains(text));
    }
}
