/*
 * Adapts IMessageModel onto the SEIMSdk singleton: it deletes messages, clears notifications and
 * marks messages read by user JID and message category. Construction initializes the
 * ContactorManager singleton with the given context. Each method then makes one SEIMSdk call and
 * returns nothing.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.im.SEIMSdk;
import com.solveren.weilian.plugins.im.control.ContactorManager;

public class MessageModel implements IMessageModel
{


    public MessageModel(Context mcontext)
    {
        ContactorManager.getInstance().init(mcontext);
    }

    /**
     * The category narrows the deletion; deleteMessageByUserJid below removes by JID alone.
     */
    @Override
    public void deleteMessageByUserJidAndCategory(String userJid,int msgcategory)
    {
        SEIMSdk.getInstance().deleteMessageByUserJidAndCategory(userJid,msgcategory);
    }

    @Override
    public void cleanNotificationByUserJid(String userJid,int msgcategory)
    {
        SEIMSdk.getInstance().cleanNotificationByUserJid(userJid,msgcategory);
    }
    
    @Override
    public void setMessageStatusRead(String senduserJid,int msgcategory)
    {
        SEIMSdk.getInstance().setMessageStatusRead(senduserJid,msgcategory);
    }

    @Override
    public void deleteMessageByUserJid(String userJid)
    {
        SEIMSdk.getInstance().deleteMessageByUserJid(userJid);
    }

}
