/*
 * Renders an article's header and body: title, author avatar and name, time, collection and like
 * state, like and comment counts, and a body built from a JSON list of rich text blocks.
 * setArticleDetail binds a DynamicDetailBean and wires the click handlers. Collection and like
 * taps go to the appointer given through setAppointer, so it must be set before the user can tap.
 * The outcomes come back through respEditCollection and respEditLise, which update the selected
 * state. The like count lives only as the text of tv_like and is adjusted from that text.
 */
package com.telvivo.recordnote.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.F;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.fragment.appointer.ArticleDetailAppointer;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.RichTextBean;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.utils.Gsons;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;
import com.telvivo.recordnote.android.utils.ImageUtils;
import com.telvivo.recordnote.android.utils.Views;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ArticleHeadDetailView extends FrameLayout {
    private BaseFragment fragment;
    private ArticleDetailAppointer mArticleDetailAppointer;
    private DynamicDetailBean mDetail;
    private TextView tv_title;
    private ImageView headimg;
    private TextView tv_name;
    private TextView tv_collection;
    private TextView tv_time;
    private LinearLayout ll_content;
    private TextView tv_like;
    private TextView tv_comment;
    private ImageView img_share_wx;
    private ImageView img_share_wx_circle;
    private ImageView img_share_more;
    private LinearLayout ll_person_center;

    public ArticleHeadDetailView(Context context) {
        this(context, null);
    }

    public ArticleHeadDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleHeadDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.widget_article_head_detail, this);
        tv_title = Views.find(view, R.id.tv_title);
        headimg = Views.find(view, R.id.img_head);
        tv_name = Views.find(view, R.id.tv_name);
        tv_collection = Views.find(view, R.id.tv_collection);
        tv_time = Views.find(view, R.id.tv_time);
        ll_content = Views.find(view, R.id.ll_content);
        tv_like = Views.find(view, R.id.tv_like);
        tv_comment = Views.find(view, R.id.tv_comment);
        img_share_wx = Views.find(view, R.id.img_share_wx);
        img_share_wx_circle = Views.find(view, R.id.img_share_wx_circle);
        img_share_more = Views.find(view, R.id.img_share_more);
        ll_person_center = Views.find(view, R.id.ll_person_center);
    }

    public void setAppointer(ArticleDetailAppointer appointer) {
        mArticleDetailAppointer = appointer;
    }

    /**
     * Call this after setArticleDetail, because that method installs its own handlers on these
     * same three icons and would replace any listener set here earlier.
     */
    public void setClickListener(OnClickListener listener){
        img_share_wx.setOnClickListener(listener);
        img_share_wx_circle.setOnClickListener(listener);
        img_share_more.setOnClickListener(listener);
    }

    /**
     * The selected flag is set from the bean on bind and from the latest respEditCollection
     * result.
     */
    public boolean getCollection(){
        return tv_collection.isSelected();
    }

    public void setArticleDetail(BaseFragment frag, DynamicDetailBean dynamicDetailBean) {
        this.fragment = frag;
        mDetail = dynamicDetailBean;
        // The handler reads mDetail when tapped, so rebinding with another bean sends later taps
        // to the new author's user id.
        ll_person_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPersonalHomepageActivity(ArticleHeadDetailView.this.getContext(), "" + mDetail.userId);
            }
        });
        tv_title.setText(mDetail.title);
        ImageDisplayUtil.displayImage(mDetail.headimg, headimg);
        tv_name.setText(mDetail.nickname);
        // Only an isCollection value of 3 shows the item as collected; any other value clears the
        // selection.
        if (mDetail.isCollection == 3){
            tv_collection.setSelected(true);
        }else {
            tv_collection.setSelected(false);
        }
        tv_collection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this view and the article's dynamicId to the appointer.
                mArticleDetailAppointer.user_editCollection(ArticleHeadDetailView.this, mDetail.dynamicId);
            }
        });
        tv_time.setText(DateUtil.getSimpleTime(mDetail.createTime));
        // Cleared first because setArticleContent only appends, so rebinding would otherwise stack
        // the old body above the new one.
        ll_content.removeAllViews();
        setArticleContent(mDetail.content);
        // The count is stored as plain digits so respEditLise can parse it back and adjust it.
        tv_like.setText(mDetail.likeNum + "");
        // As with collection, only the value 3 marks the article as liked.
        if (mDetail.isLike == 3){
            tv_like.setSelected(true);
        }else {
            tv_like.setSelected(false);
        }
        tv_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mArticleDetailAppointer.user_editLise(ArticleHeadDetailView.this, mDetail.dynamicId);
            }
        });
        img_share_wx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        img_share_wx_circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        img_share_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The comment count is appended directly after a fixed label prefix.
        tv_comment.setText("评论" + mDetail.commentNum);
    }

    /**
     * Parses content as a JSON array of RichTextBean. Type 1 adds an inflated text row, type 2
     * adds an image row, and any other type is skipped. Rows are appended to ll_content without
     * clearing it.
     */
    public void setArticleContent(String content) {
        List<RichTextBean> beans = Gsons.get().fromJson(content, new TypeToken<List<RichTextBean>>() {
        }.getType());
        for (RichTextBean bean : beans) {
            if (bean.type == 1) {
                View txtView = View.inflate(getContext(), R.layout.widget_article_detail_txt, null);
                TextView tv = Views.find(txtView, R.id.tv_artdetail_txt);
                tv.setText(bean.content);
                ll_content.addView(txtView);
            } else if (bean.type == 2) {
                ImageUtils.ImageUrl imageUrl = ImageUtils.parseImageUrl(bean.content);
                View imgView = View.inflate(getContext(), R.layout.widget_article_detail_img, null);
                ImageView img = Views.find(imgView, R.id.img_artdetail_pic);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
                // Gives the image the full screen width and scales its height by the picture's
                // height-to-width ratio. For example, a 1600-high, 800-wide picture on a
                // 1080-pixel screen gets a height of 1080 × 2 = 2160.
                params.height = (int) (F.screenWidth * (imageUrl.picHeight / imageUrl.picWidth));
                img.setLayoutParams(params);
                ImageDisplayUtil.displayImage(imageUrl.fileId, img);
                ll_content.addView(imgView);
            }
        }
    }

    /**
     * A key of 30001 marks the item as collected; any other key clears the mark.
     */
    public void respEditCollection(int key) {
        if (key == 30001) {
            tv_collection.setSelected(true);
        } else {
            tv_collection.setSelected(false);
        }
    }

    /**
     * A key of 30003 selects the like and adds one to the displayed count; any other key deselects
     * it and subtracts one. For example, "12" becomes "13" or "11". The count is read back from
     * the text, so the result depends on tv_like holding the number written by setArticleDetail.
     */
    public void respEditLise(int key){
        if (key == 30003){
            tv_like.setSelected(true);
            tv_like.setText(DateUtil.toInt(tv_like.getText().toString()) + 1 + "");
        }else {
            tv_like.setSelected(false);
            tv_like.setText(DateUtil.toInt(tv_like.getText().toString()) - 1  + "");
        }
    }
}
