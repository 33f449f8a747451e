/*
 * Holds the metadata and transfer state of a file or media message and writes them out as a file
 * element in a custom XML namespace. Status.getStatus turns a status string back into the enum,
 * and toXML emits the fields. The fields are public and set directly by callers, and toXML reads
 * them at call time. SEIMMessage extends this class, so every message record carries these fields
 * too.
 */
package com.solveren.im.entry;

import android.text.TextUtils;

import java.io.Serializable;

public class SEIMFileTransferInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Status {
		ask, accept, reject, download, offline, complete, error;

		/**
		 * Matches the exact lower-case constant name, so "ask" gives ask, while "ASK", null, empty
		 * or unknown text all give error.
		 */
		public static Status getStatus(String status) {
			Status result = Status.error;
			if (!TextUtils.isEmpty(status)) {
				if (Status.ask.toString().equals(status)) {
					result = Status.ask;
				} else if (Status.accept.toString().equals(status)) {
					result = Status.accept;
				} else if (Status.reject.toString().equals(status)) {
					result = Status.reject;
				} else if (Status.download.toString().equals(status)) {
					result = Status.download;
				} else if (Status.offline.toString().equals(status)) {
					result = Status.offline;
				} else if (Status.complete.toString().equals(status)) {
					result = Status.complete;
				} else if (Status.error.toString().equals(status)) {
					result = Status.error;
				}
			}
			return result;
		}
	}

	public String messageId;
	public String messageIdForReceive;
	public String roomName;

	public boolean isPersistent = true; // 图片，视屏文件被服务器缓存，群聊消息持久化保存
	public boolean doResend = false; // 是否允许重发，针对以文件消息超发
	public boolean doSave = true;

	public String from; // 谁发送
	public String to; // 发给谁
	public int cmCategory; // 消息大类，参考Message

	public String avatarUrl;
	public String friendNickName;
	// 文件属性begin
	public String name;
	public String mimeType; // mimetype
	public long fileSize; // file size
	public long thumbnailSize; // thumbnail size
	public String path; // path
	public String hash; // hash
	public String date; // date 2000-01-01T00:00:00Z
	public String desc; // description of file
	public boolean offline;
	public boolean createThumbnail; // 是否处理预览
	public int imgWidth;
	public int imgHeight;
	public String voiceLength;

	// 文件属性end
	public String key;
	public String key2;

	// 文件传输属性begin
	public String uploadURL;
	public String downloadURL;
	public Status status;

	public String errorInfo;
	// 文件传输属性end

	public String fileLocalPath; // 已上传、已下载文件的本地路径，用于判断文件是否存在
	public String thumbnailFileLocalPath;

	// 以文件形式发送，但为图片，语音，视频
	public String extra;

	/**
	 * Builds the element in a fixed order. Optional string fields appear only when non-null and
	 * non-empty, and sizes appear only when above zero. isPersistent, offline, zipImage, imgWidth
	 * and imgHeight are always written.
	 */
	public CharSequence toXML() {
		StringBuffer buf = new StringBuffer();
		buf.append("<file xmlns='").append("http://wwww.solveren.com/file-transfer").append("'>");

		if (messageId != null && messageId.length() > 0) {
			buf.append("<messageId>").append(messageId).append("</messageId>");
		}

		if (messageIdForReceive != null && messageIdForReceive.length() > 0) {
			buf.append("<messageIdForReceive>").append(messageIdForReceive).append("</messageIdForReceive>");
		}

		if (roomName != null && roomName.length() > 0) {
			buf.append("<roomName>").append(roomName).append("</roomName>");
		}

		buf.append("<isPersistent>").append(Boolean.toString(isPersistent)).append("</isPersistent>");

		// 文件属性
		if (name != null && name.length() > 0) {
			buf.append("<name>").append(name).append("</name>");
		}
		if (mimeType != null && mimeType.length() > 0) {
			buf.append("<type>").append(mimeType).append("</type>");
		}
		// A zero or negative size leaves its element out; for example fileSize 0 omits size.
		if (fileSize > 0) {
			buf.append("<size>").append(fileSize).append("</size>");
		}
		if (thumbnailSize > 0) {
			buf.append("<size2>").append(thumbnailSize).append("</size2>");
		}
		if (path != null && path.length() > 0) {
			buf.append("<path>").append(path).append("</path>");
		}
		if (hash != null && hash.length() > 0) {
			buf.append("<hash>").append(hash).append("</hash>");
		}
		if (date != null && date.length() > 0) {
			buf.append("<date>").append(date).append("</date>");
		}

		if (desc != null && desc.length() > 0) {
			buf.append("<desc>").append(desc).append("</desc>");
		}

		buf.append("<offline>").append(offline).append("</offline>");

		// createThumbnail is written under the tag zipImage.
		buf.append("<zipImage>").append(createThumbnail).append("</zipImage>");

		// Negative dimensions are written as 0; for example imgWidth -5 gives imgWidth 0.
		buf.append("<imgWidth>").append((imgWidth > 0) ? imgWidth : 0).append("</imgWidth>");
		buf.append("<imgHeight>").append((imgHeight > 0) ? imgHeight : 0).append("</imgHeight>");
		if (voiceLength != null && voiceLength.length() > 0) {
			buf.append("<voiceLength>").append(voiceLength).append("</voiceLength>");
		}
		// key
		if (key != null && key.length() > 0) {
			buf.append("<key>").append(key).append("</key>");
		}

		if (key2 != null && key2.length() > 0) {
			buf.append("<key2>").append(key2).append("</key2>");
		}

		// 文件传输属性
		if (uploadURL != null && uploadURL.length() > 0) {
			buf.append("<uploadURL>").append(uploadURL).append("</uploadURL>");
		}
		if (downloadURL != null && downloadURL.length() > 0) {
			buf.append("<downloadURL>").append(downloadURL).append("</downloadURL>");
		}
		// A null status omits the element instead of writing a default.
		if (status != null) {
			buf.append("<status>").append(status.toString()).append("</status>");
		}

		if (errorInfo != null && errorInfo.length() > 0) {
			buf.append("<errorInfo>").append(errorInfo).append("</errorInfo>");
		}

		// Returns the StringBuffer itself as a CharSequence, so callers needing a String must call
		// toString.
		return buf.append("</file>");
	}
}
