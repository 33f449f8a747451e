/*
 * Search response whose data holds a list of SearchContactorData rows in the nested ContactorData.
 * A result reaches the rows through getData().getItems(), and either step can be null when the
 * response leaves that part out.
 */
package com.solveren.weilian.basic.models.response;

import com.solveren.weilian.basic.models.SearchContactorData;
import com.solveren.weilian.basic.models.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 查找用户返回
 */
public class SearchContactorResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private ContactorData data;

    public ContactorData getData() {
        return data;
    }

    public void setData(ContactorData data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without an outer instance. It must be Serializable because
     * serializing the outer response also serializes this object.
     */
    public static class ContactorData implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<SearchContactorData> items;

        public List<SearchContactorData> getItems() {
            return items;
        }

        public void setItems(List<SearchContactorData> items) {
            this.items = items;
        }
    }
}
