/*
 * Builds a modal ListPopupWindow under an anchor view and shows it with one row checked. The
 * caller's click listener is wrapped so that a pick also dismisses the popup. The popup is
 * returned so the caller can close or adjust it later.
 */
package com.telvivo.recordnote.android.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

public class PopupWindowUtils {
    /**
     * Shows the list under anchor with checkedPosition checked; a pick is passed on and closes it.
     */
    public static ListPopupWindow showPopupWindow(Context context, View anchor, ArrayAdapter<String> adapter, int width, int height,
                                                  int checkedPosition, final AdapterView.OnItemClickListener listener) {
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAdapter(adapter);
        popup.setAnchorView(anchor);
        popup.setWidth(width);
        popup.setHeight(height);
        // A modal popup receives all touch and key input while it is shown.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first, then the popup closes.
                listener.onItemClick(parent, view, position, id);
                popup.dismiss();
            }
        });
        popup.show();
        // The list view only exists once show() has run, so choice mode and the checked row are
        // set after it.
        popup.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        popup.getListView().setItemChecked(checkedPosition, true);
        return popup;
    }
}
