/*
 * Checks a version server for a newer build and offers it through the update library's dialog.
 * initUpdate sends the installed version name, version code and an app id as GET parameters to the
 * update URL. The callback's parseJson turns the server reply into an UpdateAppBean, marking an
 * update only when the server's version code is higher than the installed one. When the library
 * reports a new app, hasNewApp shows its dialog fragment.
 */
package com.telvivo.recordnote.android.updateApp;

import android.app.Activity;

import com.telvivo.recordnote.android.R;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.utils.AppUpdateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanuchUpdate {
    /**
     * Read once when the class loads, from the "update.url" system property; the literal is used
     * only when that property is absent.
     */
    public final  static String url = System.getProperty("update.url", "http://update.example:9999/version/version.do");

    public static  void initUpdate(final Activity context, String appId) {
        Map<String, String> params = new HashMap<>();

        params.put("versionName", AppUpdateUtils.getVersionName(context));
        // The version code is sent as its decimal string, for example 12 becomes "12".
        params.put("version", AppUpdateUtils.getVersionCode(context) + "");
        params.put("appId", appId);

        // setPost(false) makes the check a GET, so params travel as query parameters to the update
        // URL.
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(context)
                //实现httpManager接口的对象
                .setHttpManager(new OkGoUpdateHttpUtil())
                //更新地址
                .setUpdateUrl(url)
                .setPost(false)
                //传递自定义参数
                .setParams(params)
                //下载时是否弹出对话框
                .hideDialogOnDownloading(false)
                //设置头部图片
                .setTopPic(R.mipmap.icon_update_top)
                //设置主题颜色
                .setThemeColor(0xff32B62F)
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 后台返回的json,为app端的版本信息。
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // key and message are read only to require them. If either is missing,
                            // a JSONException jumps to the catch and the bean is returned empty.
                            jsonObject.getInt("key");
                            jsonObject.getString("message");
                            // A reply without "result" is not an error: the bean stays empty and
                            // is returned as is.
                            if (jsonObject.has("result")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                int newversion = result.getInt("newversion");
                                boolean isforceupgrade = result.getBoolean("isforceupgrade");
                                String newversion_name = result.getString("newversion_name");
                                String target_size = result.getString("target_size");
                                String desc = result.getString("desc");
                                String url = result.getString("url");
                                String md5 = result.getString("new_md5");
                                // Every field is read before this chain runs, so a missing field
                                // leaves the bean untouched rather than half filled. Installed
                                // code 12 with newversion 13 gives "Yes"; 13 with 13 gives "No".
                                updateAppBean
                                        //是否更新Yes,No
                                        .setUpdate(AppUpdateUtils.getVersionCode(context) < newversion ? "Yes" : "No")
                                        //新版本号
                                        .setNewVersion(newversion_name)
                                        //文件大小
                                        .setTargetSize(target_size)
                                        //下载地址
                                        .setApkFileUrl(url)
                                        //更新日志
                                        .setUpdateLog(desc)
                                        //新版本md5
                                        .setNewMd5(md5)
                                        //是否强制更新
                                        .setConstraint(isforceupgrade);

                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; the caller still receives the bean
                            // built so far.
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Called by the library when the parsed bean marks an update; it opens the
                        // update dialog, which may be forced when isforceupgrade is true.
                        updateAppManager.showDialogFragment();
                    }

                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void noNewApp() {
                    }
                });

    }
}
