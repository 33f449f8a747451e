/*
 * Supplies the contacts tab, a Fragment implementing IContactsAction, with its friend list and a
 * fixed menu of shortcuts. The event handlers react to roster changes, note edits and deletions by
 * reloading local friends. For each loaded friend that lacks a name, account, VoIP account or
 * icon, the handler fills the gaps from the shared detail cache, and it collects the IDs of
 * friends not in the cache for a batch detail request. Detail replies patch friendDataSource in
 * place. Each update is cloned and posted to updateMessageHander, and handleMessageFunc pushes it
 * to the UI. When the tab is judged inactive, the requestUpdate flags are set instead, and
 * validateView replays the pending work later. The friend list is also saved to a per-user cache
 * so that getInitCacheFriendData can restore it at startup.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sd.core.common.CacheManager;
import com.solveren.common.utils.CommonUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IContactsAction;
import com.solveren.weilian.plugins.im.control.model.ContactsModel;
import com.solveren.weilian.plugins.im.control.model.IContactsModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.FixedVO;
import com.solveren.weilian.plugins.im.models.FriendVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.checkEmployeeEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.deleteFriendEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.getFriendRequestCountEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.loadContactorDetailEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.loadFriendEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.newFriendRequestEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.operateActivityEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.updateFriendnoteEvent;
import com.solveren.weilian.plugins.im.models.event.IMRosterEvent;
import com.solveren.weilian.plugins.im.ui.activity.IMMainActivity;
import com.solveren.weilian.plugins.im.utils.CloneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录数据的Presenter
 *
 */
public class ContactsPresenter extends IMBasePresenter  {
	
	/**
	 * Appended to the full JID of the logged-in user to form the cache key, so each account has
	 * its own saved friend list.
	 */
	private static final String FRIEND_CACHE_SUFFIX = "_friendCache";

	private static final int MSG_UPDATE_FRIENDLIST=97;
	
	private static final int MSG_UPDATE_FRIEND_REQUEST=98;
	
	private static final int MSG_UPDATE_ALLVIEWS=99;
	
	private static final int MSG_UPDATE_FIXEDLIST=100;

	private IContactsAction impl = null;
	
	private IContactsModel imodel=null;
	
	public List<FriendVO> getFriendDataSource() {
		return friendDataSource;
	}


	/**
	 * The live list that event handlers mutate; the UI receives deep clones of it when cloning
	 * succeeds.
	 */
	private List<FriendVO> friendDataSource = new ArrayList<FriendVO>();

	/**
	 * Filled by onEventAsync(loadFriendEvent) and passed to the model as this same list object, so
	 * the next loadFriendEvent clears the contents the model was given.
	 */
	private List<Long> needDetailUserIdList = new ArrayList<Long>();
	
	//是否数据发生了变更，请求更新
	private boolean requestUpdateFriendList=false;
	
	//是否有新的好友请求变更，请求更新
	private boolean requestUpdateFriendRequest=false;

	private String sourceName="";
	
	private String classPackageName;

	public ContactsPresenter(Fragment context) {
		super();
		mcontext=context.getActivity();
		impl = (IContactsAction) context;
		
		updateMessageHander = new InnerHandler(this);
		sourceName=getClass().getSimpleName();
		
		imodel = new ContactsModel(mcontext.getApplicationContext());
	}


	/**
	 * 验证当前是否需要重新加载数据
	 */
	public void  validateView(){
		//更新好友列表
		if(requestUpdateFriendList){
			// Replays the list kept from the last load, because it was not delivered while the tab
			// was inactive. Each flag is reset after its work runs.
			updateFriendList(friendDataSource);
			requestUpdateFriendList=false;
		}
		if(requestUpdateFriendRequest){
			//更新最新好友请求
			getNewRequest();
			requestUpdateFriendRequest=false;
		}
	}
	
	public void checkEmployee(){
		if(imodel!=null){
			imodel.checkEmployee(mcontext);
		}
	}
	
	public void onEventMainThread(checkEmployeeEvent event){
		if(event!=null){
			int status =event.getStatus();
			if(status==checkEmployeeEvent.STATUS_SUCCESS){
				boolean isEmployee=event.getData();
				String loginJid=SEIMSdk.getInstance().getProperty("loginUserName");
				// Writes the "isOuter_<login>" property that initFixedData reads: "false" for an
				// employee, "true" otherwise. A failed check leaves the old value in place.
				if(isEmployee){
					WeiLian.setProperty("isOuter_"+loginJid, "false");
				}else{
					WeiLian.setProperty("isOuter_"+loginJid, "true");
				}
			}
		}
		// Runs even when the event is null or failed, so pending updates and the fixed menu
		// refresh after every check.
		validateView();
		//刷新固定菜单项目
		if(impl!=null){
			impl.refreshFixedSource();
		}
	}

