/*
 * Runs the friend filter screen: it holds the local friend list, searches it by keyword and tracks
 * which contacts are selected. The starting selection is read once from the LRU cache. Friends
 * with missing details are filled from `IMApplication.contactorsDetailCacheMap`, and any not found
 * there are queued for a detail request. A search with no local match either shows a toast or
 * starts a remote employee search. Async event callbacks never touch the view directly; they post
 * to `InnerHandler`, and `handleMessageFunc` calls the view. Refreshes that arrive while the
 * screen is not on top are held in `requestUpdateFriendList` until `validateView` runs.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.sd.core.common.LruCacheManager;
import com.solveren.common.utils.CommonUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.Constants;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IFilterFriendAction;
import com.solveren.weilian.plugins.im.control.model.FilterFriendModel;
import com.solveren.weilian.plugins.im.control.model.IFilterFriendModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.FriendVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterFriendPresenter extends IMBasePresenter {

	private IFilterFriendAction impl = null;
	private IFilterFriendModel imodel = null;
	
	/**
	 * Results shown on screen. `search` and `searchResultHander` rebuild this list, and detail
	 * events patch its entries in place.
	 */
	private List<ContactorVO> searchDatasource = new ArrayList<ContactorVO>();
	/**
	 * Replaced as a whole by a successful friend load, so `search` matches nothing until
	 * `loadLocalFriend` has produced a `loadFriendEvent`.
	 */
	private List<FriendVO> friends = new ArrayList<FriendVO>();
	/**
	 * Reset to the starting selection at the start of each search; `getSelectContactors` removes
	 * entries from it.
	 */
	private List<ContactorVO> curSelectDatasource = new ArrayList<ContactorVO>();
	
	private List<ContactorVO> initSelectedContactors = new ArrayList<ContactorVO>(); //已选中状态列表
	/**
	 * Numeric ids sent in the detail request. Only the friend load event clears this list;
	 * `search` adds to it without clearing.
	 */
	private List<Long> needDetailUserIdList = new ArrayList<Long>();
	
	private String loginJid;
	private boolean checkMode = false; //是否开启勾选模式
	/**
	 * Set when contact details arrive while another activity is on top. `validateView` or the
	 * handler clears it after refreshing.
	 */
	private boolean requestUpdateFriendList = false;
	
	private static final int MSG_UPDATE_FRIENDLIST = 113;
	private static final int MSG_UPDATE_SEARCH = 114;
	
	
	/**
	 * Passed with the detail request, so it is "FilterFriendPresenter".
	 */
	private String sourceName = "";
	
	public FilterFriendPresenter(Context context){
		mcontext = context;
		// The context must implement `IFilterFriendAction`, or this cast throws
		// `ClassCastException`.
		impl = (IFilterFriendAction)context;
		updateMessageHander = new InnerHandler(this);
		
		sourceName = this.getClass().getSimpleName();
		
		imodel = new FilterFriendModel(mcontext);
		
		initial();
	}
	
	
	
	/**
	 * 以第一次加载的联系人信息为主
	 */
	@SuppressWarnings("unchecked")
	private void initial(){
		// A null cache entry leaves both the starting selection and the current selection empty.
		List<ContactorVO> list = (List<ContactorVO>)LruCacheManager.getInstance().get(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
		if(list != null){
			initSelectedContactors.clear();
			initSelectedContactors.addAll(list);
			
			curSelectDatasource.clear();
			curSelectDatasource.addAll(initSelectedContactors);
		}
	}
	
	/**
	 * 设置登录用户帐号
	 * @param loginJid
	 */
	public void setLoginJid(String loginJid){
		this.loginJid = loginJid;
	}
	

	/**
	 * 设置初始化参数
	 * @param loginJid 登录用户帐号
	 * @param checkMode 是否开启勾选模式
	 */
	public void setParams(String loginJid,boolean checkMode){
		this.loginJid = loginJid;
		this.checkMode = checkMode;
	}
	
	/**
	 * 返回查询搜索数据
	 * @return
	 */
	public List<ContactorVO> getSearchDatasource(){
		return searchDatasource;
	}
	
	/**
	 * 返回(勾选中)已选择的联系人列表，包括初始化已选状态
	 * @return
	 */
	public List<ContactorVO> getDatasource(){
		return curSelectDatasource;
	}

	public List<ContactorVO> getInitSelectedContactors() {
		return initSelectedContactors;
	}

	/**
	 * Runs off the main thread. It copies the detail fields onto each search result with the same
	 * `userJid`, stopping at the first match. The refresh that follows happens whatever the
	 * status.
	 */
	public void onEventAsync(IMAPPEvents.loadContactorDetailEvent event){
		if(event != null){
			int status = event.getStatus();
			if(status == IMAPPEvents.loadContactorDetailEvent.STATUS_SUCCESS){
				List<ContactorVO> list = event.getData();
				if(list != null){
					for(ContactorVO cvo : list){
						for(ContactorVO fvo : searchDatasource){
							if(fvo.userJid.equals(cvo.userJid)){
								fvo.iconUrl = cvo.iconUrl;
								fvo.name = cvo.name;
								fvo.mobile = cvo.mobile;
								fvo.account = cvo.account;
								fvo.voipAccount = cvo.voipAccount;
								break;
							}
						}
					}
				}
			}
			
			// If the screen is on top, the refresh is posted at once; otherwise it is deferred to
			// `validateView`.
			if(checkCurrentActive()){
				if(updateMessageHander != null){
					updateMessageHander.sendEmptyMessage(MSG_UPDATE_FRIENDLIST);
				}
			}else{
				requestUpdateFriendList = true;
			}
		}
	}
	
	
	public void onEventAsync(IMAPPEvents.loadFriendEvent event){
		needDetailUserIdList.clear();
		if(event != null){
			int status = event.getStatus();
			if(status == IMAPPEvents.loadFriendEvent.STATUS_SUCCESS){
				List<FriendVO> list = event.getData();
				if(list != null){
					HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
					
					
					for(FriendVO fvo : list){
						String tempJid = fvo.userJid;
						
						// A friend counts as incomplete if its name is empty or equals `prefJid`,
						// or if its account, mobile, voipAccount or iconUrl is empty.
						if(TextUtils.isEmpty(fvo.name) || fvo.name.equals(fvo.prefJid) ||
								(TextUtils.isEmpty(fvo.account) ||  TextUtils.isEmpty(fvo.mobile) || TextUtils.isEmpty(fvo.voipAccount) )
								|| TextUtils.isEmpty(fvo.iconUrl)){
							
							// Icon, mobile, account and voipAccount are overwritten even when the
							// cached values are empty. The name is replaced only by a non-empty
							// cached name, falling back to the cached account.
							if(map != null && map.containsKey(tempJid)){
								ContactorVO cvo = map.get(tempJid);
								fvo.iconUrl = cvo.iconUrl;
								if(!TextUtils.isEmpty(cvo.name)){
									fvo.name = cvo.name;
								}else if(!TextUtils.isEmpty(cvo.account)){
									fvo.name = cvo.account;
								}
								fvo.mobile = cvo.mobile;
								fvo.account = cvo.account;
								fvo.voipAccount = cvo.voipAccount;
							}else{
								// `prefJid` must be numeric; otherwise `Long.parseLong` throws
								// `NumberFormatException`.
								needDetailUserIdList.add(Long.parseLong(fvo.prefJid));
							}
							
							
						}
					}
					
					// On a failed or null result, the previous friend list is kept.
					friends = list;
				}
			}
			
			// Requests details only; the view is refreshed later, when `loadContactorDetailEvent`
			// arrives.
			if(needDetailUserIdList.size() > 0){
				syncContactorDetail();
			}
		}
	}
	

	/**
	 * 显示联系人搜索结果
	 * @param rowdata
	 */
	public void searchResultHander(List<ContactorVO> rowdata){
		if(impl != null){
			
			// Remote results replace the local ones, and the selection is reset to the starting
			// set.
			searchDatasource.clear();
			curSelectDatasource.clear();
			curSelectDatasource.addAll(initSelectedContactors);
			
			String owner = SEIMSdk.getInstance().getProperty("loginUserName");
			boolean needCheckSelected = false;
			// Selection marks are computed only in check mode when something is already selected.
			if(checkMode && curSelectDatasource.size() > 0){
				needCheckSelected = true;
			}
			
			for(ContactorVO item : rowdata){
				ContactorVO cvo = new ContactorVO();
				String name = item.name;
				// The name falls back from `name`, to `extraName`, to a name derived from the jid.
				if(TextUtils.isEmpty(name)){
					name = item.extraName;
				}
				if(TextUtils.isEmpty(name)){
					name = SEIMSdkHelper.getUserNameByJid(item.userJid);
				}
				
				
				String jid = SEIMSdkHelper.getFullJid(item.userJid);
				cvo.name = name;
				cvo.userJid = jid;
				cvo.isFriend = false;
				
				String userUrl = item.iconUrl;  //头像地址
				if(!TextUtils.isEmpty(userUrl) && !userUrl.contains("http://")){
					userUrl = Constants.USER_HEADIMG_ROOT_URL + item.iconUrl;
				}
				cvo.iconUrl = userUrl;
				
				cvo.owner = owner;
				
				if(needCheckSelected){
					cvo.checkable = checkContactorSelectStatus(jid);
				}
				
				
				searchDatasource.add(cvo);
			}
			
			
			// `true` tells the view to refresh the search list.
			impl.updateFriendList(true); //更新搜索列表
		}
	}
	
	
	/**
	 * 加载本地好友列表
	 */
	public void loadLocalFriend(){
		if(imodel != null){
			imodel.loadFriends();
		}
	}
	

	/**
	 * 同步未加载到的联系人信息
	 */
	private void syncContactorDetail(){
		if(mcontext != null && imodel != null){
			imodel.getContactorsDetail(mcontext,needDetailUserIdList,sourceName);
		}
	}
	
	
	/**
	 * 检查是否已选择
	 * @return
	 */
	private boolean checkContactorSelectStatus(String userJid){
		// Linear scan by `userJid`, so marking n results against m selections costs n×m
		// comparisons.
		boolean res = false;
		for(ContactorVO cvo : curSelectDatasource){
			if(userJid.equals(cvo.userJid)){
				res = true;
				break;
			}
		}
		
		return res;
	}
	
	
	
	/**
	 * 查询好友列表，没有才执行查询
	 * @param keyword
	 */
	public void search(String keyword,boolean innerSearch){
		if(impl != null){
			searchDatasource.clear();
			
			curSelectDatasource.clear();
			curSelectDatasource.addAll(initSelectedContactors);
			
			boolean needCheckSelected = false;
			if(checkMode && curSelectDatasource.size() > 0){
				needCheckSelected = true;
			}
			
			HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
			
			// Skips the logged-in user. A friend matches if its account, mobile, name or remark
			// name contains the keyword. With an empty keyword, every friend with at least one
			// non-empty field matches.
			for(FriendVO item : friends){
				String tempJid = item.userJid;
				// A friend with an empty name is matched only by account, mobile or remark name.
				if(!tempJid.equals(loginJid) &&   //非登入用户
						((!TextUtils.isEmpty(item.account) && item.account.contains(keyword)) || 
						(!TextUtils.isEmpty(item.mobile) && item.mobile.contains(keyword)) || 
						(!TextUtils.isEmpty(item.name) && item.name.contains(keyword)) ||  //名字
						(!TextUtils.isEmpty(item.remarkName) && item.remarkName.contains(keyword)))){
					ContactorVO cvo = new ContactorVO();
					cvo.userJid = item.userJid;
					cvo.name = item.name;
					cvo.iconUrl = item.iconUrl;
					cvo.owner = item.owner;
					cvo.mobile = item.mobile;
					cvo.isFriend = true;
					cvo.account = item.account;
					cvo.voipAccount = item.voipAccount;
					cvo.remarkName = item.remarkName;
					
					
					// Same completeness test as in the friend load event.
					if(TextUtils.isEmpty(item.name) || item.name.equals(item.prefJid) ||
							(TextUtils.isEmpty(item.account) ||  TextUtils.isEmpty(item.mobile) || TextUtils.isEmpty(item.voipAccount))
							|| TextUtils.isEmpty(item.iconUrl)){
							
						if(map != null && map.containsKey(tempJid)){
							// The cached details are copied into item and cvo; the shared cached
							// entry itself is left untouched.
							ContactorVO cached = map.get(tempJid);
							item.iconUrl = cached.iconUrl;
							if(!TextUtils.isEmpty(cached.name)){
								item.name = cached.name;
							}else if(!TextUtils.isEmpty(cached.account)){
								item.name = cached.account;
							}
							item.mobile = cached.mobile;
							item.account = cached.account;
							item.voipAccount = cached.voipAccount;
							cvo.iconUrl = item.iconUrl;
							cvo.name = item.name;
							cvo.mobile = item.mobile;
							cvo.account = item.account;
							cvo.voipAccount = item.voipAccount;
						}else{
							needDetailUserIdList.add(Long.parseLong(item.prefJid));
						}
					}
					
					if(needCheckSelected){
						cvo.checkable = checkContactorSelectStatus(item.userJid);
					}
					
					
					searchDatasource.add(cvo);
				}
			}
			
			// The detail request goes out before the results are shown; entries filled later are
			// patched by `loadContactorDetailEvent`.
			if(needDetailUserIdList.size() > 0){
				syncContactorDetail();
			}
			
			if(searchDatasource.size() > 0){
				impl.updateFriendList(true);//更新搜索列表
			}else{
				// With no local match, an inner search only shows a toast. Otherwise a loading
				// dialog opens, and the remote search answers through `searchContactorEvent`.
				if(innerSearch){
					showToast("该用户不是你的好友");
				}else{
					impl.showInnerLoadDialog("正在努力的查找...");
					if(imodel != null){
						imodel.searchEmployeeFromPersonCenter(mcontext, keyword);
					}
				}
			}
		}
	}
	
	public void onEventAsync(IMAPPEvents.searchContactorEvent event){
		if(event != null){
			int status = event.getStatus();
			
			// `list` stays null on failure. The status travels in `arg1`, so the view receives
			// both values.
			List<ContactorVO> list = null;
			if(status == IMAPPEvents.searchContactorEvent.STATUS_SUCCESS){
				list = event.getData();
			}
			
			if(updateMessageHander != null){
				Message msg = new Message();
				msg.what = MSG_UPDATE_SEARCH;
				msg.obj = list;
				msg.arg1 = status;
				
				updateMessageHander.sendMessage(msg);
			}
		}
	}
	
	
	private void showToast(String str){
		if(mcontext != null){
			ToastUtils.displayToast(mcontext, str);
		}
	}
	
	/**
	 * 获取勾选的联系人列表
	 * @return
	 */
	public List<ContactorVO> getSelectContactors(){
		// Returns the checked search results first, then the remaining starting selections. For
		// example, with a starting selection of A and B and checked results A and C, it returns A,
		// C, B and leaves `curSelectDatasource` as [B].
		List<ContactorVO> list = new ArrayList<ContactorVO>();
		for(ContactorVO item : searchDatasource){
			if(item.checkable){
				list.add(item);
			}
		}
		
		//去重，已预先与原始列表合并
		for(ContactorVO initem : list){
			for(ContactorVO outitem : curSelectDatasource){
				if(initem.userJid.equals(outitem.userJid)){  //重复
					// Removing during the for-each is followed immediately by `break`, so the
					// iterator is never advanced after the change.
					curSelectDatasource.remove(outitem);
					break;
				}
			}
		}
		
		for(ContactorVO outitem : curSelectDatasource){
			list.add(outitem);
		}
		
		return list;
	}
	
	/**
	 * 检测当前页面是否处于前台
	 * @return
	 */
	private boolean checkCurrentActive(){
		boolean res = false;
		if(mcontext == null){
			return res;
		}
		
		// The screen counts as active only when the top activity is this fixed
		// `FilterFriendActvity` class name, built under the application package.
		String main = IMApplication.getClassPackageName() + ".plugins.im.ui.activity.contactor.FilterFriendActvity";
		res = CommonUtils.isTopActivity(mcontext, main);
		return res;
	}
	
	/**
	 * 有待处理的更新请求时刷新好友列表
	 */
	public void validateView(){
		// Call this when the screen returns to the foreground, to apply a refresh deferred while
		// it was hidden.
		if(requestUpdateFriendList){
			updateFriendList();
			requestUpdateFriendList = false;
		}
	}
	
	
	private void updateFriendList(){
		if(impl != null){
			impl.updateFriendList(false);
		}
	}
	
	private void updateSearchView(int status,List<ContactorVO> data){
		if(impl != null){
			impl.updateSearchView(status, data);
		}
	}
	
	private void hideInnerLoadDialog(){
		if(impl != null){
			impl.hideInnerLoadDialog();
		}
	}
	
	
	@Override
	protected void handleMessageFunc(BasePresenter helper, Message msg) {
		// The cast relies on the handler having been built with this presenter, as in the
		// constructor.
		FilterFriendPresenter theActivity = (FilterFriendPresenter) helper;
		
		if(theActivity != null){
			if(msg.what == MSG_UPDATE_FRIENDLIST){
				theActivity.updateFriendList();
				// Clears the flag because the refresh has just been done, so `validateView` will
				// not repeat it.
				theActivity.requestUpdateFriendList = false;
			}else if(msg.what == MSG_UPDATE_SEARCH){
				theActivity.hideInnerLoadDialog();
				int status = msg.arg1;
				@SuppressWarnings("unchecked")
				List<ContactorVO> list = (List<ContactorVO>)msg.obj;
				theActivity.updateSearchView(status, list);
			}
		}	
		
	}
	

}
