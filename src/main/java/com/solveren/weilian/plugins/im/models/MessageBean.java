/*
 * Send-and-receive message model. It extends SEIMMessage with display state: a rendered image,
 * rich text for images and emoticons, a formatted bubble time and whether the time view shows. It
 * also holds an unread count, nickname, avatar, room name, subject and a block of vc-prefixed
 * fields. Accessors such as those for sendtime, cmBody and cmStatus use fields the class inherits;
 * the rest use fields declared below. compareTo orders messages by send time to the second, then
 * by whether the time parses, then by id. equals and hashCode both key on id plus the exact
 * send-time string.
 */
package com.solveren.weilian.plugins.im.models;

import android.graphics.Bitmap;

import com.solveren.im.entry.SEIMMessage;
import com.solveren.weilian.plugins.im.utils.DateUtils;

import java.util.Date;

/**
 * 收发消息(model)
 */
public class MessageBean extends SEIMMessage implements Comparable<MessageBean>
{


    public static final int MSG_CATEGORY_EMAIL = 64;            //来信
    public static final int MSG_CATEGORY_AV_TIPS = 128;         //视频提示信息

    /**
     * Public, like id, friendNickName, cmKid and the cm file fields, so it can be written directly
     * as well as through its setter.
     */
    public String extra;

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	
	public long getUnReadNum() {
		return unReadNum;
	}

	/**
	 * Takes a long count and stores it as given; no range check is made.
	 */
	public void setUnReadNum(long newcount) {
		this.unReadNum = newcount;
	}

	public String getFriendNickName() {
        return friendNickName;
    }

    public void setFriendNickName(String friendNickName) {
        this.friendNickName = friendNickName;
    }

    public int getRosAvailable() {
        return rosAvailable;
    }

    public void setRosAvailable(int rosAvailable) {
        this.rosAvailable = rosAvailable;
    }

    public Bitmap getMsgImage() {
        return msgImage;
    }

    public String getSubject() {
	    return subject;
	}
    public void setSubject(String subject) {
	    this.subject = subject;
	}
    public String getExtra() {
	    return extra;
	}
    public void setExtra(String extra) {
	    this.extra = extra;
	}

	public void setMsgImage(Bitmap msgImage) {
        this.msgImage = msgImage;
    }

    public CharSequence getMsgImageStr() {
        return msgImageStr;
    }

    public void setMsgImageStr(CharSequence msgImageStr) {
        this.msgImageStr = msgImageStr;
    }

    public CharSequence getMsgEmotionStr() {
        return msgEmotionStr;
    }

    public void setMsgEmotionStr(CharSequence msgEmotionStr) {
        this.msgEmotionStr = msgEmotionStr;
    }

    public boolean isDateTimeViewVisibility() {
        return dateTimeViewVisibility;
    }

    public void setDateTimeViewVisibility(boolean dateTimeViewVisibility) {
        this.dateTimeViewVisibility = dateTimeViewVisibility;
    }

    public String getFormatDateTime() {
        return formatDateTime;
    }

    public void setFormatDateTime(String formatDateTime) {
        this.formatDateTime = formatDateTime;
    }

    public long getId() {
        return id;
    }

    /**
     * Id feeds compareTo, equals and hashCode, so changing it while the bean is a key in a
     * hash-based collection leaves it filed under its old hash.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getCmOwner() {
        return cmOwner;
    }

    public void setCmOwner(String cmOwner) {
        this.cmOwner = cmOwner;
    }

    public String getCmJid() {
        return cmJid;
    }

    public void setCmJid(String cmJid) {
        this.cmJid = cmJid;
    }

    public String getCmKid() {
        return cmKid;
    }

    public void setCmKid(String cmKid) {
        this.cmKid = cmKid;
    }

    public String getSendtime() {
        return sendtime;
    }

    /**
     * compareTo and hasSendDate read the first 19 characters as "yyyy-MM-dd HH:mm:ss", and a
     * 23-character value is compared whole. Like setId, changing this while the bean sits in a
     * hash-based collection breaks lookups.
     */
    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public int getCmCategory() {
        return cmCategory;
    }

