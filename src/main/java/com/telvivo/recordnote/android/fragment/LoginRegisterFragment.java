/*
 * Registers a new account. One button asks the appointer for a verification code, another submits
 * phone, code and password, and a link opens the registration protocol page. The appointer answers
 * with respVerification, then respRegisterPhoneSuccess. respRegisterPhoneSuccess finishes with
 * RESULT_OK, which makes LoginLoginFragment close the login page as well.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Activity;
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
import com.telvivo.recordnote.android.fragment.appointer.LoginRegisterAppointer;
import com.telvivo.recordnote.android.utils.Views;

/**
 * 注册: phone, SMS code and password. On success the new token goes to profile completion.
 */
public class LoginRegisterFragment extends BaseFragment {

    private LoginRegisterAppointer appointer = new LoginRegisterAppointer(this);

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;

    public static LoginRegisterFragment newInstance() {
        LoginRegisterFragment fragment = new LoginRegisterFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login_register, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_phone = Views.find(rootView, R.id.et_phone);
        et_code = Views.find(rootView, R.id.et_code);
        et_pwd = Views.find(rootView, R.id.et_pwd);
        Views.find(rootView, R.id.tv_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is checked before a code is requested.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else {
                    appointer.sendVerification(phone);
                }
            }
        });
        Views.find(rootView, R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // The password is kept untrimmed. The checks stop at the first empty field, in the
                // order phone, code, password.
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                } else {
                    appointer.requestRegister(phone, code, pwd);
                }
            }
        });
        Views.find(rootView, R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginRegisterProtocol(getContext());
            }
        });
    }

    @Override
    public void loadData() {
    }

    public void respVerification() {
        showToast("验证码已发送");
    }

    public void respRegisterPhoneSuccess(String phone, String pwd, String token) {
        AppPageDispatch.beginPersonalEditPerfectActivity(getContext(), token);
        // The result carries no data intent; the register branch in LoginLoginFragment looks only
        // at the result code.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
