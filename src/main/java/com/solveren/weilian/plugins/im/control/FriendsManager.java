/*
 * Fetches the signed-in user's contact list from the IM SDK and turns qualifying entries into
 * FriendVO objects. It also removes contacts and checks whether a jid is a friend. Every outcome
 * is reported by posting an IMAPPEvents event on the default EventBus, not by a return value, so
 * callers must subscribe before calling. syncFriends runs a roster sync and then loadFriends,
 * which hands the SDK's list to formatFriendData to post the success event.
 */
package com.solveren.weilian.plugins.im.control;

import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMUserInfo;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.plugins.im.models.FriendVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FriendsManager {

	private static FriendsManager instance;

	public static FriendsManager getInstance() {
		if (instance == null) {
			synchronized (FriendsManager.class) {
				if (instance == null) {
					instance = new FriendsManager();
				}
			}
		}
		return instance;
	}

	public void loadFriends() {
		SEIMSdk.getInstance().queryAllContactList(new SEIMSdk.SEIMOperationCallback() {

			@Override
			public void response(int callbackKey, Object obj) {
				// Only responses with key 2 are handled; any other key posts no event at all.
				if (2 == callbackKey) {
					if (obj != null) {
						List<SEIMUserInfo> friends = (List<SEIMUserInfo>) obj;
						if (friends != null) {
							formatFriendData(friends);
							return;
						}
					}
					// Reached when key 2 arrives with a null result, so subscribers get a failure
					// event whose list is null.
					EventBus.getDefault().post(new IMAPPEvents.loadFriendEvent(IMAPPEvents.loadFriendEvent.STATUS_FAIL, null));
				}
			}
		});
	}

	public void deleteFriend(final String userJid) {
		// An empty or null jid posts a failure event carrying that same jid, and the SDK is never
		// called.
		if (TextUtils.isEmpty(userJid)) {
			Log4j.debug("FriendsManager userJid can not be null");
			EventBus.getDefault().post(new IMAPPEvents.deleteFriendEvent(IMAPPEvents.deleteFriendEvent.STATUS_FAIL, userJid));
			return;
		}
		SEIMSdk.getInstance().removeRosterUser(userJid, new SEIMSdk.SEIMOperationCallback() {
			@Override
			public void response(int callBackKey, Object obj) {
				if (callBackKey == SEIMSdk.SEIMOperationCallback.TYPE_REMOVE_ROSTER_ITEM) {
					// A null result with key TYPE_REMOVE_ROSTER_ITEM is reported as failure, as isFriend does.
					Boolean bool = (Boolean) obj;
					if (bool != null && bool) {
						EventBus.getDefault().post(new IMAPPEvents.deleteFriendEvent(IMAPPEvents.deleteFriendEvent.STATUS_SUCCESS, userJid));
					} else {
						EventBus.getDefault().post(new IMAPPEvents.deleteFriendEvent(IMAPPEvents.deleteFriendEvent.STATUS_FAIL, userJid));
					}
				}
			}
		});
	}

	private void formatFriendData(final List<SEIMUserInfo> data) {
		// Read once so the logged-in user's own roster entry can be left out of the list.
		String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
		List<FriendVO> list = new ArrayList<FriendVO>();
		for (SEIMUserInfo fvo : data) {
			// An entry with an empty jid is not skipped here and still goes through the checks
			// below.
			if (!TextUtils.isEmpty(fvo.userJid) && fvo.userJid.equals(loginJid)) {
				continue;
			}
			FriendVO friendVO = new FriendVO();
			friendVO.userJid = fvo.userJid;
			friendVO.prefJid = SEIMSdkHelper.getUserNameByJid(fvo.userJid);
			friendVO.name = fvo.userName;
			friendVO.remarkName = fvo.remarkName;
			// A null presence counts as offline; only contacts whose entry type is
			// "both" reach the list.
			if ("available".equals(fvo.presence)) {
				friendVO.isOnline = true;
			} else {
				friendVO.isOnline = false;
			}
			// Each friend records the current login name as its owner, read again for every entry.
			friendVO.owner = SEIMSdk.getInstance().getProperty("loginUserName");
			if ("both".equals(fvo.entryTypeName)) {
				list.add(friendVO);
			}
		}
		// Success is posted even when no entry qualifies, so an empty list means no friends, not
		// an error.
		EventBus.getDefault().post(new IMAPPEvents.loadFriendEvent(IMAPPEvents.loadFriendEvent.STATUS_SUCCESS, list));
	}

	public void syncFriends() {
		SEIMSdk.getInstance().syncRosterInfo(new SEIMSdk.SEIMSyncRosterCallback() {
			@Override
			public void response(SEIMSdk.SEIMSyncRosterCallback.ErrorCode errorCode) {
				// Called whatever the error code is, so a failed sync still triggers a load.
				loadFriends();
			}
		});
	}

	/**
	 * 是否已添加好友
	 * 
	 * @param userJid
	 */
	public void isFriend(final String userJid) {
		// Every failure path in isFriend posts STATUS_FAIL with false, and so does a plain "not a
		// friend" result, so status alone does not separate an error from a non-friend.
		if (TextUtils.isEmpty(userJid)) {
			Log4j.debug("FriendsManager userJid can not be null");
			EventBus.getDefault().post(new IMAPPEvents.isFriendEvent(IMAPPEvents.isFriendEvent.STATUS_FAIL, false));
			return;
		}
		SEIMSdk.getInstance().isFriends(userJid, new SEIMSdk.SEIMOperationCallback() {
			@Override
			public void response(int callbackKey, Object obj) {
				if (callbackKey == SEIMSdk.SEIMOperationCallback.TYPE_IS_FRIENDS) {
					if (obj != null) {
						Boolean bool = (Boolean) obj;
						if (bool) {
							EventBus.getDefault().post(new IMAPPEvents.isFriendEvent(IMAPPEvents.isFriendEvent.STATUS_SUCCESS, true));
						} else {
							EventBus.getDefault().post(new IMAPPEvents.isFriendEvent(IMAPPEvents.isFriendEvent.STATUS_FAIL, false));
						}
					} else {
						EventBus.getDefault().post(new IMAPPEvents.isFriendEvent(IMAPPEvents.isFriendEvent.STATUS_FAIL, false));
					}
				}
			}
		});
	}
}
