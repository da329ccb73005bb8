/*
 * Process-wide access point for account data kept in shared preferences: the login token, master
 * device MAC, user info, push token state, a first-run flag and the saved print book. The token
 * and MAC are cached in fields and loaded lazily. Most other values are read from preferences on
 * every call. Setters write through to preferences, so values survive restarts. clearUserCache
 * resets the login-related entries together.
 */
package com.telvivo.recordnote.android.utils;

import android.text.TextUtils;

import com.telvivo.recordnote.android.MyApplication;
import com.telvivo.recordnote.android.model.BookBean;
import com.telvivo.recordnote.android.model.UserInfoBean;

public class AccountUtil {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AccountUtil instance;
    private UserInfoBean mUserInfo;
    private String mToken;
    private String mMasterDeviceMac;

    private AccountUtil() {
    }

    public static AccountUtil getInstance() {
        if (instance == null) {
            synchronized (AccountUtil.class) {
                if (instance == null) {
                    instance = new AccountUtil();
                }
            }
        }
        return instance;
    }

    public boolean hasLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * An empty cache is treated as unloaded, so after setToken("") every call reads preferences
     * again.
     */
    public String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            mToken = PreferencesUtils.getString(MyApplication.getInstance(), "token");
        }

        return mToken;
    }

    /**
     * Updates the cache and preferences together so hasLogin and later reads agree at once.
     */
    public void setToken(String token) {
        this.mToken = token;
        PreferencesUtils.putString(MyApplication.getInstance(), "token", mToken);
    }

    public String getMasterDeviceMac() {
        if (TextUtils.isEmpty(mMasterDeviceMac)) {
            mMasterDeviceMac = PreferencesUtils.getString(MyApplication.getInstance(), "key_pref_master_device_mac");
        }
        return mMasterDeviceMac;
    }

    public void setMasterDeviceMac(String masterDeviceMac) {
        this.mMasterDeviceMac = masterDeviceMac;
        PreferencesUtils.putString(MyApplication.getInstance(), "key_pref_master_device_mac", masterDeviceMac);
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.mUserInfo = userInfo;
        PreferencesUtils.putString(MyApplication.getInstance(), "user_info", Gsons.get().toJson(userInfo));
    }

    /**
     * Not cached, so a value written by setPushToken is visible to the next call, including
     * PushTokenService's reload on each start.
     */
    public String getPushToken() {
        return PreferencesUtils.getString(MyApplication.getInstance(), "key_push_token");
    }

    public void setPushToken(String token) {
        PreferencesUtils.putString(MyApplication.getInstance(), "key_push_token", token);
    }

    /**
     * Defaults to 1 when no type has been stored.
     */
    public int getPushTokenType() {
        return PreferencesUtils.getInt(MyApplication.getInstance(), "key_push_token_type", 1);
    }

    public void setPushTokenType(int type) {
        PreferencesUtils.putInt(MyApplication.getInstance(), "key_push_token_type", type);
    }

    /**
     * Defaults to false, so a fresh install makes PushTokenService attempt an upload.
     */
    public boolean isPushTokenUpdate() {
        return PreferencesUtils.getBoolean(MyApplication.getInstance(), "key_push_token_has_update", false);
    }

    public void setPushTokenHasUpdate(boolean has) {
        PreferencesUtils.putBoolean(MyApplication.getInstance(), "key_push_token_has_update", has);
    }

    /**
     * Defaults to true until setFirstRun(false) is written.
     */
    public boolean isFirstRun() {
        return PreferencesUtils.getBoolean(MyApplication.getInstance(), "key_first_run", true);
    }
    public void setFirstRun(boolean has) {
        PreferencesUtils.putBoolean(MyApplication.getInstance(), "key_first_run", has);
    }

    /**
     * Re-parses the stored JSON on each call. If nothing is stored, it returns whatever was last
     * cached in the field, which may be null.
     */
    public UserInfoBean getUserInfo() {
        String json = PreferencesUtils.getString(MyApplication.getInstance(), "user_info");
        if (!TextUtils.isEmpty(json)) {
            mUserInfo = Gsons.get().fromJson(json, UserInfoBean.class);
        }
        return mUserInfo;
    }

    public void setBookPrint(BookBean bean){
        PreferencesUtils.putString(MyApplication.getInstance(),"user_key_book_print_info",Gsons.get().toJson(bean));
    }

    /**
     * Returns null when nothing is stored or the stored JSON fails to parse, because Gsons returns
     * null on a parse error.
     */
    public BookBean getBookPrint(){
        BookBean bean = null;
        String json = PreferencesUtils.getString(MyApplication.getInstance(), "user_key_book_print_info");
        if (!TextUtils.isEmpty(json)) {
            bean = Gsons.get().fromJson(json, BookBean.class);
        }
        return bean;
    }

    /**
     * Stores the serialized null user, an empty token and an empty push token, and clears the
     * upload flag so the next login's push token is sent again.
     */
    public void clearUserCache() {
        setUserInfo(null);
        setToken("");
        setPushToken("");
        setPushTokenHasUpdate(false);
    }
}