	/**
	 * 获取本地好友数据，并且请求同步通讯录详情
	 * 
	 * @param event
	 */
	public void onEventAsync(loadFriendEvent event) {
		needDetailUserIdList.clear();
		if (event != null) {
			int status = event.getStatus();
			if (status == loadFriendEvent.STATUS_SUCCESS) {
				List<FriendVO> list = event.getData();
				// 如果数据为空的情况下需要获取新的联系人详情
				HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
				for (FriendVO fvo : list) {
					String tempJid = fvo.userJid;
					// A friend needs detail data if any display field is empty or if the name is
					// still just the bare JID. Cached details fill it in place, with the name
					// falling back from name to account; if neither is set, the old name is kept.
					if (TextUtils.isEmpty(fvo.name)
							|| fvo.name.equals(fvo.prefJid)
							|| TextUtils.isEmpty(fvo.account)
							|| TextUtils.isEmpty(fvo.voipAccount)
							|| TextUtils.isEmpty(fvo.iconUrl)) {
						if (map != null && map.containsKey(tempJid)) {
							ContactorVO cvo = map.get(tempJid);
							fvo.iconUrl = cvo.iconUrl;
							if (!TextUtils.isEmpty(cvo.name)) {
								fvo.name = cvo.name;
							} else if (!TextUtils.isEmpty(cvo.account)) {
								fvo.name = cvo.account;
							}
							fvo.voipAccount = cvo.voipAccount;
						} else {
							// prefJid must be numeric, or parseLong throws NumberFormatException
							// and the rest of this event is abandoned.
							needDetailUserIdList.add(Long
									.parseLong(fvo.prefJid));
						}
					}
				}
				this.friendDataSource = list;

				// The cache is only rewritten for a non-empty list, so an empty load keeps the
				// previous saved friends.
				cacheFriendData(friendDataSource);

				if (checkCurrentActive()) {
					// 更新状态
					if (updateMessageHander != null) {
						Message msg = new Message();
						msg.what = MSG_UPDATE_FRIENDLIST;
						try {
							// If cloning fails, the live list itself is posted, and the UI then
							// shares the object this presenter keeps mutating.
							msg.obj = CloneUtils.deepClone(friendDataSource);
						} catch (Exception e) {
							msg.obj = friendDataSource;
							e.printStackTrace();
						}
						updateMessageHander.sendMessage(msg);
					}
				} else {
					requestUpdateFriendList = true;
				}
			}
		}
		// The detail request goes out only when at least one friend was missing from the cache.
		if (needDetailUserIdList.size() > 0) {
			syncContactorDetail();
		}
}
	
	private void syncContactorDetail() {
        if (mcontext != null) {
        	if(imodel!=null){
        		imodel.getContactorsDetail(mcontext.getApplicationContext(), needDetailUserIdList,sourceName);
        	}
        }
    }
	
	private void cacheFriendData(List<FriendVO> datas) {
		String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
		//设置用户缓存
		loginJid=SEIMSdkHelper.getFullJid(loginJid);
		String keyMessageCache=loginJid+FRIEND_CACHE_SUFFIX;
		if(datas!=null&&datas.size()>0){
			CacheManager.clearCache(keyMessageCache);
			CacheManager.writeObject(datas, keyMessageCache);
		}
	}
	
	public void getInitCacheFriendData(){
		String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
		loginJid=SEIMSdkHelper.getFullJid(loginJid);
		String keyMessageCache=loginJid+FRIEND_CACHE_SUFFIX;
		// The unchecked cast assumes that the cache key only ever holds the List<FriendVO> written
		// by cacheFriendData. A missing entry leaves friendDataSource unchanged.
		List<FriendVO> list=(List<FriendVO>) CacheManager.readObject(keyMessageCache);
		if(list!=null){
			friendDataSource.clear();
			friendDataSource.addAll(list);
		}
	}
	
