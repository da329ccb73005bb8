package com.telvivo.recordnote.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.utils.Views;

/**
 * 用户协议
 */
public class RegisterProtocolFragment extends BaseFragment {

    public static RegisterProtocolFragment newInstance() {
        RegisterProtocolFragment fragment = new RegisterProtocolFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_register_protocol, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        TextView tv_info = Views.find(rootView, R.id.tv_info);
        tv_info.setText("用户协议\n\n"
                + "一、注册即表示您同意本协议。请使用本人手机号注册，并妥善保管账号和密码。\n\n"
                + "二、您发布的文章、评论和图片由您本人负责，不得含有违法、侵权或骚扰他人的内容。\n\n"
                + "三、公开的文章其他用户可以浏览、评论和收藏；私密文章仅您本人和受邀协作者可见。\n\n"
                + "四、我们仅为提供服务使用您的手机号和资料，不会向第三方出售。\n\n"
                + "五、违反本协议的内容可被删除，情节严重的账号可被停用。\n\n"
                + "六、本协议如有修改，将在应用内公布，继续使用即视为同意。");
    }

    @Override
    public void loadData() {
    }
}