    public void setCmCategory(int cmCategory) {
        this.cmCategory = cmCategory;
    }

    public int getCmType() {
        return cmType;
    }

    public void setCmType(int cmType) {
        this.cmType = cmType;
    }

    public String getCmBody() {
        return cmBody;
    }

    public void setCmBody(String cmBody) {
        this.cmBody = cmBody;
    }

    public String  getInviteExtra() {
        return inviteExtra;
    }

    public void setInviteExtra(String  inviteExtra) {
        this.inviteExtra = inviteExtra;
    }

    public int getCmStatus() {
        return cmStatus;
    }

    public void setCmStatus(int cmStatus) {
        this.cmStatus = cmStatus;
    }

    public String getCmFileLength() {
        return cmFileLength;
    }

    public void setCmFileLength(String cmFileLength) {
        this.cmFileLength = cmFileLength;
    }

    public String getCmVoiceDuration() {
        return cmVoiceDuration;
    }

    public void setCmVoiceDuration(String cmVoiceDuration) {
        this.cmVoiceDuration = cmVoiceDuration;
    }

    public String getCmFilePath() {
        return cmFilePath;
    }

    public void setCmFilePath(String cmFilePath) {
        this.cmFilePath = cmFilePath;
    }

    public int getCmDirection() {
        return cmDirection;
    }

    public void setCmDirection(int cmDirection) {
        this.cmDirection = cmDirection;
    }

    public int getCmSentStatus() {
        return cmSentStatus;
    }

    public void setCmSentStatus(int cmSentStatus) {
        this.cmSentStatus = cmSentStatus;
    }

    public int getCmDeliveryStatus() {
        return cmDeliveryStatus;
    }

    public void setCmDeliveryStatus(int cmDeliveryStatus) {
        this.cmDeliveryStatus = cmDeliveryStatus;
    }

    public String getCmPacketid() {
        return cmPacketid;
    }

