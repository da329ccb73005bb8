/*
 * Collects constants shared across the app: storage paths under the external storage directory,
 * top-level names for token, user-info, push-token and request-parameter entries, Intent extra
 * names in ParamKey, request codes in RequestCode, and two-character codes in OrderKey. Being an
 * interface, every field is implicitly public static final and the nested interfaces are
 * implicitly static, so code reads them as Keys.ParamKey.KEY_ID with no instance. AppPageDispatch
 * writes extras under ParamKey names, and the screens it starts must read them back under the same
 * constants.
 */
package com.telvivo.recordnote.android;

import android.os.Environment;

import java.io.File;

public interface Keys {

    String APP_NAME = "AnxinCircle";
    /**
     * This is evaluated once, when Keys is first initialized, from
     * Environment.getExternalStorageDirectory(). The cache, crash-log and mImg paths below extend
     * it with APP_NAME.
     */
    String STORAGE_HOME_PATH = Environment.getExternalStorageDirectory() + File.separator;
    String APP_CACHE_PATH = STORAGE_HOME_PATH + APP_NAME;
    String ERROR_LOG_PATH = STORAGE_HOME_PATH + APP_NAME + File.separator + "crash" + File.separator;
    /**
     * Unlike its neighbours, this path has no STORAGE_HOME_PATH prefix, so it is relative:
     * APP_NAME, a separator, then "imgCache".
     */
    String IMAGE_LOADER_CACHE_PATH = APP_NAME + File.separator + "imgCache";
    String MY_IMAGE_LOADER_PATH = STORAGE_HOME_PATH + APP_NAME + File.separator + "mImg";

    /**
     * Distinct from ParamKey.KEY_TOKEN ("key_token"), which names the Intent extra. The two
     * constants share a field name but not a value.
     */
    String KEY_TOKEN = "token";
    String KEY_USER_INFO = "user_info";
    String KEY_BOOK_PRINT_INFO = "user_key_book_print_info"; //订单
    String KEY_PREF_MASTER_DEVICE_MAC = "key_pref_master_device_mac";

    String KEY_FIRST_RUN = "key_first_run";

    String KEY_CHECK_MESSAGE_LOCATION = "key_check_message_location";

    String PARM_KEY_VERSION = "version";
    String PARM_KEY_CHANNEL = "channel";
    String PARM_KEY_DEVICE_ID = "device_id";
    String PARM_KEY_SIGNATURE = "signature";

    String KEY_PUSH_TOKEN = "key_push_token";           //点推送的token
    String KEY_PUSH_TOKEN_TYPE = "key_push_token_type";       //推送类型
    String KEY_PUSH_TOKEN_HAS_UPDATE = "key_push_token_has_update";   //token是否已更新

    interface ParamKey {
        String KEY_UMENG_TOKEN_TOMORROW_ZERO_AM = "umengTokenTomorrowDateAtZeroAM";
        String KEY_TOKEN = "key_token"; //token
        String KEY_NAME = "key_name";                               //名称
        String KEY_TITLE = "key_title";    //标题 String
        String KEY_TYPE = "key_type";
        String KEY_ID = "key_id";
        String KEY_EQU_ID = "key_equ_id";
        String KEY_PARENT_MODEL = "key_type_parent_model";                //主页面

        String KEY_BLE_DEVICE = "key_ble_device";

        String KEY_MATCHING_BLUETOOTH = "key_matching_bluetooth";  //是否是匹配主蓝牙 boolean (添加主机)
        String KEY_OWER_EQUEST = "key_ower_equest";  //是否是再次分配主机 boolean (添加主机)
        String KEY_OWER_EQUEST_INFO = "key_ower_equest_info"; // 再次分配主机的信息

        String KEY_MAIN_BIND_MASTER_DEVICE = "key_main_bind_master_device"; //boolean 是否是已绑定主机 跳转进入
        String KEY_USER_INFO_EDIT_MODEL = "key_user_info_edit_model";   //主机用户信息编辑model
        String KEY_PARENT_ROLE = "key_parent_role";                 //第一次进入角色（true为父母角色）

        String KEY_DYNAMIC_ID = "key_dynamic_Id";
        String KEY_ARTICLE_DETAIL_DYNAMIC_ID = "key_article_detail_dynamic_Id";

        String KEY_MODEL_SERIALIZABLE_EXTRA = "key_model_serializable_extra"; // Serializable
        String KEY_COMMENT_DATA = "key_comment_data"; // Serializable
        String KEY_COMMENT_ID = "key_comment_id";    //评论详情id  //评论详情model
        String KEY_MESSAGE_ID = "key_message_id";   //消息ID

        String KEY_BOOLEAN_REPORT = "key_boolean_report";
        String KEY_BOOLEAN_DELETE = "key_boolean_delete";

        String KEY_PERFECT_PERSON_INFO = "key_perfect_person_info";       //完善个人资料
        String KEY_MINE_COLLECTION = "key_mine_collection";       //我的关注（个人标识）
        String KEY_MSG_INFO_BEAN = "key_msginfobean";
        String KEY_CUSTOM_UMENG_MESSAGE = "key_custom_umeng_message";

    }

    /**
     * The four codes are distinct, 1 to 4, so a result or permission callback can tell which
     * request it answers.
     */
    interface RequestCode {
        int REQUESTCODE_CAPTURE_PHOTO = 1;
        int REQUESTCODE_CROP_IMG = 2;
        int REQUESTCODE_PERMISSION_CODE_TAKE_PHOTO = 3; //拍照、裁剪照片权限申请标识
        int REQUESTCODE_PERMISSION_UMENG_SHARE = 4; //友盟权限临时代码

    }

    /**
     * The values are two-character strings with leading zeros, so compare them with equals rather
     * than after parsing.
     */
    interface OrderKey {
        String KEY_READ_DISTANSE_SET_SECURY = "01";   //查询机密是否开启识别
        String KEY_READ_HARDWARE_COMMUNICATION_ID = "03"; //读取通信id
        String KEY_READ_COMMUNICATION_ID_ADD_CHILD = "04";  //读取通信id (添加孩子)
        String KEY_READ_PARENT_CHILD = "05";    //读取亲子关系
        String KEY_READ_PARENT_CHILD_DISTANSE = "06";   //读取亲子关系并且获取离别
        String KEY_READ_DISTANSE_ALERT_TYPE = "07";  //报警类型
        String KEY_READ_HARDWARE_VERSION = "08"; //获取硬件板本
        String KEY_READ_DELETE_COMMUNICATION_FROM_MASTER = "0a";    //删除成员的通信id
        String KEY_READ_BATTERY = "0f";     //获取电量、电压
        String KEY_READ_SAFETY_RANGE = "10";   //读取安全范围；
    }
}
