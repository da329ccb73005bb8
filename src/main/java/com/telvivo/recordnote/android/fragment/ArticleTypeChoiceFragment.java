/*
 * A fragment for choosing how an article is published: one category from a horizontal list, labels
 * toggled as checkboxes in a flow layout, and a notice switch. The rich text content comes from
 * the hosting activity's intent. loadData requests labels and categories through the appointer,
 * and respLabelList and respListData put the results on screen. The publish menu item runs
 * checkData and then user_addDynamic. respDynamic sends a close event and shows a success dialog,
 * and dismissing that dialog finishes the activity. mClassifyId is shared state: item clicks write
 * it, while binding and publishing read it.
 */
package com.telvivo.recordnote.android.fragment;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.dialog.ArticlePublishSuccessDialog;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ArticleTypeChoiceAppointer;
import com.telvivo.recordnote.android.model.AddDynamicBean;
import com.telvivo.recordnote.android.model.ClassifyBean;
import com.telvivo.recordnote.android.model.ClassifyListBean;
import com.telvivo.recordnote.android.model.LabelBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.RichTextContent;
import com.telvivo.recordnote.android.utils.DeviceUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.FlowLayout;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章分类
 */
public class ArticleTypeChoiceFragment extends BaseFragment{

	private RecyclerView mRecyclerView;
	private BaseAdapter mBaseAdapter;
	private RichTextContent mRichTextContent;
	private Switch mSwitchNotice;
	/**
	 * Created when the field is initialised and given this fragment, so it exists before any
	 * lifecycle callback calls it.
	 */
	private ArticleTypeChoiceAppointer appointer=new ArticleTypeChoiceAppointer(this);
	/**
	 * -1 means no category is chosen yet, and checkData refuses to publish while it stays -1. Each
	 * bound row compares its own classifyId against this value.
	 */
	private int mClassifyId=-1;//分类id

	private FlowLayout fl_lable;//标签
	/**
	 * Keeps the last label list received; the selected labels are read back from the checkbox
	 * tags, not from this list.
	 */
	private List<LabelBean> mLabelBeans;

	public static ArticleTypeChoiceFragment newInstance() {
		ArticleTypeChoiceFragment fragment = new ArticleTypeChoiceFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Registered here and unregistered in onDestroy, so the subscription lasts exactly as long
		// as the fragment.
		EventBus.getDefault().register(this);

		// If the extra is missing or is not a RichTextContent, mRichTextContent stays null and is
		// passed as null to user_addDynamic.
		Serializable serializable = getActivity().getIntent().getSerializableExtra("key_comment_data");
		if (serializable != null && serializable instanceof RichTextContent){
			mRichTextContent = (RichTextContent) serializable;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_article_type_choice, container, false);
		// The inflated layout is handed to the base class's onCreateView in place of the
		// container.
		return super.onCreateView(inflater, root, savedInstanceState);
	}

