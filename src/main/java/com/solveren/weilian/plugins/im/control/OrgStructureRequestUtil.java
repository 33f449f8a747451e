/*
 * An AsyncTaskManager callback that fetches either the department tree or one department's
 * employees, with the mode fixed by the constructor that built it. doInBackground makes the
 * ContactsAction call. interceptBeforeSuccess checks the response status for an expired session
 * and, if it finds one, logs the user out and returns to MainActivity. onSuccess caches a status
 * "1" result in both the LRU cache and CacheManager under the key OrgStructureManager reads, then
 * posts the load event; every failure path posts the matching FAIL event with null data.
 */
package com.solveren.weilian.plugins.im.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sd.core.common.CacheManager;
import com.sd.core.common.LruCacheManager;
import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.response.DepartmentTreeResponse;
import com.solveren.weilian.plugins.im.models.response.EmployeeResponse;
import com.solveren.weilian.plugins.im.ui.api.ContactsAction;
import com.solveren.weilian.plugins.im.utils.NToast;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrgStructureRequestUtil implements OnDataListener {

	/**
	 * Mode selector: MODEL_DEPARTMENT for the tree, MODEL_EMPLOYEE for one department's employees.
	 */
	private static final int MODEL_DEPARTMENT = 0;
	private static final int MODEL_EMPLOYEE = MODEL_DEPARTMENT + 1;
	
	private int model = MODEL_DEPARTMENT;
	private Context context;
	
	private String sessionId;
	private String loginJid;
	
	//人员相关
	private String departId;
	
	/**
	 * Department mode; departId stays null.
	 */
	public OrgStructureRequestUtil(Context pcontext, String psessionId, String ploginJid) {
		context = pcontext;
		sessionId = psessionId;
		loginJid =ploginJid;
		model = MODEL_DEPARTMENT;
		
		
	}
	
	/**
	 * Employee mode; departId is needed both for the request and as part of the cache key.
	 */
	public OrgStructureRequestUtil(Context pcontext, String pdepartId, String psessionId, String ploginJid) {
		context = pcontext;
		sessionId = psessionId;
		loginJid =ploginJid;
		departId = pdepartId;
		model = MODEL_EMPLOYEE;
		
	}
	
	/**
	 * Performs the blocking ContactsAction request with the stored session id; an HttpException
	 * propagates out of this method.
	 */
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		if (model == MODEL_DEPARTMENT) {
			ContactsAction action = new ContactsAction(context);
			return action.getDptTree(sessionId);
		} else {
			ContactsAction action = new ContactsAction(context);
			return action.getEmpByDptId(sessionId, departId);
		}
		
	}

	/**
	 * Returns true only when the response is a BaseResponse whose status equals
	 * Constants.CODE_SESSION_UNAVALIABLE, and by then the session-timeout handling has already
	 * run.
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
	 * Success needs status "1"; any other status posts FAIL. With status "1" but null data,
	 * nothing is cached and no event is posted.
	 */
	@Override
	public void onSuccess(int requestCode, Object result) {
		if (model == MODEL_DEPARTMENT) {
			DepartmentTreeResponse response = (DepartmentTreeResponse) result;
			if (response != null && response.getStatus().equals("1")) {
				List<DepartmentTreeResponse.Department> dptList = response.getData();
				if (dptList != null) {
					// The cache is written before the event is posted, so a subscriber that asks
					// again at once with fromCache true finds the entry.
					cacheOrgStructureData(response, loginJid);
					EventBus.getDefault().post(new IMAPPEvents.loadDepartmentEvent(IMAPPEvents.loadDepartmentEvent.STATUS_SUCCESS,  dptList));
				}
				
			} else {
				EventBus.getDefault().post(new IMAPPEvents.loadDepartmentEvent(IMAPPEvents.loadDepartmentEvent.STATUS_FAIL,  null));
			}
		}  else {
			EmployeeResponse response = (EmployeeResponse) result;
			if (response != null && response.getStatus().equals("1")) {
				List<EmployeeResponse.Employee> empList = response.getData();
				if (empList != null) {
					cacheEmployeeData(response, loginJid, departId);
					EventBus.getDefault().post(new IMAPPEvents.loadEmployeesEvent(IMAPPEvents.loadEmployeesEvent.STATUS_SUCCESS,  empList));
				}
			} else {
				EventBus.getDefault().post(new IMAPPEvents.loadEmployeesEvent(IMAPPEvents.loadEmployeesEvent.STATUS_FAIL,  null));
			}
		}

	}

	/**
	 * Failures are not intercepted here.
	 */
	@Override
	public boolean interceptBeforeFailure(int requestCode, int state, Object result) {
		return false;
	}

	/**
	 * The mode alone picks the FAIL event; state and result are not inspected.
	 */
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (model == MODEL_DEPARTMENT) {
			EventBus.getDefault().post(new IMAPPEvents.loadDepartmentEvent(IMAPPEvents.loadDepartmentEvent.STATUS_FAIL,  null));
		} else {
			EventBus.getDefault().post(new IMAPPEvents.loadEmployeesEvent(IMAPPEvents.loadEmployeesEvent.STATUS_FAIL,  null));
		}
	}
	
	/**
	 * This key must stay equal to the one getDepartmentData reads. The stored entry is cleared
	 * before writing so that the new response replaces it.
	 */
	private void cacheOrgStructureData(DepartmentTreeResponse datas, String loginJid) {
		String keyMessageCache = loginJid + IMApplication.ORGSTRUCTURE_DEPARTMENT_CACHE;
		LruCacheManager.getInstance().put(keyMessageCache, datas);
		
		CacheManager.clearCache(keyMessageCache);
		CacheManager.writeObject(datas, keyMessageCache);
	}
	
	/**
	 * Key format matches getEmployeesData: loginJid + ORGSTRUCTURE_EMPLOYEE_CACHE + "_" +
	 * departId.
	 */
	private void cacheEmployeeData(EmployeeResponse datas, String loginJid, String departId) {
		String keyCache = loginJid + OrgStructureManager.ORGSTRUCTURE_EMPLOYEE_CACHE + "_" + departId;
		LruCacheManager.getInstance().put(keyCache, datas);
		
		CacheManager.clearCache(keyCache);
		CacheManager.writeObject(datas, keyCache);
	}
	
	/**
	 * Only the session-unavailable status triggers anything; every other code returns false.
	 */
	private boolean checkRequestAvaliable(Context context, String code) {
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
			
			// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity, and the
			// launch is marked with extra "flag" set to "session_timeout".
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("flag", "session_timeout");
			
			context.startActivity(mainIntent);
			isResult =  true;
		}
		return isResult;
	}
	
}
