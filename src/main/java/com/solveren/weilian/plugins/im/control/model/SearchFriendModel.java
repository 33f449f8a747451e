/*
 * Implements ISearchFriendModel by handing the keyword to the ContactorManager singleton, always
 * with the fixed third argument 1. It keeps no state and needs no setup.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.ContactorManager;

public class SearchFriendModel implements ISearchFriendModel {

    public SearchFriendModel() {
    }

    @Override
    public void searchContactor(Context context, String keystr) {
        ContactorManager.getInstance().searchContactor(context, keystr, 1);
    }
}
