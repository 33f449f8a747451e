/*
 * Extends the stored friend entry with profile fields (names, gender, organization, emails,
 * language, avatar bytes and bitmap), two avatar-related strings and two UI flags. It also defines
 * constants for availability, gender and roster item type. Equality and hash code depend only on
 * the inherited friendsJid, so two objects for the same jid match in sets and maps whatever their
 * profile fields hold.
 */
package com.solveren.weilian.plugins.im.models;

import android.graphics.Bitmap;

import com.solveren.weilian.plugins.im.db.FriendBean;

import java.io.Serializable;
import java.util.Arrays;

public class FriendInfo extends FriendBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int AVAILABLE_ONLINE = 0;//在线
    public static final int AVAILABLE_OFFLINE = 1;//离线

    //性别
    public static final String GENDER_FEMALE = "女";
    /**
     * Gender values are literal strings; compare them with vcGender using equals, because == tests
     * identity, not content.
     */
    public static final String GENDER_MALE = "男";

    /**来自对方的好友请求*/
    public static final String ROSTER_ITEM_TYPE_FROM = "from";
    /**
     * The setter for the inherited roster type takes any String, so nothing limits that field to
     * these four values.
     */
    public static final String ROSTER_ITEM_TYPE_NONE = "none";
    /**双向好友关系*/
    public static final String ROSTER_ITEM_TYPE_BOTH = "both";
    /**把邀请成功返回的to，告诉对方我加你了*/
    public static final String ROSTER_ITEM_TYPE_TO = "to";


    /**
     * The vc-prefixed fields are separate from the inherited friends* fields. In particular, vcJid
     * plays no part in equals or hashCode.
     */
    private String vcOwner;
    private String vcJid;
    private String vcFirstName;
    private String vcLastName;
    private String vcMiddleName;
    private String vcNickName;
    private String vcGender;

    private String vcFrom;
    private String vcTo;
    private String vcType;

    /**
     * toString prints every byte of this array, so a large image produces a very long string; a
     * null array prints as null.
     */
    private byte[] vcAvatar;
    /**
     * Bitmap is not serializable, so this field is transient and is not kept when the object is
     * serialized.
     */
    private transient Bitmap vcAvatarBitmap;
    private String vcAvatarHash;

    private String vcOrganization;
    private String vcOrganizationUnit;

    private String vcEmailHome;
    private String vcEmailWork;

    private String vcDefaultLanguage;
    private String vcXmlns;
    private String cimgurl;
    /**
     * This is a separate field from FriendBean's private Boolean selected, and it defaults to
     * false.
     */
    private boolean selected;




    private boolean invited;

    private String user_avatar;

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * This overloads FriendBean's setSelected(Boolean) rather than overriding it.
     * setSelected(true) resolves here, while setSelected(Boolean.TRUE) resolves to the superclass
     * version, so isSelected and getSelected can disagree on one object.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }


    public String getVcOwner() {
        return vcOwner;
    }

    public void setVcOwner(String vcOwner) {
        this.vcOwner = vcOwner;
    }

    public String getVcJid() {
        return vcJid;
    }

    public void setVcJid(String vcJid) {
        this.vcJid = vcJid;
    }

    public String getVcFirstName() {
        return vcFirstName;
    }

    public void setVcFirstName(String vcFirstName) {
        this.vcFirstName = vcFirstName;
    }

    public String getVcLastName() {
        return vcLastName;
    }

    public void setVcLastName(String vcLastName) {
        this.vcLastName = vcLastName;
    }

    public String getVcMiddleName() {
        return vcMiddleName;
    }

    public void setVcMiddleName(String vcMiddleName) {
        this.vcMiddleName = vcMiddleName;
    }

    public String getVcNickName() {
        return vcNickName;
    }

    public void setVcNickName(String vcNickName) {
        this.vcNickName = vcNickName;
    }

    public String getVcGender() {
        return vcGender;
    }

    public void setVcGender(String vcGender) {
        this.vcGender = vcGender;
    }

    public String getVcFrom() {
        return vcFrom;
    }

    public void setVcFrom(String vcFrom) {
        this.vcFrom = vcFrom;
    }

    public String getVcTo() {
        return vcTo;
    }

    public void setVcTo(String vcTo) {
        this.vcTo = vcTo;
    }

    public String getVcType() {
        return vcType;
    }

    public void setVcType(String vcType) {
        this.vcType = vcType;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it also change this object's
     * avatar bytes.
     */
    public byte[] getVcAvatar() {
        return vcAvatar;
    }

    public void setVcAvatar(byte[] vcAvatar) {
        this.vcAvatar = vcAvatar;
    }

    public Bitmap getVcAvatarBitmap() {
        return vcAvatarBitmap;
    }

    public void setVcAvatarBitmap(Bitmap vcAvatarBitmap) {
        this.vcAvatarBitmap = vcAvatarBitmap;
    }

    public String getVcAvatarHash() {
        return vcAvatarHash;
    }

    public void setVcAvatarHash(String vcAvatarHash) {
        this.vcAvatarHash = vcAvatarHash;
    }

    public String getVcOrganization() {
        return vcOrganization;
    }

    public void setVcOrganization(String vcOrganization) {
        this.vcOrganization = vcOrganization;
    }

    public String getVcOrganizationUnit() {
        return vcOrganizationUnit;
    }

    public void setVcOrganizationUnit(String vcOrganizationUnit) {
        this.vcOrganizationUnit = vcOrganizationUnit;
    }

    public String getVcEmailHome() {
        return vcEmailHome;
    }

    public void setVcEmailHome(String vcEmailHome) {
        this.vcEmailHome = vcEmailHome;
    }

    public String getVcEmailWork() {
        return vcEmailWork;
    }

    public void setVcEmailWork(String vcEmailWork) {
        this.vcEmailWork = vcEmailWork;
    }

    public String getVcDefaultLanguage() {
        return vcDefaultLanguage;
    }

    public void setVcDefaultLanguage(String vcDefaultLanguage) {
        this.vcDefaultLanguage = vcDefaultLanguage;
    }

    public String getVcXmlns() {
        return vcXmlns;
    }

    public void setVcXmlns(String vcXmlns) {
        this.vcXmlns = vcXmlns;
    }

    public String getCimgurl() {
        return cimgurl;
    }

    public void setCimgurl(String cimgurl) {
        this.cimgurl = cimgurl;
    }


    /**
     * Only the vc-prefixed fields appear. The inherited fields, the two flags, cimgurl and
     * user_avatar are left out.
     */
    @Override
    public String toString() {
        return "FriendInfo [vcOwner=" + vcOwner + ", vcJid=" + vcJid
                + ", vcFirstName=" + vcFirstName + ", vcLastName=" + vcLastName
                + ", vcMiddleName=" + vcMiddleName + ", vcNickName="
                + vcNickName + ", vcGender=" + vcGender + ", vcFrom="
                + vcFrom + ", vcTo=" + vcTo + ", vcType=" + vcType
                + ", vcAvatar=" + Arrays.toString(vcAvatar)
                + ", vcAvatarBitmap=" + vcAvatarBitmap + ", vcAvatarHash="
                + vcAvatarHash + ", vcOrganization=" + vcOrganization
                + ", vcOrganizationUnit=" + vcOrganizationUnit
                + ", vcEmailHome=" + vcEmailHome + ", vcEmailWork="
                + vcEmailWork + ", vcDefaultLanguage=" + vcDefaultLanguage
                + ", vcXmlns=" + vcXmlns + "]";
    }

    /**
     * Example: two objects whose friendsJid is a@x are equal even when their vcNickName values
     * differ, and two objects whose friendsJid is null are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // A plain FriendBean is never equal to a FriendInfo here, even with the same jid.
        if (!(obj instanceof FriendInfo)) return false;
        FriendInfo s = (FriendInfo) obj;
        String jid = getFriendsJid();
        return jid == null ? s.getFriendsJid() == null : jid.equals(s.getFriendsJid());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null jid hashes to 0. Changing friendsJid after the object is
        // placed in a HashSet or used as a HashMap key leaves it stored under the old hash, so it
        // can no longer be found.
        String in = getFriendsJid();
        return in == null ? 0 : in.hashCode();
    }
}
