/*
 * Keeps all content in one vertical LinearLayout inside the scroll view. Child 0 is the title
 * field, and each later child is a body EditText or a FrameLayout holding an image, with the
 * image's EditData as the frame's tag. mLastFocusEdit marks the field images go into and changes
 * on focus, insert, load and delete. insertImage splits that field at its cursor, removeImage
 * joins the fields around a deleted image, and buildEditData reads the children back in order.
 * setEditData rebuilds the body and leaves a text field at the end.
 */
package com.telvivo.recordnote.android.widget.richeditor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.model.RichTextBean;
import com.telvivo.recordnote.android.utils.DeviceUtil;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;
import com.telvivo.recordnote.android.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title field over a column of text fields and images. An image goes in at the cursor of the
 * text field last focused, splitting its text; each image has a delete button.
 */
public class RichTextEditor extends ScrollView {

    /** One block: inputStr for text, imagePath (local file) and/or imageUrl (uploaded) for images. */
    public static class EditData {
        public String inputStr;
        public String imagePath;
        public String imageUrl;
    }

    /**
     * Index 0 is the title; body children start at index 1, which the loops and removeViews rely
     * on.
     */
    private final LinearLayout mLayout;
    private final EditText mTitleView;
    /**
     * The insertImage target; set by the constructor and kept non-null afterwards.
     */
    private EditText mLastFocusEdit;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the column stretch to the scroll view's height when the content is short.
        setFillViewport(true);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceUtil.dp2px(getContext(), 15);
        mLayout.setPadding(padding, padding, padding, padding);
        addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitleView = new EditText(context);
        mTitleView.setHint("请输入标题");
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mLayout.addView(mTitleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The first body field, at index 1, also gets the body hint.
        mLastFocusEdit = addEdit(1, "");
    }

    public EditText getTitleView() {
        return mTitleView;
    }

    public String getTitle() {
        return mTitleView.getText().toString();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /** Replaces the body with the saved blocks (type 1 text, 2 image url); null leaves it empty. */
    public void setEditData(List<RichTextBean> beans) {
        // Removes every body child and keeps the title at index 0.
        mLayout.removeViews(1, mLayout.getChildCount() - 1);
        if (beans != null) {
            for (RichTextBean bean : beans) {
                if (bean.type == 1) {
                    // Each block is appended at the current end, so blocks keep their saved order;
                    // other type values are skipped.
                    addEdit(mLayout.getChildCount(), bean.content);
                } else if (bean.type == 2) {
                    // Saved images get only a url and no local path, which later decides what
                    // deleting them does.
                    addImage(mLayout.getChildCount(), null, bean.content);
                }
            }
        }
        View last = mLayout.getChildAt(mLayout.getChildCount() - 1);
        // A trailing text block becomes the insert target. After an image, or with no blocks,
        // where the last child is the title, an empty field is added so text can follow.
        mLastFocusEdit = last instanceof EditText && last != mTitleView ? (EditText) last : addEdit(mLayout.getChildCount(), "");
        mLastFocusEdit.setSelection(mLastFocusEdit.length());
    }

    /** Inserts after the cursor's text; the cursor goes to the text below the image, so several inserts in a row keep their order. */
    public void insertImage(String imagePath, String imageUrl) {
        EditText edit = mLastFocusEdit;
        String text = edit.getText().toString();
        // A selection start below 0, meaning no cursor, is taken as the end of the text.
        int cursor = edit.getSelectionStart() < 0 ? text.length() : edit.getSelectionStart();
        // Example: "abcdef" with the cursor at 2 keeps "ab" here and moves "cdef" into the new
        // field below the image.
        edit.setText(text.substring(0, cursor));
        edit.setSelection(cursor);
        int index = mLayout.indexOfChild(edit);
        // The field goes in first at index + 1, then the image at the same index pushes it down,
        // giving text, image, text.
        EditText below = addEdit(index + 1, text.substring(cursor));
        addImage(index + 1, imagePath, imageUrl);
        below.requestFocus();
        below.setSelection(0);
        mLastFocusEdit = below;
    }

    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<>();
        // Starts at 1 to skip the title. Text fields become blocks with only inputStr, and each
        // image frame gives its tag object.
        for (int i = 1; i < mLayout.getChildCount(); i++) {
            View child = mLayout.getChildAt(i);
            if (child instanceof EditText) {
                EditData data = new EditData();
                data.inputStr = ((EditText) child).getText().toString();
                list.add(data);
            } else {
                // The same EditData instance that the frame holds is added, not a copy.
                list.add((EditData) child.getTag());
            }
        }
        return list;
    }

    private EditText addEdit(int index, String text) {
        EditText edit = new EditText(getContext());
        // No underline, so consecutive fields read as one text.
        edit.setBackground(null);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Only a field at index 1, the first body position, shows the body hint.
        if (index == 1) {
            edit.setHint("请输入正文");
        }
        edit.setText(text);
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusEdit = (EditText) v;
                }
            }
        });
        mLayout.addView(edit, index, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return edit;
    }

    private void addImage(int index, String imagePath, String imageUrl) {
        EditData data = new EditData();
        data.imagePath = imagePath;
        data.imageUrl = imageUrl;
        final FrameLayout frame = new FrameLayout(getContext());
        frame.setTag(data);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        if (imagePath != null) {
            ImageDisplayUtil.displayImageAbsoluteUrl("file://" + imagePath, image);
        } else {
            // An image with only a url is shown by the file id parsed from that url.
            ImageDisplayUtil.displayImage(ImageUtils.parseImageUrl(imageUrl).fileId, image);
        }
        frame.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView delete = new TextView(getContext());
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        // White text on translucent black; alpha 0x99 is 153 of 255, about 60%.
        delete.setBackgroundColor(0x99000000);
        delete.setPadding(DeviceUtil.dp2px(getContext(), 8), DeviceUtil.dp2px(getContext(), 4), DeviceUtil.dp2px(getContext(), 8), DeviceUtil.dp2px(getContext(), 4));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(frame);
            }
        });
        frame.addView(delete, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        mLayout.addView(frame, index, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Drops the image and joins the texts around it as two lines. A picture inserted in this edit
     * (it has a local path) has its uploaded file deleted; a saved one stays while the edit is unsaved.
     */
    private void removeImage(View frame) {
        int index = mLayout.indexOfChild(frame);
        // Neighbours are read before removal while the indexes still hold; getChildAt returns null
        // past the end.
        View prev = mLayout.getChildAt(index - 1);
        View next = mLayout.getChildAt(index + 1);
        mLayout.removeView(frame);
        // Merges only when the image sits between two body fields; the title above does not count.
        if (prev instanceof EditText && prev != mTitleView && next instanceof EditText) {
            EditText edit = (EditText) prev;
            int length = edit.length();
            // A newline goes only between two non-empty texts: "ab" and "cd" give "ab\ncd", while
            // "" and "cd" give "cd".
            if (length > 0 && ((EditText) next).length() > 0) {
                edit.append("\n");
            }
            edit.append(((EditText) next).getText());
            mLayout.removeView(next);
            // Puts the cursor at the join, the old end of the upper text.
            edit.setSelection(length);
            mLastFocusEdit = edit;
        }
        EditData data = (EditData) frame.getTag();
        // Both fields are required: a local path that has no url yet sends nothing.
        if (data.imagePath != null && data.imageUrl != null) {
            DispatchEventBusUtils.sendMsg_deleteFile_picture(data.imageUrl);
        }
    }
}
