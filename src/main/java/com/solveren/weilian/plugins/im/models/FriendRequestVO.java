/*
 * Entity for one friend-request row, read and written by FriendRequestVODao. Every field is a
 * nullable wrapper, so a NULL column comes back as null rather than 0 or false.
 */
package com.solveren.weilian.plugins.im.models;

/**
 * Entity mapped to table FRIEND_REQUEST_VO (greenDAO generated-code style).
 */
public class FriendRequestVO {

    /**
     * Null until the first insert, when the DAO stores the new row id here.
     */
    private Long id;
    private String userJid;
    private String name;
    private String description;
    private String iconUrl;
    private String owner;
    /**
     * Stored as 0/1 integers; null means the column is NULL.
     */
    private Boolean readed;
    private Boolean showable;
    private String receivetime;
    private String sendtime;
    /**
     * Holds a ReqStatus value from getValue; nothing here converts between the int and the enum.
     */
    private Integer acceptStatus;

    /**
     * 好友请求状态：INIT 我发出待对方处理，IGNORE 收到待我处理，ACCEPT 已添加，REJECT 已拒绝
     */
    public enum ReqStatus {
        /**
         * Explicit values, not ordinals, are what get stored, so reordering these constants leaves
         * saved rows unchanged; changing a number would change them.
         */
        INIT(0), ACCEPT(1), IGNORE(2), REJECT(3);

        private final int value;

        ReqStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The no-argument form leaves every field null, including the id, so an insert gets a new row
     * id.
     */
    public FriendRequestVO() {
    }

    public FriendRequestVO(Long id) {
        this.id = id;
    }

    /**
     * The parameter order must match the column ordinals, because FriendRequestVODao.readEntity
     * passes cursor columns here by position.
     */
    public FriendRequestVO(Long id, String userJid, String name, String description, String iconUrl, String owner, Boolean readed, Boolean showable, String receivetime, String sendtime, Integer acceptStatus) {
        this.id = id;
        this.userJid = userJid;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.owner = owner;
        this.readed = readed;
        this.showable = showable;
        this.receivetime = receivetime;
        this.sendtime = sendtime;
        this.acceptStatus = acceptStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserJid() {
        return userJid;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Boolean getReaded() {
        return readed;
    }

    public void setReaded(Boolean readed) {
        this.readed = readed;
    }

    public Boolean getShowable() {
        return showable;
    }

    public void setShowable(Boolean showable) {
        this.showable = showable;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public Integer getAcceptStatus() {
        return acceptStatus;
    }

    public void setAcceptStatus(Integer acceptStatus) {
        this.acceptStatus = acceptStatus;
    }

}
