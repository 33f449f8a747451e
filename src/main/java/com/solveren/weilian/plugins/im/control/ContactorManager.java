/*
 * Fetches contact details and searches contacts through a shared AsyncTaskManager, turns server or
 * cache rows into ContactorVO objects and reports outcomes as EventBus events. Request codes come
 * from a pooled LoopQueue that init fills. Callers take a code with getRequestCode, and detail
 * requests put it back when the cache answers or when the request util reports either outcome. The
 * request methods call init lazily with the application context if the task manager is still null.
 * Cached lookups use UserInfoCacheManager by user id and IMApplication's map by JID.
 */
package com.solveren.weilian.plugins.im.control;

import android.content.Context;
import android.text.TextUtils;

import com.sd.core.network.async.AsyncTaskManager;
import com.solveren.im.Log4j;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.Constants;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.basic.models.SearchContactorData;
import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.utils.LoopQueue;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：联系人获取、搜索
 */
public class ContactorManager {

    /**
     * Number of codes init puts in the pool: 16 through 65.
     */
    private static final int QUEUE_LENGTH = 50;
    private static ContactorManager instance;
    public static final int REQUEST_SEARCH_DATA = 1;
    //线程池
    private AsyncTaskManager mAsyncTaskManager;
    //扩展api接口回调请求码(请求结束后加回队列)
    private LoopQueue<Integer> requestCodes = new LoopQueue<Integer>();

