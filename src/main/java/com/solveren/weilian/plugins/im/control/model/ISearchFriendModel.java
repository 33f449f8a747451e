/*
 * Declares a contact search that runs a keyword within a given Android context.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

public interface ISearchFriendModel
{
    void searchContactor(Context context, String searchStr);
}
