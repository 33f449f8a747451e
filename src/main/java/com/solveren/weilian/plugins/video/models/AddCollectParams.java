/*
 * Request payload for adding a favourite: inherits the session, app, enterprise and url strings
 * from CheckCollectParams and adds type, name, icon and remark describing the item. It is
 * Serializable through its parent, with no validation, so every field starts null and setters
 * accept any value; serialVersionUID keeps the serialized form stable while the fields stay the
 * same.
 */
package com.solveren.weilian.plugins.video.models;

/**
 * 添加收藏请求参数
 */
public class AddCollectParams extends CheckCollectParams {

    private static final long serialVersionUID = 1L;

    private String urlType;
    private String typeCode;
    private String name;
    private String icon;
    private String remark;

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
