/*
 * Logs in by phone and password in two steps. requestLogin yields a token through
 * respLoginSuccess, which then asks the appointer whether that account's profile is complete.
 * respPerfectInfo routes on the answer and closes the login page either way. Registration and
 * password reset open their own pages for a result, told apart by request code in
 * onActivityResult.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.fragment.appointer.LoginLoginAppointer;
import com.telvivo.recordnote.android.model.LoginTokenBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Views;

/**
 * 登录. A complete profile stores the token and opens the main page; an incomplete one goes to
 * profile completion with the new token.
 */
public class LoginLoginFragment extends BaseFragment {
    /**
     * Request codes that let onActivityResult tell the register page's result from the reset
     * page's.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_FORGET_PWD = 2;

    private LoginLoginAppointer appointer = new LoginLoginAppointer(this);

    private EditText et_phone;
    private EditText et_pwd;

    public static LoginLoginFragment newInstance() {
        LoginLoginFragment fragment = new LoginLoginFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login_login, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_phone = Views.find(rootView, R.id.et_phone);
        et_pwd = Views.find(rootView, R.id.et_pwd);
        Views.find(rootView, R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                // The password is used as typed, without trimming, matching the register and reset
                // pages.
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                } else {
                    appointer.requestLogin(phone, pwd);
                }
            }
        });
        Views.find(rootView, R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginRegister(LoginLoginFragment.this, REQUEST_REGISTER);
            }
        });
        Views.find(rootView, R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current phone text is passed along so the reset page opens prefilled.
                AppPageDispatch.beginForgetPwd(LoginLoginFragment.this, et_phone.getText().toString().trim(), REQUEST_FORGET_PWD);
            }
        });
    }

    @Override
    public void loadData() {
    }

    public void respLoginSuccess(LoginTokenBean bean) {
        // The token is not stored at this step; respPerfectInfo decides what happens to it.
        appointer.user_hasPerfect(bean.token);
    }

    public void respPerfectInfo(boolean hasPerfect, String token) {
        if (hasPerfect) {
            // The token is saved before the login message is sent and the main page opens, so both
            // run with it already stored.
            AccountUtil.getInstance().setToken(token);
            DispatchEventBusUtils.sendMsg_login();
            AppPageDispatch.beginNavigationActivity(getContext());
            showToast("登录成功");
        } else {
            AppPageDispatch.beginPersonalEditPerfectActivity(getContext(), token);
        }
        // The login page finishes after either branch.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK from either child page changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_REGISTER) {
            // The new account goes on to profile completion, which logs in at its end.
            getActivity().finish();
        } else if (requestCode == REQUEST_FORGET_PWD) {
            // Both fields are filled from the reset page's result, so the user can log in with the
            // new password without retyping.
            et_phone.setText(data.getStringExtra("phone"));
            et_pwd.setText(data.getStringExtra("pwd"));
        }
    }
}
