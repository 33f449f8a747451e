/*
 * Registers a new account on the XMPP server through a process-wide singleton bound to an
 * SEIMService. register checks that the service holds a connected connection, runs Smack account
 * creation on a new thread, and hands an SEIMResponse to a Handler. The Handler then calls the
 * stored callback with TYPE_ACCOUNT_REGISTER. getInstance must run before register, and release
 * drops the singleton so the next getInstance builds one around the service it is given.
 */
package com.solveren.im.module;

import android.os.Handler;
import android.os.Message;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMResponse;
import com.solveren.im.service.SEIMService;

import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class SEIMAccountManager {

    /**
     * Shared instance; after it is created, the service passed to later getInstance calls is
     * ignored until release clears it.
     */
    private static SEIMAccountManager accountManager;

    private SEIMService seIMService;

    /**
     * Callback of the latest register call. The handler reads it only when a result arrives, so a
     * result that lands after a newer register call goes to the newer callback.
     */
    private SEIMSdk.SEIMOperationCallback registerCallBack;

    /**
     * Delivers the register result on the handler's thread; TYPE_ACCOUNT_REGISTER is the operation code that register
     * also uses when it fails early.
     */
    private Handler accountManagerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SEIMSdk.SEIMOperationCallback.TYPE_ACCOUNT_REGISTER:{
                    if (registerCallBack !=null) registerCallBack.response(SEIMSdk.SEIMOperationCallback.TYPE_ACCOUNT_REGISTER,msg.obj);
                    break;
                }
            }
        }
    };

    /**
     * Field initializers run as part of this constructor, so the handler is bound to the Looper of
     * the thread that first calls getInstance. That thread must have a Looper, or the Handler
     * constructor throws.
     */
    private SEIMAccountManager(SEIMService service){
        seIMService = service;
    }

    public static synchronized SEIMAccountManager getInstance(SEIMService service){

        if (accountManager == null){
            accountManager = new SEIMAccountManager(service);
        }

        return accountManager;
    }

    public static synchronized void release(){
        accountManager = null;
    }

    /**
     * callBack may be null. In the connected path it is still stored and the thread still runs,
     * and the handler then drops the result.
     */
    public void register(final String userId, final String pwd, final Map<String, String> attributes,final SEIMSdk.SEIMOperationCallback callBack){

        registerCallBack = callBack;

        // Without a connected connection the callback is answered at once on the caller's
        // thread with resultCode RESULT_FAIL, and no thread is started.
        if (seIMService.getXmppConnection() == null || !seIMService.getXmppConnection().isConnected()){
            if (callBack!=null){
                SEIMResponse response = new SEIMResponse();
                response.resultCode = SEIMResponse.RESULT_FAIL;
                response.message = "not connected";
                callBack.response(SEIMSdk.SEIMOperationCallback.TYPE_ACCOUNT_REGISTER,response);
            }
            return;
        }

        Thread registerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = accountManagerHandler.obtainMessage();
                msg.what = SEIMSdk.SEIMOperationCallback.TYPE_ACCOUNT_REGISTER;
                SEIMResponse response = new SEIMResponse();
                try {
                    // supportsAccountCreation decides whether createAccount is tried at all; false
                    // gives RESULT_FAIL with its own message and no exception.
                    AccountManager accountManager = AccountManager.getInstance(seIMService.getXmppConnection());
                    if(accountManager.supportsAccountCreation()) {
                        // A null or empty attribute map uses the two-argument createAccount, so no
                        // extra registration fields are sent.
                        if(attributes!=null &&attributes.size()>0) {
                            accountManager.createAccount(userId, pwd, attributes);
                        }
                        else {
                            accountManager.createAccount(userId, pwd);
                        }
                        response.resultCode = SEIMResponse.RESULT_SUCCESS;
                    }else{
                        response.resultCode = SEIMResponse.RESULT_FAIL;
                        response.message = "service not support create account";
                    }
                } catch (SmackException.NoResponseException e) {
                    Log4j.printStackTrace(e);
                    response.resultCode = SEIMResponse.RESULT_FAIL;
                    response.message = e.getLocalizedMessage();
                } catch (XMPPException.XMPPErrorException e) {
                    Log4j.printStackTrace(e);
                    response.resultCode = SEIMResponse.RESULT_FAIL;
                    response.message = e.getLocalizedMessage();
                } catch (SmackException.NotConnectedException e) {
                    Log4j.printStackTrace(e);
                    response.resultCode = SEIMResponse.RESULT_FAIL;
                    response.message = e.getLocalizedMessage();
                }
                // Every path above sets resultCode, RESULT_SUCCESS for success and RESULT_FAIL for failure, so the
                // callback always gets a response object.
                msg.obj = response;
                accountManagerHandler.sendMessage(msg);
            }
        });

        registerThread.start();
    }
}
