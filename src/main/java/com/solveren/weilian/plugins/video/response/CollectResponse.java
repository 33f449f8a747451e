/*
 * Response bean for favourite calls: an int status, a boolean data result and a message, added to
 * whatever BaseModel provides. Unset fields default to 0, false and null, so a missing data field
 * reads as false.
 */
package com.solveren.weilian.plugins.video.response;

/**
 * 收藏接口返回（返回内容已转小写）
 */
public class CollectResponse extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int status;
    private boolean data;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
