/*
 * Stores, reads and deletes the members of a discussion room through a ContentResolver, keeping
 * each logged-in user's rows apart by an owner column. Every column it writes passes through
 * AESUtil.encryptPassword, and every column it reads passes through decryptPassword. Selections
 * compare against encrypted values, so a lookup matches only when encrypting the same text gives
 * the same result. The public member query and bulk inserts run on new threads and return through
 * a Handler. Deletes run on the caller's thread and return whether any row went away.
 */
package com.solveren.im.module;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.cache.memory.VCardMemoryCache;
import com.solveren.im.db.ProviderConfig;
import com.solveren.im.entry.SEIMDiscussionMemberInfo;
import com.solveren.im.entry.SEIMVCard;
import com.solveren.im.service.SEIMService;
import com.solveren.im.utils.AESUtil;

import java.util.ArrayList;
import java.util.List;

public class SEIMDiscussionMembersManager {

    /**
     * Shared instance; after it is created, the service passed to getInstance is ignored until
     * release clears it.
     */
    private static SEIMDiscussionMembersManager imDiscussionMembersManager;

    private SEIMService seIMService;

    /**
     * Callback of the latest bulkInsert call, read by the handler when the insert result arrives.
     */
    private SEIMSdk.SEIMOperationCallback saveDiscussionMembersCallback;

    /**
     * Taken from the service at construction and used for every query, insert and delete.
     */
    private final ContentResolver mContentResolver;

