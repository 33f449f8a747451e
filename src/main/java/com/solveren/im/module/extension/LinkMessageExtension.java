/*
 * Carries a link preview (image address, title, description and target address) as an XML
 * extension element. toXML writes the namespaced link element and, through append, one escaped
 * child for each of the four fields that is non-null and non-empty, in the order imageUrl, title,
 * description, url.
 */
package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * LinkMessageExtension.
 * <p>
 * <link xmlns=''> <imageUrl>图片</imageUrl> <title>标题</title> <description>描述</description> <url>链接</url> </link>
 */
public class LinkMessageExtension implements PacketExtension {

    public static final String NAMESPACE = "http://www.solveren.com/message-extension-link";
    public static final String ELEMENTNAME = "link";

    private String imageUrl;
    private String title;
    private String description;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
        StringBuffer sb = new StringBuffer();
        // An extension with nothing set still produces the empty wrapper element, so the packet
        // carries the link marker either way.
        sb.append("<").append(ELEMENTNAME).append(" xmlns='").append(NAMESPACE).append("'>");
        append(sb, "imageUrl", imageUrl);
        append(sb, "title", title);
        append(sb, "description", description);
        append(sb, "url", url);
        sb.append("</").append(ELEMENTNAME).append(">");
        return sb;
    }

    /**
     * Follows the same rule as the file-transfer extension: null and empty values are skipped, and
     * all other values are XML-escaped.
     */
    private static void append(StringBuffer sb, String name, String value) {
        if (value != null && value.length() > 0) {
            sb.append("<").append(name).append(">").append(StringUtils.escapeForXML(value)).append("</").append(name).append(">");
        }
    }
}
