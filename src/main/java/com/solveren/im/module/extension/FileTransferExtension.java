/*
 * Holds the data of one file-transfer exchange as plain strings and turns it into one namespaced
 * XML element for a packet. Callers fill the fields through the setters. toXML then writes the
 * opening tag with the namespace, one child element for each field that is non-null and non-empty,
 * and the closing tag, in a fixed order. The private append helper does the per-field check and
 * the escaping, so an unset field and a field set to "" both leave nothing on the wire. Sizes,
 * dimensions, lengths and flags are all kept as text, so no parsing or range check happens here.
 */
package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * FileTransferExtension.
 * <p>
 * 文件传输协商: <file xmlns=''> <messageId/> ... <key/> <uploadURL/> <downloadURL/> <status>ask|accept|download...</status> </file>
 */
public class FileTransferExtension implements PacketExtension {

    /**
     * The element name and this namespace identify the extension both when it is written and when
     * the service registers its parser. Peers must use the same pair, so changing either value
     * breaks exchange with clients that use the old one.
     */
    public static final String NAMESPACE = "http://wwww.solveren.com/file-transfer";
    public static final String ELEMENTNAME = "file";

    /**
     * Every field is a String and none is validated. The child element names written by toXML
     * match these field names and their setters, so messageId becomes <messageId>.
     */
    private String messageId;
    private String messageIdForReceive;
    private String roomName;
    private String isPersistent;
    private String name;
    private String type;
    private String size;
    private String size2;
    private String path;
    private String hash;
    private String date;
    private String desc;
    private String offline;
    private String zipImage;
    private String imgWidth;
    private String imgHeight;
    private String voiceLength;
    private String key;
    private String key2;
    private String uploadURL;
    private String downloadURL;
    private String status;
    private String errorInfo;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageIdForReceive() {
        return messageIdForReceive;
    }

    public void setMessageIdForReceive(String messageIdForReceive) {
        this.messageIdForReceive = messageIdForReceive;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getIsPersistent() {
        return isPersistent;
    }

    public void setIsPersistent(String isPersistent) {
        this.isPersistent = isPersistent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize2() {
        return size2;
    }

    public void setSize2(String size2) {
        this.size2 = size2;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getZipImage() {
        return zipImage;
    }

    public void setZipImage(String zipImage) {
        this.zipImage = zipImage;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getUploadURL() {
        return uploadURL;
    }

    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        // Builds the whole element in one buffer and returns that buffer itself as the
        // CharSequence, with no copy to String here.
        StringBuffer sb = new StringBuffer();
        sb.append("<").append(ELEMENTNAME).append(" xmlns='").append(NAMESPACE).append("'>");
        // Children follow the field declaration order and only fields with content are written. An
        // extension with just messageId and status set yields the file element holding <messageId>
        // and then <status>, and nothing else.
        append(sb, "messageId", messageId);
        append(sb, "messageIdForReceive", messageIdForReceive);
        append(sb, "roomName", roomName);
        append(sb, "isPersistent", isPersistent);
        append(sb, "name", name);
        append(sb, "type", type);
        append(sb, "size", size);
        append(sb, "size2", size2);
        append(sb, "path", path);
        append(sb, "hash", hash);
        append(sb, "date", date);
        append(sb, "desc", desc);
        append(sb, "offline", offline);
        append(sb, "zipImage", zipImage);
        append(sb, "imgWidth", imgWidth);
        append(sb, "imgHeight", imgHeight);
        append(sb, "voiceLength", voiceLength);
        append(sb, "key", key);
        append(sb, "key2", key2);
        append(sb, "uploadURL", uploadURL);
        append(sb, "downloadURL", downloadURL);
        append(sb, "status", status);
        append(sb, "errorInfo", errorInfo);
        sb.append("</").append(ELEMENTNAME).append(">");
        return sb;
    }

    /**
     * Writes <name>value</name> only when value is non-null and non-empty. The value goes through
     * StringUtils.escapeForXML, so a name such as a&b is written as <name>a&amp;b</name> and
     * cannot break the surrounding markup. The element name is not escaped, so it must be a valid
     * tag name, as the fixed literals passed by toXML are.
     */
    private static void append(StringBuffer sb, String name, String value) {
        if (value != null && value.length() > 0) {
            sb.append("<").append(name).append(">").append(StringUtils.escapeForXML(value)).append("</").append(name).append(">");
        }
    }
}