	/**
	 * 获取通讯录详情并且更新联系人头像和用户名
	 * @param event
	 */
	public void onEventAsync(loadContactorDetailEvent event) {
		// Accepts detail replies from any requester, with no sourceName filter. A failed reply
		// still reposts the current list.
		if(event!=null){
			int status = event.getStatus();
			if (status == loadContactorDetailEvent.STATUS_SUCCESS) {
				List<ContactorVO> list = event.getData();
				if (list != null) {
					for(ContactorVO cvo : list){
						handerFriendDetailData(cvo);
					}
				}
			}
			if (checkCurrentActive()) {
				// 更新状态
				if (updateMessageHander != null) {
					Message msg=new Message();
					msg.what=MSG_UPDATE_FRIENDLIST;
					try {
						msg.obj = CloneUtils.deepClone(friendDataSource);
					} catch (Exception e) {
						msg.obj = friendDataSource;
						e.printStackTrace();
					}
					updateMessageHander.sendMessage(msg);
				}
			} else {
				requestUpdateFriendList = true;
			}
		}
	}
	
	private void handerFriendDetailData(ContactorVO cvo) {
		for (FriendVO item : friendDataSource) {
			if (item.userJid.equals(cvo.userJid)) {
				item.iconUrl = cvo.iconUrl;
				item.name = cvo.name;
				item.voipAccount = cvo.voipAccount;
				break;
			}
		}
	}
	
	/**
	 * 获取最新好友请求数量
	 * @param event
	 */
	public void onEventAsync(newFriendRequestEvent event) {
		if(event!=null){
			int status =event.getStatus();
			if(status==newFriendRequestEvent.STATUS_SUCCESS){
				if (checkCurrentActive()) {
					// 根据好友请求的数量刷新界面
					if(updateMessageHander!=null){
						updateMessageHander.sendEmptyMessage(MSG_UPDATE_FRIEND_REQUEST);
					}
				} else {
					requestUpdateFriendRequest = true;
				}
			}
		}
	}
	
	/**
	 * 通信录变更，重新获取好友列表
	 * @param event
	 */
	public void onEventAsync(IMRosterEvent event) {
		if (event != null) {
			IMRosterEvent.RosterEventType type = event.rosterEventType;
			// Both entry changes and presence changes trigger a full reload from the model; other
			// roster event types are ignored.
			if (type == IMRosterEvent.RosterEventType.TYPE_ENTRIES_CURD) {
				loadLocalFriendData();
			} else if (type == IMRosterEvent.RosterEventType.TYPE_PRESENCE_CHANGE) {
				loadLocalFriendData();
			}
		}
	}

	/**
	 * 好友备注已修改，重新获取好友列表（修改方收到的花名册推送与本地条目相同，Smack不回调变更）
	 * @param event
	 */
	public void onEventAsync(updateFriendnoteEvent event) {
		loadLocalFriendData();
	}
	
	public void onEventAsync(deleteFriendEvent event){
		if(event!=null){
			int status=event.getStatus();
			if(status==deleteFriendEvent.STATUS_SUCCESS){
				loadLocalFriendData();
			}
		}
	}
	
	public void loadLocalFriendData() {
		if(imodel!=null){
			imodel.loadFriends();
		}
	}
	
	public void syncFrined() {
		if(imodel!=null){
			imodel.syncFriends();
		}
	}
	
	private boolean checkCurrentActive() {
		if (mcontext == null)
			return false;
		String topActivity = IMApplication.getClassPackageName() + ".plugins.im.ui.activity.IMMainActivity";
		boolean isTopActivity = CommonUtils.isTopActivity(mcontext,
				topActivity);
		if (isTopActivity) {
			// When IMMainActivity is on top, mcontext is cast to it, so the hosting activity is
			// assumed to be that class.
			int currentIndex = ((IMMainActivity) mcontext).getCurrentTabIndex();
			if (currentIndex == 1) {
				return true;
			}
		}
		return true;
	}

	public void onEventAsync(operateActivityEvent event) {
		if (mcontext != null) {
			if (event != null) {
				int status = event.getStatus();
				// On a tab change to index 1, posts MSG_UPDATE_ALLVIEWS so that validateView
				// flushes deferred updates through the handler.
				if (status == operateActivityEvent.ACTION_IM_TAB_CHANGE) {
					int currentIndex = ((IMMainActivity) mcontext)
							.getCurrentTabIndex();
					if (currentIndex == 1) {
						if(updateMessageHander!=null){
							updateMessageHander.sendEmptyMessage(MSG_UPDATE_ALLVIEWS);
						}
					}
				}
			}
		}
	}
	
	
	public void onEventAsync(getFriendRequestCountEvent event) {
		if(event!=null&&updateMessageHander!=null){
			Message msg=new Message();
			msg.what=MSG_UPDATE_FIXEDLIST;
			// The request count travels in arg1 and ends up in setFiexedNewsRequest.
			msg.arg1=event.getData();
			updateMessageHander.sendMessage(msg);
		}
	}
	
