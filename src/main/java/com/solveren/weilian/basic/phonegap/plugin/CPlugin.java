/*
 * Dispatches JavaScript calls from embedded H5 pages to native Android features: loading and
 * message dialogs, title bar control, navigation to native screens, sharing, location, photo
 * upload and logout. Cordova calls execute with an action name and a JSON argument array. Each
 * branch reads its arguments by position, then either acts on the hosting activity through
 * IPluginAction or starts another activity. Replies go back to the page through the
 * CallbackContext, sometimes later from a dialog click or a background request. Photo uploads are
 * answered by UploadImageListener, which collects per-image results and replies once.
 */
package com.solveren.weilian.basic.phonegap.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sd.core.common.ActivityPageManager;
import com.sd.core.common.LruCacheManager;
import com.sd.core.common.parse.JsonMananger;
import com.sd.core.network.async.AsyncTaskManager;
import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NLog;
import com.sd.core.utils.NToast;
import com.solveren.huanjing.R;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.common.ILoadDatasListener;
import com.solveren.weilian.basic.location.LocationService;
import com.solveren.weilian.basic.models.CpluginUploadImageBean;
import com.solveren.weilian.basic.models.H5Params;
import com.solveren.weilian.basic.models.response.RegisterResponse;
import com.solveren.weilian.basic.models.response.UploadFileResponse;
import com.solveren.weilian.basic.share.ShareDialog;
import com.solveren.weilian.basic.share.action.CircleShareAction;
import com.solveren.weilian.basic.ui.activity.H5RelateWebActivity;
import com.solveren.weilian.basic.ui.activity.WebActivity;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.basic.widgets.BottomMenuDialog;
import com.solveren.weilian.basic.widgets.LoadingDialog;
import com.solveren.weilian.basic.widgets.MessageDialog;
import com.solveren.weilian.demo.ui.TabMainActivity;
import com.solveren.weilian.demo.videoActivity.NewLiveVideoActivity;
import com.solveren.weilian.demo.videoActivity.VideoDemandActivity;
import com.solveren.weilian.plugins.im.models.Employee;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.ui.activity.MySocialActivity;
import com.solveren.weilian.plugins.video.models.HtmlVideoInfo;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 供h5调用的plugin
 */
public class CPlugin extends CordovaPlugin {
	/** 请求tag */
	private final String tag = CPlugin.class.getSimpleName();

	/** IPlugin接口 */
	private IPluginAction impl;

	/** 上下文 */
	private Context mcontext;

	/** 视点播前标识 */
	private String demadVideoFlag = "video:";

	/** 视直播前标识 */
	private String liveVideoFlag = "liveVideo:";

