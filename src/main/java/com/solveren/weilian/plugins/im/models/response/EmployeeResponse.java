/*
 * Response holding a list of Employee rows for one department request. Every attribute is a
 * string, and the org screen turns each row into a ContactorVO.
 */
package com.solveren.weilian.plugins.im.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 部门员工列表返回
 */
public class EmployeeResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Employee> data;

    public List<Employee> getData() {
        return data;
    }

    public void setData(List<Employee> data) {
        this.data = data;
    }

    public static class Employee implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Passed through SEIMSdkHelper.getFullJid to form the contact's userJid.
         */
        private String cuserid;
        private String ccnm;
        private String cnickname;
        private String csex;
        private String cimgurl;

        public String getCuserid() {
            return cuserid;
        }

        public void setCuserid(String cuserid) {
            this.cuserid = cuserid;
        }

        public String getCcnm() {
            return ccnm;
        }

        public void setCcnm(String ccnm) {
            this.ccnm = ccnm;
        }

        public String getCnickname() {
            return cnickname;
        }

        public void setCnickname(String cnickname) {
            this.cnickname = cnickname;
        }

        public String getCsex() {
            return csex;
        }

        public void setCsex(String csex) {
            this.csex = csex;
        }

        public String getCimgurl() {
            return cimgurl;
        }

        public void setCimgurl(String cimgurl) {
            this.cimgurl = cimgurl;
        }
    }
}