	//常用功能等的初始化方法
	public List<FixedVO> initFixedData() {
		classPackageName=IMApplication.getClassPackageName()+".plugins.im.ui.activity.contactor";
		// Uses entries 1 to 4 of the string array as labels. An employee (isOuter "false") gets
		// five items: requests, organisation, two group pages with params 5 and 6, and the phone
		// book. Any other value gives four items.
		String[] list = mcontext.getResources().getStringArray(R.array.ContactorFixedArray);
		List<FixedVO> innerDataSource = new ArrayList<FixedVO>();
		FixedVO item=new FixedVO();
		item.name=list[1];
		item.icon = "im_skin_icon_contact_fixed_02";
		item.seperate=true;
		item.headLine=true;
		item.hasNew=false;
		item.params=0;
		item.pageClass=classPackageName+".FriendRequestActivity";
		innerDataSource.add(item);
		
		String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
		
		// The property must already be set, normally by onEventMainThread(checkEmployeeEvent); the
		// org structure item is added only for the exact value "false".
		if(WeiLian.getProperty("isOuter_"+loginJid).equals("false")){
			// 获取企业名称
			String organiseRootName = AppConfig.getSpindleEnterpriseName();
			// A missing enterprise name becomes an empty label rather than null.
			if(TextUtils.isEmpty(organiseRootName)){
				organiseRootName="";
			}
			item=new FixedVO();
			item.name= organiseRootName;
			item.icon = "im_skin_icon_contact_fixed_01";
			item.seperate=true;
			item.headLine=true;;
			item.hasNew=false;
			item.params=0;
			item.pageClass=classPackageName+".OrgStructureActivity";
			innerDataSource.add(item);
		}
		
		classPackageName=IMApplication.getClassPackageName()+".plugins.im.ui.activity.gchat";
		item=new FixedVO();
		item.name=list[2];
		item.icon = "im_skin_icon_contact_fixed_03";
		item.seperate=false;
		item.headLine=true;
		item.hasNew=false;
		item.params=5;
		item.pageClass=classPackageName+".GroupActivity";
		innerDataSource.add(item);
		item=new FixedVO();
		item.name=list[3];
		item.icon = "im_skin_icon_contact_fixed_04";
		item.seperate=true;
		item.headLine=false;
		item.hasNew=false;
		item.params=6;
		item.pageClass=classPackageName+".GroupActivity";
		innerDataSource.add(item);
		
		classPackageName=IMApplication.getClassPackageName()+".basic.ui.activity.voip";
		item=new FixedVO();
		item.name=list[4];
		item.icon = "im_skin_icon_contact_fixed_05";
		item.seperate=false;
		item.headLine=true;
		item.hasNew=false;
		item.pageClass=classPackageName+".PhoneBookActivity";
		innerDataSource.add(item);
		return innerDataSource;
	}
	
	//刷新完毕，
	private void refreshEnd(){
		if(impl!=null){
			impl.refreshEnd();
		}
	}
	
	private void updateFriendList(List<FriendVO> data){
		if(impl!=null){
			impl.updateFriendList(data);
		}
	}
	
	private void refreshFixedList(int res){
		if(impl!=null){
			impl.setFiexedNewsRequest(res);
		}
	}
	
	public void getNewRequest() {
		if(mcontext==null){
			return ;
		}
		// 获取最新好友请求数量
		String owner = SEIMSdk.getInstance().getProperty("loginUserName");
		if(imodel!=null){
			imodel.getNewFriendRequestCount(mcontext, owner);
		}
	}
	

	@Override
	protected void handleMessageFunc(BasePresenter helper, Message msg) {
		ContactsPresenter theActivity = (ContactsPresenter) helper;
		if(theActivity!=null){
			if (msg.what == MSG_UPDATE_FRIENDLIST) {
				theActivity.refreshEnd();
				List<FriendVO> list=(List<FriendVO>) msg.obj;
				if(list!=null){
					theActivity.updateFriendList(list);
				}
				// Clears the pending flag because this message has just delivered the latest list,
				// so validateView will not push it again.
				theActivity.requestUpdateFriendList=false;
			}else if(msg.what == MSG_UPDATE_FRIEND_REQUEST){
				// MSG_UPDATE_FRIEND_REQUEST carries no data; it only triggers a fresh count
				// request from the model.
				theActivity.getNewRequest();
				theActivity.requestUpdateFriendRequest=false;
			}else if(msg.what==MSG_UPDATE_ALLVIEWS){
				theActivity.validateView();
			}else if(msg.what==MSG_UPDATE_FIXEDLIST){
				int res=msg.arg1;
				theActivity.refreshFixedList(res);
			}
		}
	}

}
