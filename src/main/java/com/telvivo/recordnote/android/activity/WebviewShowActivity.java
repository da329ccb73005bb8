/*
 * Hosts a WebviewShowFragment built from launch extras. The three starters set info alone, a
 * banner id with info, or a title with a url. A non-empty url wins and builds the url fragment.
 * Otherwise the bannerID and info extras go to newInstance, and either of them may be null.
 */
package com.telvivo.recordnote.android.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.WebviewShowFragment;

public class WebviewShowActivity extends BaseActivity {

    public static void beginActivity(Context context, String info) {
        Intent intent = new Intent(context,WebviewShowActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    public static void beginActivityForBanner(Context context,String bannerId, String info) {
        Intent intent = new Intent(context,WebviewShowActivity.class);
        intent.putExtra("bannerID", bannerId);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    public static void beginActivity(Context context,String title,String url) {
        Intent intent = new Intent(context,WebviewShowActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        String url = getIntent().getStringExtra("url");
        WebviewShowFragment fragment;
        // Example: starting with a title and a url opens the url. beginActivity(context, info)
        // sets no url or bannerID, so newInstance gets a null bannerId and that info.
        if(!TextUtils.isEmpty(url)){
            fragment = WebviewShowFragment.newInstanceForUrl(url);
        }else{
            String bannerId = getIntent().getStringExtra("bannerID");
            String info = getIntent().getStringExtra("info");
            fragment = WebviewShowFragment.newInstance(bannerId,info);
        }
        return fragment;
    }

    @Override
    protected String getToolbarTitle() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty title, as with the info and banner starters, falls back to a fixed
        // default title.
        if(TextUtils.isEmpty(title)){
            title = "详情";
        }
        return title;
    }
}
