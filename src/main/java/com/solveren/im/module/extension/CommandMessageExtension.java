/*
 * Holds four optional text fields for a message extension and writes them out as one namespaced
 * command element when Smack serializes the packet. The setters fill the fields, and toXML reads
 * them.
 */
package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * CommandMessageExtension.
 * <p>
 * <command xmlns=''> <title>标题</title> <description>描述</description> <ref>引用</ref> <operation>操作</operation> </command>
 */
public class CommandMessageExtension implements PacketExtension {

    /**
     * Written as the xmlns attribute of the root element, so it must match what the receiving side
     * expects for this element name.
     */
    public static final String NAMESPACE = "http://www.solveren.com/message-extension-command";
    public static final String ELEMENTNAME = "command";

    private String title;
    private String description;
    private String ref;
    private String operation;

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

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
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
        // The child elements always come out in this order: title, description, ref, operation.
        // The buffer itself is returned as the CharSequence.
        StringBuffer sb = new StringBuffer();
        sb.append("<").append(ELEMENTNAME).append(" xmlns='").append(NAMESPACE).append("'>");
        append(sb, "title", title);
        append(sb, "description", description);
        append(sb, "ref", ref);
        append(sb, "operation", operation);
        sb.append("</").append(ELEMENTNAME).append(">");
        return sb;
    }

    private static void append(StringBuffer sb, String name, String value) {
        // Null or empty values add nothing. With only ref set to "x", the output is the root
        // element containing just <ref>x</ref>.
        if (value != null && value.length() > 0) {
            // Only the value is escaped. The tag name is written as given, which holds because it
            // is always one of the fixed literals above.
            sb.append("<").append(name).append(">").append(StringUtils.escapeForXML(value)).append("</").append(name).append(">");
        }
    }
}
