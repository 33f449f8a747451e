/*
 * Response carrying a flat list of Department rows rather than a nested tree. Each row names its
 * own id and its parent's id, and the org screen rebuilds the hierarchy by matching CParentId
 * against CDptId. Every department value, level and count included, arrives as a string.
 */
package com.solveren.weilian.plugins.im.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 部门组织结构树返回
 */
public class DepartmentTreeResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when there is no department data; the org screen then clears its tree and shows the
     * empty layout.
     */
    private List<Department> data;

    public List<Department> getData() {
        return data;
    }

    public void setData(List<Department> data) {
        this.data = data;
    }

    /**
     * One department row. A CParentId that is null, unknown, or equal to its own CDptId makes this
     * department a root when the tree is built.
     */
    public static class Department implements Serializable {

        private static final long serialVersionUID = 1L;

        private String CDptId;
        private String CName;
        private String CAbbrName;
        private String CParentId;
        private String CLevel;
        /**
         * Count kept as text; a null or empty value hides the count label on the department row.
         */
        private String NCount;

        public String getCDptId() {
            return CDptId;
        }

        public void setCDptId(String CDptId) {
            this.CDptId = CDptId;
        }

        public String getCName() {
            return CName;
        }

        public void setCName(String CName) {
            this.CName = CName;
        }

        public String getCAbbrName() {
            return CAbbrName;
        }

        public void setCAbbrName(String CAbbrName) {
            this.CAbbrName = CAbbrName;
        }

        public String getCParentId() {
            return CParentId;
        }

        public void setCParentId(String CParentId) {
            this.CParentId = CParentId;
        }

        public String getCLevel() {
            return CLevel;
        }

        public void setCLevel(String CLevel) {
            this.CLevel = CLevel;
        }

        public String getNCount() {
            return NCount;
        }

        public void setNCount(String NCount) {
            this.NCount = NCount;
        }
    }
}
