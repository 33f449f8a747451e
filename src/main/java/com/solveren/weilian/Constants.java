/*
 * Collects app-wide keys, server addresses, a date pattern and storage paths as static fields.
 * Several are computed once when the class first loads: the avatar root URL from AppConfig and the
 * save paths from the external storage directory. They keep whatever those calls returned at that
 * moment. Nested classes group the VoIP account keys, the video database name and the social
 * screen keys.
 */
package com.solveren.weilian;

import android.os.Environment;

import java.io.File;

/**
 * @ClassName: Constants
 * @Description: 常量类
 */
public class Constants {
    public final static String DEFAULT_CUSTOMER = "c_demo@demodev";

    /** APP配置地址   */
    public final static String APP_CONFIG_URL = "http://config.example/huanbao/appconfig.xml";
    public static final String OPENFIRE_IDENTIFY = "mobilephone";
    /** 翌为后台接口地址配置json的网址 */
    public static final String H5_CONFIG_URL = "http://h5config.example/conf/V1.2/h5json_test.json";
    // 用户名
    public static String USERNAME = "username";
    // 用户主键ID
    public static String USERJID = "userjid";
    public static final String AUTHCDE = "authCde";

    public static class CCP {
        // 用户SubAccount
        public static final String CCP_SUB_ACCOUNT = "sub_account";
        // 用户SubToken
        public static final String CCP_SUB_TOKEN = "sub_token";
        // VoIP帐号
        public static final String CCP_VOIP_ACCOUNT = "voip_account";
        // VoIP密码
        public static final String CCP_VOIP_PASSWORD = "voip_password";
        public final static String USER_INFO = "user_info";
    }

    public static class VideoConstans {
        // 数据库名称
        public static final String DB_NAME = "weilian.db";
    }

    public static final String COMPANYNAME = "示例公司";
    public static final String COMPANYURL = "http://www.vendor.example";
    public static final String SMS_PREFIX = "QHBT";

    public static final String DIR_IMAGE = "Image";
    // 用户头像url地址
    public static final String USER_HEADIMG_ROOT_URL = AppConfig.getSpindleFileServer() + "image/user/photo/";
    // 二维码保存路径公共文件夹
    public static final String ERWEIMA_SAVE_PATH = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
            + File.separator + "Camera" + File.separator;
    // 二维码保存在图库中的路径
    public static final String ERWEIMA_IMG_PATH = "DCIM" + File.separator + "Camera" + File.separator;
    //发送视频，从文件服务器获取视频的前面的标准字段
    public static String IMAGEENDSTRS = "/image/wlsp/video/";
    /**
     * Not final, so it can be reassigned at runtime; its path tail repeats IMAGEENDSTRS.
     */
    public static String IMAGEPREURL = "http://172.19.6.128:8891/file-service/image/wlsp/video/";

    /**
     * 默认保存路径
     */
    public static final String ROOT = "Huanjing";
    /**
     * Each save path ends with a separator, so a file name can be appended directly; all five sit
     * under ROOT on external storage.
     */
    public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + ROOT + File.separator + "Images" + File.separator;
    public static final String DEFAULT_SAVE_VIDEO_PATH = Environment.getExternalStorageDirectory() + File.separator + ROOT + File.separator + "Video" + File.separator;
    public static final String DEFAULT_SAVE_AUDIO_PATH = Environment.getExternalStorageDirectory() + File.separator + ROOT + File.separator + "Audio" + File.separator;
    public static final String DEFAULT_SAVE_CACHE_PATH = Environment.getExternalStorageDirectory() + File.separator + ROOT + File.separator + "Cache" + File.separator;
    public static final String DEFAULT_SAVE_UPGRADE_PATH = Environment.getExternalStorageDirectory() + File.separator + ROOT + File.separator + "Upgrade" + File.separator;

    /**
     * Held as a string and not final, so it can be reassigned at runtime.
     */
    public static String CODE_SESSION_UNAVALIABLE = "1009";//会话失效

    /**
     * HH makes SimpleDateFormat use the 24-hour clock.
     */
    public static final String MS_FORMART = "yyyy-MM-dd HH:mm:ss";//日期加时间格式

    //社交相关常量
    public static class Social {
        /**
         * The key is the generic string data, so another extra of that name in the same Intent
         * would overwrite it.
         */
        public static final String KEY_INTENT_MYSOCIAL_USERID = "data";
        public static final String KEY_INTENT_MYSOCIAL_USERNIKENAME = "key_intent_mysocial_usernikename";

        public static final String KEY_INTENT_MYSOCIAL_TYPE = "key_social_type";

        public static final String EVENT_SOCIAL_REFRESH = "event_social_refresh";//刷新社交界面
    }

}
