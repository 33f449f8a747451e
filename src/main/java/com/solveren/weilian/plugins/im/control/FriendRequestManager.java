/*
 * Keeps a local table of friend requests, keyed by owner and user JID, in step with the IM SDK's
 * subscription calls. Public methods check their inputs on the caller's thread. They then either
 * run a database query or update on a new background thread, or call the SDK. Results mostly go
 * out as events on the default EventBus: addFriend answers through its callback,
 * findRecordByUserJid returns its list directly, and updateRequestFriendState posts nothing.
 * Accepting takes two steps: accept sends the subscribed reply, and only a true result from the
 * SDK leads to acceptLocal marking the stored row as accepted and read. insertOrUpdateRequest
 * merges an incoming request into the existing row for that owner and JID, or inserts it as a new
 * row.
 */
package com.solveren.weilian.plugins.im.control;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.SEIMSdk.SEIMOperationCallback;
import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;
import com.solveren.weilian.plugins.im.db.DBManager;
import com.solveren.weilian.plugins.im.db.FriendRequestVODao;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;
import com.solveren.weilian.plugins.im.models.FriendRequestVO.ReqStatus;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.acceptFriendRequestEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.deleteFriendRequestEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.getFriendRequestCountEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.loadFriendRequestEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.newFriendRequestEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.rejectFriendRequestEvent;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition.StringCondition;
import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FriendRequestManager {
    /**
     * Created lazily by getInstance. The manager holds no other state, so every method works only
     * from its arguments, the database and the SDK.
     */
    private static FriendRequestManager instance =
            null;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static FriendRequestManager getInstance() {
        if (instance == null) {
            synchronized (FriendRequestManager.class) {
                if (instance == null) {
                    instance = new FriendRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts a loadFriendRequestEvent. A null context or empty owner gives STATUS_FAIL with a null
     * list at once. Otherwise the event carries STATUS_SUCCESS and the owner's rows, posted from a
     * worker thread, so subscribers must pick their own delivery thread.
     */
    public void loadRequests(final Context context, final String owner) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
            EventBus.getDefault()
                    .post(new loadFriendRequestEvent(
                            loadFriendRequestEvent.STATUS_FAIL, null));
        } else if (TextUtils.isEmpty(owner)) {
            Log4j.debug(
                    "FriendRequestManager owner can not be null");
            EventBus.getDefault()
                    .post(new loadFriendRequestEvent(
                            loadFriendRequestEvent.STATUS_FAIL, null));
        } else {
            // Each call starts its own thread, so two quick calls can post their results in either
            // order.
            Thread tempThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            FriendRequestVODao dao =
                                    DBManager.getInstance(context)
                                            .getDaoSession()
                                            .getFriendRequestVODao();
                            QueryBuilder<FriendRequestVO> qb =
                                    dao.queryBuilder();
                                // Filters to the owner's rows, newest receive time first, so the
                                // list is ready to show without resorting.
                                Query<FriendRequestVO> fvoQuery = qb
                                        .where(FriendRequestVODao.Properties.Owner
                                                .eq(owner))
                                        .orderDesc(FriendRequestVODao.Properties.Receivetime)
                                        .build();
                            List<FriendRequestVO> list =
                                    fvoQuery.list();
                            EventBus.getDefault()
                                    .post(new loadFriendRequestEvent(
                                            loadFriendRequestEvent.STATUS_SUCCESS,
                                            list));
                        }
                    });
            tempThread.start();
        }
    }

    /**
     * Reports through the callback rather than EventBus: code 0 means the SDK confirmed the
     * subscribe request, 1 means anything else. The given map is passed back as the second
     * argument each time, so the caller can tie the answer to its own context. An empty userJid
     * fails at once on the caller's thread.
     */
    public void addFriend(String userJid, String verifyStr,
                          final HashMap<String, String> map,
                          final IAddFriendCallBack callback) {
        if (TextUtils.isEmpty(userJid)) {
            Log4j.debug(
                    "FriendRequestManager userJid can not be null");
            callback.onResponse(1, map);
        } else {
            // The send time goes with the request as a formatted local-time string.
            String timestamp = getTimeStamp();
            SEIMSdk.getInstance().sendSubscribe(userJid,
                    verifyStr, timestamp,
                    new SEIMOperationCallback() {
                        @Override
                        public void response(int type,
                                Object object) {
                            // With no callback the SDK result is simply dropped.
                            if (callback != null) {
                                // Only type TYPE_SEND_SUBSCRIBE results reach the callback; any other type is
                                // ignored and the callback is never called.
                                if (type == SEIMOperationCallback.TYPE_SEND_SUBSCRIBE) {
                                    // A missing result counts as failure. A non-Boolean object
                                    // would throw ClassCastException at the cast.
                                    if (object != null) {
                                        Boolean result =
                                                (Boolean) object;
                                        if (result) {
                                            callback.onResponse(0, map);
                                        } else {
                                            callback.onResponse(1, map);
                                        }
                                    } else {
                                        callback.onResponse(1, map);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * threads. It uses the default locale and time zone with millisecond precision.
     */
    private String getTimeStamp() {
        SimpleDateFormat format =
                new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSS");
        return format.format(new Date());
    }

    /**
     * Sends the SDK's subscribed reply for userJid. On success, acceptLocal updates the stored row
     * with the given id and owner. A null context or empty owner posts an accept FAIL event
     * straight away, carrying userJid so the subscriber can tell which request failed.
     */
    public void accept(final Context context, final long id,
                       final String owner, final String userJid,
                       final boolean needNotify) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
            EventBus.getDefault()
                    .post(new acceptFriendRequestEvent(
                            acceptFriendRequestEvent.STATUS_FAIL,
                            userJid));
        } else if (TextUtils.isEmpty(owner)) {
            Log4j.debug(
                    "FriendRequestManager owner can not be null");
            EventBus.getDefault()
                    .post(new acceptFriendRequestEvent(
                            acceptFriendRequestEvent.STATUS_FAIL,
                            userJid));
        } else {
            // An empty userJid is only logged and the SDK call still goes out. If the SDK then
            // reports success, acceptLocal's own check turns that into an accept FAIL event.
            if (TextUtils.isEmpty(userJid)) {
                Log4j.debug(
                        "FriendRequestManager userJid can not be null");
            }
            SEIMSdk.getInstance().sendSubscribed(userJid,
                    new SEIMOperationCallback() {
                        @Override
                        public void response(int type,
                                Object object) {
                            // Only callback type TYPE_SEND_SUBSCRIBED is handled; any other type, or a null result,
                            // ends with no event at all.
                            if (type == SEIMOperationCallback.TYPE_SEND_SUBSCRIBED) {
                                // A true result hands off to acceptLocal. False posts a failure
                                // event, but only when needNotify is set. Otherwise it posts the
                                // same "inner accept" newFriendRequestEvent that a silent success
                                // would post, so a silent caller gets the same signal whatever the
                                // outcome.
                                if (object != null) {
                                    boolean result =
                                            (Boolean) object;
                                    if (result) {
                                        acceptLocal(context,
                                                id, owner,
                                                userJid,
                                                needNotify);
                                    } else {
                                        if (needNotify) {
                                            EventBus.getDefault()
                                                    .post(new acceptFriendRequestEvent(
                                                            acceptFriendRequestEvent.STATUS_FAIL,
                                                            userJid));
                                        } else {
                                            EventBus.getDefault()
                                                    .post(new newFriendRequestEvent(
                                                            newFriendRequestEvent.STATUS_SUCCESS,
                                                            "inner accept"));
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends the SDK's unsubscribed reply for userJid and reports through rejectFriendRequestEvent.
     * It makes no change to the stored request row; callers that want the row gone must call
     * deleteRequest as well.
     */
    public void reject(final Context context,
                       final String userJid) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
            EventBus.getDefault()
                    .post(new rejectFriendRequestEvent(
                            rejectFriendRequestEvent.STATUS_FAIL,
                            userJid));
        } else if (TextUtils.isEmpty(userJid)) {
            Log4j.debug(
                    "FriendRequestManager userJid can not be null");
            EventBus.getDefault()
                    .post(new rejectFriendRequestEvent(
                            rejectFriendRequestEvent.STATUS_FAIL,
                            userJid));
        } else {
            SEIMSdk.getInstance().sendUnSubscribed(userJid,
                    new SEIMOperationCallback() {
                        @Override
                        public void response(int type,
                                Object object) {
                            // Unlike accept, the callback type is not checked here. Any response
                            // with a true Boolean counts as success.
                            if (object != null) {
                                boolean result =
                                        (Boolean) object;
                                if (result) {
                                    EventBus.getDefault()
                                            .post(new rejectFriendRequestEvent(
                                                    rejectFriendRequestEvent.STATUS_SUCCESS,
                                                    userJid));
                                    // The return keeps a success from also falling through to the
                                    // FAIL post below.
                                    return;
                                }
                            }
                            EventBus.getDefault()
                                    .post(new rejectFriendRequestEvent(
                                            rejectFriendRequestEvent.STATUS_FAIL,
                                            userJid));
                        }
                    });
        }
    }

    /**
     * Counts the owner's requests that are unread, still in the IGNORE status and showable, then
     * posts the number. Failures post 0 with STATUS_FAIL, so subscribers must check the status and
     * not just the count.
     */
    public void getNewFriendRequestCount(
            final Context context, final String owner) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
            EventBus.getDefault()
                    .post(new getFriendRequestCountEvent(
                            getFriendRequestCountEvent.STATUS_FAIL,
                            0));
        } else if (TextUtils.isEmpty(owner)) {
            Log4j.debug(
                    "FriendRequestManager owner can not be null");
            EventBus.getDefault()
                    .post(new getFriendRequestCountEvent(
                            getFriendRequestCountEvent.STATUS_FAIL,
                            0));
        } else {
            Thread tempThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            FriendRequestVODao dao =
                                    DBManager.getInstance(context)
                                            .getDaoSession()
                                            .getFriendRequestVODao();
                            QueryBuilder<FriendRequestVO> qb =
                                    dao.queryBuilder();
                            // Both conditions passed to one where call are combined with AND. Only
                            // the unread rows of this owner are loaded, and the status and
                            // showable checks then run in Java.
                            qb.where(
                                    FriendRequestVODao.Properties.Owner
                                            .eq(owner),
                                    FriendRequestVODao.Properties.Readed
                                            .eq(false));
                            List<FriendRequestVO> list =
                                    qb.list();
                            int res = 0;
                            if (list != null) {
                                for (FriendRequestVO fvo : list) {
                                    // Example: three unread rows with IGNORE and showable, IGNORE
                                    // and not showable, and ACCEPT give a count of 1.
                                    if (fvo.getAcceptStatus() == ReqStatus.IGNORE
                                            .getValue()
                                            && fvo.getShowable()) {
                                        res++;
                                    }
                                }
                            }
                            EventBus.getDefault()
                                    .post(new getFriendRequestCountEvent(
                                            getFriendRequestCountEvent.STATUS_SUCCESS,
                                            res));
                        }
                    });
            tempThread.start();
        }
    }

    /**
     * Marks all of the owner's request rows as read with one SQL update that goes around the DAO
     * entities. A SUCCESS newFriendRequestEvent follows only when at least one row changed. If
     * nothing changed, including when the owner has no rows, no event is posted at all.
     */
    public void setFriendRequestReaded(
            final Context context, final String owner) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
            EventBus.getDefault()
                    .post(new newFriendRequestEvent(
                            newFriendRequestEvent.STATUS_FAIL,
                            "change to readed"));
        } else if (TextUtils.isEmpty(owner)) {
            Log4j.debug(
                    "FriendRequestManager owner can not be null");
            EventBus.getDefault()
                    .post(new newFriendRequestEvent(
                            newFriendRequestEvent.STATUS_FAIL,
                            "change to readed"));
        } else {
            Thread tempThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The owner is bound to the placeholder as an argument and not joined
                            // into the SQL text.
                            String whereArgs = "OWNER =?";
                            ContentValues cvalues =
                                    new ContentValues();
                            // A boolean put into ContentValues is stored by SQLite as the integer
                            // 1.
                            cvalues.put("READED", true);
                            int res = DBManager.getInstance(context)
                                    .getDaoSession().getDatabase()
                                    .update("FRIEND_REQUEST_VO",
                                            cvalues, whereArgs,
                                            new String[] {owner});
                            if (res > 0) {
                                EventBus.getDefault()
                                        .post(new newFriendRequestEvent(
                                                newFriendRequestEvent.STATUS_SUCCESS,
                                                "change to readed"));
                            }
                        }
                    });
            tempThread.start();
        }
    }

    /**
     * Merges an incoming request into storage. If a row already exists for the same owner and user
     * JID, the first such row is updated in place; otherwise data is inserted as a new row. A null
     * context or null data posts a FAIL newFriendRequestEvent at once. When needNotify is set, a
     * SUCCESS event follows only if res was set to a nonzero value below.
     */
    public void insertOrUpdateRequest(final Context context,
                                      final FriendRequestVO data, final boolean needNotify) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
            EventBus.getDefault()
                    .post(new newFriendRequestEvent(
                            newFriendRequestEvent.STATUS_FAIL,
                            "receive a new friend request"));
        } else if (data == null) {
            Log4j.debug(
                    "FriendRequestManager data can not be null");
            EventBus.getDefault()
                    .post(new newFriendRequestEvent(
                            newFriendRequestEvent.STATUS_FAIL,
                            "receive a new friend request"));
        } else {
            Thread tempThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            String userJid =
                                    data.getUserJid();
                            String owner = data.getOwner();
                            FriendRequestVODao dao =
                                    DBManager.getInstance(context)
                                            .getDaoSession()
                                            .getFriendRequestVODao();
                            // Runs the lookup on this worker thread. It returns null when the
                            // owner or JID is empty, which sends control to the insert branch.
                            List<FriendRequestVO> list =
                                    findRecordByUserJid(
                                            context, userJid,
                                            owner);
                            int res = 0;
                            if (list != null
                                    && list.size() > 0) {
                                FriendRequestVO item =
                                        list.get(0);
                                // The incoming status is copied first, and the branches below then
                                // adjust the item based on that status.
                                item.setAcceptStatus(data
                                        .getAcceptStatus());
                                // A request that is not already accepted and carries a send time
                                // is treated as a fresh one. It is shown again, marked unread and
                                // set back to IGNORE, so getNewFriendRequestCount counts it.
                                // Without a send time, the copied status stays and res stays 0, so
                                // no event is posted.
                                if (item.getAcceptStatus() != ReqStatus.ACCEPT
                                        .getValue()) {
                                    if (!TextUtils.isEmpty(data
                                            .getSendtime())) {
                                        item.setShowable(true);
                                        item.setReaded(false);
                                        item.setAcceptStatus(ReqStatus.IGNORE
                                                .getValue());
                                        // The negative values only mark that a change happened,
                                        // for the needNotify check below. -2 means the request was
                                        // revived and -1 means it was accepted.
                                        res = -2;
                                    }
                                } else {
                                    // An accepted request is marked as read so that it drops out
                                    // of the unread count.
                                    item.setReaded(true);
                                    res = -1;
                                }
                                // The display fields and times are refreshed from the incoming
                                // data unless the resulting status is INIT. For example, after the
                                // revive branch the status is IGNORE, so the new name, icon,
                                // description and times overwrite the old ones.
                                if (item.getAcceptStatus() != ReqStatus.INIT
                                        .getValue()) {
                                    item.setDescription(data
                                            .getDescription());
                                    item.setIconUrl(data
                                            .getIconUrl());
                                    item.setName(data
                                            .getName());
                                    item.setSendtime(data
                                            .getSendtime());
                                    item.setReceivetime(data
                                            .getReceivetime());
                                }
                                dao.update(item);
                            } else {
                                // insert returns the new row id, and that id serves as res. A
                                // stored row therefore gives a nonzero value and triggers the
                                // notification.
                                long count = dao.insert(data);
                                res = (int) count;
                            }
                            if (needNotify && res != 0) {
                                EventBus.getDefault()
                                        .post(new newFriendRequestEvent(
                                                newFriendRequestEvent.STATUS_SUCCESS,
                                                "receive a new friend request"));
                            }
                        }
                    });
            tempThread.start();
        }
    }

    public void updateRequestShowState(Context context,
                                       String userJid, String owner, int position) {
        
    }

    /**
     * Marks the first stored request for this owner and JID as accepted and read, with no SDK call
     * and no event. Invalid inputs are only logged. It differs from acceptLocal in that it finds
     * the row by JID rather than by id, and it stays silent.
     */
    public void updateRequestFriendState(
            final Context context, final String userJid,
            final String owner) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
        } else if (TextUtils.isEmpty(owner)) {
            Log4j.debug(
                    "FriendRequestManager owner can not be null");
        } else if (TextUtils.isEmpty(userJid)) {
            Log4j.debug(
                    "FriendRequestManager userJid can not be null");
        } else {
            Thread tempThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            List<FriendRequestVO> list =
                                    findRecordByUserJid(
                                            context, userJid,
                                            owner);
                            FriendRequestVODao dao =
                                    DBManager.getInstance(context)
                                            .getDaoSession()
                                            .getFriendRequestVODao();
                            // If no row matches, nothing happens and nothing is reported.
                            if (list != null
                                    && list.size() > 0) {
                                FriendRequestVO item =
                                        list.get(0);
                                item.setAcceptStatus(ReqStatus.ACCEPT
                                        .getValue());
                                item.setReaded(true);
                                dao.update(item);
                            }
                        }
                    });
            tempThread.start();
        }
    }

    /**
     * Reached only from accept's SDK callback after a true result. It validates again because
     * accept lets an empty userJid through. The row is found by id and owner on a worker thread.
     */
    private void acceptLocal(final Context context,
                             final long id, final String owner,
                             final String userJid,
                             final boolean needNotify) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
            EventBus.getDefault()
                    .post(new acceptFriendRequestEvent(
                            acceptFriendRequestEvent.STATUS_FAIL,
                            userJid));
        } else if (TextUtils.isEmpty(owner)) {
            Log4j.debug(
                    "FriendRequestManager owner can not be null");
            EventBus.getDefault()
                    .post(new acceptFriendRequestEvent(
                            acceptFriendRequestEvent.STATUS_FAIL,
                            userJid));
        } else if (TextUtils.isEmpty(userJid)) {
            Log4j.debug(
                    "FriendRequestManager userJid can not be null");
            EventBus.getDefault()
                    .post(new acceptFriendRequestEvent(
                            acceptFriendRequestEvent.STATUS_FAIL,
                            userJid));
        } else {
            Thread tempThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            List<FriendRequestVO> list =
                                    findRecordById(context,
                                            id, owner);
                            // If no row has that id for this owner, no event is posted at all,
                            // even though the SDK reply already succeeded.
                            if (list != null && list.size() > 0) {
                                FriendRequestVODao dao =
                                        DBManager.getInstance(
                                                context)
                                                .getDaoSession()
                                                .getFriendRequestVODao();
                                FriendRequestVO item =
                                        list.get(0);
                                item.setAcceptStatus(
                                        ReqStatus.ACCEPT
                                                .getValue());
                                item.setReaded(true);
                                dao.update(item);
                                // needNotify chooses between an explicit accept SUCCESS for
                                // userJid and the generic "inner accept" newFriendRequestEvent
                                // that accept also posts on the silent path.
                                if (needNotify) {
                                    EventBus.getDefault()
                                            .post(new acceptFriendRequestEvent(
                                                    acceptFriendRequestEvent.STATUS_SUCCESS,
                                                    userJid));
                                } else {
                                    EventBus.getDefault()
                                            .post(new newFriendRequestEvent(
                                                    newFriendRequestEvent.STATUS_SUCCESS,
                                                    "inner accept"));
                                }
                            }
                        }
                    });
            tempThread.start();
        }
    }

    /**
     * Deletes the owner's row with the given id. The caller's list position is echoed in every
     * event so the UI can remove that item. Checking the owner as well as the id keeps one owner's
     * call from deleting another owner's row.
     */
    public void deleteRequest(final Context context,
                              final long id, final String owner,
                              final int position) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
            EventBus.getDefault()
                    .post(new deleteFriendRequestEvent(
                            deleteFriendRequestEvent.STATUS_FAIL,
                            position));
        } else if (TextUtils.isEmpty(owner)) {
            Log4j.debug(
                    "FriendRequestManager owner can not be null");
            EventBus.getDefault()
                    .post(new deleteFriendRequestEvent(
                            deleteFriendRequestEvent.STATUS_FAIL,
                            position));
        } else {
            Thread tempThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            String sqlStr = "OWNER =? AND _id =?";
                            int res = DBManager.getInstance(context)
                                    .getDaoSession().getDatabase()
                                    .delete("FRIEND_REQUEST_VO",
                                            sqlStr, new String[] {owner, String.valueOf(id)});
                            // The delete call returns the number of rows removed, so a delete that
                            // matches no row gives 0 and still posts SUCCESS.
                            if (res >= 0) {
                                EventBus.getDefault()
                                        .post(new deleteFriendRequestEvent(
                                                deleteFriendRequestEvent.STATUS_SUCCESS,
                                                position));
                            } else {
                                EventBus.getDefault()
                                        .post(new deleteFriendRequestEvent(
                                                deleteFriendRequestEvent.STATUS_FAIL,
                                                position));
                            }
                        }
                    });
            tempThread.start();
        }
    }

    /**
     * Deletes every row for this owner and JID. There is no list position here, so all events
     * carry -1, which lets subscribers tell this path apart from the id-based overload.
     */
    public void deleteRequest(final Context context,
                              final String userJid, final String owner) {
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
            EventBus.getDefault()
                    .post(new deleteFriendRequestEvent(
                            deleteFriendRequestEvent.STATUS_FAIL,
                            -1));
        } else if (TextUtils.isEmpty(owner)) {
            Log4j.debug(
                    "FriendRequestManager owner can not be null");
            EventBus.getDefault()
                    .post(new deleteFriendRequestEvent(
                            deleteFriendRequestEvent.STATUS_FAIL,
                            -1));
        } else if (TextUtils.isEmpty(userJid)) {
            Log4j.debug(
                    "FriendRequestManager userJid can not be null");
            EventBus.getDefault()
                    .post(new deleteFriendRequestEvent(
                            deleteFriendRequestEvent.STATUS_FAIL,
                            -1));
        } else {
            Thread tempThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            String sqlStr = "OWNER =? AND USER_JID =?";
                            int res = DBManager.getInstance(context)
                                    .getDaoSession().getDatabase()
                                    .delete("FRIEND_REQUEST_VO",
                                            sqlStr, new String[] {owner, userJid});
                            // As in the id-based overload, deleting zero rows still counts as
                            // SUCCESS.
                            if (res >= 0) {
                                EventBus.getDefault()
                                        .post(new deleteFriendRequestEvent(
                                                deleteFriendRequestEvent.STATUS_SUCCESS,
                                                -1));
                            } else {
                                EventBus.getDefault()
                                        .post(new deleteFriendRequestEvent(
                                                deleteFriendRequestEvent.STATUS_FAIL,
                                                -1));
                            }
                        }
                    });
            tempThread.start();
        }
    }

    /**
     * Runs its query on the calling thread and checks no inputs. It is called from acceptLocal's
     * worker thread after that method's own checks.
     */
    private List<FriendRequestVO> findRecordById(
            Context context, long id, String owner) {
        FriendRequestVODao dao =
                DBManager.getInstance(context).getDaoSession()
                        .getFriendRequestVODao();
        QueryBuilder<FriendRequestVO> qb = dao.queryBuilder();
            Query<FriendRequestVO> fvoQuery = qb
                    .where(FriendRequestVODao.Properties.Owner
                                    .eq(owner),
                            FriendRequestVODao.Properties.Id.eq(id))
                    .build();
        List<FriendRequestVO> list = fvoQuery.list();
        return list;
    }

    /**
     * Runs its query on the calling thread, so UI code should not call it directly. It returns
     * null rather than an empty list when any input is missing, so callers check for null as well
     * as size. The raw condition binds owner and userJid to the two placeholders in that order. No
     * ordering is applied, so the "first" row that callers use is whichever one SQLite returns
     * first.
     */
    public List<FriendRequestVO> findRecordByUserJid(
            Context context, String userJid, String owner) {
        List<FriendRequestVO> list = null;
        if (context == null) {
            Log4j.debug(
                    "FriendRequestManager context can not be null");
        } else if (TextUtils.isEmpty(owner)) {
            Log4j.debug(
                    "FriendRequestManager owner can not be null");
        } else if (TextUtils.isEmpty(userJid)) {
            Log4j.debug(
                    "FriendRequestManager userJid can not be null");
        } else {
            FriendRequestVODao dao =
                    DBManager.getInstance(context).getDaoSession()
                            .getFriendRequestVODao();
            QueryBuilder<FriendRequestVO> qb =
                    dao.queryBuilder();
            String sqlStr = "OWNER =? AND USER_JID =?";
            Query<FriendRequestVO> query = qb.where(
                    new StringCondition(sqlStr, owner, userJid)).build();
            list = query.list();
        }
        return list;
    }

}
