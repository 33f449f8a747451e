/*
 * Gives an Android app one process-wide entry point to an instant-messaging service. init checks
 * the config, starts SEIMService and binds to it, and the ServiceConnection stores the bound
 * service in the static seIMService field. Most public methods first check seIMService for null
 * and, when it is absent, answer through the caller's callback or return a false, -1 or empty
 * default; otherwise they hand the call to a manager singleton obtained for that service, picking
 * chat or discussion managers by isRoomJid or chatType. Listeners are stored in static fields and
 * reach the managers only inside onServiceConnected. login may restart and rebind the service, and
 * the real login then runs from the connection callback.
 */
package com.solveren.im;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.solveren.im.cache.memory.RosterUserInfoMemoryCache;
import com.solveren.im.entry.SEIMDiscussionMemberInfo;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMResponse;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.entry.SEIMUserInfo;
import com.solveren.im.entry.SEIMVCard;
import com.solveren.im.enumm.ConnectionStatus;
import com.solveren.im.module.SEIMAccountManager;
import com.solveren.im.module.SEIMChatManager;
import com.solveren.im.module.SEIMDiscussionManager;
import com.solveren.im.module.SEIMDiscussionMembersManager;
import com.solveren.im.module.SEIMMessageManager;
import com.solveren.im.module.SEIMNotifyManager;
import com.solveren.im.module.SEIMRosterManager;
import com.solveren.im.module.config.DiscussionConfiguration;
import com.solveren.im.module.extension.CustomMessage;
import com.solveren.im.service.SEIMService;
import com.solveren.im.utils.SEIMSdkHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Only init creates the single instance, since the constructor is private, so getInstance returns
 * null until init has run. Instance methods read and write the static fields, so every piece of
 * state here is shared by the whole process rather than held per object.
 */
public class SEIMSdk {

    /**
     * Property keys that the set*Activity methods and setCurrentChatUserJid pass to setProperty;
     * the Activity overloads store the fully qualified class name under these keys.
     */
    public static final String KEY_MAIN_ACTIVITY_CLASSNAME = "key_main_activity_classname";
    public static final String KEY_CHAT_ACTIVITY_CLASSNAME = "key_chat_activity_classname";
    public static final String KEY_CHAT_CURRENT_USERJID = "key_chat_current_userjid";
    public static final String KEY_ADD_FRIEND_ACTIVITY_CLASSNAME = "key_addfriends_activity_classname";
    public static final String KEY_NOTIFICATION_ACTIVITY_CLASSNAME = "key_notification_activity_classname";
    public static final String KEY_TASK_ACTIVITY_CLASSNAME = "key_task_activity_classname";
    public static final String KEY_PUSH_ACTIVITY_CLASSNAME = "key_push_activity_classname";
    /**
     * logout removes these three keys together; isLogout reads only ACCOUNT_LOGOUT and treats an
     * absent or empty value the same as "true".
     */
    public static final String ACCOUNT_LOGIN_USERNAME = "loginUserName";
    public static final String ACCOUNT_LOGIN_PWD = "loginPwd";
    public static final String ACCOUNT_LOGOUT = "logout";
    /**
     * Holds the bound service once onServiceConnected runs; onServiceDisconnected and logout set
     * it back to null. A null value is what makes the forwarding methods take their failure
     * branch.
     */
    protected static SEIMService seIMService = null;
    /**
     * Created once by init and never cleared; onServiceConnected dereferences it on the rebind
     * path to run safetyLogin.
     */
    private static SEIMSdk seIMSdkInstance = null;
    /**
     * The four listener fields are only stored by their setters and handed to the managers inside
     * onServiceConnected, so a listener set after the bind completes takes effect at the next
     * connection.
     */
    private static SEIMMessageListener imMessageListener = null;
    private static SEIMDiscussionListener imDiscussionListener = null;
    private static SEIMSubscriptionListener imSubscriptionListener = null;
    private static SEIMRosterListener imRosterListener = null;
    /**
     * Application context captured by init; starting, binding, stopping and every property call
     * use it, so those calls need init to have run first.
     */
    private static Context mContext = null;
    private static SEIMSdkConfig sdkConfig = null;
    /**
     * init overwrites this only when it receives a non-null callback, so calling init again
     * without a callback keeps the earlier one, which onServiceConnected then calls.
     */
    private static SEIMInitCallback imInitCallback = null;
    /**
     * True while a login is waiting for a fresh bind: reStartSEIMService sets it when no service
     * is bound, and onServiceConnected clears it and logs in instead of reporting init success.
     * init resets it to false before binding.
     */
    private static boolean doReBindSEIMService = false;
    /**
     * Credentials and listener cached by login so that onServiceConnected can replay the login
     * after a rebind; they stay in memory after logout.
     */
    private static String currentLoginUserId = null;
    private static String currentLoginPwd = null;
    private static SEIMLoginStatusListener mLoginCallBack = null;

    /**
     * Returns the application context stored by init, or null before init.
     */
    public Context getContext() {
        return mContext;
    }

    private SEIMSdk() {

    }

    /**
     * Same as the three-argument init with a null callback, which leaves any callback from an
     * earlier init in place.
     */
    public static void init(Context context, SEIMSdkConfig _sdkConfig) {
        init(context, _sdkConfig, null);
    }

    /**
     * Throws IllegalArgumentException, with no message, for a null context, a null config, or an
     * empty server IP or host name, and stores nothing until all four checks pass. The outcome of
     * the bind is reported later, asynchronously, through imInitCallback from onServiceConnected.
     * A second call reuses the existing instance but starts and binds the service again.
     */
    public static void init(Context context, SEIMSdkConfig _sdkConfig, SEIMInitCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        if (_sdkConfig == null) {
            throw new IllegalArgumentException();
        }

        if (TextUtils.isEmpty(_sdkConfig.getServerIp())) {
            throw new IllegalArgumentException();
        }

        if (TextUtils.isEmpty(_sdkConfig.getServerHostName())) {
            throw new IllegalArgumentException();
        }
        // Stored only after validation, so a rejected call keeps the previously stored config.
        sdkConfig = _sdkConfig;
        if (callback != null) {
            imInitCallback = callback;
        }

        Log4j.configure();

        Log4j.debug("---SEIMSdk init begin---");

        // Reusing the existing instance keeps references obtained earlier from getInstance valid
        // across repeated init calls.
        if (seIMSdkInstance == null) {
            Log4j.debug("---SEIMSdk new SEIMSdk()---");
            seIMSdkInstance = new SEIMSdk();
        } else {
            Log4j.debug("---SEIMSdk user current SEIMSdk---");
        }

        // Keeping the application context rather than the given one means a passed Activity is not
        // held by this static field after it is destroyed.
        mContext = context.getApplicationContext();

        // The service is started before it is bound; under Android's rules a started service keeps
        // running after unbind until stopService, which is why stopSEIMService both unbinds and
        // stops.
        startSEIMService();

        // Cleared before binding so that this connection reports init success rather than
        // replaying a login.
        doReBindSEIMService = false;

        // Binding is asynchronous; seIMService stays null until
        // mServiceConnection.onServiceConnected runs, so service-backed calls made right after
        // init take their failure branch.
        bindXMPPService();

        Log4j.debug("---SEIMSdk init end---");
    }

    /**
     * Needs mContext, so it only works after init has set it.
     */
    private static void startSEIMService() {
        Log4j.debug("---SEIMSdk startSEIMService---");
        Intent i = new Intent(mContext, SEIMService.class);
        mContext.startService(i);
    }

    /**
     * Unbinds and stops only when SEIMSdkHelper reports the service running; otherwise it logs and
     * does neither, so a running check that says false also skips unbindService.
     */
    private static void stopSEIMService() {
        boolean isRurn = SEIMSdkHelper.isServiceRunning(mContext, SEIMService.class.getName());

        if (isRurn) {
            Log4j.debug("---SEIMSdk stopSEIMService---");
            Intent i = new Intent(mContext, SEIMService.class);
            mContext.unbindService(mServiceConnection);
            mContext.stopService(i);
        } else {
            Log4j.debug("~~~~~~~~~~ service not running");
        }

    }