    /**
     * Same double-checked lazy singleton: the inner check under the lock keeps two racing threads
     * from creating two managers.
     */
    public static ContactorManager getInstance() {
        if (instance == null) {
            synchronized (ContactorManager.class) {
                if (instance == null) {
                    instance = new ContactorManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The pool is filled only when empty, so repeated init calls add no duplicate codes. For
        // example, i = 0 adds 16 and i = 49 adds 65. Filling happens before the context check, so
        // a null context still leaves the pool populated but the task manager unset.
        if (requestCodes.length() <= 0) {
            for (int i = 0; i < QUEUE_LENGTH; i++) {
                requestCodes.add(i + 16);
            }
        }

        if (context == null) {
            Log4j.debug("ContactorManager context can not be null");
            return;
        }

        mAsyncTaskManager = AsyncTaskManager.getInstance(context);
    }

    /**
     * 描述：获取请求code
     */
    public int getRequestCode() {
        int res;
        try {
            // If taking from the queue throws, a fallback code is drawn. Math.random() * 10000
            // truncates to 0..9999, and adding 96 gives 96..10095, which lies outside the pooled
            // range 16..65. A fallback code is still added to the queue when a detail request
            // finishes.
            res = requestCodes.remove();
        } catch (Exception e) {
            e.printStackTrace();
            res = (int) (Math.random() * 10000) + 96;
        }
        return res;
    }

    /**
     * 获取请求码
     */
    public LoopQueue<Integer> getRequestCodes() {
        // Returns the live queue, so changes the caller makes alter the shared pool.
        return requestCodes;
    }

    /**
     * 描述：获取联系人详情,isCache是否用缓存数据
     */
    public void getContactorDetail(Context context, Long userId, int requsetCode, boolean isCache, String sourceName) {
        // Delegates with needFailedStatus false, so a failed network request posts no fail event.
        getContactorDetail(context, userId, requsetCode, isCache, false, sourceName);
    }

    /**
     * 描述：获取联系人详情,isCache是否用缓存数据
     */
    public void getContactorDetail(Context context, Long userId, int requsetCode, boolean isCache,
                                   boolean needFailedStatus, String sourceName) {
        // A null context posts a fail event whatever needFailedStatus is. On this return and the
        // one below, the request code is not added back to the queue.
        if (context == null) {
            Log4j.debug("ContactorManager context can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.loadContactorDetailEvent(IMAPPEvents.loadContactorDetailEvent.STATUS_FAIL, null,
                            "请求失败", sourceName));
            return;
        }

        // Negative ids are rejected, while 0 passes through to the request.
        if (userId == null || userId < 0) {
            Log4j.debug("ContactorManager userId can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.loadContactorDetailEvent(IMAPPEvents.loadContactorDetailEvent.STATUS_FAIL, null,
                            "请求失败", sourceName));
            return;
        }

        // A missing source name is only logged, and the events still carry that empty value.
        if (TextUtils.isEmpty(sourceName)) {
            Log4j.debug("ContactorManager sourceName can not be null");
        }

        //检测缓存
        UserInfoRowData response = UserInfoCacheManager.getUserInfo(Long.toString(userId));
        // On a cache hit no network request runs, so the code goes back to the pool here at once.
        // The row is formatted with imgOperated true, so the stored photo URL is used without a
        // prefix.
        if (isCache && response != null) {
            requestCodes.add(requsetCode);
            List<ContactorVO> list = new ArrayList<ContactorVO>();
            ContactorVO cvo = format2Contactor(response, true);
            list.add(cvo);
            EventBus.getDefault().post(
                    new IMAPPEvents.loadContactorDetailEvent(IMAPPEvents.loadContactorDetailEvent.STATUS_SUCCESS, list,
                            "success", sourceName));
            return;
        }

        if (mAsyncTaskManager == null) {
            // Lazy initialisation uses the application context so the shared task manager does not
            // hold the caller's context.
            init(context.getApplicationContext());
        }

        ContactorRequestUtil dataUtil = new ContactorRequestUtil(context, userId.longValue(), requsetCode, needFailedStatus, sourceName);
        // The code is returned to the pool on success and on failure alike; the status flag is
        // ignored.
        dataUtil.setDataUtilStatusListener(new DataUtilStatusListener() {
            @Override
            public void onStatusChange(boolean status) {
                requestCodes.add(requsetCode);
            }
        });
        // The request code labels the task, and ContactorRequestUtil ignores success results whose
        // code differs.
        mAsyncTaskManager.request(requsetCode, dataUtil);
    }

    /**
     * 描述：通过userId获取缓存联系人详情
     */
    public ContactorVO getContactorFromCacheByUserId(String userId) {
        // A synchronous lookup with no network: it returns null for an empty id or a cache miss.
        if (TextUtils.isEmpty(userId)) {
            Log4j.debug("ContactorManager userId can not be null");
            return null;
        }

        //检测缓存
        UserInfoRowData response = UserInfoCacheManager.getUserInfo(userId);
        if (response != null) {
            return format2Contactor(response, true);
        }
        return null;
    }

    /**
     * 描述：通过userJid从缓存获取联系人详情
     */
    public ContactorVO getContactorFromCacheByUserJid(String userJid) {
        if (TextUtils.isEmpty(userJid)) {
            Log4j.debug("ContactorManager userJid can not be null");
            return null;
        }

        //检测缓存
        HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
        // A null map, a missing key or a key mapped to null all give null.
        if (map != null && map.containsKey(userJid)) {
            return map.get(userJid);
        }
        return null;
    }

    /**
     * 描述：获取联系人列表详情
     */
    public void getContactorsDetail(Context context, List<Long> userIdList, int requsetCode, boolean isCache, String sourceName) {
        getContactorsDetail(context, userIdList, requsetCode, isCache, false, sourceName);
    }

    /**
     * 描述：获取联系人列表详情
     */
    public void getContactorsDetail(Context context, List<Long> userIdList, int requsetCode, boolean isCache,
                                    boolean needFailedStatus, String sourceName) {
        // The list variant never checks the cache and always goes to the network.
        if (context == null) {
            Log4j.debug("ContactorManager context can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.loadContactorDetailEvent(IMAPPEvents.loadContactorDetailEvent.STATUS_FAIL, null,
                            "请求失败", sourceName));
            return;
        }

        // A null list posts a fail event, while an empty list still goes on to the request.
        if (userIdList == null || userIdList.size() < 0) {
            Log4j.debug("ContactorManager userIdList can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.loadContactorDetailEvent(IMAPPEvents.loadContactorDetailEvent.STATUS_FAIL, null,
                            "请求失败", sourceName));
            return;
        }

        if (TextUtils.isEmpty(sourceName)) {
            Log4j.debug("ContactorManager sourceName can not be null");
        }

        if (mAsyncTaskManager == null) {
            init(context.getApplicationContext());
        }

