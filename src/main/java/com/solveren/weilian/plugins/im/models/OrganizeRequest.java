/*
 * Request body for fetching the enterprise organization structure. BaseRequest carries the common
 * part and data carries the query: a flag, search text, user list, level, department id and the
 * CBanIds list.
 */
package com.solveren.weilian.plugins.im.models;

import com.solveren.weilian.basic.models.base.BaseRequest;

/**
 * 企业组织结构拉取请求
 */
public class OrganizeRequest extends BaseRequest {
    private static final long serialVersionUID = -5616932114632786764L;
    /**
     * Starts as an empty OrganizeBean, so getData returns a usable object until setData replaces
     * it.
     */
    private OrganizeBean data = new OrganizeBean();

    /**
     * Static nested, so it can be built without an enclosing request; each field stays null until
     * set.
     */
    public static class OrganizeBean {

        private String CFlg;
        private String searchtext;
        private String[] userList;
        private String CLevel;
        private String CDptId;
        private String[] CBanIds;

        public String[] getUserList() {
            return userList;
        }

        /**
         * Arrays here and in setCBanIds are stored by reference, not copied.
         */
        public void setUserList(String[] userList) {
            this.userList = userList;
        }

        public String[] getCBanIds() {
            return CBanIds;
        }

        public void setCBanIds(String[] CBanIds) {
            this.CBanIds = CBanIds;
        }

        public String getCFlg() {
            return CFlg;
        }

        public void setCFlg(String CFlg) {
            this.CFlg = CFlg;
        }

        public String getSearchtext() {
            return searchtext;
        }

        public void setSearchtext(String searchtext) {
            this.searchtext = searchtext;
        }

        public String getCLevel() {
            return CLevel;
        }

        public void setCLevel(String CLevel) {
            this.CLevel = CLevel;
        }

        public String getCDptId() {
            return CDptId;
        }

        public void setCDptId(String CDptId) {
            this.CDptId = CDptId;
        }
    }

    public OrganizeBean getData() {
        return data;
    }

    public void setData(OrganizeBean data) {
        this.data = data;
    }
}