    /**
     * Sends results on the handler's thread: TYPE_QUERY_DISCUSSION_MEMBERS_BY_ROOMID for a member query,
     * TYPE_SAVE_DISCUSSION_MEMBERS for a bulk insert.
     */
    private Handler discussionMembersManagerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SEIMSdk.SEIMOperationCallback.TYPE_SAVE_DISCUSSION_MEMBERS:{
                    if (saveDiscussionMembersCallback != null) saveDiscussionMembersCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_SAVE_DISCUSSION_MEMBERS,msg.obj);
                    break;
                }
            }
        }
    };

    /**
     * Field initializers run with this constructor, so the handler is bound to the Looper of the
     * thread that first calls getInstance.
     */
    private SEIMDiscussionMembersManager(SEIMService service){
        seIMService = service;
        mContentResolver = service.getContentResolver();
    }

    public static SEIMDiscussionMembersManager getInstance(SEIMService service){

        if (imDiscussionMembersManager == null){
            imDiscussionMembersManager = new SEIMDiscussionMembersManager(service);
        }

        return imDiscussionMembersManager;
    }

    public static synchronized void release(){
        imDiscussionMembersManager = null;
    }

    /**
     * Reads members on a background thread and fills names and avatars from the vCard cache before
     * replying with code TYPE_QUERY_DISCUSSION_MEMBERS_BY_ROOMID.
     */
    public void queryDiscussionMembersByRoomId(final String roomId,final SEIMSdk.SEIMOperationCallback callBack){

        Thread queryDiscussionMembersThread = new Thread(new Runnable() {
            @Override
            public void run() {

                final List<SEIMDiscussionMemberInfo> memberInfos=queryDiscussionMembersByRoomId(roomId);

                // A member whose userJid is in the vCard cache takes the vCard's avatarUrl even
                // when it is empty. Its name becomes the nickName, or else the firstName;
                // otherwise the stored name stays.
                for (SEIMDiscussionMemberInfo member : memberInfos) {
                    if (VCardMemoryCache.getInstance().containsKey(member.userJid)){

                        SEIMVCard vCard = VCardMemoryCache.getInstance().get(member.userJid);
                        member.userAvatarUrl = vCard.avatarUrl;

                        if (!TextUtils.isEmpty(vCard.nickName)){
                            member.userName = vCard.nickName;
                        }
                        else if (!TextUtils.isEmpty(vCard.firstName)){
                            member.userName = vCard.firstName;
                        }
                    }
                }

                // The list is posted to the handler, so callBack runs on the handler's thread.
                // callBack is captured here instead of stored in a field, so concurrent queries
                // keep their own callbacks.
                discussionMembersManagerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.response(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_DISCUSSION_MEMBERS_BY_ROOMID, memberInfos);
                    }
                });
            }
        });
        queryDiscussionMembersThread.start();
    }

    /**
     * Deletes only the rows of this owner and room whose userJid matches, and returns true when at
     * least one row was removed.
     */
    public boolean deleteDiscussionMember(String roomId,String userJid){

        String selection = "owner='"+loginUserName()
                +"' AND roomId='"+encry(roomId)+"'"
                +" AND userJid='" + encry(userJid)+"'";

        return mContentResolver.delete(ProviderConfig.SEIMDiscussionMemberInfoConfig.CONTENT_URI,selection,null) > 0;
    }

    /**
     * Removes every stored member of the room for the current owner; bulkInsert relies on this
     * before its retry.
     */
    public boolean clearDiscussionMembers(String roomId){

        String selection = "owner='"+loginUserName()
                +"' AND roomId='"+encry(roomId)+"'";

        return mContentResolver.delete(
                ProviderConfig.SEIMDiscussionMemberInfoConfig.CONTENT_URI,
                selection,
                null
        ) > 0;
    }

    /**
     * Runs on the calling thread; a null cursor from the provider gives an empty list.
     */
    private List<SEIMDiscussionMemberInfo> queryDiscussionMembersByRoomId(String roomId){

        Cursor cursor = mContentResolver.query(
                ProviderConfig.SEIMDiscussionMemberInfoConfig.CONTENT_URI,
                null,
                "owner = '"+loginUserName()+"' AND roomId = '"+encry(roomId)+"' ",
                null,
                null );

        return parseCursor(cursor);
    }

    /**
     * The callback is stored before the empty check, so a null or empty list replaces it and
     * returns with no response at all. Otherwise the handler later receives an Integer: the
     * inserted count, or -1 on any exception.
     */
    public synchronized void bulkInsert(final List<SEIMDiscussionMemberInfo> memberInfos,final SEIMSdk.SEIMOperationCallback callBack){

        saveDiscussionMembersCallback = callBack;

        if (memberInfos==null|| memberInfos.size()<=0)return;

        Thread bulkInsertThread = new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = discussionMembersManagerHandler.obtainMessage();
                msg.what = SEIMSdk.SEIMOperationCallback.TYPE_SAVE_DISCUSSION_MEMBERS;

                try {

                    int result = doBulkInsert(memberInfos);
                    // nothing inserted: clear the room's stored members and try once more
                    if (result == 0){
                        Log4j.debug("~~~~~~~ bulkInsert fail ");
                        // The room to clear comes from the first member only, so the retry assumes
                        // every member shares that roomId. For example, if three members of room A
                        // insert 0 rows, room A is cleared and all three are inserted again.
                        clearDiscussionMembers(memberInfos.get(0).roomId);
                        result =  doBulkInsert(memberInfos);
                    }
                    msg.obj = result;

                    Log4j.debug("~~~~~~~ "+result+" members was Inserted ");

                } catch (Exception e) {
                    Log4j.printStackTrace(e);
                    Log4j.debug("~~~~~~~ discussionMembersInfo bulkInsert error.info="+e.getLocalizedMessage());
                    msg.obj = -1;
                }

                discussionMembersManagerHandler.sendMessage(msg);
            }
        });

        bulkInsertThread.start();
    }

    /**
     * Builds one ContentValues per member and encrypts each field. owner is set to the login name,
     * which is already encrypted. Returns the provider's count of inserted rows.
     */
    private int doBulkInsert(List<SEIMDiscussionMemberInfo> memberInfos){

        ContentValues[] values = new ContentValues[memberInfos.size()];

        Log4j.debug("~~~~~~~ bulkInsert has "+memberInfos.size()+" number member well be insert");

        for (int i=0;i<values.length;i++){

            SEIMDiscussionMemberInfo memberInfo = memberInfos.get(i);

            ContentValues cvs = new ContentValues();
            cvs.put("roomId", AESUtil.encryptPassword(memberInfo.roomId));
            cvs.put("owner" , loginUserName());
            cvs.put("userJid" , AESUtil.encryptPassword(memberInfo.userJid));
            cvs.put("userName" , AESUtil.encryptPassword(memberInfo.userName));
            cvs.put("userAvatarUrl" , AESUtil.encryptPassword(memberInfo.userAvatarUrl));
            cvs.put("affiliation" , AESUtil.encryptPassword(memberInfo.affiliation));

            values[i]=cvs;
        }
        return mContentResolver.bulkInsert(ProviderConfig.SEIMDiscussionMemberInfoConfig.CONTENT_URI, values);
    }

    /**
     * Reads rows in cursor order and decrypts each column. rowid is kept as text and left unset
     * when that column is null. The cursor is closed once it is fully read.
     */
    public static List<SEIMDiscussionMemberInfo> parseCursor(Cursor cursor) {
        List<SEIMDiscussionMemberInfo> infos = new ArrayList<>();
        if (null != cursor) {
            while (cursor.moveToNext()) {

                SEIMDiscussionMemberInfo info = new SEIMDiscussionMemberInfo();

                if (!cursor.isNull(cursor.getColumnIndex("rowid")))
                    info.id = cursor.getString(cursor.getColumnIndex("rowid"));

                info.roomId = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("roomId")));
                info.owner = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("owner")));
                info.userJid = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("userJid")));
                info.userName = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("userName")));
                info.userAvatarUrl = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("userAvatarUrl")));
                info.affiliation = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("affiliation")));

                infos.add(info);
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Reads the loginUserName property from the SDK and encrypts it, giving the value that is
     * stored and matched in the owner column.
     */
    private String loginUserName(){
        String loginUserName = SEIMSdk.getInstance().getProperty("loginUserName");
        return AESUtil.encryptPassword(loginUserName);
    }

    /**
     * Encrypts any string despite the parameter name; callers use it for userJid as well as
     * roomId.
     */
    private String encry(String roomId){
        return AESUtil.encryptPassword(roomId);
    }

}
