/*
 * Response wrapper whose payload is a CommentPageData page next to a code string; any other fields
 * come from BaseResponse.
 */
package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.CommentPageData;

public class CommentInfosResponse extends BaseResponse {

    private static final long serialVersionUID = -7154564275370318092L;

    public String code;
    public CommentPageData data;

    public CommentPageData getData() {
        return data;
    }

    public void setData(CommentPageData data) {
        this.data = data;
    }

    /**
     * Only data is printed here; code is left out of the text.
     */
    @Override
    public String toString() {
        return "CommentInfosResponse [data=" + data + "]";
    }

}
