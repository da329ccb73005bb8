/*
 * Shows web content in a WebView taken from one of three sources: a URL, an HTML snippet passed in
 * the arguments, or banner content fetched through WebviewShowAppointer. The two factory methods
 * store their values in the argument Bundle, onCreate copies them into fields, and initView
 * configures the WebView and loads the URL or the snippet. loadData asks the appointer for banner
 * info when a banner id was given, and respBannerInfo later replaces the page with that content.
 * The options menu's more item requests share info, and respShareInfo opens a ShareDialog with it.
 */
package com.telvivo.recordnote.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.dialog.ShareDialog;
import com.telvivo.recordnote.android.fragment.appointer.WebviewShowAppointer;
import com.telvivo.recordnote.android.model.BannerInfoBean;
import com.telvivo.recordnote.android.model.ShareInfoBean;
import com.telvivo.recordnote.android.umeng.UmengMainUtil;

public class WebviewShowFragment extends BaseFragment {


    /**
     * Used for banners: info is shown as soon as the view is built, and the banner content fetched
     * in loadData replaces it when the reply arrives.
     */
    public static WebviewShowFragment newInstance(String bannerId, String info) {
        WebviewShowFragment viewFragment = new WebviewShowFragment();
        Bundle arguments = new Bundle();
        arguments.putString("info", info);
        arguments.putString("bannerID", bannerId);
        viewFragment.setArguments(arguments);
        return viewFragment;
    }

    /**
     * With only a URL set, initView loads it and loadData sends no request, because bannerID stays
     * null.
     */
    public static WebviewShowFragment newInstanceForUrl(String url) {
        WebviewShowFragment viewFragment = new WebviewShowFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        viewFragment.setArguments(arguments);
        return viewFragment;
    }

    /**
     * Built with this fragment as its view, so replies from the appointer come back through
     * respShareInfo and respBannerInfo.
     */
    private WebviewShowAppointer appointer = new WebviewShowAppointer(this);

    private String info;
    private String bannerID;
    private String url;

    /**
     * Assigned in initView; respBannerInfo writes into it, so a banner reply must not arrive
     * before the view is built.
     */
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the more item appears.
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            info = arguments.getString("info");
            url = arguments.getString("url");
            bannerID = arguments.getString("bannerID");
        }

        if (!TextUtils.isEmpty(bannerID)) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_webview_common, container, false);
        // The inflated layout is passed in the container position, so the base class works with
        // this fragment's own layout, and the view it returns is the one shown.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        webView = rootView.findViewById(R.id.webView);

        // JavaScript is on, pinch zoom works without the on-screen zoom buttons, pages open zoomed
        // out to fit the screen, and content is cached with the default cache mode.
        WebSettings websetting = webView.getSettings();
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websetting.setJavaScriptEnabled(true);
        websetting.setSupportZoom(true);
        websetting.setBuiltInZoomControls(false);
        websetting.setAllowFileAccess(true);

        websetting.setLoadWithOverviewMode(true);
        websetting.setSavePassword(false);
        websetting.setDefaultTextEncodingName("utf-8");
        websetting.setAppCacheEnabled(true);
        websetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // A non-empty URL takes priority over info; if both are empty, nothing is loaded until a
        // banner reply arrives.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(info)) {
            // %% is String.format's escape for a literal percent sign, so info "<p>Hi</p>" becomes
            // "<div style='overflow-x: hidden;width: 100%'><p>Hi</p></div>", and wide content is
            // clipped instead of scrolling sideways.
            String infoDiv = String.format("<div style='overflow-x: hidden;width: 100%%'>%s</div>", info);
            webView.loadDataWithBaseURL(null, infoDiv, "text/html", "utf-8", null);
        }
    }

    @Override
    public void loadData() {
        if (!TextUtils.isEmpty(bannerID)) {
            appointer.app_getBannerInfo(bannerID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shares the app, as the Mine tab does: the answer opens the share dialog. */
    public void showShareDialog() {
        appointer.app_shareInfo(2, null);
    }

    public void respShareInfo(final ShareInfoBean result) {
        ShareDialog sDialog = new ShareDialog();
        sDialog.show(getChildFragmentManager(), null);
        sDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                UmengMainUtil.shareUmengSocialUtil(getActivity(), v, result);
            }
        });
    }

    public void respBannerInfo(BannerInfoBean result) {
        // This is the same wrapper as in initView, but built by concatenation, so a single % is
        // correct here.
        String infoDiv = "<div style='overflow-x: hidden;width: 100%'>" + result.content + "</div>";
        webView.loadDataWithBaseURL(null, infoDiv, "text/html", "utf-8", null);

    }
}
