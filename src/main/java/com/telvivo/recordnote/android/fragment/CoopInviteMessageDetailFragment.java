/*
 * Shows one cooperation invitation: the inviter, the title, a five-column member grid, and either
 * accept/reject buttons or a status line. loadData requests the message by the id taken from the
 * intent. respCoopMsgInfo then fills the views, hands the member list to the adapter and applies
 * the status. Accepting sends 1 at once, rejecting sends 2 after a confirm dialog, and
 * respEditCoopMsg maps the answer onto the joined or rejected display through changeStatus.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.dialog.MessageTwoAlertDialog;
import com.telvivo.recordnote.android.fragment.appointer.CoopInviteMessageDetailAppointer;
import com.telvivo.recordnote.android.model.CoopMerBean;
import com.telvivo.recordnote.android.model.CoopMsgInfoBean;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.GridSpacingItemDecoration;

public class CoopInviteMessageDetailFragment extends BaseFragment {

    /**
     * Holds this fragment, so results come back through respCoopMsgInfo and respEditCoopMsg.
     */
    private CoopInviteMessageDetailAppointer appointer = new CoopInviteMessageDetailAppointer(this);

    private String messageId;

    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;

    private TextView tv_msg_info;
    private LinearLayout ll_head_main;
    private ImageView img_head;
    private TextView tv_name;

    private TextView tv_creat_time;
    private TextView tv_title;
    private TextView tv_inviting_member;

    private LinearLayout ll_btn;
    private Button btn_submit_rejest;
    private Button btn_submit_agree;


    public static CoopInviteMessageDetailFragment newInstance() {
        CoopInviteMessageDetailFragment fragment = new CoopInviteMessageDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken from the hosting activity's intent, not from fragment arguments. It is used for
        // both the info request and the accept/reject request.
        messageId = getActivity().getIntent().getStringExtra("key_message_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_coop_invite_msg_detail, container, false);

        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

        img_head = Views.find(rootView, R.id.img_head);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_creat_time = Views.find(rootView, R.id.tv_creat_time);
        tv_title = Views.find(rootView, R.id.tv_title);
        tv_inviting_member = Views.find(rootView, R.id.tv_inviting_member);
        tv_msg_info = Views.find(rootView, R.id.tv_msg_info);
        // The status text and the button bar both start hidden, and changeStatus reveals one of
        // them once the message has loaded.
        tv_msg_info.setVisibility(View.GONE);
        ll_btn = Views.find(rootView, R.id.ll_btn);
        ll_btn.setVisibility(View.GONE);
        btn_submit_rejest = Views.find(rootView, R.id.btn_submit_rejest);
        btn_submit_agree = Views.find(rootView, R.id.btn_submit_agree);
        ll_head_main = Views.find(rootView, R.id.ll_head_main);

        mRecyclerView = Views.find(rootView, R.id.recyclerView_member);

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);

        // The spacing decoration and the layout manager both use 5 columns, so they must change
        // together.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.margin_top_5dp), true));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

    }

    @Override
    public void loadData() {
        appointer.user_findCoopMsgInfo(messageId);
    }

    public void changeStatus(int status) {
        // 1 shows the accept/reject buttons. 2, 3 and 4 hide the buttons and show joined, rejected
        // or expired text. Any other value leaves the views as they were.
        if (status == 1) {
            tv_msg_info.setVisibility(View.GONE);
            ll_btn.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            tv_msg_info.setVisibility(View.VISIBLE);
            ll_btn.setVisibility(View.GONE);
            tv_msg_info.setText("您已加入！");

            // Only the joined state makes the header clickable. It opens the club detail with the
            // dynamicId read from mCoopMsgInfoBean at click time.
            ll_head_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginNaviAssetClubDetailActivity(getContext(), "" + mCoopMsgInfoBean.dynamicId);
                }
            });
        } else if (status == 3) {
            tv_msg_info.setVisibility(View.VISIBLE);
            ll_btn.setVisibility(View.GONE);
            tv_msg_info.setText("您已拒绝！");
        } else if (status == 4) {
            tv_msg_info.setVisibility(View.VISIBLE);
            ll_btn.setVisibility(View.GONE);
            tv_msg_info.setText("消息已过期！");
        }
    }

    /**
     * *******************************************请求数据***************************************************
     */
    private CoopMsgInfoBean mCoopMsgInfoBean;

    public void respCoopMsgInfo(CoopMsgInfoBean result) {
        mCoopMsgInfoBean = result;
        // result is used directly, so this method expects a non-null response.
        ImageDisplayUtil.displayImage(result.headimg, img_head);
        tv_name.setText(result.nickname);
        tv_creat_time.setText("创建于 " + DateUtil.getSimpleTime(result.createTime));
        tv_title.setText(result.title);
        // The count shown is memMun plus one, e.g. memMun 4 displays 5 members.
        tv_inviting_member.setText((result.memMun + 1) + "名成员已参与 ");

        // Called after the count label is set and before memList reaches the adapter, so the grid
        // shows the list as it stands after this call.
        result.addCreateMember();

        mBaseAdapter.setData(result.memList);

        changeStatus(result.status);

        // Both listeners are set again on every response, and each sends its decision for the
        // current messageId.
        btn_submit_rejest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRejestDialog();
            }
        });

        btn_submit_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept sends 1 with no confirmation step.
                appointer.user_editCoopMsg(messageId, 1);
            }
        });
    }


    /**
     * *******************************************dialog***************************************************
     */
    public void showRejestDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((TextView) Views.find((Dialog) dialog, R.id.tv_title)).setText("您确定拒绝邀请吗？");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // Reject sends 2, but only after the user confirms.
                        appointer.user_editCoopMsg(messageId, 2);
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    public void respEditCoopMsg(int status) {
        // Maps the decision that was sent to a display state: 1 (accept) shows joined (2), and 2
        // (reject) shows rejected (3). Other values change nothing.
        if (status == 1) {
            changeStatus(2);
        } else if (status == 2) {
            changeStatus(3);
        }
    }

    /**
     * *******************************************协作人******************************************************
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_coop_member_grid, parent, false),
                        new BaseViewHolder.Callbacks() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                // Member cells hide the delete icon and show only the avatar and
                                // nickname.
                                if (data != null && data instanceof CoopMerBean) {
                                    CoopMerBean bean = (CoopMerBean) data;
                                    holder.setNetImage(R.id.cimg_head, bean.headimg);
                                    holder.getView(R.id.img_delete).setVisibility(View.GONE);
                                    holder.setText(R.id.tv_name, bean.nickname);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                CoopMerBean bean = (CoopMerBean) getData().get(position);
                                // A member with a null or empty id opens no homepage.
                                if (!TextUtils.isEmpty(bean.menId)) {
                                    AppPageDispatch.beginPersonalHomepageActivity(getContext(), "" + bean.menId);
                                }
                            }

                        });
                holder.setItemChildViewClickListener(R.id.img_logo);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position has its own view type, so holders are not shared between grid
                // cells.
                return position;
            }
        };
    }
}
