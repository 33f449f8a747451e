/*
 * Request parameters that add one list of user ids to the fields BaseParams already carries.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseParams;
import java.util.List;

/**
 * 批量获取用户信息请求参数
 */
public class ContactRequestParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    /**
     * The setter stores the caller's list reference, so later changes to that list show up here.
     */
    private List<Long> userIds;

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
