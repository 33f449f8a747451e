/*
 * Fetches organization data (the department tree, one department's employees and an employee
 * check) by posting a JSON body built from the session id to a URL that getURL resolves against
 * the user domain. Each method decodes a non-empty reply. When the decoded status is "1", it
 * replaces the cached copy stored under that method's key. An empty reply makes the method return
 * the object last cached under that key instead. The three methods share nothing but the
 * CacheManager store and the inherited http helpers.
 */
package com.solveren.weilian.plugins.im.ui.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.sd.core.common.CacheManager;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.basic.api.BaseAction;
import com.solveren.weilian.plugins.im.models.request.CheckEmployeeRequestParams;
import com.solveren.weilian.plugins.im.models.request.OrganizeRequestParams;
import com.solveren.weilian.plugins.im.models.response.CheckEmployeeResponse;
import com.solveren.weilian.plugins.im.models.response.DepartmentTreeResponse;
import com.solveren.weilian.plugins.im.models.response.EmployeeResponse;

/**
 * 组织架构相关接口，请求成功时缓存结果，无返回时读取缓存
 */
@SuppressLint("DefaultLocale")
public class ContactsAction extends BaseAction {

	public ContactsAction(Context c) {
		super(c);
	}
	
	/**
	 * 获取部门组织结构树
	 * @return DepartmentTreeResponse
	 * @throws HttpException
	 */
	public DepartmentTreeResponse getDptTree(String sessionid) throws HttpException {
		// The endpoint comes from the API method name plus the configured user domain, not from a
		// fixed URL.
		String URL = this.getURL("personal-api.findDptTree",AppConfig.getSpindleUserDomain());
		DepartmentTreeResponse result;
		OrganizeRequestParams requestParams = new OrganizeRequestParams();
		requestParams.setSessionId(sessionid);
		String jsonContent = this.beanTojson(requestParams);
		// The RequestParams stay empty; all request data travels in jsonContent.
		RequestParams params = new RequestParams();
		// The key has no session id in it, so whichever session last got a status "1" reply owns
		// this cache slot.
		String key = "personal_api_findDptTree";
		String json = httpManager.post(mContext,URL, params, jsonContent);
		if(!TextUtils.isEmpty(json)){
		    result = jsonToBean(json, DepartmentTreeResponse.class);
			// A reply with any other status is still returned to the caller, but the previously
			// cached copy is kept.
			if (result.getStatus().equals("1")) {
				// The old entry is cleared before writing, so the cache holds just the latest
				// successful tree.
				CacheManager.clearCache(key);
				CacheManager.writeObject(result, key);
			}
		}else{
			// Only an empty or null reply reaches this branch, and it returns whatever object was
			// last written under the key.
			result = (DepartmentTreeResponse) CacheManager.readObject(key);
		}
		return result;
	}
	
	/**
	 * 根据部门id获取该部门员工列表
	 * @return EmployeeResponse
	 * @throws HttpException
	 */
	public EmployeeResponse getEmpByDptId(String sessionid, String cDptId) throws HttpException {
		String URL = this.getURL("personal-api.getEmployeesByDepartmentId",AppConfig.getSpindleUserDomain());
		EmployeeResponse result;
		OrganizeRequestParams requestParams = new OrganizeRequestParams();
		requestParams.setSessionId(sessionid);
		requestParams.setDepartmentId(cDptId);
		String jsonContent = this.beanTojson(requestParams);
		RequestParams params = new RequestParams();
		// The key includes the department id, so each department keeps its own cached list.
		String key = "personal_api_getEmployeesByDepartmentId_" + cDptId;
		String json = httpManager.post(mContext,URL, params, jsonContent);
		if(!TextUtils.isEmpty(json)){
			result = jsonToBean(json, EmployeeResponse.class);
			// As in getDptTree, only status "1" refreshes this department's cache entry; other
			// statuses are returned uncached.
			if (result.getStatus().equals("1")) {
				CacheManager.clearCache(key);
				CacheManager.writeObject(result, key);
			}
		}else{
			// The cache is read with the department-specific key, so a department that never
			// succeeded online has no cached list to fall back on.
			result = (EmployeeResponse) CacheManager.readObject(key);
		}
		return result;
	}
	
	/**
	 * 检测员工信息
	 * @return CheckEmployeeResponse
	 * @throws HttpException
	 */
	public CheckEmployeeResponse checkEmployee(String sessionid) throws HttpException {
		String URL = this.getURL("personal-api.checkEmployee",AppConfig.getSpindleUserDomain());
		CheckEmployeeResponse result;
		CheckEmployeeRequestParams requestParams = new CheckEmployeeRequestParams();
		requestParams.setSessionId(sessionid);
		String jsonContent = this.beanTojson(requestParams);
		RequestParams params = new RequestParams();
		// Fixed key, shared by every session, just like the department tree key.
		String key = "personal_api_checkEmployee";
		String json = httpManager.post(mContext,URL, params, jsonContent);
		if(!TextUtils.isEmpty(json)){
			result = jsonToBean(json, CheckEmployeeResponse.class);
			// Caching runs only for status "1"; the response is returned either way.
			if (result.getStatus().equals("1")) {
				CacheManager.clearCache(key);
				CacheManager.writeObject(result, key);
			}
		}else{
			result = (CheckEmployeeResponse) CacheManager.readObject(key);
		}
		return result;
	}
}
