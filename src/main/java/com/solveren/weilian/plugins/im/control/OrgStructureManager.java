/*
 * Entry point for loading the organisation's department tree and per-department employee lists,
 * and for employee checks and person-center searches. Each request method validates its arguments
 * and, if one is missing, posts a FAIL event on EventBus at once. Otherwise the load methods may
 * answer from the in-memory LRU cache or CacheManager; failing that, the request hands an
 * OrgStructureRequestUtil or SearchContactorRequestUtil to the shared AsyncTaskManager, whose
 * callbacks post the matching event later. Results reach callers only through EventBus events,
 * never as return values, and the cache keys built here must match those the request util writes
 * after a successful fetch.
 */
package com.solveren.weilian.plugins.im.control;

import android.content.Context;
import android.text.TextUtils;

import com.sd.core.common.CacheManager;
import com.sd.core.common.LruCacheManager;
import com.sd.core.network.async.AsyncTaskManager;
import com.solveren.im.Log4j;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.Constants;
import com.solveren.weilian.basic.models.SearchContactorData;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.response.DepartmentTreeResponse;
import com.solveren.weilian.plugins.im.models.response.EmployeeResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrgStructureManager {

	/**
	 * Key fragment for employee caches; OrgStructureRequestUtil builds its write key from this
	 * same field, so changing it (it is not final) changes both reads and writes.
	 */
	public static String ORGSTRUCTURE_EMPLOYEE_CACHE = "orgstructure_employee_cache";
	
	/**
	 * Request codes handed to AsyncTaskManager; only REQUEST_CHECK_EMPLOYEE is used inside this
	 * class, while the others reach it from callers as requestCode.
	 */
	public static final int REQUEST_DEPARTMENT_DATAS = 1;
	
	public static final int REQUEST_CONTACTOR_DATAS = 2;
	
	public static final int REQUEST_EMPLOYEE_DATAS = 3;
	
	public static final int REQUEST_CHECK_EMPLOYEE = 4;
	
	private static OrgStructureManager instance;
	
	/**
	 * Set by init; each request method calls init itself if this is still null, so callers need
	 * not call init first.
	 */
	private AsyncTaskManager mAsyncTaskManager;
	
	/**
	 * Lazily creates the single instance, re-checking under the class lock so two threads racing
	 * on first use do not both construct one.
	 */
	public static OrgStructureManager getInstance() {
		if (instance == null) {
			synchronized (OrgStructureManager.class) {
				if (instance == null) {
					instance = new OrgStructureManager();
				} 
			}
		}
		return instance;
	}
	
	/**
	 * A null context only logs and leaves mAsyncTaskManager as it was, possibly still null.
	 */
	public void init(Context context) {
		if (context == null) {
			Log4j.debug("OrgStructureManager context can not be null");
			return;
		} else {
			mAsyncTaskManager = AsyncTaskManager.getInstance(context);
		}
	}

	/**
	 *  请求组织机构列表数据
	 * @param context
	 * @param sessionId
	 * @param loginJid
	 */
	public void getDepartmentData(Context context, int requestCode, String sessionId, String loginJid, boolean fromCache) {
		if (context == null) {
			Log4j.debug("OrgStructureManager context can not be null");
			EventBus.getDefault().post(new IMAPPEvents.loadDepartmentEvent(IMAPPEvents.loadDepartmentEvent.STATUS_FAIL,  null));
			return;
		}
		
		if (TextUtils.isEmpty(sessionId)) {
			Log4j.debug("OrgStructureManager sessionId can not be null");
			EventBus.getDefault().post(new IMAPPEvents.loadDepartmentEvent(IMAPPEvents.loadDepartmentEvent.STATUS_FAIL,  null));
			return;
		}
		
		if (TextUtils.isEmpty(loginJid)) {
			Log4j.debug("OrgStructureManager loginJid can not be null");
			EventBus.getDefault().post(new IMAPPEvents.loadDepartmentEvent(IMAPPEvents.loadDepartmentEvent.STATUS_FAIL,  null));
			return;
		}
		
		// Lookup order is the in-memory LRU first, then CacheManager. Only a non-empty list
		// answers the request; a missing entry, null data or an empty list falls through to the
		// network fetch. Example: loginJid "u1" reads the key "u1" followed by
		// IMApplication.ORGSTRUCTURE_DEPARTMENT_CACHE.
		if (fromCache) {
			String keyMessageCache = loginJid + IMApplication.ORGSTRUCTURE_DEPARTMENT_CACHE;
			List<DepartmentTreeResponse.Department> list = new ArrayList<DepartmentTreeResponse.Department>();
			DepartmentTreeResponse response = (DepartmentTreeResponse) LruCacheManager.getInstance().get(keyMessageCache);
			if (response == null) {
				response = (DepartmentTreeResponse) CacheManager.readObject(keyMessageCache);
			}
			if (response != null) {
				list = response.getData();
			}
			
			if (list != null && list.size() > 0) {
				EventBus.getDefault().post(new IMAPPEvents.loadDepartmentEvent(IMAPPEvents.loadDepartmentEvent.STATUS_SUCCESS, list));
				return;
			}
		}
		
		// Context was null-checked above, so init here always receives a context and creates the
		// manager; it is given the application context rather than the caller's.
		if (mAsyncTaskManager == null) init(context.getApplicationContext());
		// The three-argument constructor selects department mode; that util caches the result and
		// posts loadDepartmentEvent when the request completes.
		mAsyncTaskManager.request(requestCode, new OrgStructureRequestUtil(context, sessionId, loginJid));
	}

	/**
	 *  请求人员列表数据
	 * @param context
	 * @param departId
	 * @param sessionId
	 */
	public void getEmployeesData(Context context, int requestCode, String departId, String sessionId, String loginJid, boolean fromCache) {
		if (context == null) {
			Log4j.debug("OrgStructureManager context can not be null");
			EventBus.getDefault().post(new IMAPPEvents.loadEmployeesEvent(IMAPPEvents.loadEmployeesEvent.STATUS_FAIL,  null));
			return;
		}
		
		if (TextUtils.isEmpty(sessionId)) {
			Log4j.debug("OrgStructureManager sessionId can not be null");
			EventBus.getDefault().post(new IMAPPEvents.loadEmployeesEvent(IMAPPEvents.loadEmployeesEvent.STATUS_FAIL,  null));
			return;
		}
		
		if (TextUtils.isEmpty(loginJid)) {
			Log4j.debug("OrgStructureManager loginJid can not be null");
			EventBus.getDefault().post(new IMAPPEvents.loadEmployeesEvent(IMAPPEvents.loadEmployeesEvent.STATUS_FAIL,  null));
			return;
		}
		
		if (TextUtils.isEmpty(departId)) {
			Log4j.debug("OrgStructureManager departId can not be null");
			EventBus.getDefault().post(new IMAPPEvents.loadEmployeesEvent(IMAPPEvents.loadEmployeesEvent.STATUS_FAIL,  null));
			return;
		}
		
		// Same two-level lookup as getDepartmentData, keyed per department: loginJid "u1" and
		// departId "12" give "u1orgstructure_employee_cache_12". A cached empty list still
		// triggers a fetch.
		if (fromCache) {
			String keyMessageCache = loginJid + ORGSTRUCTURE_EMPLOYEE_CACHE + "_" + departId;
			List<EmployeeResponse.Employee> list = new ArrayList<EmployeeResponse.Employee>();
			EmployeeResponse response = (EmployeeResponse) LruCacheManager.getInstance().get(keyMessageCache);
			if (response == null) {
				response = (EmployeeResponse) CacheManager.readObject(keyMessageCache);
			}
			if (response != null) {
				list = response.getData();
			}
			
			if (list != null && list.size() > 0) {
				EventBus.getDefault().post(new IMAPPEvents.loadEmployeesEvent(IMAPPEvents.loadEmployeesEvent.STATUS_SUCCESS, list));
				return;
			}
		}
		
		if (mAsyncTaskManager == null) init(context.getApplicationContext());
		// In the four-argument constructor departId comes before sessionId; this overload selects
		// employee mode.
		mAsyncTaskManager.request(requestCode, new OrgStructureRequestUtil(context, departId, sessionId, loginJid));
		
	}
	
	/**
	 * Needs no session id, because SearchContactorRequestUtil reads it from WeiLian properties
	 * when it runs. A null context posts searchEmployeeEvent FAIL here, while a completed request
	 * posts checkEmployeeEvent.
	 */
	public void checkEmployee(Context context) {
		if (context == null) {
			Log4j.debug("OrgStructureManager context can not be null");
			EventBus.getDefault().post(new IMAPPEvents.searchEmployeeEvent(IMAPPEvents.searchEmployeeEvent.STATUS_FAIL,  null));
			return;
		}
		if (mAsyncTaskManager == null) init(context.getApplicationContext());
		mAsyncTaskManager.request(REQUEST_CHECK_EMPLOYEE, new SearchContactorRequestUtil(context));
	}
	
	/** 
	 * 从个人中心添加人员搜索列表
	 * @param searchStr
	 * @param requestCode
	 */
	public void searchEmployeeFromPersonCenter(Context context, String searchStr, int requestCode) {
		if (context == null) {
			Log4j.debug("OrgStructureManager context can not be null");
			EventBus.getDefault().post(new IMAPPEvents.searchEmployeeEvent(IMAPPEvents.searchEmployeeEvent.STATUS_FAIL,  null));
			return;
		}
		
		if (TextUtils.isEmpty(searchStr)) {
			Log4j.debug("OrgStructureManager searchStr can not be null");
			EventBus.getDefault().post(new IMAPPEvents.searchEmployeeEvent(IMAPPEvents.searchEmployeeEvent.STATUS_FAIL,  null));
			return;
		}
		
		if (mAsyncTaskManager == null) init(context.getApplicationContext());
		// Passing true selects person-center search mode, whose results are posted as
		// searchContactorEvent.
		mAsyncTaskManager.request(requestCode, new SearchContactorRequestUtil(context, searchStr, true));
	}
	
	/**
	 * Never returns null: null data yields an empty ContactorVO.
	 */
	public ContactorVO format2Contactor(SearchContactorData data) {
		ContactorVO cvo = new ContactorVO();
		 if (data != null) {
			 cvo.userJid = SEIMSdkHelper.getFullJid(data.getUserId());
			 cvo.iconUrl = data.getPhoto();
			 String iconUrl = data.getPhoto();
			 if (!TextUtils.isEmpty(iconUrl) && !iconUrl.contains("http://")) iconUrl = Constants.USER_HEADIMG_ROOT_URL + data.getPhoto();
			 cvo.iconUrl = iconUrl;
  			 // Display name falls back from nick to name to userName: an empty nick and name "Li"
  			 // give "Li".
  			 String name = data.getNick();
  			 if (TextUtils.isEmpty(name)) name = data.getName();
  			 if (TextUtils.isEmpty(name)) name = data.getUserName();
  			 cvo.account = data.getUserName();
  			 cvo.extraName = data.getName();
  			 cvo.mobile = data.getMobile();
  			 cvo.email = data.getEmail();
  			 cvo.name =name;
  		 }
		return cvo;
	}
	
	
}
