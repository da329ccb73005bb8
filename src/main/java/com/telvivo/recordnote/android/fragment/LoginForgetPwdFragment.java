/*
 * Resets a password by phone. One button asks the appointer to send a verification code, and the
 * other sends phone, code and new password. The appointer calls back showVerification once the
 * code is requested and respUpdatePwdSuccess after the reset. respUpdatePwdSuccess puts phone and
 * password into a RESULT_OK intent for the caller, then finishes.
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

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.fragment.appointer.LoginForgetPwdAppointer;
import com.telvivo.recordnote.android.utils.Views;

/**
 * 忘记密码: phone (prefilled from the "phone" extra), SMS code and new password. On success the
 * phone and password go back to the login page.
 */
public class LoginForgetPwdFragment extends BaseFragment {

    private LoginForgetPwdAppointer appointer = new LoginForgetPwdAppointer(this);

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;

    public static LoginForgetPwdFragment newInstance() {
        LoginForgetPwdFragment fragment = new LoginForgetPwdFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login_forget_pwd, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_phone = Views.find(rootView, R.id.et_phone);
        // Prefilled from the caller's intent; a missing extra leaves the field empty.
        et_phone.setText(getActivity().getIntent().getStringExtra("phone"));
        et_code = Views.find(rootView, R.id.et_code);
        et_pwd = Views.find(rootView, R.id.et_pwd);
        Views.find(rootView, R.id.tv_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is needed to request a code; the code and password fields are not
                // checked here.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else {
                    appointer.sendVerification(phone);
                }
            }
        });
        Views.find(rootView, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // The password is not trimmed, unlike phone and code, so leading or trailing
                // spaces stay part of it. The checks run in field order and report the first empty
                // field.
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入新密码");
                } else {
                    appointer.requestForgetPwd(phone, code, pwd);
                }
            }
        });
    }

    @Override
    public void loadData() {
    }

    public void showVerification() {
        showToast("验证码已发送");
    }

    /**
     * "phone" and "pwd" are the keys LoginLoginFragment reads in its REQUEST_FORGET_PWD branch to
     * refill its fields.
     */
    public void respUpdatePwdSuccess(String phone, String pwd) {
        Intent data = new Intent();
        data.putExtra("phone", phone);
        data.putExtra("pwd", pwd);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