	/**
	 * Returns true for every recognized action and false otherwise, which Cordova treats as an
	 * unknown action. Actions are matched by exact, case-sensitive name.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		// Both fields are refreshed on every call from the current activity. The cast throws
		// ClassCastException if that activity does not implement IPluginAction.
		impl = (IPluginAction) cordova.getActivity();
		mcontext = cordova.getActivity();
		Log.e("CPlugin", "action:" + action + "args:" + args.toString());
		if ("showLoadDialog".equals(action)) {
			String title = args.getString(0);
			// An empty title is replaced by a fixed default loading text.
			if (TextUtils.isEmpty(title)) {
				title = "请求中...";
			}
			impl.showH5LoadDialog(title);
			result = true;
		} else if ("hideLoadDialog".equals(action)) {
			impl.hideH5LoadDialog();
			result = true;
		} else if ("setBackFlag".equals(action)) {
			String models = args.getString(0);
			impl.setBackModel(models);
			result = true;
		} else if ("getSysParams".equals(action)) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("appCode", AppConfig.getSpindleAppCode());
				map.put("serverIp", AppConfig.getSpindleServerIp());
				map.put("encryptCode", AppConfig.getSpindleEncryptCode());
				map.put("enterpriseCode", AppConfig.getSpindleEnterpriseCode());
				// The four configuration values are sent as one JSON object. If serialization
				// throws HttpException, the exception is only printed and the page gets no reply.
				callbackContext.success(JsonMananger.beanToJson(map));
			} catch (HttpException e) {
				e.printStackTrace();
			}
			result = true;
		} else if ("isLogin".equals(action)) {
			try {
				boolean loginflag = WeiLian.isLogin();
				if (loginflag) { // 已经登录
					String userPhoto = WeiLian.getProperty("presh_key_photo");
					// A stored relative photo path is made absolute: "p/1.png" becomes
					// USER_HEADIMG_ROOT_URL + "p/1.png". A value already under that root is left
					// as is.
					if (!userPhoto.startsWith(Constants.USER_HEADIMG_ROOT_URL)) {
						userPhoto = Constants.USER_HEADIMG_ROOT_URL + userPhoto;
					}
					String nick = WeiLian.getProperty("presh_key_nickname");
					// Without a nickname, the user code is used as the nick.
					if (TextUtils.isEmpty(nick)) {
						nick = WeiLian.getProperty("presh_key_wlcode");
					}
					String userName = WeiLian.getProperty("presh_key_wlcode");
					Map<String, String> map = new HashMap<String, String>();
					map.put("sessionId", WeiLian.getProperty("sessionId"));
					map.put("photoURL", userPhoto);
					map.put("nick", nick);
					map.put("userName", userName);
					callbackContext.success(JsonMananger.beanToJson(map));
				} else {
					// When logged out, the page receives the string "false" through the success
					// callback.
					callbackContext.success(String.valueOf(false));
					callbackContext.error(String.valueOf(loginflag));
				}
			} catch (Exception e) {
				// Any exception while building the reply is only printed.
				e.printStackTrace();
			}
			result = true;
		} else if ("callPhone".equals(action)) {
			String phone = args.getString(0);
			if (!TextUtils.isEmpty(phone)) {
				// The argument is parsed as a URI exactly as given and opened with a view intent.
				// An empty value does nothing.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(phone));
				mcontext.startActivity(intent);
			}
			result = true;
		} else if ("showpage".equals(action)) {
			String url = args.getString(0);
			// Always opens the in-app WebActivity with the given URL, without checking it.
			Intent intent = new Intent(mcontext, WebActivity.class);
			intent.putExtra("url", url);
			mcontext.startActivity(intent);
			result = true;
		} else if ("setTitle".equals(action)) {
			String title = args.getString(0);
			impl.setTitle(title);
			result = true;
		} else if ("startActivity".equals(action)) {
			String url = args.getString(0);
			String json = args.getString(1);
			// The target name is compared with each known screen in turn. The checks are separate
			// ifs, but the names are distinct, so at most one matches. An unknown name opens
			// nothing, yet execute still returns true.
			if ("LoginActivity".equals(url)) {
				Intent intent = new Intent(mcontext, LoginActivity.class);
				intent.putExtra("from", "CPlugin");
				mcontext.startActivity(intent);
			}
			if ("VideoActivity".equals(url)) {
				try {
					// The second argument is the video JSON. The URL inside it selects on-demand
					// or live playback by its prefix.
					HtmlVideoInfo mHtmlVideoInfo = JsonMananger.jsonToBean(json, HtmlVideoInfo.class);
					if (mHtmlVideoInfo != null && !TextUtils.isEmpty(mHtmlVideoInfo.getUrl())) {
						String videoUrl = mHtmlVideoInfo.getUrl();
						if (videoUrl.contains(demadVideoFlag)) {
							// Example: "video:12:34" splits into three parts, giving videoId 12
							// and programId 34. Any other part count, such as a URL with extra
							// colons, starts nothing.
							String[] strs = videoUrl.split(":");
							if (strs != null && strs.length > 0 && strs.length == 3) {
								String videoId = strs[1];
								String programId = strs[2];
								Intent videoDemandIntent = new Intent(mcontext, VideoDemandActivity.class);
								videoDemandIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								videoDemandIntent.putExtra("programId", programId);
								videoDemandIntent.putExtra("videoId", videoId);
								mcontext.startActivity(videoDemandIntent);
							}
						} else if (videoUrl.contains(liveVideoFlag)) {
							String[] strs = videoUrl.split(":");
							if (strs != null && strs.length > 0 && strs.length == 3) {
								// Example: "liveVideo:7:News" gives programId 7 and programName
								// News.
								String programId = strs[1];
								String programName = strs[2];
								Intent videoDemandIntent = new Intent(mcontext, NewLiveVideoActivity.class);
								videoDemandIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								videoDemandIntent.putExtra("programId", programId);
								videoDemandIntent.putExtra("programName", programName);
								mcontext.startActivity(videoDemandIntent);
							}
						}
					}
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
			if ("MySocialActivity".equals(url)) {
				Intent intent = new Intent(mcontext, MySocialActivity.class);
				// The social screen opens for the stored current user id; the JSON argument is not
				// used.
				intent.putExtra("data", WeiLian.getProperty("userId"));
				mcontext.startActivity(intent);
			}
			if ("WebActivity".equals(url)) {
				try {
					// Only the url and title of the parsed parameters are forwarded. A null parse
					// result opens nothing.
					H5Params h5params = JsonMananger.jsonToBean(json, H5Params.class);
					if (h5params != null) {
						Intent preWebIntent2 = new Intent(mcontext, H5RelateWebActivity.class);
						preWebIntent2.putExtra("url", h5params.getUrl());
						preWebIntent2.putExtra("title", h5params.getTitle());
						mcontext.startActivity(preWebIntent2);
					}
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
			if ("IMChatActivity".equals(url)) {
				try {
					Employee contactor = JsonMananger.jsonToBean(json, Employee.class);
					if (contactor != null) {
						String btype = contactor.getBiztype();
						// The contact's user id is turned into a full IM address before the chat
						// opens. The nickname travels under the key userNamae, so any reader must
						// use that same key.
						String userJid = SEIMSdkHelper.getFullJid(contactor.getCuserid());
						Intent intent = new Intent(mcontext, IMChatActivity.class);
						intent.putExtra("userJid", userJid);
						intent.putExtra("userNamae", contactor.getCnickname());
						// Chats opened from H5 are always marked as customer chats and carry the
						// business type and id.
						intent.putExtra("isCustomer", true);
						String bid = contactor.getBizid();
						intent.putExtra("biztype", btype);
						intent.putExtra("bizid", bid);
						mcontext.startActivity(intent);
					}
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
			result = true;
		} else if ("showhead".equals(action)) {
			String title = args.getString(0);
			// Arguments are title, show flag and model string, in that order. A missing index
			// throws JSONException out of execute.
			boolean showFlag = args.getBoolean(1);
			String model = args.getString(2);
			impl.showhead(title, showFlag, model);
			result = true;
		} else if ("getLocation".equals(action)) {
			try {
				// The shared location held by LocationService is serialized as it is. A
				// serialization failure answers with an empty error.
				final String msgJson = JsonMananger.beanToJson(LocationService.locationInfo);
				System.out.println("locationinfo : "+LocationService.locationInfo.toString());
				callbackContext.success(msgJson);
			} catch (HttpException e) {
				e.printStackTrace();
				callbackContext.error("");
			}
			result = true;
		} else if ("toast".equals(action)) {
			String message = args.getString(0);
			if (!TextUtils.isEmpty(message)) {
				NToast.shortToast(mcontext, message);
			}
			result = true;
		} else if ("alertDialog".equals(action)) {
			String message = args.getString(0);
			if (!TextUtils.isEmpty(message)) {
				MessageDialog dialog = new MessageDialog(mcontext, message);
				// The page is answered only when the user confirms. An empty message shows no
				// dialog and leaves the call unanswered.
				dialog.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callbackContext.success();
					}
				});
				dialog.show();
			}
			result = true;
		} else if ("back".equals(action)) {
			String model = args.getString(0);
			NLog.e(tag, model);
			// The model string is logged, then passed to the activity, which decides how to go
			// back.
			impl.back(model);
			result = true;
		} else if ("showPhoto".equals(action)) { // 弹出图片选择对话框
			// Maximum number of pictures the gallery picker may return.
			final int countMax = args.getInt(0);
			final BottomMenuDialog dialog = new BottomMenuDialog(mcontext);
			// A new listener is made for each call, so its URL list starts empty and it answers
			// only this call's callback.
			final UploadImageListener listener = new UploadImageListener(callbackContext);
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The camera and gallery choices only act when the host is TabMainActivity.
					// Otherwise the dialog just closes and the page gets no answer.
					if (cordova.getActivity() instanceof TabMainActivity) {
						TabMainActivity activity = (TabMainActivity) cordova.getActivity();
						activity.setUploadImageListener(listener);
						activity.takePicture(TabMainActivity.FROM_H5_UPLOAD_PHOTO);
					}
					dialog.dismiss();
				}
			});
			dialog.setMiddleListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cordova.getActivity() instanceof TabMainActivity) {
						TabMainActivity activity = (TabMainActivity) cordova.getActivity();
						activity.setUploadImageListener(listener);
						activity.selectPicture(countMax);
					}
					dialog.dismiss();
				}
			});
			dialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			result = true;
		} else if ("hideSoftInput".equals(action)) {
			try{
				InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden using the window token of the web view the activity
				// supplies. Failures are only printed.
				imm.hideSoftInputFromWindow(impl.getAppView().getWindowToken(),0);
			}catch (Exception e){
				e.printStackTrace();
			}
			
			result = true;
		} else if ("showShare".equals(action)) {
			String title = args.getString(0);
			String content = args.getString(1);
			String url = args.getString(2);
			String imgpath = args.getString(3);

			// The page passes title, content, URL and image path, while CircleShareAction takes
			// the URL first.
			CircleShareAction shareAction = new CircleShareAction(mcontext, url, title, content, imgpath);
			ShareDialog shareDialog = new ShareDialog(mcontext, shareAction);
			// The send-to-friend button is hidden in both share variants.
			shareDialog.hideSendFriendButton();
			shareDialog.show();
			result = true;
		} else if ("showShareWithoutWX".equals(action)) {  //不显示微信分享
			String title = args.getString(0);
			String content = args.getString(1);
			String url = args.getString(2);
			String imgpath = args.getString(3);
			
			CircleShareAction shareAction = new CircleShareAction(mcontext, url, title, content, imgpath);
			ShareDialog shareDialog = new ShareDialog(mcontext, shareAction);
			// The only difference from showShare is this alternate layout, which is set before
			// show.
			shareDialog.setmContentLayoutId(R.layout.dialog_share_without_wx);
			shareDialog.hideSendFriendButton();
			shareDialog.show();
			result = true;
		} else if ("openBrowser".equals(action)) { // 使用浏览器打开网页
			String url = args.getString(0);
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent();
				// The system view intent lets any app that handles the URL open it, unlike
				// showpage, which stays in the app.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				mcontext.startActivity(intent);
			}
			result = true;
		} else if ("hideTitleBar".equals(action)) { //隐藏标题
			impl.hideH5TitleBar();
			result = true;
		}  else if ("exit".equals(action)) { //退出系统
			final String msg = "您确定退出系统吗？";
			// Logout starts only after the user confirms the dialog.
			MessageDialog dialog = new MessageDialog(mcontext, msg);
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String sessionId = WeiLian.getProperty("sessionId");
					// Without a session there is nothing to end on the server, so local logout,
					// cache clearing and closing all pages happen at once.
					if (TextUtils.isEmpty(sessionId)) {
						WeiLian.logout();
						LruCacheManager.getInstance().evictAll();
						ActivityPageManager.getInstance().exit(mcontext);
						callbackContext.success("成功退出系统！");
					} else {
						AsyncTaskManager mAsyncTaskManager = AsyncTaskManager.getInstance(mcontext);
						// Request code 4232 ties this background call to the callbacks below,
						// which check it before acting.
						mAsyncTaskManager.request(4232, new OnDataListener() {
							@Override
							public boolean interceptBeforeSuccess(int requestCode, Object result) {
								return false;
							}

							@Override
							public boolean interceptBeforeFailure(int requestCode, int state, Object result) {
								return false;
							}

							@Override
							public void onSuccess(int requestCode, Object result) {
								if (4232 == requestCode) {
									WeiLian.logout();
									LruCacheManager.getInstance().evictAll();
									ActivityPageManager.getInstance().exit(mcontext);
									callbackContext.success("成功退出系统！");
								}
							}

							@Override
							public void onFailure(int requestCode, int state, Object result) {
								// A failed server logout still logs out locally and reports
								// success, so exiting does not depend on the network.
								if (4232 == requestCode) {
									WeiLian.logout();
									LruCacheManager.getInstance().evictAll();
									ActivityPageManager.getInstance().exit(mcontext);
									callbackContext.success("成功退出系统！");
								}
							}

							@Override
							public Object doInBackground(int requsetCode) throws HttpException {
								RegisterResponse response = null;
								try {
									UserAction action = new UserAction(mcontext);
									response = action.logout(WeiLian.getProperty("sessionId"));
								} catch (HttpException e) {
									e.printStackTrace();
								}
								return response;
							}
						});
					}
				}
			});
			dialog.show();
			result = true;
		}
		return result;
	}

	/**
	 * Gathers uploaded image URLs for one showPhoto call and answers the page once. imgCount must
	 * be set to the number of images before results arrive, because the reply waits for exactly
	 * that many.
	 */
	public class UploadImageListener implements ILoadDatasListener {

