/*
 * Request wrapper extending BaseRequest whose payload is one nested ContactData bean, read and
 * replaced through getData and setData.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseRequest;

public class ContactRequest extends BaseRequest {

	private static final long serialVersionUID = -5616932114632786764L;

	/**
	 * Unlike the other request wrappers here, data starts as an empty ContactData, so getData
	 * stays non-null until setData(null); every field inside starts null.
	 */
	private ContactData data = new ContactData();

	public ContactData getData() {
		return data;
	}

	public void setData(ContactData data) {
		this.data = data;
	}

	/**
	 *==============================================
	 *==============================================
	 *@describe 各个方法所涉及的data实体集合
	 */
	public static class ContactData{
		private String CDptId; // 部门id
		/**
		 * Level and flag are strings, so their codes compare as text, such as "4" rather than 4.
		 */
		private String CLevel; // 等级(1:大股东 2:董事长 3:总经理 4:部门经理 5:员工 6:虚拟大股东 )
		private String CFlg;// 管理员:1；普通人员0
		private String searchtext;//查询字段
		/**
		 * Both arrays are stored and returned by reference, so later edits to the caller's array
		 * show through here.
		 */
		private String[] CBanIds; //部门下属id列表
		private String[] userList; //账户列表
		public String[] getUserList() {
			return userList;
		}

		public void setUserList(String[] userList) {
			this.userList = userList;
		}

		public String[] getCBanIds() {
			return CBanIds;
		}

		public void setCBanIds(String[] cBanIds) {
			CBanIds = cBanIds;
		}

		public String getCFlg() {
			return CFlg;
		}

		public void setCFlg(String cFlg) {
			CFlg = cFlg;
		}

		public String getSearchtext() {
			return searchtext;
		}

		public void setSearchtext(String searchtext) {
			this.searchtext = searchtext;
		}

		public String getCLevel() {
			return CLevel;
		}

		public void setCLevel(String cLevel) {
			CLevel = cLevel;
		}

		public String getCDptId() {
			return CDptId;
		}

		public void setCDptId(String cDptId) {
			CDptId = cDptId;
		}
	}
}
