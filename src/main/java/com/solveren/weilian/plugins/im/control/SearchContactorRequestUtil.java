/*
 * An AsyncTaskManager callback for four session-based lookups: contactor search, person-center
 * employee search, an employee check and VOIP info by user id. The constructor used fixes the
 * mode. doInBackground reads the session id from WeiLian properties at run time and calls
 * UserAction or ContactsAction for that mode, and onSuccess and onFailure post the event type that
 * belongs to that mode. Before success handling, interceptBeforeSuccess treats a
 * session-unavailable status as a timeout: it logs out where needed, shows a toast and reopens
 * MainActivity.
 */
package com.solveren.weilian.plugins.im.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.models.SearchContactorData;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.models.response.SearchContactorResponse;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.response.CheckEmployeeResponse;
import com.solveren.weilian.plugins.im.models.response.RonLianInfoResponse;
import com.solveren.weilian.plugins.im.ui.api.ContactsAction;
import com.solveren.weilian.plugins.im.utils.NToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchContactorRequestUtil implements OnDataListener {

	/**
	 * Mode values only need to be distinct, since they are compared with == and never sent
	 * anywhere.
	 */
	private static final int MODEL_SEARCH_CONTACTOR = 0;
	private static final int MODEL_SEARCH_EMPLOYEE_PC = 1;
	private static final int MODEL_CHECK_EMPLOYEE = 3;
	private static final int MODEL_SEARCH_VOIPINFO = 4;
	
	private int model = MODEL_SEARCH_CONTACTOR;
	private Context context;
	
	/**
	 * Search text for the search modes, or the user id for the VOIP mode; stays null in check
	 * mode.
	 */
	private String searchStr;
	
	/**
	 * Plain contactor search mode.
	 */
	public SearchContactorRequestUtil(Context pcontext, String psearchStr) {
		context = pcontext;
		searchStr = psearchStr;
		model = MODEL_SEARCH_CONTACTOR;
	}
	
	/**
	 * Employee check mode; needs no search string.
	 */
	public SearchContactorRequestUtil(Context pcontext) {
		context = pcontext;
		model = MODEL_CHECK_EMPLOYEE;
	}
	
	/**
	 * true selects person-center search, and false selects VOIP info lookup for the user id passed
	 * in psearchStr.
	 */
	public SearchContactorRequestUtil(Context pcontext, String psearchStr, boolean fromPersonCenter) {
		context = pcontext;
		searchStr = psearchStr;
		if (fromPersonCenter) {
			model = MODEL_SEARCH_EMPLOYEE_PC;
		} else {
			model = MODEL_SEARCH_VOIPINFO;
		}
		
	}
	
	/**
	 * The session id is not stored on the instance but read here from WeiLian properties on each
	 * run; an unmatched mode returns null.
	 */
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		if (model == MODEL_SEARCH_CONTACTOR) {
			final String sessionId = WeiLian.getProperty("sessionId");
			UserAction action = new UserAction(context);
			return action.searchContactor(sessionId, searchStr);
		} else  if (model == MODEL_SEARCH_EMPLOYEE_PC) {
			final String sessionId = WeiLian.getProperty("sessionId");
			UserAction action = new UserAction(context);
			return action.searchContactor(sessionId, searchStr, true);
		} else  if (model == MODEL_CHECK_EMPLOYEE) {
			final String sessionId = WeiLian.getProperty("sessionId");
			ContactsAction action = new ContactsAction(context);
			return action.checkEmployee(sessionId);
		} else  if (model == MODEL_SEARCH_VOIPINFO) {
			UserAction action = new UserAction(context);
			final String sessionId = WeiLian.getProperty("sessionId");
			return action.getVoipFromUserid(sessionId, searchStr);
		}
		return null;
	}

	/**
	 * Status "1" means success for the search and check modes, but the VOIP mode succeeds on
	 * status "0".
	 */
	@Override
	public void onSuccess(int requestCode, Object result) {
		if (model == MODEL_SEARCH_CONTACTOR) {
			SearchContactorResponse response = (SearchContactorResponse) result;
			if (response != null && response.getStatus().equals("1")) {
				SearchContactorResponse.ContactorData cdata = response.getData();
				if (cdata != null) {
					// Items are converted one by one into ContactorVO in the order the server
					// returned them.
					List<SearchContactorData> datas = cdata.getItems();
					List<ContactorVO> list = new ArrayList<ContactorVO>();
					for (SearchContactorData item : datas) {
						ContactorVO cvo = ContactorManager.format2Contactor(item);
						list.add(cvo);
					}
					if (list != null) EventBus.getDefault().post(new IMAPPEvents.searchContactorEvent(IMAPPEvents.searchContactorEvent.STATUS_SUCCESS,  list));
				}
			} else {
				EventBus.getDefault().post(new IMAPPEvents.searchContactorEvent(IMAPPEvents.searchContactorEvent.STATUS_FAIL,  null));
			}
		}  else if (model == MODEL_SEARCH_EMPLOYEE_PC) {
			// Person-center search handles its result the same way and posts the same
			// searchContactorEvent, so subscribers cannot tell the two searches apart by event
			// type.
			SearchContactorResponse response = (SearchContactorResponse) result;
			if (response != null && response.getStatus().equals("1")) {
				SearchContactorResponse.ContactorData cdata = response.getData();
				if (cdata != null) {
					List<SearchContactorData> datas = cdata.getItems();
					List<ContactorVO> list = new ArrayList<ContactorVO>();
					for (SearchContactorData item : datas) {
						ContactorVO cvo = ContactorManager.format2Contactor(item);
						list.add(cvo);
					}
					if (list != null) EventBus.getDefault().post(new IMAPPEvents.searchContactorEvent(IMAPPEvents.searchContactorEvent.STATUS_SUCCESS,  list));
				}
			} else {
				EventBus.getDefault().post(new IMAPPEvents.searchContactorEvent(IMAPPEvents.searchContactorEvent.STATUS_FAIL,  null));
			}
		}  else if (model == MODEL_CHECK_EMPLOYEE) {
			CheckEmployeeResponse response = (CheckEmployeeResponse) result;
			if (response != null && response.getStatus().equals("1")) {
				// Posts the boolean from isData; any other status posts STATUS_FAIL with false.
				EventBus.getDefault().post(new IMAPPEvents.checkEmployeeEvent(IMAPPEvents.checkEmployeeEvent.STATUS_SUCCESS,  response.isData()));
			} else {
				EventBus.getDefault().post(new IMAPPEvents.checkEmployeeEvent(IMAPPEvents.checkEmployeeEvent.STATUS_FAIL,  false));
			}
		} else if (model == MODEL_SEARCH_VOIPINFO) {
			// VOIP lookup hands the response data on unchanged when it succeeds.
			RonLianInfoResponse response = (RonLianInfoResponse) result;
			if (response != null && response.getStatus().equals("0")) {
				EventBus.getDefault().post(new IMAPPEvents.getVoipInfoEvent(IMAPPEvents.getVoipInfoEvent.STATUS_SUCCESS,  response.getData()));
			} else {
				EventBus.getDefault().post(new IMAPPEvents.getVoipInfoEvent(IMAPPEvents.getVoipInfoEvent.STATUS_FAIL,  null));
			}
		}

	}

	/**
	 * The final else covers MODEL_CHECK_EMPLOYEE and posts checkEmployeeEvent FAIL with false.
	 */
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (model == MODEL_SEARCH_CONTACTOR) {
			EventBus.getDefault().post(new IMAPPEvents.searchContactorEvent(IMAPPEvents.searchContactorEvent.STATUS_FAIL,  null));
		}  else if (model == MODEL_SEARCH_EMPLOYEE_PC) {
			EventBus.getDefault().post(new IMAPPEvents.searchContactorEvent(IMAPPEvents.searchContactorEvent.STATUS_FAIL,  null));
		}   else if (model == MODEL_SEARCH_VOIPINFO) {
			EventBus.getDefault().post(new IMAPPEvents.getVoipInfoEvent(IMAPPEvents.getVoipInfoEvent.STATUS_FAIL,  null));
		}   else {
			EventBus.getDefault().post(new IMAPPEvents.checkEmployeeEvent(IMAPPEvents.checkEmployeeEvent.STATUS_FAIL,  false));
		}

	}
	
	/**
	 * Returns true only for a BaseResponse whose status equals the session-unavailable code, after
	 * the timeout handling below has run.
	 */
	@Override
	public boolean interceptBeforeSuccess(int requestCode, Object result) {
		boolean intercept = false;
		if (result != null && result instanceof BaseResponse) {
			BaseResponse baseResponse = (BaseResponse) result;
			String code = baseResponse.getStatus();
			intercept = checkRequestAvaliable(context, code);
		}
		return intercept;
	}

	/**
	 * Failures are not intercepted here.
	 */
	@Override
	public boolean interceptBeforeFailure(int requestCode, int state, Object result) {
		return false;
	}
	
	/**
	 * A null context returns false without any logout, toast or activity start.
	 */
	private boolean checkRequestAvaliable(Context context, String code) {
		if (context == null) {
			Log4j.debug("类：ContactorManager 方法：checkRequestAvaliable 参数：context为空");
			return false;
		}
		boolean isResult = false;
		if (Constants.CODE_SESSION_UNAVALIABLE.equals(code)) {
			String logout = SEIMSdk.getInstance().getProperty("logout");
			// An empty or "false" logout property means the expiry did not come from a user
			// logout, so the SDKs and the app are logged out here; otherwise that step is skipped.
			if("false".equals(logout) 
					|| TextUtils.isEmpty(logout)) { //  非注销引起
				SDKCoreHelper.getInstance().unInitial();
				SEIMSdk.getInstance().logout();
				WeiLian.logout();
			}
			
			NToast.longToast(context, R.string.common_session_time);
			
			
			// Reopens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an
			// existing instance, and marks the launch with extra "flag" set to "session_timeout".
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("flag", "session_timeout");
			
			context.startActivity(mainIntent);
			isResult =  true;
		}
		return isResult;
	}
}