	protected void initView(View baseView) {
		fl_lable = baseView.findViewById(R.id.fl_lable);
		mRecyclerView=Views.find(baseView, R.id.recyclerView);
		// The adapter must exist before the next two lines, which attach it and its item
		// decoration.
		initAdapter();
		mRecyclerView.setAdapter(mBaseAdapter);
		mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		mSwitchNotice = Views.find(baseView, R.id.notice);
		// The switch starts on, so publishing sends 1 unless the user turns it off.
		mSwitchNotice.setChecked(true);
		// Tapping anywhere on the row flips the switch, not only the switch itself.
		Views.find(baseView, R.id.ll_push_enable).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleNotice();
			}
		});

	}
	public void respLabelList(List<LabelBean> data) {
		mLabelBeans = data;
		setViewLableBean(data);
	}

	public void loadData(){
		appointer.app_findLabelList();
		// Both requests are issued together; their results arrive through respLabelList and
		// respListData, in no fixed order.
		appointer.app_findClassifyList(1, 500);
	}

	public void initAdapter(){
		mBaseAdapter=new BaseAdapter<Object>(getActivity()) {
			@Override
			public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
				BaseViewHolder viewHolder=new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_article_type_radiobtn, parent, false), new BaseViewHolder.Callbacks() {
					@Override
					public void bind(BaseViewHolder holder, Object itemData) {
						if (itemData instanceof ClassifyBean){
							ClassifyBean bean=(ClassifyBean)itemData;
							holder.setNetImage(R.id.img_logo, bean.pic);
							holder.setText(R.id.tv_name, bean.title);

							ImageView img_select=holder.getView(R.id.img_select);
							// Only the row whose id equals mClassifyId shows the marker, so at
							// most one category looks selected.
							if (bean.classifyId == mClassifyId) {
								img_select.setVisibility(View.VISIBLE);
							}else{
								img_select.setVisibility(View.INVISIBLE);
							}

						}
					}

					@Override
					public void onItemClick(BaseViewHolder holder, View itemView, int position) {
						// Assumes every item is a ClassifyBean. Refreshing the whole list rebinds
						// every row, which hides the marker on the previously chosen row.
						ClassifyBean bean = (ClassifyBean) getData().get(position);
						mClassifyId = bean.classifyId;
						notifyDataSetChanged();
					}
				});

				viewHolder.setItemChildViewClickListener(R.id.img_select);

				return viewHolder;
			}

			@Override
			public int getItemViewType(int position) {
				// Each position gets its own view type, so a holder is never reused for a
				// different position.
				return position;
			}

			@Override
			protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Puts a 16dp gap to the right of every item in the horizontal list.
				outRect.set(0, 0, getResources().getDimensionPixelSize(R.dimen.padding_16dp), 0);
			}
		};
	}
	/**
	 * Returns true only when a category is chosen and getLabels yields between 1 and 5 labels.
	 * getLabels shows its own toast on failure, so this method only toasts for a missing category.
	 */
	public boolean checkData() {
		boolean flag=false;
		if ( mClassifyId == -1) {
			showToast("请选择分类");
		}else {
			String labels = getLabels();
			if (!TextUtils.isEmpty(labels)){
				flag=true;
			}
		}
		return flag;
	}

	/**
	 * Inverts the current state of the notice switch.
	 */
	public void toggleNotice() {
		if (mSwitchNotice.isChecked()) {
			mSwitchNotice.setChecked(false);
		} else {
			mSwitchNotice.setChecked(true);
		}
	}
	/**
	 * 返回的内容
	 */
	public void respListData(ClassifyListBean listData) {
		// A null response or null list is ignored, and the adapter keeps its previous data.
		if (listData != null && listData.list != null) {
			mBaseAdapter.setData(listData.list);
		}
	}
	public void respDynamic(AddDynamicBean bean) {
		// The close event goes out before the dialog is shown.
		DispatchEventBusUtils.sendMsg_ArticleRichEditFragment_close();
		showPublishSuccessDialog(bean);
	}
	public void showPublishSuccessDialog(final AddDynamicBean bean) {
		final ArticlePublishSuccessDialog dialog = new ArticlePublishSuccessDialog();
		dialog.setOnShowListener(new BaseDialog.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});
		dialog.setOnClickListener(new BaseDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View view, int which) {
				switch (view.getId()) {
					case R.id.btn_finish:
						// The numeric dynamicId is turned into a string by concatenation before it
						// is passed on.
						AppPageDispatch.beginArticleDetailActivity(getContext(), bean.dynamicId + "");
						break;
					case R.id.btn_invide:
						AppPageDispatch.beginCoopInviteMemberListActivity(getContext(), bean.dynamicId + "");
						break;
				}
			}
		});
		dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
			@Override
			public void onDismiss( DialogInterface dialog) {
				// Any dismissal finishes the hosting activity, whether or not a button was pressed
				// first.
				getActivity().finish();
			}
		});
		dialog.show(getChildFragmentManager(), null);
	}
	//获取选中标签的id
	public String getLabels(){
		// Builds a comma-separated list of the labelIds of the checked boxes. For example, checked
		// ids 3 and 7 give "3,7,", and the trailing comma is then removed to give "3,7". If more
		// than 5 boxes are checked, or none are, it shows a toast and returns null.
		String str = null;
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (int i = 0; i < fl_lable.getChildCount(); i++) {
			// The cast holds because setViewLableBean adds only CheckBox children to this layout.
			CheckBox ckb = (CheckBox) fl_lable.getChildAt(i);
			if (ckb.isChecked()) {
				LabelBean bean = (LabelBean) ckb.getTag();
				sb.append(bean.labelId + ",");
				count++;
			}
		}
		if ( count > 5 ) {
			showToast("最多只能选择5个标签");
		} else if (sb.length() == 0) {
			showToast("请选择标签");
		} else {
			str = sb.deleteCharAt(sb.length() - 1).toString();
		}
		return str;
	}
	public void setViewLableBean(List<LabelBean> list){
		//移除所有标签
		fl_lable.removeAllViews();
		// One LayoutParams instance is shared by every label view, so all of them get the same
		// margins.
		FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DeviceUtil.dp2px(getContext(), 8);
		lp.rightMargin = DeviceUtil.dp2px(getContext(), 8);
		lp.topMargin = DeviceUtil.dp2px(getContext(), 10);
		ColorStateList csl = getContext().getResources().getColorStateList(R.color.text_label_orange);
		fl_lable.setGravity(Gravity.LEFT);
		for (int i = 0; i < list.size(); i++) {
			CheckBox textview = new CheckBox(getContext());
			textview.setText(list.get(i).content);
			textview.setTag(list.get(i));
			// Removing the button drawable makes the checkbox look like a tag. Its checked state
			// shows only through the background selector and the colour state list.
			textview.setButtonDrawable(null);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textview.setTextColor(csl);
			textview.setGravity(Gravity.CENTER);
			textview.setBackgroundResource(R.drawable.selector_bg_label_chk);
			textview.setLayoutParams(lp);
			textview.setPadding(
					DeviceUtil.dp2px(getContext(),12),
					DeviceUtil.dp2px(getContext(),5),
					DeviceUtil.dp2px(getContext(),12),
					DeviceUtil.dp2px(getContext(), 5));
			fl_lable.addView(textview);
		}
	}
	/**
	 * 发布
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_publish, menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_publish){
			if (checkData()) {
				// Notice is sent as 1 when the switch is on and 2 when it is off. getLabels runs a
				// second time here to build the label string.
				appointer.user_addDynamic(mRichTextContent, mClassifyId, mSwitchNotice.isChecked() ? 1 : 2, getLabels());
			}
		}
		// The base result is returned whether or not the publish item was handled.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 监听推送消息
	 * @param msg
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusListener(EventUmengPushMessage msg) {
		// Called on the main thread because of ThreadMode.MAIN, with the message type string
		// choosing the branch.
		if (msg.getType().equals("UmengMessageHandler")) {
			PushMessageBean bean = (PushMessageBean) msg.getObject();
			if (bean.type == 2){
			}
		}else if (msg.getType().equals("UmengNotificationClickHandler")) {
		}
	}

}
