/*
 * Bootstraps the whole Android process and gives other code static access to its settings.
 * onCreate installs MultiDex and initialises the camera, map SDK and analytics session timing. It
 * then registers a connectivity receiver that turns each network change into an EventBus
 * NetworkChangeEvent, loads plugins by reflection when the stored config flag says configuration
 * has loaded, and starts the location service. The static property helpers read and write shared
 * preferences through AppSharedPreferences using the instance stored in onCreate, so they depend
 * on onCreate having run. It also picks bottom-tab titles and appends a theme parameter to web
 * URLs.
 */
package com.solveren.weilian;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.sd.core.utils.NLog;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.AppSharedPreferences;
import com.solveren.weilian.basic.appcrash.AppCrashHandler;
import com.solveren.weilian.basic.location.LocationService;
import com.solveren.weilian.basic.models.event.NetworkChangeEvent;
import com.solveren.weilian.demo.scan.camera.CameraManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class WeiLian extends Application {
    private static final String TAG = WeiLian.class.getSimpleName();
    /**
     * Set in onCreate and passed by the static helpers to AppSharedPreferences and to resource
     * lookups in getTabData; those helpers rely on it already being set.
     */
    private static WeiLian weiLian;

    public static final boolean IS_TEST = false;
    public static final boolean NEED_SKIN = true;

    /**
     * Matched in changeUrl, where this skin maps to theme 0 and SKIN_BLUE_SEA maps to theme 1.
     */
    public static final String SKIN_GREEN_WATER = "skin_green_water";//水绿皮肤
    public static final String SKIN_BLUE_SEA = "skin_blue_sea";//海蓝皮肤

    public static final String CONFIG_LOADED = "load";//资源是否已加载 key
    //sp key
    public static final String PRESH_KEY_OUTERUSER = "isOuter";//是否是外部职员
    /**
     * Its value is the text "false", so besides being a key it is the stored false value: logout
     * writes it under PRESH_KEY_LOGIN and isFirstUse compares against it.
     */
    public static final String PRESH_KEY_ISFORWARDMSG = "false";//是否是消息转发
    public static final String PRESH_KEY_ISCALLING = "false";//是否拨打电话

    public static final String PRESH_KEY_LOGIN = "login";
    public static final String PRESH_KEY_FRIEST_USE = "first_use"; //第一次用此产品
    public static final String PRESH_KEY_MOBELPHONE = "presh_key_mobelphone"; //手机
    public static final String PRESH_KEY_EMAIL = "presh_key_email"; //邮箱
    public static final String PRESH_KEY_ADDRESS = "presh_key_address"; //地址
    public static final String PRESH_KEY_AUTHCDE = "authCde"; //身份凭证
    public static final String PRESH_KEY_SESSIONID = "sessionId"; //会话ID
    public static final String PRESH_KEY_USERID = "userId"; //用户ID

    public static final String PRESH_KEY_SHARE_ADDRESS = "presh_key_share_addr"; //地址通讯录

    public static final String PRESH_KEY_CURRENT_LOGIN_ACCOUNT = "current_login_account"; //当前登录用户名
    public static final String PRESH_KEY_CURRENT_LOGIN_PWD = "current_login_pwd"; //当前登录密码
    public static final String PRESH_KEY_CURRENT_LOGIN_USERJID = "current_login_userjid"; //用户jid
    public static final String PRESH_KEY_MESSAGE_RING = "presh_key_ring"; //是否开下新消息提示铃声
    public static final String PRESH_KEY_MESSAGE_VIBERA = "presh_key_vibera"; //是否打开新消息震动提示
    //铃声震动默认开启
    public static final String MESSAGE_RING_VIBERA_ENABLE = "true";

    public static final String PRESH_KEY_PHOTO = "presh_key_photo"; //头像
    public static final String PRESH_KEY_HEADIMG = "presh_key_headimg"; //头像地址
    public static final String PRESH_KEY_PERBGIMG = "presh_key_perbgimg"; //个人详情背景大头像
    public static final String PRESH_KEY_REALNAME = "presh_key_realname"; //真实名字
    public static final String PRESH_KEY_NICKNAME = "presh_key_nickname"; //用户名
    public static final String PRESH_KEY_SEX = "presh_key_sex"; //性别
    public static final String PRESH_KEY_SIGNATURE = "presh_key_signature"; //个性签名
    public static final String PRESH_KEY_WLCODE = "presh_key_wlcode"; //微连号
    public static final String PERSH_KEY_ADDR_MANAGER = "presh_key_addr_manager"; //地址簿管理员
    public static final String PRESH_KEY_SHOP_ADDRESS = "presh_key_shop_addr"; //地址

    public static final String PRESH_KEY_NEW_UPGRADE = "has_new_upgrade"; //是否有新版本
    public static final String PRESH_KEY_UPGRADE_FORCED = "upgrade_forced"; //是否强制更新

    //config key 键值对中的key
    public static final String PRESH_CONFIG_VERSION_NAME = "config_version_versionName";
    public static final String PRESH_CONFIG_VERSION_CODE = "config_version_versionCode";
    public static final String PRESH_CONFIG_VERSION_DATE = "config_version_date";
    public static final String PRESH_CONFIG_VERSION_DESC = "config_version_desc";

    public static final String PRESH_CONFIG_TAB_SS = "config_tab_ss";
    public static final String PRESH_CONFIG_TAB_YI = "config_tab_yi";
    public static final String PRESH_CONFIG_TAB_UI = "config_tab_ui";
    public static final String PRESH_CONFIG_TAB_VPOINT = "config_tab_vpint";
    public static final String PRESH_CONFIG_TAB_STAGE = "config_tab_stage";
    public static final String PRESH_CONFIG_TAB_VAI = "config_tab_vai";
    public static final String PRESH_CONFIG_TAB_COF = "config_tab_cof";
    public static final String PRESH_CONFIG_CUSTOMER = "customer";
    public static final String PRESH_CONFIG_CUSTOMER_CRM = "customerCrm";
    /**
     * onCreate loads plugins only when the value stored under this key equals CONFIG_LOADED, that
     * is "load".
     */
    public static final String PRESH_CONFIG_LOAD_FLAG = "config_is_load_flag";
    public static final String PRESH_CONFIG_BUSINESS_ARIQUALITY = "config_business_ariquality";//商机气泡
    public static final String PRESH_CONFIG_SPINDLE_DOMAIN = "config_spindle_domain";
    public static final String PRESH_CONFIG_SPINDLE_DOMAIN_YI = "config_spindle_domain_yi";

    public static final String PRESH_CONFIG_OPENFIRE_DOMAIN = "config_openfire_domain";
    public static final String PRESH_CONFIG_OPENFIRE_SERVICE = "config_openfire_service";
    public static final String PRESH_CONFIG_OPENFIRE_PORT = "config_openfire_port";
    public static final String PRESH_CONFIG_OPENFIRE_PLUGIN_ADDRESS = "config_openfire_plugin_address";

    public static final String PRESH_CONFIG_CCP_SERVICE = "config_ccp_service";
    public static final String PRESH_CONFIG_CCP_PORT = "config_ccp_port";
    public static final String PRESH_CONFIG_SPINDLE_FILE_SERVER = "config_spindle_file_server";
    public static final String PRESH_CONFIG_SPINDLE_SERVER_IP = "config_spindle_server_ip";
    //微连
    public static final String PRESH_CONFIG_WEILIAN_DOMAIN = "config_weilian_domain";
    public static final String PRESH_CONFIG_WEILIAN_ACTION = "config_weilian_action";
    public static final String PRESH_CONFIG_WEILIAN_ACTION_UPLOAD = "config_weilian_action_upload";
    public static final String PRESH_CONFIG_WEILIAN_APPKEY = "config_weilian_appkey";
    public static final String PRESH_CONFIG_WEILIAN_APPSECRET = "config_weilian_appserect";
    //熊掌加密码
    public static final String PRESH_CONFIG_SPINDLE_ENCRYPT_CODE = "config_spindle_encrypt_code";
    public static final String PRESH_CONFIG_SPINDLE_APPCODE = "config_spindle_app_code";

    public static final String PRESH_CONFIG_SPINDLE_ENTERPRISECODE = "presh_config_spindle_enterprisecode";
    public static final String PRESH_CONFIG_SPINDLE_ENTERPRISENAME = "presh_config_spindle_enterprisename";
    public static final String PRESH_CONFIG_SPINDLE_USER_DOMAIN = "presh_config_spindle_user_domain";

    public static final String PRESH_CONFIG_UPGRADE_DESC = "config_upgrade_desc";
    public static final String PRESH_CONFIG_UPGRADE_VERSION_NAME = "config_upgrade_versionname";
    public static final String PRESH_CONFIG_UPGRADE_VERSION_CODE = "config_upgrade_versioncode";
    public static final String PRESH_CONFIG_UPGRADE_APK_DOWNLOAD_URL = "config_upgrade_apk_download_url";
    public static final String PRESH_CONFIG_UPGRADE_MIN_SUPPORTED_VERSION = "config_upgrade_min_supported_version";

    public static final String PRESH_CONFIG_VIDEO_SOURCE_FLAG = "config_video_source_flag";
    public static final String PRESH_CONFIG_VIDEO_DOMAIN = "config_video_domain";
    public static final String PRESH_CONFIG_VIDEO_DOMAIN_LIVE = "config_video_domain_live";


    public static final String SP_KEY_SKIN = "skin";
    /**
     * Created and registered in onCreate and unregistered in onTerminate; the null check there
     * covers the case where registration never happened.
     */
    private AppBroadCastReceiver receiver = null;

    /**
     * Returns the instance captured in onCreate, or null if asked before the application has been
     * created.
     */
    public static WeiLian getInstance() {
        return weiLian;
    }

    @Override
    public void onCreate() {
        // Installed before super.onCreate and before any other initialisation, so classes held in
        // secondary dex files can be loaded by the calls that follow.
        MultiDex.install(this);
        super.onCreate();
        CameraManager.init(this);
        Log.i("", "~~~~~~~ WeiLian  onCreate");
        // From here on the static helpers such as getProperty have a context to work with.
        weiLian = WeiLian.this;
        NLog.setDebug(true);//日志

        // 初始化百度地图SDK
        SDKInitializer.initialize(this);

        //友盟自动计算页面时间间隔
        MobclickAgent.setSessionContinueMillis(1000 * 60 * 30);
        // Only connectivity changes are listened for; the receiver turns each one into an EventBus
        // post.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new AppBroadCastReceiver();
        registerReceiver(receiver, filter);

        // getProperty returns "" for a missing key, so on a fresh install the flag does not match
        // and plugin loading is skipped until configuration has been stored.
        String loadFlag = getProperty(PRESH_CONFIG_LOAD_FLAG);
        if (CONFIG_LOADED.equals(loadFlag)) {
            initPlugin();
        }

        // Registers the crash handler for this process while passing no crash listener.
        AppCrashHandler handler = AppCrashHandler.getInstance(getApplicationContext());
        handler.setOnCrashListener(null);

        // Started through the application context so the location service is not tied to any
        // activity.
        getApplicationContext().startService(new Intent(WeiLian.this, LocationService.class));
    }

    /**
     * Asks PluginManager to parse the plugin list and then handles each entry whose mOnload flag
     * is set. It loads the class by name, makes every declared constructor accessible and calls
     * each one with no arguments. On every new object it invokes the declared init(Application)
     * method with this application. Any exception ends work on that entry only, after logging or
     * printing it, and the loop continues with the next plugin. An exception thrown inside a
     * plugin's init reaches here wrapped as InvocationTargetException.
     */
    public void initPlugin() {
        PluginManager.getInstance().parsePlugin(weiLian);
        ArrayList<PluginManager.PluginEntry> plugins = PluginManager.getInstance().getPlugins();
        if (plugins.size() > 0) {
            Log.i("", "~~~~~~~" + plugins.size() + " plugins found");
            for (PluginManager.PluginEntry entry : plugins) {
                if (entry.mOnload) {
                    try {
                        Class<?> plugin = Class.forName(entry.mPluginClass);
                        Constructor<?>[] constructors = plugin.getDeclaredConstructors();
                        // Forcing access first means private constructors can be used and
                        // isAccessible below reports true for each constructor.
                        AccessibleObject.setAccessible(constructors, true);
                        for (Constructor con : constructors) {
                            if (con.isAccessible()) {
                                Object obj = con.newInstance();
                                Method method = plugin.getDeclaredMethod("init", Application.class);
                                method.setAccessible(true);
                                method.invoke(obj, weiLian);
                                Log.i(TAG, "plugin '" + entry.mPluginName + "' is loaded.");
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        Log.e(TAG, entry.mPluginName + " is missing!");
                    } catch (NoSuchMethodException e) {
                        Log.e(TAG, "plugin " + entry.mPluginName + " 'init' method is missing!");
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "plugin " + entry.mPluginName + " access to method denied");
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "plugin " + entry.mPluginName + " arguments is incorrect");
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else
                    Log.i(TAG, "plugin '" + entry.mPluginName + "' is ignore.");
            }
        }
    }

    /**
     * Returns true unless the stored first_use value is exactly "false"; a missing value reads as
     * "" and so counts as first use.
     */
    public static boolean isFirstUse() {
        String prop = getProperty(PRESH_KEY_FRIEST_USE);
        return !PRESH_KEY_ISFORWARDMSG.equals(prop);
    }

    /**
     * Logged in only when the stored login value equals "true" (MESSAGE_RING_VIBERA_ENABLE).
     * logout stores "false", and a missing value reads as "", so both give false.
     */
    public static boolean isLogin() {
        String prop = getProperty(PRESH_KEY_LOGIN);
        return MESSAGE_RING_VIBERA_ENABLE.equals(prop);
    }

    public static boolean isLogout() {
        return SEIMSdk.getInstance().isLogout();
    }

    /**
     * Clears the session id, password, user JID and user id by writing "" rather than removing the
     * keys, and stores "false" as the login flag. The account name under
     * PRESH_KEY_CURRENT_LOGIN_ACCOUNT is kept. The per-user outer-staff flag is keyed by the IM
     * SDK's loginUserName; for a user "u1" that key is "isOuter_u1".
     */
    public static void logout() {
        setProperty(PRESH_KEY_SESSIONID, "");
        setProperty(PRESH_KEY_LOGIN, PRESH_KEY_ISFORWARDMSG);
        setProperty(PRESH_KEY_CURRENT_LOGIN_PWD, "");
        setProperty(PRESH_KEY_CURRENT_LOGIN_USERJID, "");
        setProperty(PRESH_KEY_USERID, "");
        String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
        setProperty(PRESH_KEY_OUTERUSER + "_" + loginJid, "");
    }

    ;

    /**
     * A null value is ignored and leaves the previous value in place, so callers must pass "" to
     * clear a key.
     */
    public static void setProperty(String prop, String value) {
        if (value != null)
            AppSharedPreferences.getInstance(weiLian).set(prop, value);
    }

    /**
     * Normalises null and empty results to "", so callers can call equals on the result without a
     * null check.
     */
    public static String getProperty(String prop) {
        String value = AppSharedPreferences.getInstance(weiLian).get(prop);
        if (TextUtils.isEmpty(value)) value = "";
        return value;
    }

    /**
     * Expects one of the AudioManager mode constants; nothing happens if the audio service is
     * unavailable.
     */
    public void setAudioMode(int type) {
        AudioManager audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(type);
        }
    }

    /**
     * Android calls onTerminate only in emulated process environments, so on real devices this
     * unregistering is not reached.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (receiver != null) unregisterReceiver(receiver);
        Log.i("", "~~~~~~~ WeiLian  onTerminate");
    }

    /**
     * Posts an event that carries no connection details, so subscribers must query connectivity
     * themselves.
     */
    private class AppBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked even though the filter allows only this one action.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                EventBus.getDefault().post(new NetworkChangeEvent());
            }
        }
    }

    /**
     * 底部tab 标题
     *
     * @param resid
     * @param isLocalData
     */
    public static String[] getTabData(int resid, boolean isLocalData) {
        // Both arrays stay null for any resource id not listed below, so an unknown id returns
        // null.
        String[] array = null;
        String[] localArray = null;
        // Each local resource array is paired with its server-configured list: processtitles with
        // the UI tab items, yititles with SS, stagetitles with Stage and metitles with VPoint.
        switch (resid) {
            case R.array.processtitles:
                array = AppConfig.getTabItemUI();
                localArray = weiLian.getResources().getStringArray(R.array.processtitles);
                break;
            case R.array.yititles:
                array = AppConfig.getTabItemSS();
                localArray = weiLian.getResources().getStringArray(R.array.yititles);
                break;
            case R.array.stagetitles:
                array = AppConfig.getTabItemStage();
                localArray = weiLian.getResources().getStringArray(R.array.stagetitles);
                break;
            case R.array.metitles:
                array = AppConfig.getTabItemVPoint();
                localArray = weiLian.getResources().getStringArray(R.array.metitles);
                break;
        }
        // With isLocalData false the server-configured array from AppConfig is returned; with true
        // the bundled resource strings are returned. For example, getTabData(R.array.yititles,
        // true) gives the resource array, while passing false gives AppConfig.getTabItemSS().
        if (!isLocalData) localArray = array;
        return localArray;
    }

    /**
     * Defaults to the server-configured titles.
     */
    public static String[] getTabData(int resid) {
        return getTabData(resid, false);
    }

    /**
     * 拼接url 传递参数
     *
     * @param url   路径
     * @param theme 皮肤 0 绿色；1 蓝色
     * @return 拼接主题参数后的地址
     */
    public static String changeUrl(String url, String theme) {
        // Only URLs beginning with "http", which also covers "https", are changed; any other
        // string is returned unchanged. A null url or theme throws NullPointerException, because
        // of startsWith and the string switch.
        if (url.startsWith("http")) {
            // Any theme other than the blue skin, including an unknown name, leaves the parameter
            // at 0.
            int isTheme = 0;
            switch (theme) {
                case SKIN_GREEN_WATER:
                    isTheme = 0;
                    break;
                case SKIN_BLUE_SEA:
                    isTheme = 1;
                    break;
            }
            if (url.contains("?")) {
                url += "&theme=" + isTheme;
            } else {
                url += "?theme=" + isTheme;
            }
        }

        return url;
    }
}
