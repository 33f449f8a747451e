/*
 * Acts as the OnDataListener for one contact-detail request. doInBackground loads user info for a
 * single id or a list, using the session id from the WeiLian properties. The AsyncTaskManager then
 * calls onSuccess or onFailure with the result. Single mode caches the first returned row under
 * the requested id and posts a success event with one contact. List mode caches every row and
 * posts one success event with all contacts that have a JID. Both callbacks notify the status
 * listener first, so the owner can return its request code to the pool.
 */
package com.solveren.weilian.plugins.im.control;

import android.content.Context;
import android.text.TextUtils;

import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;
import com.solveren.im.Log4j;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.response.UserInfoListResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取联系人详情
 */
public class ContactorRequestUtil implements OnDataListener
{
    /**
     * Optional. When null, the owner is not told the request has finished.
     */
    private DataUtilStatusListener listener;

    private static final int MODEL_SINGLE = 0;

    private static final int MODEL_MUTILPLE = 1;

    private Context context;

    private Long userId;

    private List<Long> userIdList;

    /**
     * Picked by the constructor used, and it selects the branch in doInBackground and in
     * onSuccess.
     */
    private int model = MODEL_SINGLE;

    private int requsetCode;

    /**
     * 描述：失败时是否发送失败事件
     */
    private boolean needFailedStatus;

    private String sourceName;

    /**
     * Single-id mode: the primitive id is boxed into the Long field and later sent as a
     * one-element list.
     */
    public ContactorRequestUtil(Context pcontext, long puserId, int prequsetCode, boolean pneedFailedStatus, String psourceName)
    {
        this.context = pcontext;
        this.userId = puserId;
        this.requsetCode = prequsetCode;
        this.needFailedStatus = pneedFailedStatus;
        this.sourceName = psourceName;
        this.model = MODEL_SINGLE;
    }

    /**
     * List mode: needFailedStatus keeps its default false, so failures never post fail events.
     */
    public ContactorRequestUtil(Context pcontext, List<Long> puserIdList, int prequsetCode, String psourceName)
    {
        this.context = pcontext;
        this.userIdList = puserIdList;
        this.requsetCode = prequsetCode;
        this.sourceName = psourceName;
        this.model = MODEL_MUTILPLE;
    }

    public void setDataUtilStatusListener(DataUtilStatusListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Object doInBackground(int code) throws HttpException
    {
        // Both modes call the same list endpoint, and single mode wraps its id in a one-element
        // list.
        if (model == MODEL_SINGLE)
        {
            UserAction userAction = new UserAction(context);
            String sessionId = WeiLian.getProperty("sessionId");
            List<Long> temp = new ArrayList<Long>();
            temp.add(userId);
            return userAction.getUserInfoList(sessionId, temp);
        } else
        {
            UserAction userAction = new UserAction(context);
            String sessionId = WeiLian.getProperty("sessionId");
            return userAction.getUserInfoList(sessionId, userIdList);
        }
    }

    @Override
    public void onSuccess(int inRequestCode, Object result)
    {
        // The listener runs before the code check, so the request code goes back to the pool even
        // when the result belongs to another code.
        if (listener != null)
        {
            listener.onStatusChange(true);
        }
        // A result for a different request code is dropped without any event.
        if (inRequestCode != this.requsetCode)
        {
            return;
        }
        if (model == MODEL_SINGLE)
        {
            UserInfoListResponse response = (UserInfoListResponse) result;
            // Only the status "1" counts as success; a null status would throw here.
            if (response != null && response.getStatus().equals("1"))
            {
                // With an empty data list nothing is cached and the fail path below is taken.
                UserInfoRowData cdata = null;
                List<UserInfoRowData> wholeUsers = response.getData();
                if (wholeUsers != null && wholeUsers.size() > 0)
                {
                    cdata = wholeUsers.get(0);
                } else
                {
                    Log4j.debug("获取用户详情失败");
                }
                if (cdata != null)
                {
                    ContactorVO cvo = ContactorManager.format2Contactor(cdata, false);
                    List<ContactorVO> list = new ArrayList<ContactorVO>();
                    list.add(cvo);
                    //缓存
                    UserInfoCacheManager.putUserInfo(Long.toString(userId), response.key, cdata);
                    String errorMsg = response.getSuccessMsg();
                    EventBus.getDefault().post(new IMAPPEvents.loadContactorDetailEvent(IMAPPEvents.loadContactorDetailEvent.STATUS_SUCCESS, list, errorMsg, sourceName));
                    return;
                }
            }
            // Reached on a null response, a status other than "1" or empty data. A fail event is posted only
            // when the caller asked for one.
            if (needFailedStatus)
            {
                // The server's error message is used when a response exists; otherwise a fixed
                // text is used.
                String errorMsg = response != null ? response.getErrormsg() : "请求失败";
                EventBus.getDefault().post(new IMAPPEvents.loadContactorDetailEvent(IMAPPEvents.loadContactorDetailEvent.STATUS_FAIL, null, errorMsg, sourceName));
            }
        } else
        {
            UserInfoListResponse response = (UserInfoListResponse) result;
            // In list mode a null response or null data posts no event at all, whatever
            // needFailedStatus is. Empty data posts a success event with an empty list.
            if (response != null && response.getData() != null)
            {
                List<UserInfoRowData> infoList = response.getData();
                if (infoList != null)
                {
                    List<ContactorVO> list = new ArrayList<ContactorVO>();
                    for (UserInfoRowData info : infoList)
                    {
                        String tempUserId = Long.toString(info.getUserId());
                        ContactorVO cvo = ContactorManager.format2Contactor(info, false);
                        // Contacts with an empty JID are left out of the event but are still
                        // cached below, under an empty key.
                        if (!TextUtils.isEmpty(cvo.userJid))
                        {
                            list.add(cvo);
                        }
                        UserInfoCacheManager.putUserInfo(tempUserId, "", info);
                    }
                    String errorMsg = response.getSuccessMsg();
                    EventBus.getDefault().post(new IMAPPEvents.loadContactorDetailEvent(IMAPPEvents.loadContactorDetailEvent.STATUS_SUCCESS, list, errorMsg, sourceName));
                }
            }
        }
    }

    @Override
    public void onFailure(int code, int state, Object result)
    {
        if (listener != null)
        {
            listener.onStatusChange(false);
        }
        // The event carries a fixed message, because the failure payload is not read.
        if (needFailedStatus)
        {
            EventBus.getDefault().post(new IMAPPEvents.loadContactorDetailEvent(IMAPPEvents.loadContactorDetailEvent.STATUS_FAIL, null, "请求失败", sourceName));
        }
    }

    @Override
    public boolean interceptBeforeSuccess(int requestCode, Object result)
    {
        return false;
    }

    @Override
    public boolean interceptBeforeFailure(int requestCode, int state, Object result)
    {
        return false;
    }
}
