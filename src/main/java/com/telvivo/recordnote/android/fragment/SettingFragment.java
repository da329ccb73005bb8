/*
 * Runs the settings page: about-us navigation, a push-notification switch, cache clearing and
 * logout. loadData shows the logout area and requests the user's settings when logged in, and
 * shows the combined size of two cache folders. respSettingData sets the switch from the server
 * value. A push-switch click sends the opposite of the current state, and pushEditSuccess flips
 * the switch to match. Confirming logout calls the appointer, and respLogoutSuccess clears the
 * local account, broadcasts the logout and closes the activity.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.Keys;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.dialog.MessageTwoAlertDialog;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.SettingAppointer;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.SettingInfoBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.DataCleanManager;
import com.telvivo.recordnote.android.utils.Views;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {

	/**
	 * Built with this fragment as a field initializer; it carries the settings fetch, push update
	 * and logout requests.
	 */
	private SettingAppointer appointer = new SettingAppointer(this);
	/**
	 * One listener serves all four clickable rows, branching on view id.
	 */
	private MyOnclickListener onclickListener = new MyOnclickListener();

	/**
	 * 退出登录布局
	 */
	private LinearLayout ll_logout;
	/**
	 * Set only by respSettingData from the server value; loadData unchecks the switch for
	 * logged-out users but leaves this field as it is.
	 */
	public boolean isPush = true;// 是否接受推送，默认接收
	private Switch mSwitchNotice;// 是否接受推送控件
	private TextView cache_size;// 缓存大小

	public static SettingFragment newInstance() {
		SettingFragment fragment = new SettingFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_setting, container, false);
		return super.onCreateView(inflater, rootView, savedInstanceState);
	}

	@Override
	protected void initView(View rootView) {
		Views.find(rootView, R.id.ll_about_us).setOnClickListener(onclickListener);
		Views.find(rootView, R.id.ll_push_enable).setOnClickListener(onclickListener);
		Views.find(rootView, R.id.btn_logout).setOnClickListener(onclickListener);
		Views.find(rootView, R.id.ll_clear_cache).setOnClickListener(onclickListener);
		ll_logout = Views.find(rootView, R.id.ll_logout);
		cache_size = Views.find(rootView, R.id.tv_cache_size);
		mSwitchNotice = Views.find(rootView, R.id.notice);
	}

	@Override
	public void loadData() {
		// Only a logged-in user gets the logout area and a settings request.
		if (AccountUtil.getInstance().hasLogin()) {
			ll_logout.setVisibility(View.VISIBLE);
			appointer.user_getData();
		} else {
			ll_logout.setVisibility(View.GONE);
			// 默认不接受推送
			mSwitchNotice.setChecked(false);
		}
		// 设置缓存大小
		try {
			// The total is the app's cache directory plus the folder at Keys.APP_CACHE_PATH. Any
			// exception is printed, and the size label keeps its previous text.
			double totalSize = DataCleanManager.getFolderSize(getActivity().getCacheDir()) + DataCleanManager.getFolderSize(new File(Keys.APP_CACHE_PATH));
			cache_size.setText(DataCleanManager.getFormatSize(totalSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 推送设置打开或关闭
	 */
	public void pushEditSuccess() {
		// Flips rather than sets. Example: unchecked, the click requests true, and on success this
		// checks the switch. The switch must not have changed in between.
		if (mSwitchNotice.isChecked()) {
			mSwitchNotice.setChecked(false);
		} else {
			mSwitchNotice.setChecked(true);
		}
	}

	/**
	 * 响应退出
	 */
	public void respLogoutSuccess() {
		// The account is cleared before the logout broadcast, and the activity is finished last.
		AccountUtil.getInstance().clearUserCache();
		ll_logout.setVisibility(View.GONE);
		DispatchEventBusUtils.sendMsg_logout();
		getActivity().finish();
	}

	/**
	 * 响应加载获取当前用户的个人信息</br> isPush: (0表示 拒绝推送 1 表示 接受推送)
	 * 
	 * @param result
	 */
	public void respSettingData(SettingInfoBean result) {
		// Only 1 means enabled; 0 or any other value turns the switch and isPush off.
		if (result.isPush == 1) {
			isPush = true;
			mSwitchNotice.setChecked(true);
		} else {
			isPush = false;
			mSwitchNotice.setChecked(false);
		}
	}

	/**
	 * 清除缓存提示框
	 */
	public void showClearcacheAlertDialog() {
		MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
		dialog.setOnShowListener(new BaseDialog.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
				// The title is set in the show listener, because it is looked up in the dialog's
				// own views.
				tv_title.setText("确定清除缓存！");
			}
		});
		dialog.setOnClickListener(new BaseDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, View v, int which) {
				switch (v.getId()) {
				case R.id.ok_btn:
					// The label is set to "0KB" directly rather than measuring the folders again.
					DataCleanManager.cleanApplicationData(getActivity(), Keys.APP_CACHE_PATH);
					Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT).show();
					cache_size.setText("0KB");
					break;
				default:
					break;
				}
			}
		});
		// Shown through the child fragment manager, so the dialog is tied to this fragment.
		dialog.show(getChildFragmentManager(), null);
	}

	/**
	 * 退出登录提示框
	 */
	public void showLoginOutAlertDialog() {
		MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();

		dialog.setOnShowListener(new BaseDialog.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
				tv_title.setText("确定退出登录吗！");
			}
		});
		dialog.setOnClickListener(new BaseDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, View v, int which) {
				switch (v.getId()) {
				case R.id.ok_btn:
					// Logout is requested only from the confirm button; any other button does
					// nothing here.
					appointer.user_logout();
					break;
				default:
					break;
				}
			}
		});
		dialog.show(getChildFragmentManager(), null);
	}

	public class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 关于我们
			case R.id.ll_about_us:
				AppPageDispatch.beginAboutUsActivity(getContext());
				break;
			// 推送开关
			case R.id.ll_push_enable:
				// Sends the state opposite to the switch's current one; the switch changes only
				// later, in pushEditSuccess.
				appointer.user_editData(mSwitchNotice, !mSwitchNotice.isChecked());
				break;
			// 退出登录
			case R.id.btn_logout:
				showLoginOutAlertDialog();
				break;
			// 清除缓存
			case R.id.ll_clear_cache:
				showClearcacheAlertDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取事件通知
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusListener(EventUmengPushMessage event) {
		if (event.getType().equals("UmengMessageHandler")) {
			PushMessageBean bean = (PushMessageBean) event.getObject();
			if (bean.type == 2) {
			}
		} else if (event.getType().equals("UmengNotificationClickHandler")) {
		}
	}

}