    public void setCmPacketid(String cmPacketid) {
        this.cmPacketid = cmPacketid;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public String getVcOwner()
    {
        return vcOwner;
    }

    public void setVcOwner(String vcOwner)
    {
        this.vcOwner = vcOwner;
    }

    public String getVcJid()
    {
        return vcJid;
    }

    public void setVcJid(String vcJid)
    {
        this.vcJid = vcJid;
    }

    public String getVcFirstName()
    {
        return vcFirstName;
    }

    public void setVcFirstName(String vcFirstName)
    {
        this.vcFirstName = vcFirstName;
    }

    public String getVcLastName()
    {
        return vcLastName;
    }

    public void setVcLastName(String vcLastName)
    {
        this.vcLastName = vcLastName;
    }

    public String getVcMiddleName()
    {
        return vcMiddleName;
    }

    public void setVcMiddleName(String vcMiddleName)
    {
        this.vcMiddleName = vcMiddleName;
    }

    public String getVcNickName()
    {
        return vcNickName;
    }

    public void setVcNickName(String vcNickName)
    {
        this.vcNickName = vcNickName;
    }

    public String getVcGender()
    {
        return vcGender;
    }

    public void setVcGender(String vcGender)
    {
        this.vcGender = vcGender;
    }

    public String getVcFrom()
    {
        return vcFrom;
    }

    public void setVcFrom(String vcFrom)
    {
        this.vcFrom = vcFrom;
    }

    public String getVcTo()
    {
        return vcTo;
    }

    public void setVcTo(String vcTo)
    {
        this.vcTo = vcTo;
    }

    public String getVcType()
    {
        return vcType;
    }

    public void setVcType(String vcType)
    {
        this.vcType = vcType;
    }

    public byte[] getVcAvatar()
    {
        return vcAvatar;
    }

    /**
     * Stores the caller's array itself and getVcAvatar hands that same array back, so changes to
     * it show through on both sides.
     */
    public void setVcAvatar(byte[] vcAvatar)
    {
        this.vcAvatar = vcAvatar;
    }

    public Bitmap getVcAvatarBitmap()
    {
        return vcAvatarBitmap;
    }

    public void setVcAvatarBitmap(Bitmap vcAvatarBitmap)
    {
        this.vcAvatarBitmap = vcAvatarBitmap;
    }

    public String getVcAvatarHash()
    {
        return vcAvatarHash;
    }

    public void setVcAvatarHash(String vcAvatarHash)
    {
        this.vcAvatarHash = vcAvatarHash;
    }

    public String getVcOrganization()
    {
        return vcOrganization;
    }

    public void setVcOrganization(String vcOrganization)
    {
        this.vcOrganization = vcOrganization;
    }

    public String getVcOrganizationUnit()
    {
        return vcOrganizationUnit;
    }

    public void setVcOrganizationUnit(String vcOrganizationUnit)
    {
        this.vcOrganizationUnit = vcOrganizationUnit;
    }

    public String getVcEmailHome()
    {
        return vcEmailHome;
    }

    public void setVcEmailHome(String vcEmailHome)
    {
        this.vcEmailHome = vcEmailHome;
    }

    public String getVcEmailWork()
    {
        return vcEmailWork;
    }

    public void setVcEmailWork(String vcEmailWork)
    {
        this.vcEmailWork = vcEmailWork;
    }

    public String getVcDefaultLanguage()
    {
        return vcDefaultLanguage;
    }

    public void setVcDefaultLanguage(String vcDefaultLanguage)
    {
        this.vcDefaultLanguage = vcDefaultLanguage;
    }

    public String getVcXmlns()
    {
        return vcXmlns;
    }

    public void setVcXmlns(String vcXmlns)
    {
        this.vcXmlns = vcXmlns;
    }

    /**
     * 消息id
     */
    public long id;

    public String friendNickName;
    private String user_avatar;
    /**
     * Starts at 0 until setUnReadNum stores a count.
     */
    private long unReadNum = 0;

    public String cmKid;

    public String cmFileLength;

    public String cmVoiceDuration;

    public String cmFilePath;

    /**
     * Display-side values (this bitmap and the rich-text fields below) play no part in ordering,
     * equality or hashing.
     */
    private Bitmap msgImage;

    private byte[] vcAvatar;

    private String vcOwner;

    private String vcJid;

    private String vcXmlns;

    private String vcFirstName;

    private String vcLastName;

    private String vcMiddleName;

    private String vcNickName;

    private String vcGender;

    private String vcFrom;

    private String vcTo;

    private String vcType;

    private Bitmap vcAvatarBitmap;

    private String vcAvatarHash;

    private String vcOrganization;

    private String vcOrganizationUnit;

    private String vcEmailHome;

    private String vcEmailWork;

    private String vcDefaultLanguage;

    private String subject;

    private String roomName;


	private int rosAvailable;


    /**
     * False by default, so the time view stays hidden until a caller turns it on.
     */
    private boolean dateTimeViewVisibility = false;

    /**
     * 每个气泡item时间
     */
    private String formatDateTime;

    /**
     * 内容富文本ImageSpan
     */
    private CharSequence msgImageStr;

    /**
     * 内容富文本表情
     */
    private CharSequence msgEmotionStr;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * The sort key is send time at one-second resolution, then hasSendDate, then id ascending.
     * Example: "2021-03-05 09:15:30.250" against "2021-03-05 09:15:30" differ in length, so both
     * are cut to 19 characters. Both parse to the same second and both have a date, so the lower
     * id comes first.
     */
    @Override
    public int compareTo(MessageBean another) {
        // Messages without a parsable send time sort before those with one; among themselves, and
        // when both times fall in the same second, the message ids decide the order.
        int res = 0;
        try {
            // A null send time on either side skips the time comparison entirely, leaving res at 0
            // for the fallback checks.
            if(getSendtime() != null && another.getSendtime() != null){
                // 发送时间按秒比较
                if (getSendtime().length() == another.getSendtime().length() && getSendtime().length() == 23)
                {
                    // Two 23-character strings, such as times with a three-digit fraction, are
                    // passed whole, not cut, to DateUtils with the seconds-only pattern.
                    String time1 = getSendtime();
                    String time2 = another.getSendtime();
                    Date da1 = DateUtils.str2Date(time1, "yyyy-MM-dd HH:mm:ss");
                    Date da2 = DateUtils.str2Date(time2, "yyyy-MM-dd HH:mm:ss");
                    // before() is tested in both directions so identical instants leave res at 0
                    // instead of picking a side.
                    if (da1.before(da2))
                    {
                        res = -1;
                    }
                    else if (da2.before(da1))
                    {
                        res = 1;
                    }
                }
                else
                {
                    String time1, time2;
                    String timem = getSendtime();
                    // Both lengths are checked, so substring is only taken when both send times
                    // have at least 19 characters.
                    if (timem.length() > 18 && another.getSendtime().length() > 18)
                    {
                        // Nineteen characters is exactly the length of "yyyy-MM-dd HH:mm:ss", so
                        // anything after the seconds is dropped before parsing.
                        time1 = getSendtime().substring(0, 19);
                        time2 = another.getSendtime().substring(0, 19);
                    }
                    else
                    {
                        // If either string has 18 characters or fewer, both are parsed unchanged.
                        // A string that fails to parse, whether by a thrown error or a null result
                        // reaching before(), ends up in the catch block.
                        time1 = getSendtime();
                        time2 = another.getSendtime();
                    }
                    Date da1 = DateUtils
                            .str2Date(time1, "yyyy-MM-dd HH:mm:ss");
                    Date da2 = DateUtils
                            .str2Date(time2, "yyyy-MM-dd HH:mm:ss");
                    if (da1.before(da2))
                    {
                        res = -1;
                    }
                    else if (da2.before(da1))
                    {
                        res = 1;
                    }
                }
            }

        } catch (Exception e)
        {
            // Any parse failure is logged and left to the checks below rather than thrown out
            // of a sort.
            e.printStackTrace();
        }
        // The fallback runs whenever res is still 0: equal seconds, a null send time on either
        // side, or an exception above.
        if (res == 0) {
            res = Boolean.compare(hasSendDate(), another.hasSendDate());
        }
        if (res == 0) {
            // Id breaks the last tie, so beans with different ids never compare as 0.
            res = Long.compare(getId(), another.getId());
        }
        return res;
    }

    /**
     * Uses the same cutting rule as compareTo: strings longer than 18 characters are cut to 19
     * before parsing. A null send time throws on length() and is caught like any parse error,
     * giving false. A null result from DateUtils also gives false, so null and unparsable times
     * count the same.
     */
    private boolean hasSendDate() {
        try {
            String t = getSendtime();
            return DateUtils.str2Date(t.length() > 18 ? t.substring(0, 19) : t, "yyyy-MM-dd HH:mm:ss") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike compareTo, equality does not trim the send time. Two beans with the same id and times
     * "...09:15:30.250" and "...09:15:30" compare as 0 but are not equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Anything that is not a MessageBean, null included, is not equal.
        if (!(obj instanceof MessageBean)) {
            return false;
        }
        MessageBean mes = (MessageBean) obj;
        // Equality needs the same id and the exact same send-time string, fraction included; two
        // null send times match.
        return this.getId() == mes.getId() && (this.getSendtime() == null ? mes.getSendtime() == null : this.getSendtime().equals(mes.getSendtime()));
    }

    @Override
    public int hashCode()
    {
        // String concatenation turns a null send time into the text "null", so this never throws.
        // Id 42 with "2021-03-05 09:15:30" hashes "422021-03-05 09:15:30", which matches the
        // inputs equals checks.
        String in = this.id + this.sendtime;
        return in.hashCode();
    }

}
