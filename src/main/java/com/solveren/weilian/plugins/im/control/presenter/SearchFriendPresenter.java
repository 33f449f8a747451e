/*
 * Runs contact search: doSearch passes the query to the model, and the result comes back to
 * onEventAsync on an EventBus background thread. The handler posts one message that carries the
 * status and the result list. handleMessageFunc then hides the view's dialog and passes both to
 * the view on the handler's thread.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;

import com.solveren.weilian.plugins.im.control.impl.ISearchFriendAction;
import com.solveren.weilian.plugins.im.control.model.ISearchFriendModel;
import com.solveren.weilian.plugins.im.control.model.SearchFriendModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import java.util.List;

public class SearchFriendPresenter extends IMBasePresenter {

	private ISearchFriendAction impl = null;
	private ISearchFriendModel imodel = null;

	private final static int MSG_UPDATE_SEARCH = 225;

	public SearchFriendPresenter(Context mcontext) {
		this.mcontext = mcontext;
		// The context must implement ISearchFriendAction, or this cast throws ClassCastException.
		impl = (ISearchFriendAction) mcontext;
		updateMessageHander = new InnerHandler(this);
		imodel = new SearchFriendModel();
	}

	public void doSearch(String data) {
		if (mcontext != null && imodel != null) {
			imodel.searchContactor(mcontext, data);
		}
	}

	/**
	 * @Description 联系人搜索结果回调
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.searchContactorEvent event) {
		if (event != null) {
			int status = event.getStatus();
			List<ContactorVO> list = null;
			// The list is sent only on success; for any other status the view gets null together
			// with that status.
			if (status == IMAPPEvents.searchContactorEvent.STATUS_SUCCESS) {
				list = event.getData();
			}
			if (updateMessageHander != null) {
				Message msg = new Message();
				msg.what = MSG_UPDATE_SEARCH;
				msg.obj = list;
				msg.arg1 = status;
				updateMessageHander.sendMessage(msg);
			}
		}
	}

	private void updateSearchView(int status, List<ContactorVO> data) {
		if (impl != null) {
			impl.updateSearchView(status, data);
		}
	}

	private void hideInnerDialog() {
		if (impl != null) {
			impl.hideInnerDialog();
		}
	}

	@Override
	protected void handleMessageFunc(BasePresenter helper, Message msg) {
		SearchFriendPresenter theActivity = (SearchFriendPresenter) helper;
		if (theActivity != null) {
			if (msg.what == MSG_UPDATE_SEARCH) {
				// The dialog is hidden for every result, success or failure, before the view is
				// updated.
				theActivity.hideInnerDialog();
				List<ContactorVO> list = (List<ContactorVO>) msg.obj;
				int status = msg.arg1;
				theActivity.updateSearchView(status, list);
			}
		}
	}
}