		private CallbackContext mCallbackContext;
		private List<String> imgurls = new ArrayList<String>();
		/**
		 * Optional dialog, closed whenever a reply is sent.
		 */
		private LoadingDialog loadingDialog;
		private int imgCount;

		public UploadImageListener(CallbackContext callbackContext) {
			this.mCallbackContext = callbackContext;
		}

		public void setLoadingDialog(LoadingDialog loadingDialog) {
			this.loadingDialog = loadingDialog;
		}

		public int getImgCount() {
			return imgCount;
		}

		public void setImgCount(int imgCount) {
			this.imgCount = imgCount;
		}

		@Override
		public void loadSuccess(int loadType, Object result) {
			// Default reply meaning no images. It goes through success, not error, so the page has
			// to check count.
			String successMsg = "{count:0, url:[]}";
			if (result != null) {
				UploadFileResponse res = (UploadFileResponse) result;
				if ("1".equals(res.getStatus())) {
					// The server's file name is appended to the file server's user picture path to
					// form the image URL.
					String photonurl = AppConfig.getSpindleFileServer() + "image/user/pic/"
							+ res.getData().getFileName();
					imgurls.add(photonurl);
					// Example: with imgCount 3, the first two uploads only add URLs, and the third
					// sends count "3" with all three. With imgCount left at 0, the size never
					// matches and no reply is sent.
					if (imgurls.size() == imgCount) {// 图片上传成功
						CpluginUploadImageBean bean = new CpluginUploadImageBean();// 返回上传图片地址
						bean.setCount(String.valueOf(imgurls.size()));
						bean.setUrl(imgurls);
						try {
							// If serialization fails, the empty default reply is sent instead.
							successMsg = JsonMananger.beanToJson(bean);
						} catch (HttpException e) {
							e.printStackTrace();
						}
						mCallbackContext.success(successMsg);
						dismissDialog();
					}
				} else {
					// A status other than "1" ends the batch at once with the empty reply, even
					// after earlier images succeeded.
					mCallbackContext.success(successMsg);
					dismissDialog();
				}
			} else {
				mCallbackContext.success(successMsg);
				dismissDialog();
			}
		}

		private void dismissDialog() {
			// Only a showing dialog is dismissed, so repeated calls have no further effect.
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}

		@Override
		public void loadFaile(int loadType, Object result) {
			// Any failed upload answers at once with the empty reply through success.
			String successMsg = "{count:0, url:[]}";
			mCallbackContext.success(successMsg);
			dismissDialog();
		}

	}

	private String channelName;

}
