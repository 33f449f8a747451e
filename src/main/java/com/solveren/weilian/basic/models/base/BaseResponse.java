/*
 * Common response fields status, message and row_count, all kept as strings. Only one success
 * check exists here, and it tests the "1" value. Any other status convention has to be compared by
 * callers.
 */
package com.solveren.weilian.basic.models.base;

import java.io.Serializable;

/**
 * 接口返回基类：供轴接口成功为 "1"，微联接口成功为 "0"，"1009" 会话失效
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private String message;
    /**
     * Text like the other fields, so callers parse it before doing arithmetic with it.
     */
    private String row_count;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRow_count() {
        return row_count;
    }

    public void setRow_count(String row_count) {
        this.row_count = row_count;
    }

    /**
     * 供轴接口是否成功
     */
    public boolean isGZSuccess() {
        // The constant comes first, so a null status returns false instead of throwing. "0" and
        // "1009" also return false.
        return "1".equals(status);
    }
}