    /**
     * BIND_AUTO_CREATE makes Android create the service if it is not running; BIND_DEBUG_UNBIND is
     * an Android debugging flag for unbind calls. The same static mServiceConnection is passed
     * here and to unbindService, as Android requires.
     */
    private static void bindXMPPService() {
        Log4j.debug("---SEIMSdk bindXMPPService---");
        Intent mServiceIntent = new Intent(mContext, SEIMService.class);
        mContext.bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    /**
     * When no service is bound, for instance after logout or an unexpected disconnect, it sets the
     * rebind flag and starts and binds again, so the caller must defer its work to
     * onServiceConnected; when a service is bound it clears the flag so the caller can proceed at
     * once.
     */
    private void reStartSEIMService() {
        if (seIMService == null) {
            doReBindSEIMService = true;
            startSEIMService();
            bindXMPPService();
        } else {
            doReBindSEIMService = false;
        }
    }

    /**
     * Same as the four-argument register with no extra attributes.
     */
    public void register(String loginName, String password, SEIMOperationCallback callBack) {
        register(loginName, password, null, callBack);
    }

    /**
     * callBack must be non-null because the unbound branch calls it directly with a SEIMResponse
     * whose resultCode is 1; with a bound service the account manager handles the request and the
     * callback.
     */
    public void register(String loginName, String password, Map<String, String> attributes, SEIMOperationCallback callBack) {
        if (seIMService == null) {
            SEIMResponse response = new SEIMResponse();
            response.resultCode = 1;
            response.message = "setIMService is null";
            callBack.response(SEIMOperationCallback.TYPE_ACCOUNT_REGISTER, response);
        } else {
            SEIMAccountManager.getInstance(seIMService).register(loginName, password, attributes, callBack);
        }
    }

    /**
     * Credentials and listener are stored before reStartSEIMService because the rebind path reads
     * them later. Example: after logout seIMService is null, so the flag becomes true, the service
     * is started and bound, and this method returns; when onServiceConnected fires it calls
     * safetyLogin with the stored values. If a service is already bound, the flag is false and
     * safetyLogin runs here.
     */
    public void login(String userId, String pwd, SEIMLoginStatusListener loginCallBack) {
        currentLoginUserId = userId;
        currentLoginPwd = pwd;
        mLoginCallBack = loginCallBack;
        reStartSEIMService();
        if (!doReBindSEIMService) {
            safetyLogin(userId, pwd, loginCallBack);
        }
    }

    /**
     * Reports through loginCallBack, when it is non-null, without contacting the service in two
     * cases: no bound service gives UNKNOWN and an empty user id or password gives
     * USERNAME_PWD_INCORRECT; otherwise the service performs the login and the callback.
     */
    private void safetyLogin(String userId, String pwd, SEIMLoginStatusListener loginCallBack) {
        // Starts at UNKNOWN's code -1; setValue turns the int back into the enum, so -1 gives
        // UNKNOWN and -2 gives USERNAME_PWD_INCORRECT.
        int responseCode = SEIMLoginStatusListener.ErrorCode.UNKNOWN.getValue();
        if (seIMService == null) {
            if (loginCallBack != null) {
                loginCallBack.response(SEIMLoginStatusListener.ErrorCode.setValue(responseCode));
            }
        } else {
            // Pushes the connection listener to the service before each login, but only when one
            // is set, so a null field leaves whatever listener the service already holds.
            if (connectionStatusListener != null) seIMService.setConnectionStatusListener(connectionStatusListener);
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pwd)) {
                seIMService.login(userId, pwd, loginCallBack);
            } else {
                Log4j.debug("---SEIMSdk userId or pwd is null---");
                responseCode = SEIMLoginStatusListener.ErrorCode.USERNAME_PWD_INCORRECT.getValue();
                if (loginCallBack != null) {
                    loginCallBack.response(SEIMLoginStatusListener.ErrorCode.setValue(responseCode));
                }
            }
        }
    }

    /**
     * Returns false when no service is bound; otherwise returns whatever the service's offline
     * call reports.
     */
    public boolean offline() {
        boolean isOffline = false;
        if (seIMService != null) {
            isOffline = seIMService.offline();
        }
        return isOffline;
    }

    /**
     * Removes the stored login keys, then unbinds and stops the service. seIMService is cleared
     * here directly because Android does not call onServiceDisconnected for an unbind the app
     * makes itself. The next login sees the null field and rebinds through reStartSEIMService.
     */
    public void logout() {
        removeProperty(ACCOUNT_LOGOUT, ACCOUNT_LOGIN_USERNAME, ACCOUNT_LOGIN_PWD);
        stopSEIMService();
        seIMService = null;
    }

    /**
     * An empty or missing value and the string "true" both count as logged out; any other value,
     * such as "false", counts as logged in.
     */
    public boolean isLogout() {
        String isLogout = getProperty(ACCOUNT_LOGOUT);
        if (TextUtils.isEmpty(isLogout) || "true".equals(isLogout)) {
            return true;
        }

        return false;
    }

    /**
     * A single static instance, so the object given to bindService is the same one passed later to
     * unbindService.
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log4j.debug("---SEIMSdk bindXMPPService  onServiceConnected ComponentName=" + name.getClassName());
            // Binders of any other type are ignored entirely, so neither the init callback nor a
            // pending login runs in that case.
            if (service instanceof SEIMService.SEIMBinder) {
                seIMService = ((SEIMService.SEIMBinder) service).getService();
                if (seIMService != null) {
                    // The same message listener goes to both the chat and the discussion manager,
                    // so one listener receives one-to-one and room messages.
                    if (imMessageListener != null) {
                        SEIMChatManager.getInstance(seIMService).setMessageListener(imMessageListener);
                        SEIMDiscussionManager.getInstance(seIMService).setMessageListener(imMessageListener);
                    }

                    // Each remaining listener is applied only when set; a null field leaves the
                    // manager's existing listener untouched.
                    if (imDiscussionListener != null) {
                        SEIMDiscussionManager.getInstance(seIMService).setDiscussionListener(imDiscussionListener);
                    }

                    if (imSubscriptionListener != null) {
                        SEIMChatManager.getInstance(seIMService).setSubscriptionListener(imSubscriptionListener);
                    }

                    if (imRosterListener != null) {
                        SEIMRosterManager.getInstance(seIMService).setRosterListener(imRosterListener);
                    }

                    // Rebind path from login: the flag is cleared before the login so a later
                    // connection does not replay it, and the init callback is not called on this
                    // path.
                    if (doReBindSEIMService) {
                        doReBindSEIMService = false;
                        seIMSdkInstance.safetyLogin(currentLoginUserId, currentLoginPwd, mLoginCallBack);
                    } else {
                        // First-bind path from init: reports SUCCESS only when an init callback
                        // was registered.
                        if (imInitCallback != null) {
                            imInitCallback.response(SEIMInitCallback.ErrorCode.SUCCESS);
                        }
                    }
                } else {
                    // The binder was a SEIMBinder but returned no service, reported as FAIL.
                    if (imInitCallback != null) {
                        imInitCallback.response(SEIMInitCallback.ErrorCode.FAIL);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log4j.debug("---SEIMSdk bindXMPPService  onServiceDisconnected ---");
            seIMService = null;
        }
    };

    /**
     * Property storage is delegated to SEIMSdkHelper with the application context, so these three
     * methods need init to have set mContext.
     */
    public void setProperty(String key, String value) {
        SEIMSdkHelper.setProperty(mContext, key, value);
    }

    public String getProperty(String key) {
        return SEIMSdkHelper.getProperty(mContext, key);
    }

    /**
     * Accepts several keys in one call, as logout does with its three account keys.
     */
    public void removeProperty(String... key) {
        SEIMSdkHelper.removeProperty(mContext, key);
    }

    /**
     * Delegates to the notify manager obtained for the current seIMService value; the category and
     * jid arguments in the two methods below are passed through unchanged.
     */
    public void cleanAllNotification(){
        SEIMNotifyManager.getInstance(seIMService).clearAllNotification();
    }

    public void cleanNotificationByCategory(int category){
        SEIMNotifyManager.getInstance(seIMService).clearNotificationByCategory(category);
    }

    public void cleanNotificationByUserJid(String userJid, int category){
        SEIMNotifyManager.getInstance(seIMService).clearNotificationByJid(userJid, category);
    }

    /**
     * @return
     * @see 获取IMSdk对象实例
     */
    public static SEIMSdk getInstance() {
        // Returns null until init has created the instance; after that it always returns the same
        // object.
        return seIMSdkInstance;
    }

    /**
     * @return
     * @see 获取SEIMSdkConfig对象实例
     */
    public static SEIMSdkConfig getConfigInstance() {
        // Lazily creates a default config when none is stored; a later init replaces it with the
        // config passed to init.
        if (sdkConfig == null) {
            sdkConfig = new SEIMSdkConfig();
        }

        return sdkConfig;
    }

    /**
     * False when no service is bound, otherwise the service's own connection state.
     */
    public static boolean isConnected() {
        boolean result = false;

        if (seIMService != null) {
            result = seIMService.isConnected();
        }

        return result;
    }

    /**
     * False when no service is bound, otherwise whether the service reports the login as
     * authenticated.
     */
    public static boolean isAuthenticated() {
        boolean result = false;

        if (seIMService != null) {
            result = seIMService.isAuthenticated();
        }

        return result;
    }

    /**
     * Only stores the listener; it is applied to the roster manager at the next
     * onServiceConnected.
     */
    public void setRosterListener(SEIMRosterListener rosterListener) {
        imRosterListener = rosterListener;
    }

    /**
     * Synchronized on the SDK instance together with the other synchronized roster and vCard
     * methods, so these calls never run at the same time. Both no bound service and a
     * SEIMException answer TYPE_QUERY_ROSTERLIST with a null result; callBack must be non-null.
     */
    public synchronized void queryRosterList(SEIMOperationCallback callBack) {
        if (seIMService == null) {
            callBack.response(SEIMOperationCallback.TYPE_QUERY_ROSTERLIST, null);
        } else {
            try {
                SEIMRosterManager.getInstance(seIMService).queryRosterList(callBack);
            } catch (SEIMException e) {
                Log4j.debug("--- SEIMSdk queryRosterList fail error.msg=" + e.getLocalizedMessage());
                callBack.response(SEIMOperationCallback.TYPE_QUERY_ROSTERLIST, null);
            }
        }
    }

    /**
     * Reports FAIL at once when no service is bound; otherwise the roster manager reports SUCCESS,
     * FAIL or TIMEOUT through the callback.
     */
    public synchronized void syncRosterInfo(SEIMSyncRosterCallback callback) {

        SEIMSyncRosterCallback.ErrorCode errorCode = SEIMSyncRosterCallback.ErrorCode.FAIL;

        if (seIMService == null) {
            callback.response(errorCode);
        } else {
            SEIMRosterManager.getInstance(seIMService).syncXmppRosterInfo(callback);
        }
    }

    /**
     * 修改好友备注
     *
     * @param userJid
     * @param nickname
     * @return
     */
    public boolean renameRosterItem(String userJid, String nickname, SEIMOperationCallback callback) {

        // Returns the manager's result, or false when no service is bound or userJid is empty.
        // Only the unbound case calls the callback (with false, and only if it is non-null); an
        // empty userJid is just logged and the callback is not called.
        boolean result = false;

        if (seIMService == null) {
            if (callback != null) {
                callback.response(SEIMOperationCallback.TYPE_RENAME_ROSTER_ITEM, false);
            }
        } else {
            if (TextUtils.isEmpty(userJid)) {
                Log4j.debug("--- SEIMSdk renameRosterItem fail error.msg= userJid must not be empty");
            } else {
                result = SEIMRosterManager.getInstance(seIMService).renameRosterItem(userJid, nickname, callback);
            }

        }

        return result;
    }

    /**
     * 查询用户备注
     *
     * @param userJid
     */
    public void getRosterEntryName(String userJid, SEIMOperationCallback callback) {
        // Answers with an empty string when no service is bound or userJid is empty, each time
        // only if the callback is non-null; otherwise the roster manager looks the name up and
        // answers.
        if (seIMService == null) {
            if (callback != null) {
                callback.response(SEIMOperationCallback.TYPE_QUERY_ROSTER_ITEM_NAME, "");
            }
        } else if (TextUtils.isEmpty(userJid)) {
            Log4j.debug("--- SEIMSdk getRosterNameByUserJid fail error.msg= userJid must not be empty");
            if (callback != null) {
                callback.response(SEIMOperationCallback.TYPE_QUERY_ROSTER_ITEM_NAME, "");
            }
        } else {
            SEIMRosterManager.getInstance(seIMService).getRosterEntryName(userJid, callback);
        }
    }

    /**
     * Synchronous variant that reads only the in-memory roster cache and needs no bound service.
     * It returns the cached remark name, or an empty string when the jid is empty, not cached, or
     * has an empty remark, so it never returns null.
     */
    public String getRosterEntryName(String userJid) {
        String name = "";

        if (TextUtils.isEmpty(userJid)) {
            name = "";
        } else {
            SEIMUserInfo userInfo = RosterUserInfoMemoryCache.getInstance().get(userJid);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.remarkName)) {
                name = userInfo.remarkName;
            }
        }

        return name;
    }

    /**
     * 删除好友列表中某个联系人
     *
     * @param userJid
     */
    public boolean removeRosterUser(String userJid, SEIMOperationCallback callback) {

        // Same shape as renameRosterItem: false without a service (callback called with false if
        // non-null), false with only a log line for an empty userJid, otherwise the roster
        // manager's result.
        boolean result = false;

        if (seIMService == null) {
            if (callback != null) {
                callback.response(SEIMOperationCallback.TYPE_REMOVE_ROSTER_ITEM, false);
            }
        } else {
            if (TextUtils.isEmpty(userJid)) {
                Log4j.debug("--- SEIMSdk removeRosterUser fail error.msg= userJid must not be empty");
            } else {
                result = SEIMRosterManager.getInstance(seIMService).removeRosterUser(userJid, callback);
            }

        }

        return result;
    }

    /**
     * 查询当前用户好友列表详情(全部)
     */
    public synchronized void queryAllContactList(SEIMOperationCallback callBack) {
        // Behaves like queryRosterList under TYPE_QUERY_CONTACTLIST: no bound service and a
        // SEIMException both give a null result.
        if (seIMService == null) {
            callBack.response(SEIMOperationCallback.TYPE_QUERY_CONTACTLIST, null);
        } else {
            try {
                SEIMRosterManager.getInstance(seIMService).queryAllContactList(callBack);
            } catch (SEIMException e) {
                Log4j.debug("--- SEIMSdk queryAllContactList fail error.msg=" + e.getLocalizedMessage());
                callBack.response(SEIMOperationCallback.TYPE_QUERY_CONTACTLIST, null);
            }
        }
    }

    /**
     * userJid is passed on without an emptiness check; without a service the callback gets a null
     * result under TYPE_SYNC_VCARD.
     */
    public synchronized void syncVCardByJid(String userJid, SEIMOperationCallback callback) {
        if (seIMService == null) {
            callback.response(SEIMOperationCallback.TYPE_SYNC_VCARD, null);
        } else {
            SEIMRosterManager.getInstance(seIMService).syncVCardByJid(userJid, callback);
        }
    }

    /**
     * The unbound case answers false rather than null, so callers see a Boolean result for this
     * request type.
     */
    public synchronized void syncVCardBeforeQuerySessionMessage(SEIMOperationCallback callback) {
        if (seIMService == null) {
            callback.response(SEIMOperationCallback.TYPE_SYNC_VCARD_BEFORE_QUERY_SESSION_MESSAGE, false);
        } else {
            SEIMMessageManager.getInstance(seIMService).syncVCardBeforeQuerySessionMessage(callback);
        }
    }

    /**
     * Without a service the callback gets null under TYPE_SAVE_VCARD; otherwise the roster manager
     * saves the vCard.
     */
    public void saveVCardInfo(SEIMVCard seimvCard, SEIMOperationCallback callback) {
        if (seIMService == null) {
            callback.response(SEIMOperationCallback.TYPE_SAVE_VCARD, null);
        } else {
            SEIMRosterManager.getInstance(seIMService).saveVCardByJid(seimvCard, callback);
        }
    }

    /**
     * Answers both by return value and through the callback; with no service both are false.
     * callback must be non-null because the unbound branch calls it directly.
     */
    public boolean isFriends(String userJid, SEIMOperationCallback callback) {
        boolean result = false;
        if (seIMService == null) {
            callback.response(SEIMOperationCallback.TYPE_IS_FRIENDS, false);
        } else {
            result = SEIMRosterManager.getInstance(seIMService).isFriends(userJid, callback);
        }

        return result;
    }

    /*******************************************************************************************************************************************************************************************************
     *
     * 单聊和广播部分
     *
     *******************************************************************************************************************************************************************************************************/

    /**
     * 获取SEIMChatManager对象实例
     *
     * @return
     */
    public SEIMChatManager getSEIMChatManager() {
        // Returns null when no service is bound, so callers must check before using the manager.
        SEIMChatManager chatManager = null;

        if (seIMService != null) {
            chatManager = SEIMChatManager.getInstance(seIMService);
        }

        return chatManager;
    }

    /**
     * @param messageListener
     * @see 设置消息监听API
     */
    public void setSEIMMessageListener(SEIMMessageListener messageListener) {
        // Only stores the listener; onServiceConnected later gives it to both the chat and the
        // discussion manager.
        imMessageListener = messageListener;
    }

    /**
     * 消息发送
     *
     * @param imMessage
     */
    public boolean sendMessage(SEIMMessage imMessage) {
        // Returns false with no bound service, a null message or an empty recipient. Recipients
        // that isRoomJid accepts go through the discussion manager's safetySendMucMessage; all
        // others go through the chat manager.
        boolean isSend = false;
        if (seIMService != null && imMessage != null && !TextUtils.isEmpty(imMessage.to)) {
            if (SEIMSdkHelper.isRoomJid(imMessage.to)) {
                isSend = SEIMDiscussionManager.getInstance(seIMService).safetySendMucMessage(imMessage);
            } else {
                isSend = SEIMChatManager.getInstance(seIMService).sendMessage(imMessage);
            }
        }

        return isSend;
    }

    /**
     * 音视频会议发送信令消息
     *
     * @param roomId
     * @param videoRoomId
     */
    public void sendAVMessage(String roomId, String videoRoomId) {
        // Gives no result to the caller; without a service it only logs.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendAVMessage fail error.msg= setIMService is null");
        } else {
            SEIMChatManager.getInstance(seIMService).sendAVMessage(roomId, videoRoomId);
        }
    }

    /**
     * 文件传输消息发送
     *
     * @param fileInfo
     */
    public void sendFileTransferMessage(SEIMFileTransferInfo fileInfo) {
        // Checks the service first and then the fileInfo; the log line calls
        // fileInfo.status.toString(), so status must be non-null once those checks pass.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendFileTransferMessage fail error.msg= setIMService is null");
        } else if (fileInfo == null) {
            Log4j.debug("--- SEIMSdk sendFileTransferMessage fail fileInfo is null");
        } else {
            Log4j.debug("--- SEIMSdk sendFileTransferMessage fileInfo.to=" + fileInfo.to + ",  sendStatus=" + fileInfo.status.toString());
            // Routes on the recipient the same way sendMessage does: room jids to the discussion
            // manager, others to the chat manager.
            if (SEIMSdkHelper.isRoomJid(fileInfo.to)) {
                SEIMDiscussionManager.getInstance(seIMService).sendFileTransferMessage(fileInfo);
            } else {
                SEIMChatManager.getInstance(seIMService).sendFileTransferMessage(fileInfo);
            }
        }
    }

    /**
     * 检测某个用户的在线状态
     * @param userJid
     * @param callBack
     */
    public void checkUserStatus(String userJid, SEIMOperationCallback callBack){
        // Sends the "getPresence" command to one user; an unbound service is reported as
        // TYPE_SEND_COMMAND_MESSAGE with a null result, and callBack must be non-null.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendCommandMessage fail seIMService is null");
            callBack.response(SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE, null);
        } else {
            SEIMChatManager.getInstance(seIMService).sendCommandMessage(userJid, "getPresence", callBack);
        }
    }

    /**
     * 检测多个用户的在线状态
     * @param userJid
     * @param callBack
     */
    public void checkUserStatus(String[] userJid, SEIMOperationCallback callBack){
        // Array form of the presence check; the array goes to the chat manager's array overload
        // unchanged.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendCommandMessage fail seIMService is null");
            callBack.response(SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE, null);
        } else {
            SEIMChatManager.getInstance(seIMService).sendCommandMessage(userJid, "getPresence", callBack);
        }
    }

    /**
     * 发送command消息，SEIMSdk内部自定义的消息，例如查询用户在线状态
     *
     * @param userJid
     * @param commandIdentifier
     * @param callBack
     */
    public void sendCommandMessage(String userJid, String commandIdentifier, SEIMOperationCallback callBack) {
        // Sends an arbitrary command identifier to one user through the chat manager; without a
        // service the callback gets null under TYPE_SEND_COMMAND_MESSAGE.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendCommandMessage fail seIMService is null");
            callBack.response(SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE, null);
        } else {
            SEIMChatManager.getInstance(seIMService).sendCommandMessage(userJid, commandIdentifier, callBack);
        }
    }

    /**
     * 发送command消息(roomId未被使用)
     * @param roomId
     * @param userJid
     * @param commandIdentifier
     * @param callBack
     */
    public void sendCommandMessage(String roomId, String userJid, String commandIdentifier, SEIMOperationCallback callBack) {
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendCommandMessage fail seIMService is null");
            callBack.response(SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE, null);
        } else {
            SEIMChatManager.getInstance(seIMService).sendCommandMessage(userJid, commandIdentifier, callBack);
        }
    }

    /**
     * packet扩展协议
     *
     * @param customMessage
     */
    public void sendPacket(CustomMessage customMessage){
        // A silent no-op when no service is bound: nothing is logged and no result is returned.
        if (seIMService != null) {
            SEIMChatManager.getInstance(seIMService).sendPacket(customMessage);
        }
    }


    /**
     * 根据用户jid分页查询聊天消息列表
     *
     * @param userJid
     * @param index    条目起始索引
     * @param loadSize 条目加载大小
     */
    public void queryChatMessageByLimit(String userJid, int index, int loadSize, SEIMOperationCallback callback) {
        // Checks run in order: no service, then an empty userJid, each answering null; room jids
        // then go to the discussion manager and other jids to the chat manager. index and loadSize
        // are passed through unchanged, so with a page size of 20 the calls (0, 20) then (20, 20)
        // ask for the first two pages.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk queryChatMessageByLimit fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_CHAT_MESSAGELIST, null);
        } else if (TextUtils.isEmpty(userJid)) {
            Log4j.debug("--- SEIMSdk queryChatMessageByLimit fail error.msg= userJid is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_CHAT_MESSAGELIST, null);
        } else if (SEIMSdkHelper.isRoomJid(userJid)) {
            SEIMDiscussionManager.getInstance(seIMService).queryChatMessageByLimit(userJid, index, loadSize, callback);
        } else {
            SEIMChatManager.getInstance(seIMService).queryChatMessageByLimit(userJid, index, loadSize, callback);
        }
    }

    /**
     * 查询所有消息列表(查询所有接收的消息和发送的消息)
     *
     * @param
     */
    public void queryMessages(SEIMOperationCallback callback) {
        // Always handled by the chat manager; without a service the callback gets null under
        // TYPE_QUERY_MESSAGE_LIST.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk queryMessages fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_MESSAGE_LIST, null);
        } else {
            SEIMChatManager.getInstance(seIMService).queryMessage(callback);
        }
    }

    /**
     * 根据消息id查询消息列表
     *
     * @param messageId
     */
    public void queryMessagesByMessageId(String messageId, SEIMOperationCallback callback) {
        // An empty messageId is checked before the service and only logged, so the callback is not
        // called in that case; no service gives a null result.
        if (TextUtils.isEmpty(messageId)) {
            Log4j.debug("--- SEIMSdk queryMessagesByMessageId fail error.msg= messageId is empty");
        } else if (seIMService == null) {
            Log4j.debug("--- SEIMSdk queryMessagesByMessageId fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_ID, null);
        } else {
            SEIMChatManager.getInstance(seIMService).queryMessageByMessageId(messageId, callback);
        }
    }

    /**
     * 模糊查询消息记录列表(根据消息内容)
     */
    public void queryMessageByKeyword(String keyword, SEIMOperationCallback callback) {
        // The keyword is passed to the message manager without an emptiness check.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk queryMessageByKeyword fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_KEYWORD, null);
        } else {
            SEIMMessageManager.getInstance(seIMService).queryMessageByKeyword(keyword, callback);
        }
    }

    /**
     * 按类型查询消息记录列表
     *
     * @param type
     */
    public void queryMessageByType(int type, SEIMOperationCallback callback) {
        // The type value is passed through to the chat manager unchanged.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk queryMessageByType fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_TYPE, null);
        } else {
            SEIMChatManager.getInstance(seIMService).queryMessageByType(type, callback);
        }
    }

    /**
     * 按类型模糊查询消息记录列表(根据消息内容的类型)
     *
     * @param type
     */
    public void queryMessageByTypeAndKeyword(int type, String keyword, SEIMOperationCallback callback) {
        // Neither type nor keyword is checked here; both go to the message manager.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk queryMessageByTypeAndKeyword fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_TYPE_AND_KEYWORD, null);
        } else {
            SEIMMessageManager.getInstance(seIMService).queryMessageByTypeAndKeyword(type, keyword, callback);
        }
    }

    /**
     * 查询所有会话消息列表(包含系统消息和单聊和聊天室消息混合列表)
     */
    public void querySessionMessageList(SEIMOperationCallback callback) {
        // Resolves to querySessionMessageList(1, 0, callback), that is chatType 1 and category 0.
        querySessionMessageList(0, callback);
    }

    /**
     * 查询所有会话消息列表(包含单聊和聊天室消息混合列表),根据消息类型过滤
     *
     * @param category
     */
    public void querySessionMessageList(int category, SEIMOperationCallback callback) {
        // Fixes chatType to 1 and passes the given category through.
        querySessionMessageList(1, category, callback);
    }

    /**
     * 查询所有会话消息列表(包含单聊和聊天室消息混合列表),根据消息类型过滤
     *
     * @param category
     */
    public void querySessionMessageList(int chatType, int category, SEIMOperationCallback callback) {
        // Without a service the callback gets null under TYPE_QUERY_SESSION_MESSAGELIST; otherwise
        // both filters go to the message manager.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk querySessionMessageList fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_SESSION_MESSAGELIST, null);
        } else {
            SEIMMessageManager.getInstance(seIMService).querySessionMessageList(chatType, category, callback);
        }
    }

    /**
     * 发送查询离线消息的请求
     *
     * @param
     */
    public void fetchOfflineMessage() {
        // Fire-and-forget: without a service it only logs, and no result is returned either way.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk fetchOfflineMessage fail error.msg= setIMService is null");
        } else {
            seIMService.fetchOfflineMessage();
        }
    }


    /**
     * 查询所有未读消息数量
     *
     * @return
     */
    public int queryAllUnReadMessageCount() {
        // Uses category 0, so it also returns -1 when no service is bound.
        return queryAllUnReadMessageCountByCategory(0);
    }

    /**
     * 查询所有未读消息数量
     *
     * @param category
     * @return 服务不可用时返回-1
     */
    public int queryAllUnReadMessageCountByCategory(int category) {
        // -1 separates no bound service from zero unread messages; callers should check for it
        // before using the count.
        int allUnReadMsgCount = -1;

        if (seIMService != null) {
            allUnReadMsgCount = SEIMMessageManager.getInstance(seIMService).queryAllUnReadMessageCount(category);
        }

        return allUnReadMsgCount;
    }

    /**
     * 根据单聊消息id删除本地聊天记录
     *
     * @param messageId
     * @return
     */
    public boolean deleteChatMessageByMessageId(String messageId) {
        // Returns false with no service or an empty id, otherwise the message manager's delete
        // result.
        boolean isDelete = false;

        if (seIMService != null && !TextUtils.isEmpty(messageId)) {
            isDelete = SEIMMessageManager.getInstance(seIMService).deleteChatMessageByMessageId(messageId);
        }

        return isDelete;
    }

    /**
     * 根据房间聊天消息id删除本地聊天记录
     *
     * @param messageId
     * @return
     */
    public boolean deleteDiscussionMessageByMessageId(String messageId) {
        // Discussion counterpart of the chat delete above, with the same false cases.
        boolean isDelete = false;

        if (seIMService != null && !TextUtils.isEmpty(messageId)) {
            isDelete = SEIMMessageManager.getInstance(seIMService).deleteDiscussionMessageByMessageId(messageId);
        }

        return isDelete;
    }

    /**
     * 根据用户userJid删除本地聊天记录
     * (注意: 如果是删除房间聊天记录，则用户userJid是房间的room名)
     *
     * @param userJid
     * @return
     */
    public boolean deleteMessageByUserJid(String userJid) {
        // Returns false with no service or an empty userJid; for room history the argument is the
        // room name, as the method notes say.
        boolean isDelete = false;

        if (seIMService != null && !TextUtils.isEmpty(userJid)) {
            isDelete = SEIMMessageManager.getInstance(seIMService).deleteMessageByUserJid(userJid);
        }

        return isDelete;
    }

    /**
     * 根据用户userJid和消息类型删除本地聊天记录
     * (注意: 如果是删除房间聊天记录，则用户userJid是房间user名)
     *
     * @param userJid
     * @param category
     * @return
     */
    public boolean deleteMessageByUserJidAndCategory(String userJid, int category) {
        // Same false cases as deleteMessageByUserJid; the category narrows which local records the
        // message manager deletes.
        boolean isDelete = false;

        if (seIMService != null && !TextUtils.isEmpty(userJid)) {
            isDelete = SEIMMessageManager.getInstance(seIMService).deleteMessageByUserJidAndCategory(userJid, category);
        }

        return isDelete;
    }

    /**
     * 根据用户userJid和消息类型从消息会话列表中删除消息
     * (注意: 如果是删除房间聊天记录，则用户userJid是房间user名)
     *
     * @param userJid
     * @param category
     * @return
     */
    public boolean deleteMessageByUserJidAndCategoryFromSessionList(String userJid, int category) {
        // Same false cases; the message manager removes the entry from the session list instead of
        // the chat history.
        boolean isDelete = false;

        if (seIMService != null && !TextUtils.isEmpty(userJid)) {
            isDelete = SEIMMessageManager.getInstance(seIMService).deleteMessageByUserJidAndCategoryFromSessionList(userJid, category);
        }

        return isDelete;
    }

    /**
     * 将消息会话列表中某消息内容置空
     * (注意: 如果是删除房间聊天记录，则用户userJid是房间user名)
     *
     * @param userJid
     * @param category
     * @return
     */
    public boolean updateMessageSessionStatusByUserJidAndCategory(String userJid, int category) {
        // Calls the message manager's reset method; returns false with no service or an empty
        // userJid.
        boolean isReset = false;

        if (seIMService != null && !TextUtils.isEmpty(userJid)) {
            isReset = SEIMMessageManager.getInstance(seIMService).resetMessageByUserJidAndCategoryFromSessionList(userJid, category);
        }

        return isReset;
    }


    /**
     * 将所有消息都设置为已读
     *
     * @param msgCategory 含0x20标志位时按聊天室消息处理
     */
    public boolean setMessageStatusRead(int msgCategory) {
        // Bit 0x20 selects the manager. Example: 0x28 (40) & 0x20 = 32, so the discussion manager
        // handles it; 8 & 0x20 = 0, so the chat manager does. The whole category, including the
        // bit, is passed on.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageStatusRead fail error.msg= setIMService is null");
        } else {
            boolean setDiscussionData = (msgCategory & 0x20) == 32;

            result = setDiscussionData ? SEIMDiscussionManager.getInstance(seIMService).setMessageStatusRead(msgCategory) :
                    SEIMChatManager.getInstance(seIMService).setMessageStatusRead(msgCategory);
        }

        return result;
    }

    /**
     * 将该用户的消息均设置为已读(包括聊天室消息和单聊消息)
     *
     * @param userJid
     * @return
     */
    public boolean setMessageStatusRead(String userJid) {
        // Returns false with no service or an empty jid. The category is fixed per route: 32 for
        // room jids, which has the 0x20 bit set, and 8 for others, which does not.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageStatusRead fail error.msg= setIMService is null");
        } else {
            if (!TextUtils.isEmpty(userJid)) {
                result = SEIMSdkHelper.isRoomJid(userJid) ?
                         SEIMDiscussionManager.getInstance(seIMService).setMessageStatusRead(userJid, 32) :
                         SEIMChatManager.getInstance(seIMService).setMessageStatusRead(userJid, 8);
            }
        }

        return result;
    }

    /**
     * 将该用户的消息均设置为已读
     *
     * @param userJid
     * @param msgCategory
     * @return
     */
    public boolean setMessageStatusRead(String userJid, int msgCategory) {
        // Routes by isRoomJid rather than by the 0x20 bit, so the caller's category reaches
        // whichever manager the jid picks.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageStatusRead fail error.msg= setIMService is null");
        } else {
            if (!TextUtils.isEmpty(userJid)) {
                result = SEIMSdkHelper.isRoomJid(userJid) ?
                        SEIMDiscussionManager.getInstance(seIMService).setMessageStatusRead(userJid, msgCategory) :
                        SEIMChatManager.getInstance(seIMService).setMessageStatusRead(userJid, msgCategory);
            }
        }

        return result;
    }

    /**
     * 根据消息id设置消息状态
     *
     * @param messageId
     * @param status
     * @return
     */
    public boolean setMessageStatusByMsgId(String messageId, int chatType, int status) {
        // Both chat types go to the message manager; returns false with no service or an empty
        // messageId.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageStatusByMsgId fail error.msg= setIMService is null");
        } else if (TextUtils.isEmpty(messageId)) {
            Log4j.debug("--- SEIMSdk setMessageStatusByMsgId fail error.msg= setMessageStatusByMsgId is empty");
        } else {
            Log4j.debug("--- SEIMSdk setMessageStatusByMsgId messageId=" + messageId + ",  status=" + status);
            result = SEIMMessageManager.getInstance(seIMService).setMessageStatusByMsgId(messageId, chatType, status);
        }

        return result;
    }

    /**
     * 根据消息id设置消息的发送状态
     *
     * @param messageId
     * @param sendStatus
     * @return
     */
    public boolean setMessageSendStatusByMsgId(String messageId, int chatType, int sendStatus) {
        // chatType 2, the same value as SEIMMessageListener.TYPE_CHAT_DISCUSSION, selects the
        // discussion manager; every other value, including 1, selects the chat manager.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageSendStatusByMsgId fail error.msg= setIMService is null");
        } else if (TextUtils.isEmpty(messageId)) {
            Log4j.debug("--- SEIMSdk setMessageSendStatusByMsgId fail error.msg= messageId is empty");
        } else {
            Log4j.debug("--- SEIMSdk setMessageSendStatusByMsgId messageId=" + messageId + ",  sendStatus=" + sendStatus);
            result = 2 == chatType ? SEIMDiscussionManager.getInstance(seIMService).setMessageSendStatusByMsgId(messageId, chatType, sendStatus) :
                     SEIMChatManager.getInstance(seIMService).setMessageSendStatusByMsgId(messageId, chatType, sendStatus);
        }

        return result;
    }

    /**
     * 根据消息id设置消息类型文件本地相对路径
     *
     * @param messageId
     * @param fileLocalPath
     * @return
     */
    public boolean setMessageFileLocalPath(String messageId, int chatType, String fileLocalPath) {
        // Same routing rule as setMessageSendStatusByMsgId: chatType 2 goes to the discussion
        // manager and anything else to the chat manager; false with no service or an empty id.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageFileLocalPath fail error.msg= setIMService is null");
        } else if (TextUtils.isEmpty(messageId)) {
            Log4j.debug("--- SEIMSdk setMessageFileLocalPath fail error.msg= messageId must not be empty");
        } else {
            result = 2 == chatType ? SEIMDiscussionManager.getInstance(seIMService).setMessageFileLocalPath(messageId, fileLocalPath) :
                     SEIMChatManager.getInstance(seIMService).setMessageFileLocalPath(messageId, fileLocalPath);
        }

        return result;
    }

    /**
     * 根据消息id设置消息为已读状态
     *
     * @param messageId
     * @return
     */
    public boolean setMessageStatusReadByMsgId(String messageId) {
        // Always uses the chat manager, and the messageId is passed on without an emptiness check.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageStatusReadByMsgId fail error.msg= setIMService is null");
        } else {
            result = SEIMChatManager.getInstance(seIMService).setMessageStatusReadByMsgId(messageId);
        }

        return result;
    }

    /**
     * 根据消息id设置消息的邀请处理状态
     *
     * @param messageId
     * @return
     */
    public boolean setMessageInviteStatusByMsgId(String messageId, int inviteStatus) {
        // Chat manager only; the invite status value is passed through unchanged.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageInviteStatusByMsgId fail error.msg= setIMService is null");
        } else {
            result = SEIMChatManager.getInstance(seIMService).setMessageInviteStatusByMsgId(messageId, inviteStatus);
        }

        return result;
    }

    /**
     * 根据消息id设置消息投递状态
     *
     * @param messageId
     * @param deliveryStatus
     * @return
     */
    public boolean setMessageDeliveryStatusByMsgId(String messageId, int deliveryStatus) {
        // Chat-manager variant; the next method sends the same update to the discussion manager.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageDeliveryStatusByMsgId fail error.msg= setIMService is null");
        } else {
            result = SEIMChatManager.getInstance(seIMService).setMessageDeliveryStatusByMsgId(messageId, deliveryStatus);
        }

        return result;
    }

    /**
     * 根据消息id设置消息投递状态
     *
     * @param messageId
     * @param deliveryStatus
     * @return
     */
    public boolean setMessageDeliveryStatusByMsgIdForDiscussion(String messageId, int deliveryStatus) {
        // Discussion counterpart of setMessageDeliveryStatusByMsgId; returns false with no
        // service.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk setMessageDeliveryStatusByMsgIdForDiscussion fail error.msg= setIMService is null");
        } else {
            result = SEIMDiscussionManager.getInstance(seIMService).setMessageDeliveryStatusByMsgId(messageId, deliveryStatus);
        }

        return result;
    }


    /**
     * 发送加好友请求
     *
     * @param userJid 邀请对方的jid
     */
    public void sendSubscribe(String userJid, SEIMOperationCallback callback) {
        // Delegates with an empty verification text and, one step further, an empty timestamp.
        sendSubscribe(userJid, "", callback);
    }

    /**
     * 发送加好友请求
     *
     * @param userJid       邀请对方的jid
     * @param verifyContent 验证内容
     */
    public void sendSubscribe(String userJid, String verifyContent, SEIMOperationCallback callback) {
        // Adds an empty timestamp and delegates to the four-argument form.
        sendSubscribe(userJid, verifyContent, "", callback);
    }

    /**
     * 发送加好友请求
     *
     * @param userJid       邀请对方的jid
     * @param verifyContent 验证内容
     * @param timestamp     时间戳
     */
    public void sendSubscribe(String userJid, String verifyContent, String timestamp, SEIMOperationCallback callback) {
        // The unbound case is reported as TYPE_SEND_SUBSCRIBED, the same code sendSubscribed uses,
        // with a null result; callback must be non-null.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendSubscribed fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_SEND_SUBSCRIBED, null);
        } else {
            SEIMChatManager.getInstance(seIMService).sendSubscribe(userJid, verifyContent, timestamp, callback);
        }
    }

    /**
     * 接收好友请求
     *
     * @param userJid 邀请对方的jid
     */
    public void sendSubscribed(String userJid, SEIMOperationCallback callback) {
        // Without a service the callback gets null under TYPE_SEND_SUBSCRIBED; otherwise the chat
        // manager sends the acceptance.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendSubscribed fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_SEND_SUBSCRIBED, null);
        } else {
            SEIMChatManager.getInstance(seIMService).sendSubscribed(userJid, callback);
        }
    }

    /**
     * 拒绝加好友请求
     *
     * @param userJid 邀请对方的jid
     */
    public void sendUnSubscribed(String userJid, SEIMOperationCallback callback) {
        // Delegates with an empty refusal text and, one step further, an empty timestamp.
        sendUnSubscribed(userJid, "", callback);
    }

    /**
     * 拒绝加好友请求
     *
     * @param userJid       userJid 邀请对方的jid
     * @param refuseContent 拒绝内容
     */
    public void sendUnSubscribed(String userJid, String refuseContent, SEIMOperationCallback callback) {
        // Adds an empty timestamp and delegates to the four-argument form.
        sendUnSubscribed(userJid, refuseContent, "", callback);
    }

    /**
     * 拒绝加好友请求
     *
     * @param userJid       userJid 邀请对方的jid
     * @param refuseContent 拒绝内容
     * @param timestamp     时间戳
     */
    public void sendUnSubscribed(String userJid, String refuseContent, String timestamp, SEIMOperationCallback callback) {
        // Without a service the callback gets null under TYPE_SEND_UNSUBSCRIBED; otherwise the
        // chat manager sends the refusal.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendUnSubscribed fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_SEND_UNSUBSCRIBED, null);
        } else {
            SEIMChatManager.getInstance(seIMService).sendUnSubscribed(userJid, refuseContent, timestamp, callback);
        }
    }

    /**
     * Checks run in order: service, message, then cmJid; each failure only logs. The message is
     * then routed by its cmJid, room jids to the discussion manager and others to the chat
     * manager.
     */
    public void saveMessageToDB(SEIMMessage seimMessage) {
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk saveMessageToDB fail error.msg= setIMService is null");
        } else if (seimMessage == null) {
            Log4j.debug("--- SEIMSdk saveMessageToDB fail error.msg= message must not be null");
        } else if (TextUtils.isEmpty(seimMessage.cmJid)) {
            Log4j.debug("--- SEIMSdk saveMessageToDB fail error.msg= message cmJid must not be empty");
        } else if (SEIMSdkHelper.isRoomJid(seimMessage.cmJid)) {
            SEIMDiscussionManager.getInstance(seIMService).saveMessageToDB(seimMessage);
        } else {
            SEIMChatManager.getInstance(seIMService).saveMessageToDB(seimMessage);
        }
    }

    /*******************************************************************************************************************************************************************************************************
     *
     * Activity部分
     *
     *******************************************************************************************************************************************************************************************************/

    public void setMainActivity(Activity activity) {
        // A null activity is ignored without logging; otherwise its fully qualified class name is
        // stored. The other Activity setters below follow this same pattern with their own keys.
        if (activity != null) {
            setProperty(KEY_MAIN_ACTIVITY_CLASSNAME, activity.getClass().getName());
        }
    }

    /**
     * An empty name is logged and ignored, so an empty string cannot clear the stored value; the
     * other String setters below behave the same way.
     */
    public void setMainActivity(String classNaeme) {
        if (TextUtils.isEmpty(classNaeme)) {
            Log4j.debug("--- SEIMSdk setMainActivity fail error.msg= className is empty");
        } else {
            setProperty(KEY_MAIN_ACTIVITY_CLASSNAME, classNaeme);
        }
    }

    public void setChatActivity(Activity activity) {
        if (activity != null) {
            setProperty(KEY_CHAT_ACTIVITY_CLASSNAME, activity.getClass().getName());
        }
    }

    public void setChatActivity(String classNaeme) {
        if (TextUtils.isEmpty(classNaeme)) {
            Log4j.debug("--- SEIMSdk setChatActivity fail error.msg= className is empty");
        } else {
            setProperty(KEY_CHAT_ACTIVITY_CLASSNAME, classNaeme);
        }
    }

    public void setAddFriendsHandlerActivity(Activity activity) {
        if (activity != null) {
            setProperty(KEY_ADD_FRIEND_ACTIVITY_CLASSNAME, activity.getClass().getName());
        }
    }

    public void setAddFriendsHandlerActivity(String classNaeme) {
        if (TextUtils.isEmpty(classNaeme)) {
            Log4j.debug("--- SEIMSdk setAddFriendsHandlerActivity fail error.msg= className is empty");
        } else {
            setProperty(KEY_ADD_FRIEND_ACTIVITY_CLASSNAME, classNaeme);
        }
    }

    public void setNotificationHandlerActivity(Activity activity) {
        if (activity != null) {
            setProperty(KEY_NOTIFICATION_ACTIVITY_CLASSNAME, activity.getClass().getName());
        }
    }

    public void setNotificationHandlerActivity(String classNaeme) {
        if (TextUtils.isEmpty(classNaeme)) {
            Log4j.debug("--- SEIMSdk setNotificationHandlerActivity fail error.msg= className is empty");
        } else {
            setProperty(KEY_NOTIFICATION_ACTIVITY_CLASSNAME, classNaeme);
        }
    }

    public void setTaskHandlerActivity(Activity activity) {
        if (activity != null) {
            setProperty(KEY_TASK_ACTIVITY_CLASSNAME, activity.getClass().getName());
        }
    }

    public void setTaskHandlerActivity(String classNaeme) {
        if (TextUtils.isEmpty(classNaeme)) {
            Log4j.debug("--- SEIMSdk setTaskHandlerActivity fail error.msg= className is empty");
        } else {
            setProperty(KEY_TASK_ACTIVITY_CLASSNAME, classNaeme);
        }
    }

    public void setPushHandlerActivity(Activity activity) {
        if (activity != null) {
            setProperty(KEY_PUSH_ACTIVITY_CLASSNAME, activity.getClass().getName());
        }
    }

    public void setPushHandlerActivity(String classNaeme) {
        if (TextUtils.isEmpty(classNaeme)) {
            Log4j.debug("--- SEIMSdk setPushHandlerActivity fail error.msg= className is empty");
        } else {
            setProperty(KEY_PUSH_ACTIVITY_CLASSNAME, classNaeme);
        }
    }

    /**
     * An empty jid is only logged, so this cannot reset the stored current chat jid to empty.
     */
    public void setCurrentChatUserJid(String userJid) {
        if (TextUtils.isEmpty(userJid)) {
            Log4j.debug("--- SEIMSdk setCurrentChatUserJid fail error.msg= userJid is empty");
        } else {
            setProperty(KEY_CHAT_CURRENT_USERJID, userJid);
        }
    }

    /****************************
     * 聊天室部分
     *******************************************************************/

    public void setSEIMDiscussionListener(SEIMDiscussionListener discussionListener) {
        // Only stores the listener; onServiceConnected later gives it to the discussion manager.
        imDiscussionListener = discussionListener;
    }

    /**
     * 获取已加入的房间列表
     */
    public void getJoinedRoomsList(SEIMOperationCallback callback) {
        // Without a service the callback gets null under TYPE_QUERY_JOINED_ROOMS_LIST.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk getJoinedRoomsList fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_JOINED_ROOMS_LIST, null);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).getJoinedRoomsList(callback);
        }
    }

    /**
     * 创建讨论组
     *
     * @param discussionConfiguration
     */
    public void createDiscussion(DiscussionConfiguration discussionConfiguration, SEIMOperationCallback callback) {
        // Unlike most methods here, the configuration and its room name are checked before the
        // service; each of the three failures answers TYPE_CREATE_DISCUSSION with null.
        if (discussionConfiguration == null) {
            Log4j.debug("--- SEIMSdk createDiscussion fail error.msg= DiscussionConfiguration is null");
            callback.response(SEIMOperationCallback.TYPE_CREATE_DISCUSSION, null);
        } else if (TextUtils.isEmpty(discussionConfiguration.getRoomName())) {
            Log4j.debug("--- SEIMSdk createDiscussion fail error.msg= roomName is empty");
            callback.response(SEIMOperationCallback.TYPE_CREATE_DISCUSSION, null);
        } else if (seIMService == null) {
            Log4j.debug("--- SEIMSdk createDiscussion fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_CREATE_DISCUSSION, null);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).createDiscussion(discussionConfiguration, callback);
        }
    }

    /**
     * 配置房间的基本信息
     */
    public void modifyDiscussionConfigration(DiscussionConfiguration discussionConfiguration, SEIMOperationCallback callback) {
        // Checks service, configuration and room name in that order; each failure answers false
        // rather than null.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk modifyDiscussionConfigration fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_MODIFY_DISCUSSION_CONFIGRATION, false);
        } else if (discussionConfiguration == null) {
            Log4j.debug("--- SEIMSdk modifyDiscussionConfigration fail error.msg= DiscussionConfiguration is null");
            callback.response(SEIMOperationCallback.TYPE_MODIFY_DISCUSSION_CONFIGRATION, false);
        } else if (TextUtils.isEmpty(discussionConfiguration.getRoomName())) {
            Log4j.debug("--- SEIMSdk modifyDiscussionConfigration fail error.msg= roomName is empty");
            callback.response(SEIMOperationCallback.TYPE_MODIFY_DISCUSSION_CONFIGRATION, false);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).modifyDiscussionConfigration(discussionConfiguration, callback);
        }
    }

    /**
     * 加入讨论组
     *
     * @param discussionRoomId 讨论组roomId
     * @param callBack         事件响应回调对象
     */
    public void joinDiscussion(String discussionRoomId, SEIMOperationCallback callBack) {
        // No service and an empty room id both answer false; callBack must be non-null.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk joinDiscussion fail error.msg= setIMService is null");
            callBack.response(SEIMOperationCallback.TYPE_JOIN_DISCUSSION, false);
        } else {
            if (TextUtils.isEmpty(discussionRoomId)) {
                callBack.response(SEIMOperationCallback.TYPE_JOIN_DISCUSSION, false);
            } else {
                SEIMDiscussionManager.getInstance(seIMService).joinDiscussion(discussionRoomId, callBack);
            }
        }
    }

    /**
     * 邀请用户加入讨论组
     */
    public void inviteUserJoinDiscussion(String roomId, List<String> userJids, String reason, SEIMOperationCallback callback) {
        // Needs a bound service, a non-empty roomId and at least one invitee; each failure answers
        // null. The reason is passed on unchecked.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk inviteUserJoinDiscussion fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_INVITE_JOIN_DISCUSSION, null);
        } else if (TextUtils.isEmpty(roomId)) {
            Log4j.debug("--- SEIMSdk inviteUserJoinDiscussion fail error.msg= roomId must not be empty");
            callback.response(SEIMOperationCallback.TYPE_INVITE_JOIN_DISCUSSION, null);
        } else if (userJids == null || userJids.size() == 0) {
            Log4j.debug("--- SEIMSdk inviteUserJoinDiscussion fail error.msg= there is no invite userJids");
            callback.response(SEIMOperationCallback.TYPE_INVITE_JOIN_DISCUSSION, null);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).inviteUserJoinDiscussion(roomId, userJids, reason, callback);
        }
    }

    /**
     * 拒绝讨论组邀请
     *
     * @param room      讨论组ID
     * @param inviter   谁邀请你加入聊天室
     * @param reason    拒绝原因
     * @return 拒绝是否成功
     */
    public boolean decline(String room, String inviter, String reason) {
        // No argument checks here; returns false with no service, otherwise the discussion
        // manager's result.
        boolean result = false;

        if(seIMService == null){
            Log4j.debug("--- SEIMSdk decline fail error.msg= setIMService is null");
        } else {
            result = SEIMDiscussionManager.getInstance(seIMService).decline(room, inviter, reason);
        }

        return result;
    }

    /**
     * 获取讨论组成员列表
     *
     * @param discussionRoomId 房间id
     * @param callBack         异步操作响应对象
     */
    public void syncDiscussionMembers(String discussionRoomId, SEIMOperationCallback callBack) {
        // No service and an empty room id both answer false under
        // TYPE_SYNC_DISCUSSION_MEMBERS_BY_ROOMID.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk syncDiscussionMemberList fail error.msg= setIMService is null");
            callBack.response(SEIMOperationCallback.TYPE_SYNC_DISCUSSION_MEMBERS_BY_ROOMID, false);
        } else {
            if (TextUtils.isEmpty(discussionRoomId)) {
                callBack.response(SEIMOperationCallback.TYPE_SYNC_DISCUSSION_MEMBERS_BY_ROOMID, false);
            } else {
                SEIMDiscussionManager.getInstance(seIMService).syncDiscussionMembers(discussionRoomId, callBack);
            }
        }
    }

    /**
     * 获取讨论组管理员列表
     */
    public void getModerators(String discussionRoomId, SEIMOperationCallback callback) {
        // No service and an empty room id both answer false under TYPE_GET_MODERATORS.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk getModerators fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_GET_MODERATORS, false);
        } else {
            if (TextUtils.isEmpty(discussionRoomId)) {
                callback.response(SEIMOperationCallback.TYPE_GET_MODERATORS, false);
            }
        }
    }

    /**
     * 获取讨论组参与者列表
     */
    public void getParticipants(String discussionRoomId, SEIMOperationCallback callback) {
        // No service and an empty room id both answer false under TYPE_GET_PARTICIPANTS.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk getParticipants fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_GET_PARTICIPANTS, false);
        } else {
            if (TextUtils.isEmpty(discussionRoomId)) {
                callback.response(SEIMOperationCallback.TYPE_GET_PARTICIPANTS, false);
            }
        }
    }

    /**
     * 插入数据到xmpp_discussion列表
     *
     * @param roomInfoList
     */
    public void saveDiscussionsToDB(List<SEIMRoomInfo> roomInfoList) {
        // The list goes to the discussion manager's bulkInsert unchecked; without a service it
        // only logs.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk saveDiscussionInfoToDB fail error.msg= setIMService is null");
        } else {
            SEIMDiscussionManager.getInstance(seIMService).bulkInsert(roomInfoList);
        }
    }

    /**
     * 从xmpp_discussion数据库中查询讨论组列表
     *
     * @param callback
     */
    public void queryDiscussionListFromDB(SEIMOperationCallback callback) {
        // Without a service the callback gets null under TYPE_QUERY_DISCUSSION_LIST.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk queryDiscussionInfoFromDB fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_DISCUSSION_LIST, null);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).queryDiscussionList(callback);
        }
    }

    /**
     * 根据房间号roomJid从xmpp_discussion数据库中查询讨论组信息
     */
    public void queryDiscussionInfoByRoomId(String roomId, SEIMOperationCallback callback) {
        // No service and an empty roomId both answer null; otherwise the discussion manager reads
        // the stored room.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk queryDiscussionInfoByRoomId fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_QUERY_DISCUSSION_BY_ROOMID, null);
        } else {
            if (TextUtils.isEmpty(roomId)) {
                Log4j.debug("--- SEIMSdk queryDiscussionInfoByRoomId fail error.msg= roomId must not be empty");
                callback.response(SEIMOperationCallback.TYPE_QUERY_DISCUSSION_BY_ROOMID, null);
            } else {
                SEIMDiscussionManager.getInstance(seIMService).queryDiscussionInfoByRoomId(roomId, callback);
            }
        }
    }

    /**
     * 根据房间号roomJid从服务器同步房间信息
     */
    public void syncDiscussionInfoByRoomId(String roomJid, SEIMOperationCallback callback) {
        // Same two failures as the local query, answered under TYPE_SYNC_DISCUSSION_INFO_BY_ROOMID
        // and without log lines.
        if (seIMService == null) {
            callback.response(SEIMOperationCallback.TYPE_SYNC_DISCUSSION_INFO_BY_ROOMID, null);
        } else if (TextUtils.isEmpty(roomJid)) {
            callback.response(SEIMOperationCallback.TYPE_SYNC_DISCUSSION_INFO_BY_ROOMID, null);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).syncDiscussionInfoByRoomId(roomJid, callback);
        }
    }

    /**
     * 根据id从xmpp_discussion数据库中删除讨论组
     *
     * @param id xmpp_discussion数据库id(不是服务器上的讨论组ID)
     */
    public void deleteDiscussionById(int id) {
        // Deletes by local row id; without a service it only logs.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk deleteDiscussionById fail error.msg= setIMService is null");
        } else {
            SEIMDiscussionManager.getInstance(seIMService).deleteDiscussionById(id);
        }
    }

    /**
     * 根据房间roomId从xmpp_discussion数据库中删除讨论组列表
     *
     * @param roomId
     */
    public boolean deleteDiscussionByRoomId(String roomId) {
        // Returns false with no service or an empty roomId, otherwise the discussion manager's
        // result.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk deleteDiscussionByRoomId fail error.msg= setIMService is null");
        } else if (TextUtils.isEmpty(roomId)) {
            Log4j.debug("--- SEIMSdk deleteDiscussionByRoomId fail error.msg= discussionRoomId is empty");
        } else {
            result = SEIMDiscussionManager.getInstance(seIMService).deleteDiscussionByRoomId(roomId);
        }

        return result;
    }

    /**
     * 从xmpp数据库中删除所有讨论组数据
     */
    public void clearDiscussionsData() {
        // Without a service it only logs, and no result is returned either way.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk clearDiscussionData fail error.msg= setIMService is null");
        } else {
            SEIMDiscussionManager.getInstance(seIMService).clearDiscussionData();
        }
    }

    /***************************
     * 聊天室成员部分
     ************************************/

    /**
     * 根据房间roomId从xmpp数据库中查询该房间的所有成员信息
     */
    public void queryDiscussionMembersByRoomId(String roomId, SEIMOperationCallback callBack) {
        // No service and an empty roomId both answer null; otherwise the members manager reads the
        // local records.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk queryDiscussionMembersByRoomId fail error.msg= setIMService is null");
            callBack.response(SEIMOperationCallback.TYPE_QUERY_DISCUSSION_MEMBERS_BY_ROOMID, null);
        } else {
            if (TextUtils.isEmpty(roomId)) {
                callBack.response(SEIMOperationCallback.TYPE_QUERY_DISCUSSION_MEMBERS_BY_ROOMID, null);
            } else {
                SEIMDiscussionMembersManager.getInstance(seIMService).queryDiscussionMembersByRoomId(roomId, callBack);
            }
        }
    }

    /**
     * 根据房间roomId和用户userJid从xmpp数据库中删除聊天室成员
     *
     * @param roomId
     * @param userJid
     * @return
     */
    public boolean deleteDiscussionMember(String roomId, String userJid) {
        // Both roomId and userJid must be non-empty; false otherwise or when no service is bound.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk deleteDiscussionMember fail error.msg= setIMService is null");
        } else if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userJid)) {
            Log4j.debug("--- SEIMSdk deleteDiscussionMember fail error.msg= roomId or userJid is empty");
        } else {
            result = SEIMDiscussionMembersManager.getInstance(seIMService).deleteDiscussionMember(roomId, userJid);
        }

        return result;
    }

    /**
     * 根据房间roomId从xmpp数据库中删除聊天室所有成员
     *
     * @param roomId
     * @return
     */
    public boolean clearDiscussionMembers(String roomId) {
        // Returns false with no service or an empty roomId, otherwise the members manager's
        // result.
        boolean result = false;

        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk clearDiscussionMembers fail error.msg= setIMService is null");
        } else if (TextUtils.isEmpty(roomId)) {
            Log4j.debug("--- SEIMSdk clearDiscussionMembers fail error.msg= roomId is empty");
        } else {
            result = SEIMDiscussionMembersManager.getInstance(seIMService).clearDiscussionMembers(roomId);
        }

        return result;
    }

    /**
     * 批量插入数据到xmpp_discussion_members列表
     *
     * @param memberInfoList
     */
    public void saveDiscussionMembers(List<SEIMDiscussionMemberInfo> memberInfoList) {
        // Passes a null callback, so no result is reported to the caller.
        saveDiscussionMembers(memberInfoList, null);
    }

    /**
     * Without a service it reports -1 under TYPE_SAVE_DISCUSSION_MEMBERS, only if a callback was
     * given; otherwise the list and the callback, possibly null, go to the members manager.
     */
    public void saveDiscussionMembers(List<SEIMDiscussionMemberInfo> memberInfoList, SEIMOperationCallback callBack) {
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk saveDiscussionMembers fail error.msg= setIMService is null");
            if (callBack != null) {
                callBack.response(SEIMOperationCallback.TYPE_SAVE_DISCUSSION_MEMBERS, -1);
            }
        } else {
            SEIMDiscussionMembersManager.getInstance(seIMService).bulkInsert(memberInfoList, callBack);
        }
    }

    /**
     * 修改会议成员的数量
     *
     * @param roomId
     * @param membersCount
     */
    public void updateDiscussionMembersCount(String roomId, int membersCount) {
        // Neither roomId nor the count is checked here; without a service it only logs.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk updateDiscussionMembersCount fail error.msg= setIMService is null");
        } else {
            SEIMDiscussionManager.getInstance(seIMService).updateDiscussionMembersCount(roomId, membersCount);
        }
    }


    /**
     * 把活动昵称告知聊天室号为roomId的所有成员
     *
     * @param roomId
     * @param nickname
     * @param callback
     */
    public void changeNickname(String roomId, String nickname, SEIMOperationCallback callback) {
        // No service, or an empty roomId or nickname, answers false under TYPE_CHANGE_NICKNAME.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk changeNickname fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_CHANGE_NICKNAME, false);
        } else if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(nickname)) {
            Log4j.debug("--- SEIMSdk changeNickname fail error.msg= roomId and nickname must not be empty");
            callback.response(SEIMOperationCallback.TYPE_CHANGE_NICKNAME, false);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).changeNickname(roomId, nickname, callback);
        }
    }

    /**
     * 把房间的头像地址告知聊天室号为roomId的所有成员
     *
     * @param roomId
     * @param roomAvatar
     * @param callback
     */
    public void changeRoomAvatar(String roomId, String roomAvatar, SEIMOperationCallback callback) {
        // Only roomId must be non-empty; roomAvatar is passed on even when empty.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk changeRoomAvatar fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_CHANGE_ROOM_AVATAR, false);
        } else if (TextUtils.isEmpty(roomId)) {
            Log4j.debug("--- SEIMSdk changeRoomAvatar fail error.msg= roomId must not be empty");
            callback.response(SEIMOperationCallback.TYPE_CHANGE_ROOM_AVATAR, false);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).changeRoomAvatar(roomId, roomAvatar, callback);
        }
    }

    /**
     * 把配置变更告知聊天室号为roomJid的所有成员
     *
     * @param roomJid
     * @param statusCode
     * @param callback
     */
    public void sendNotificationOfConfigrationChange(String roomJid, String statusCode,
                                                     SEIMOperationCallback callback) {
        // Both roomJid and statusCode must be non-empty; each failure answers false.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk sendNotificationOfConfigrationChange fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_SEND_NOTIFICATION_OF_CONFIGRATION_CHANGEED, false);
        } else if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(statusCode)) {
            Log4j.debug("--- SEIMSdk sendNotificationOfConfigrationChange fail error.msg= roomId and statusCode must not be empty");
            callback.response(SEIMOperationCallback.TYPE_SEND_NOTIFICATION_OF_CONFIGRATION_CHANGEED, false);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).sendNotificationOfConfigrationChange(roomJid, statusCode, callback);
        }
    }

    /**
     * 剔除成员
     *
     * @param roomId
     * @param nickname
     * @param callback
     */
    public void kickParticipant(String roomId, String nickname, SEIMOperationCallback callback) {
        // Delegates with an empty reason.
        kickParticipant(roomId, nickname, "", callback);
    }

    /**
     * 剔除成员
     *
     * @param roomId
     * @param nickname
     * @param reason
     * @param callback
     */
    public void kickParticipant(String roomId, String nickname, String reason, SEIMOperationCallback callback) {
        // No service, or an empty roomId or nickname, answers false under TYPE_KICK_PARTICIPANT.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk kickParticipant fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_KICK_PARTICIPANT, false);
        } else if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(nickname)) {
            Log4j.debug("--- SEIMSdk kickParticipant fail error.msg= roomId and nickname must not be empty");
            callback.response(SEIMOperationCallback.TYPE_KICK_PARTICIPANT, false);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).kickParticipant(roomId, nickname, reason, callback);
        }
    }

    /**
     * leave离开聊天室
     *
     * @param discussionRoomId
     * @param userJid
     * @param callback
     */
    public void leaveDiscussion(String discussionRoomId, String userJid, SEIMOperationCallback callback) {
        // Leaving is done by sending a "removeRoomMember" command for a one-element jid array
        // through the chat manager, so every result, including failures, arrives under
        // TYPE_SEND_COMMAND_MESSAGE.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk leaveDiscussion fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE, null);
        } else if (TextUtils.isEmpty(discussionRoomId) || TextUtils.isEmpty(userJid)) {
            Log4j.debug("--- SEIMSdk leaveDiscussion fail error.msg= discussionRoomId or userJid must not be empty");
            callback.response(SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE, null);
        } else {
            SEIMChatManager.getInstance(seIMService).sendCommandMessage(discussionRoomId, new String[]{userJid}, "removeRoomMember", callback);
        }
    }

    /**
     * destroy从通道销毁聊天室，彻底摧毁聊天室，谨慎操作，涉及住户离开聊天室通知
     *
     * @param discussionRoomId
     * @param callback
     */
    public void destroyDiscussion(String discussionRoomId, SEIMOperationCallback callback) {
        // Delegates with an empty reason and an empty alternate jid.
        destroyDiscussion(discussionRoomId, "", "", callback);
    }

    /**
     * destroy从通道销毁聊天室，彻底摧毁聊天室，谨慎操作，涉及住户离开聊天室通知
     *
     * @param discussionRoomId
     * @param reason           可选->销毁聊天室的原因
     * @param callback
     */
    public void destroyDiscussion(String discussionRoomId, String reason, SEIMOperationCallback callback) {
        // Delegates with an empty alternate jid.
        destroyDiscussion(discussionRoomId, reason, "", callback);
    }

    /**
     * destroy从通道销毁聊天室，彻底摧毁聊天室，谨慎操作，涉及住户离开聊天室通知
     *
     * @param discussionRoomId
     * @param reason           可选->销毁聊天室的原因
     * @param alternateJID     一般不用，->另一聊天室地址
     * @param callback
     */
    public void destroyDiscussion(String discussionRoomId, String reason, String alternateJID, SEIMOperationCallback callback) {
        // No service or an empty room id answers false; otherwise the discussion manager's destroy
        // receives all three values.
        if (seIMService == null) {
            Log4j.debug("--- SEIMSdk destroyDiscussion fail error.msg= setIMService is null");
            callback.response(SEIMOperationCallback.TYPE_DESTROY_DISCUSSION, false);
        } else if (TextUtils.isEmpty(discussionRoomId)) {
            Log4j.debug("--- SEIMSdk destroyDiscussion fail error.msg= discussionRoomId is empty");
            callback.response(SEIMOperationCallback.TYPE_DESTROY_DISCUSSION, false);
        } else {
            SEIMDiscussionManager.getInstance(seIMService).destroy(discussionRoomId, reason, alternateJID, callback);
        }
    }

    /*******************************************************************************************************************************************************************************************************
     *
     * 登录状态之连接状态监听
     *
     *******************************************************************************************************************************************************************************************************/
    private SEIMConnectionStatusListener connectionStatusListener;

    /**
     * Stored on the instance and given to the service only inside safetyLogin, so it must be set
     * before login to take effect for that login.
     */
    public void setConnectionStatusListener(SEIMConnectionStatusListener connectionStatusListener) {
        this.connectionStatusListener = connectionStatusListener;
    }

    /**
     * Receives connection status changes once safetyLogin has registered it with the service.
     */
    public interface SEIMConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);
    }


    /*******************************************************************************************************************************************************************************************************
     *
     * 加好友过程中消息通知监听
     *
     *******************************************************************************************************************************************************************************************************/

    public void setSubscriptionListener(SEIMSubscriptionListener subscriptionListener) {
        // Only stores the listener; onServiceConnected later gives it to the chat manager.
        imSubscriptionListener = subscriptionListener;
    }

    /*******************************************************************************************************************************************************************************************************
     *
     * 回调接口部分
     *
     *******************************************************************************************************************************************************************************************************/

    public interface SEIMLoginStatusListener {

        void response(ErrorCode errorCode);

        /**
         * Each code is distinct; SUCCESS is 0 and the failures are negative.
         */
        enum ErrorCode {
            SUCCESS(0, "login success"),
            UNKNOWN(-1, "Unknown error."),
            USERNAME_PWD_INCORRECT(-2, "userName or password incorrect."),
            TIMEOUT(-3, "Server is timed out.");

            private int code;
            private String msg;

            ErrorCode(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }

            /**
             * Maps an int back to its constant and falls back to UNKNOWN when nothing matches:
             * setValue(-3) gives TIMEOUT and setValue(5) gives UNKNOWN.
             */
            public static ErrorCode setValue(int code) {
                for (ErrorCode c : ErrorCode.values()) {
                    if (code == c.getValue()) {
                        return c;
                    }
                }

                return UNKNOWN;
            }
        }
    }

    /**
     * Each constant is distinct, though not consecutive; it is the requestCode passed to response
     * and tells the receiver which call is answering.
     */
    public interface SEIMOperationCallback {
        int TYPE_QUERY_ROSTERLIST = 1;             //查询好友列表
        int TYPE_QUERY_CONTACTLIST = 2;            //查询联系人列表
        int TYPE_QUERY_CHAT_MESSAGELIST = 3;       //查询聊天消息列表
        int TYPE_QUERY_SESSION_MESSAGELIST = 4;    //查询所有消息会话列表
        int TYPE_QUERY_ALL_UNREAD_MSGCOUNT = 5;    //查询未读消息列表
        int TYPE_SEND_SUBSCRIBED = 6;              //查询加好友主动申请
        int TYPE_SEND_UNSUBSCRIBED = 7;            //查询加好友被动接受
        int TYPE_QUERY_MESSAGE_BY_TYPE = 8;        //按类型查询消息记录列表
        int TYPE_QUERY_MESSAGE_BY_TYPE_AND_KEYWORD = 9;        //按类型模糊查询消息记录列表(根据消息内容的类型)
        int TYPE_QUERY_JOINED_ROOMS_LIST = 16;     //获取已加入的房间列表
        int TYPE_QUERY_MESSAGE_BY_KEYWORD = 17;    //模糊查询消息记录列表(根据消息内容)
        int TYPE_QUERY_MESSAGE_LIST = 18;          //获取所有消息列表
        int TYPE_SEND_COMMAND_MESSAGE = 19;        //发送自定义command消息
        int TYPE_QUERY_DISCUSSION_LIST = 20;       //获取所有聊天室记录列表
        int TYPE_QUERY_DISCUSSION_BY_ROOMID = 21;  //根据roomId查询聊天室信息
        int TYPE_QUERY_MESSAGE_BY_ID = 22;         //按消息ID查询消息记录
        int TYPE_CREATE_DISCUSSION = 23;           //创建讨论房间
        int TYPE_JOIN_DISCUSSION = 24;             //加入讨论组
        int TYPE_SYNC_DISCUSSION_MEMBERS_BY_ROOMID = 25;       //获取聊天室成员
        int TYPE_QUERY_DISCUSSION_MEMBERS_BY_ROOMID = 34;      //从本地数据库查询聊天室成员
        int TYPE_SAVE_DISCUSSION_MEMBERS = 35;     //保存会议成员列表
        int TYPE_SYNC_VCARD = 40;                  //同步用户详情信息
        int TYPE_SAVE_VCARD = 41;                  //保存用户详情信息
        int TYPE_DESTROY_DISCUSSION = 36;          //销毁聊天讨论室
        int TYPE_CHANGE_NICKNAME = 37;             //把昵称变更告知聊天室号为roomId的所有成员
        int TYPE_INVITE_JOIN_DISCUSSION = 38;      //邀请用户加入讨论组
        int TYPE_KICK_PARTICIPANT = 39;            //剔除成员
        int TYPE_GET_MODERATORS = 32;              //获取房间管理员列表
        int TYPE_GET_PARTICIPANTS = 33;            //获取房间参与者列表
        int TYPE_SYNC_VCARD_BEFORE_QUERY_SESSION_MESSAGE = 49;      //在查询会话消息列表之前同步vcard
        int TYPE_IS_FRIENDS = 50;                  //查询是否是好友关系
        int TYPE_REMOVE_ROSTER_ITEM = 51;          //删除好友
        int TYPE_SEND_SUBSCRIBE = 52;              //申请加好友
        int TYPE_MODIFY_DISCUSSION_CONFIGRATION = 53;  //变更房间配置
        int TYPE_SEND_NOTIFICATION_OF_CONFIGRATION_CHANGEED = 54;  //把配置变更告知聊天室号为roomJid的所有成员
        int TYPE_SYNC_DISCUSSION_INFO_BY_ROOMID = 55;  //根据roomId同步房间信息
        int TYPE_RENAME_ROSTER_ITEM = 56;          //修改好友备注
        int TYPE_QUERY_ROSTER_ITEM_NAME = 57;      //查询好友备注
        int TYPE_ACCOUNT_REGISTER = 48;            //注册账号
        int TYPE_CHANGE_ROOM_AVATAR = 64;          //把房间的头像地址告知聊天室号为roomId的所有成员

        /**
         * The response type depends on the call and path: null, Boolean false, an empty String,
         * Integer -1 (autoboxed) or a SEIMResponse in the failure branches above, so receivers
         * must check it before casting.
         */
        void response(int requestCode, Object response);
    }


    /*******************************************************************************************************************************************************************************************************
     *
     * 好友部分
     *
     *******************************************************************************************************************************************************************************************************/

    public interface SEIMRosterListener {

        void onChanged(ActionCode actionCode, Collection<String> userJids);

        void presenceChanged();

        /**
         * setValue falls back to UPDATE for any code other than 0, 1 or 2.
         */
        enum ActionCode {
            ADD(0, "add"),
            DELETE(1, "delete"),
            UPDATE(2, "update");

            private int code;
            private String msg;

            ActionCode(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }

            public static ActionCode setValue(int code) {
                for (ActionCode c : ActionCode.values()) {
                    if (code == c.getValue()) {
                        return c;
                    }
                }

                return UPDATE;
            }
        }
    }

    /**
     * Receives subscription-related messages once onServiceConnected has given it to the chat
     * manager.
     */
    public interface SEIMSubscriptionListener {
        /**
         * 回调执行相关业务
         * 例如：加好友、申请入会...
         */
        void response(SEIMMessage seimMessage);
    }

    /**
     * TYPE_MESSAGE_* values go in MessageResponse.messageType and TYPE_CHAT_* values in chatType;
     * TYPE_CHAT_DISCUSSION = 2 is the chatType value the SDK methods treat as a room.
     */
    public interface SEIMMessageListener {
        int TYPE_MESSAGE_CHAT = 1;
        int TYPE_MESSAGE_AV = 2;
        int TYPE_MESSAGE_FILETRANSFER = 3;
        int TYPE_MESSAGE_PUSH = 4;

        int TYPE_CHAT_FRIENDS = 1;
        int TYPE_CHAT_DISCUSSION = 2;

        void messageNotify(MessageResponse messageResponse);

        public static class MessageResponse {
            public int chatType;
            public int messageType;
            public Object object;

            /**
             * This constructor leaves chatType at 0, which matches neither TYPE_CHAT_FRIENDS nor
             * TYPE_CHAT_DISCUSSION.
             */
            public MessageResponse(int messageType, Object object) {
                this.messageType = messageType;
                this.object = object;
            }

            public MessageResponse(int chatType, int messageType, Object object) {
                this.chatType = chatType;
                this.messageType = messageType;
                this.object = object;
            }
        }
    }

    public interface SEIMDiscussionListener {
        int TYPE_DICSUSSION_INVITE = 1;  // ->邀请入会事件
        int TYPE_DICSUSSION_DECLINE = 2; // ->拒绝邀请入会事件
        int TYPE_DICSUSSION_DESTROY = 3; // ->毁灭房间事件
        int TYPE_MEMBER_JOIN = 4;        // ->入会人员加入事件
        int TYPE_MEMBER_LEAVE = 5;       // ->离会人员退出事件
        int TYPE_DICSUSSION_CONFIGRATION_CHANGE = 6; // ->房间配置变更事件
        int TYPE_DICSUSSION_TIPS = 7;    // ->提示事件

        void response(int eventType, Object responseObject);
    }

    /**
     * 好友列表同步回调
     */
    public interface SEIMSyncRosterCallback {
        /**
         * 好友列表同步成功、失败、超时回调接口
         */
        void response(ErrorCode errorCode);

        /**
         * FAIL is 1 and TIMEOUT is -1, so a code's sign alone does not mean failure.
         */
        public enum ErrorCode {
            /**
             * 响应的状态码
             */
            SUCCESS(0, "roster sync success"), FAIL(1, "roster sync fail."), TIMEOUT(-1, "roster sync timed out.");

            private int code;
            private String msg;

            /**
             * @param code
             * @param msg
             */
            private ErrorCode(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }

            /**
             * 通过返回码值获取该对象的响应码
             *
             * @param code
             * @return
             */
            public static ErrorCode setValue(int code) {
                // Unmatched codes fall back to FAIL; setValue(-1) gives TIMEOUT and setValue(7)
                // gives FAIL.
                for (ErrorCode c : ErrorCode.values()) {
                    if (code == c.getValue()) {
                        return c;
                    }
                }

                return FAIL;
            }

        }
    }

    /**
     * 此时的响应回调有两个：
     * 1、成功接口
     * 2、失败接口
     */
    public interface SEIMInitCallback {

        /**
         * 当init初始化成功、失败回调接口
         */
        void response(ErrorCode errorCode);

        /**
         * onServiceConnected reports SUCCESS on the first bind and FAIL when the binder returns no
         * service.
         */
        public enum ErrorCode {
            /**
             * 响应的状态码
             */
            SUCCESS(0, "init success"),
            FAIL(1, "init fail");

            private int code;
            private String msg;

            /**
             * @param code
             * @param msg
             */
            private ErrorCode(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }

            /**
             * 通过返回码值获取该对象的响应码
             *
             * @param code
             * @return
             */
            public static ErrorCode setValue(int code) {
                // Unmatched codes fall back to FAIL; setValue(0) gives SUCCESS and any other code
                // gives FAIL.
                for (ErrorCode c : ErrorCode.values()) {
                    if (code == c.getValue()) {
                        return c;
                    }
                }

                return FAIL;
            }
        }
    }

}
