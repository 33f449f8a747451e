/*
 * Caches contact groups by key and, whenever groups are read out, rewrites their members in place
 * from the presence and vCard caches. getRosterEntries and getAllContactList both walk a key
 * snapshot from keys(), call reFileData on each group, then return either the groups or their
 * members flattened into one list. Because reFileData mutates the cached SEIMUserInfo objects,
 * after any read the stored groups themselves carry the latest presence, mode, display name and
 * online count.
 */
package com.solveren.im.cache.memory;

import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.entry.SEIMGroup;
import com.solveren.im.entry.SEIMPresence;
import com.solveren.im.entry.SEIMUserInfo;
import com.solveren.im.entry.SEIMVCard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RosterMemoryCache implements MemoryCacheAware<String, SEIMGroup> {

	private static RosterMemoryCache rosterMemoryCache = new RosterMemoryCache();
	private Map<String, SEIMGroup> rosterMap = Collections
			.synchronizedMap(new HashMap<String, SEIMGroup>());

	public static synchronized RosterMemoryCache getInstance() {
		return rosterMemoryCache;
	}

	public synchronized List<SEIMGroup> getRosterEntries() {

		List<SEIMGroup> entries = null;
		Collection<String> keys = keys();
		// With no groups cached this returns null, not an empty list; getAllContactList returns an
		// empty list in the same case.
		if (keys.size() > 0) {
			entries = new ArrayList<SEIMGroup>();
			for (String key : keys) {
				// A key from the snapshot may have been removed since, because remove and clear do
				// not take this object's lock; such misses are logged and skipped.
				SEIMGroup entry = rosterMap.get(key);
				if (entry != null) {
					reFileData(entry);
					entries.add(entry);
				} else {
					Log4j.debug("~~~~~~~RosterCache userInfo is null  key="
							+ key);
				}
			}
		}

		return entries;
	}

	public synchronized List<SEIMUserInfo> getAllContactList() {

		List<SEIMUserInfo> entries = new ArrayList<SEIMUserInfo>();
		Collection<String> keys = keys();
		if (keys.size() > 0) {
			for (String key : keys) {
				SEIMGroup entry = rosterMap.get(key);
				if(entry!=null){
					reFileData(entry);
					// Members are appended group by group in the order of the HashSet key copy,
					// which is not a fixed order.
					entries.addAll(entry.userInfos);					
				}
			}
		}

		return entries;
	}
	
	/**
	 * Refreshes each member from PresenceMemoryCache and VCardMemoryCache by userJid and recounts
	 * online members. Example: members A, B and C, where A's record has presence "available" and
	 * an empty mode, B's record has presence "unavailable", and C has no record; A gets mode
	 * "available", B keeps its old mode and identityName, C becomes unavailable with empty mode
	 * and identityName, and onlineUserCount becomes 1.
	 */
	public void reFileData(SEIMGroup entry) {
		if (entry != null) {
			List<SEIMUserInfo> userInfos = entry.userInfos;
			// A null or empty member list skips the recount, so such a group keeps whatever
			// onlineUserCount it held before.
			if (userInfos != null && userInfos.size() > 0) {
				int onlineCount = 0;
				for (SEIMUserInfo userInfo : userInfos) {
					SEIMPresence imPresence = PresenceMemoryCache.getInstance()
							.get(userInfo.userJid);
					if (imPresence != null) {
						userInfo.presence = imPresence.presence;
						// Only the exact string "available" counts as online and copies mode and
						// identityName; any other presence value updates presence alone.
						if ("available".equals(imPresence.presence)) {
							onlineCount++;
							userInfo.mode = imPresence.mode;
							// An online member whose presence record has no mode falls back to
							// "available".
							if(TextUtils.isEmpty(userInfo.mode)){
								userInfo.mode = "available";
							}
							userInfo.identityName = imPresence.identityName;
						}
					} else {
						userInfo.presence = "unavailable";
						userInfo.mode = "";
						userInfo.identityName = "";
					}

					// The vCard is attached whenever one is cached, even when a remark name keeps
					// userName from changing; if nickName and firstName are both empty, userName
					// keeps its prior value.
					SEIMVCard vCard = VCardMemoryCache.getInstance().get(userInfo.userJid);
					if (vCard != null) {
						userInfo.imVCard=vCard;
						// 判断用户是否有备注。如果有优先显示备注名字，反之用nickName、firstName顺序显示用户名字
						if (TextUtils.isEmpty(userInfo.remarkName)) {
							if (!TextUtils.isEmpty(vCard.nickName)) {
								userInfo.userName = vCard.nickName;
							}else if (!TextUtils.isEmpty(vCard.firstName)) {
								userInfo.userName = vCard.firstName;
							}
						}
					} 
				}
				entry.onlineUserCount = onlineCount;
			}
		}
	}

	@Override
	public boolean put(String key, SEIMGroup value) {
			rosterMap.put(key, value);
		return true;
	}

	@Override
	public SEIMGroup get(String key) {
			return rosterMap.get(key);
	}

	@Override
	public void remove(String key) {
			if (rosterMap.containsKey(key)) {
				rosterMap.remove(key);
		}
	}

	@Override
	public Collection<String> keys() {
			// Copied under the map's own lock, as iterating a synchronized map's key set requires;
			// both list getters above loop over this copy.
			synchronized (rosterMap) {
				return new HashSet<String>(rosterMap.keySet());
			}
	}

	@Override
	public void clear() {
			rosterMap.clear();
	}

}