        // needFailedStatus is not passed here. The list constructor leaves it false, so a failure
        // of this request posts no fail event.
        ContactorRequestUtil dataUtil = new ContactorRequestUtil(context, userIdList, requsetCode, sourceName);
        dataUtil.setDataUtilStatusListener(new DataUtilStatusListener() {
            @Override
            public void onStatusChange(boolean status) {
                requestCodes.add(requsetCode);
            }
        });
        mAsyncTaskManager.request(requsetCode, dataUtil);
    }

    /**
     * 描述：搜索联系人
     */
    public void searchContactor(Context context, String searchStr, int requestCode) {
        // A null context posts a search fail event. An empty keyword returns with no event. This
        // method sets no status listener, so the request code is not returned to the pool.
        if (context == null) {
            Log4j.debug("ContactorManager context can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.searchEmployeeEvent(IMAPPEvents.searchEmployeeEvent.STATUS_FAIL, null));
            return;
        }

        if (TextUtils.isEmpty(searchStr)) {
            Log4j.debug("类：ContactorManager 方法：searchContactor 参数：搜索关键字为空");
            return;
        }

        if (mAsyncTaskManager == null) {
            init(context.getApplicationContext());
        }

        // Parsing and posting the search result are left to SearchContactorRequestUtil.
        mAsyncTaskManager.request(requestCode, new SearchContactorRequestUtil(context, searchStr));
    }

    /**
     * 描述：格式化联系人格式
     */
    public static ContactorVO format2Contactor(SearchContactorData data) {
        // Null data yields an empty ContactorVO, never null.
        ContactorVO cvo = new ContactorVO();
        if (data != null) {
            cvo.userJid = SEIMSdkHelper.getFullJid(data.getUserId());
            cvo.iconUrl = data.getPhoto();
            String avatarUrl = data.getPhoto();
            if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.contains("http://")) {
                avatarUrl = Constants.USER_HEADIMG_ROOT_URL + data.getPhoto();
            }
            cvo.iconUrl = avatarUrl;
            // The display name falls back from nick to name, then to user name, then to account,
            // taking the first non-empty value.
            String nickname = data.getNick();
            if (TextUtils.isEmpty(nickname)) {
                nickname = data.getName();
            }
            if (TextUtils.isEmpty(nickname)) {
                nickname = data.getUserName();
            }
            if (TextUtils.isEmpty(nickname)) {
                nickname = data.getAccount();
            }
            cvo.account = data.getUserName();
            cvo.extraName = data.getName();
            cvo.mobile = data.getMobile();
            cvo.email = data.getEmail();
            cvo.name = nickname;
        }
        return cvo;
    }

    /**
     * 描述：格式化联系人格式
     */
    public static ContactorVO format2Contactor(UserInfoRowData data, boolean imgOperated) {
        // Null data yields an empty ContactorVO. This variant also fills sex and signature.
        ContactorVO cvo = new ContactorVO();
        if (data != null) {
            cvo.userJid = SEIMSdkHelper.getFullJid(Long.toString(data.getUserId()));
            cvo.iconUrl = data.getPhoto();
            if (!imgOperated) {
                String avatarUrl = data.getPhoto();
                if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.contains("http://")) {
                    avatarUrl = Constants.USER_HEADIMG_ROOT_URL + data.getPhoto();
                }
                cvo.iconUrl = avatarUrl;
            }
            // The fallback here stops at user name, without the account step of the other
            // overload.
            String nickname = data.getNick();
            if (TextUtils.isEmpty(nickname)) {
                nickname = data.getName();
            }
            if (TextUtils.isEmpty(nickname)) {
                nickname = data.getUserName();
            }
            cvo.account = data.getUserName();
            cvo.extraName = data.getName();
            cvo.mobile = data.getMobile();
            cvo.email = data.getEmail();
            cvo.sex = data.getSex();
            cvo.name = nickname;
            cvo.signature = data.getSignature();
        }
        return cvo;
    }

    /**
     * Same guards as searchContactor, but a null context posts a VoIP-info fail event, and the
     * getinfo flag is passed on to the search request util.
     */
    public void GetVoipInfo(Context context, String searchStr, int requestCode, boolean getinfo) {
        if (context == null) {
            Log4j.debug("ContactorManager context can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.getVoipInfoEvent(IMAPPEvents.getVoipInfoEvent.STATUS_FAIL, null));
            return;
        }

        if (TextUtils.isEmpty(searchStr)) {
            Log4j.debug("类：ContactorManager 方法：searchContactor 参数：搜索关键字为空");
            return;
        }

        if (mAsyncTaskManager == null) {
            init(context.getApplicationContext());
        }

        mAsyncTaskManager.request(requestCode, new SearchContactorRequestUtil(context, searchStr, getinfo));
    }

}
