/*
 * Maps a user id to a cache key stored as a WeiLian property, and reads the cached
 * UserInfoResponse back through CacheManager. Relative photo paths are turned into full URLs on
 * both read and write. putUserInfo also feeds the contact detail map and the VCard memory cache,
 * and getGroupInfo just reads the room memory cache.
 */
package com.solveren.weilian.basic.common;

import android.text.TextUtils;

import com.sd.core.common.CacheManager;
import com.solveren.im.cache.memory.RoomInfoMemoryCache;
import com.solveren.im.cache.memory.VCardMemoryCache;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.entry.SEIMVCard;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.basic.models.response.UserInfoResponse;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;

public class UserInfoCacheManager {

	private static final String PRESH_KEY_PRE = "_user_cache";

	public static UserInfoRowData getUserInfo(String uid) {
		// The property name is "_user_cache" followed by the uid, holding the CacheManager key set
		// earlier by putUserInfo.
		String cacheKey = WeiLian.getProperty(PRESH_KEY_PRE + uid);
		if (!TextUtils.isEmpty(cacheKey)) {
			UserInfoResponse userInfo = (UserInfoResponse) CacheManager.readObject(cacheKey);
			if (userInfo != null) {
				UserInfoRowData user = userInfo.getData();
				if (user != null) {
					String photo = user.getPhoto();
					if (!TextUtils.isEmpty(photo) && !photo.contains("http://")) {
						photo = (Constants.USER_HEADIMG_ROOT_URL + user.getPhoto());
					}
					// Writes the normalised photo back into the object read from the cache before
					// returning it.
					user.setPhoto(photo);
					return user;
				}
			}
		}
		return null;
	}

	public static void putUserInfo(String uid, String cacheKey) {
		putUserInfo(uid, cacheKey, null);
	}

	public static void putUserInfo(String uid, String cacheKey, UserInfoRowData userInfo) {
		SEIMSdkHelper.getFullJid(uid);
		// An empty cacheKey leaves any earlier uid mapping in place.
		if (!TextUtils.isEmpty(cacheKey)) {
			WeiLian.setProperty(PRESH_KEY_PRE + uid, cacheKey);
		}
		// With null userInfo only the key mapping is updated, and the in-memory caches are not
		// touched.
		if (userInfo != null) {
			String photo = userInfo.getPhoto();
			if (!TextUtils.isEmpty(photo) && !photo.contains("http://")) {
				photo = (Constants.USER_HEADIMG_ROOT_URL + userInfo.getPhoto());
			}
			ContactorVO contactor = ContactorManager.format2Contactor(userInfo, false);
			// Keyed by the JID that format2Contactor puts on the contactor.
			IMApplication.contactorsDetailCacheMap.put(contactor.userJid, contactor);

			SEIMVCard vcard = new SEIMVCard();
			vcard.avatarUrl = photo;
			vcard.nickName = userInfo.getNick();
			// The VCard is stored under the full JID built from uid, carrying the normalised photo
			// URL.
			vcard.userJid = SEIMSdkHelper.getFullJid(uid);
			VCardMemoryCache.getInstance().put(vcard.userJid,vcard);
		}
	}

	public static SEIMRoomInfo getGroupInfo(String gid) {
		return RoomInfoMemoryCache.getInstance().get(gid);
	}
}
