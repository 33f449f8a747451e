/*
 * Shows fragment tabs from the intent's "tabs" list, bound to a SmartTabLayout, and serves web
 * pages as their plugin host through IPluginAction. Page changes hide the soft keyboard and, when
 * a CircleFragment is shown, clear unread push state. Back either moves between pages in scroll
 * mode, sends a "back" H5PluginEvent for a web-view page, or closes the activity. takePicture and
 * selectPicture start a photo flow that onActivityResult finishes, either by opening a social post
 * or by uploading through AsyncTaskManager to the listener set by setUploadImageListener.
 */
package com.solveren.weilian.demo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.core.network.async.AsyncTaskManager;
import com.sd.core.network.http.HttpException;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.mis.MISActivity;
import com.solveren.mis.PhotoViewActivity;
import com.solveren.mis.utils.FileUtils;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.common.BaseOnDataRequest;
import com.solveren.weilian.basic.phonegap.plugin.CPlugin;
import com.solveren.weilian.basic.phonegap.plugin.IPluginAction;
import com.solveren.weilian.basic.ui.WLActivity;
import com.solveren.weilian.basic.widgets.LoadingDialog;
import com.solveren.weilian.demo.adapter.ViewPageFragmentAdapter;
import com.solveren.weilian.demo.bean.TabBean;
import com.solveren.weilian.demo.bean.event.CancelEvent;
import com.solveren.weilian.demo.fragment.BaseWebViewFragment;
import com.solveren.weilian.demo.fragment.CircleFragment;
import com.solveren.weilian.demo.fragment.CircleWQFragment;
import com.solveren.weilian.demo.fragment.IMFragment;
import com.solveren.weilian.demo.fragment.listener.OnChildFragmentEventListener;
import com.solveren.weilian.demo.fragment.listener.OnMainActivityEventChangeListener;
import com.solveren.weilian.demo.widget.smarttablayout.SmartTabLayout;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.event.IMPushMessageEvent;
import com.solveren.weilian.plugins.im.ui.activity.PublicPhotoSocialActivity;
import com.solveren.weilian.plugins.im.utils.PushEventUtil;
import com.solveren.weilian.plugins.im.widgets.NoScrollerViewPager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;

/**
 * Demo class
 * 使用ViewPager + Fragment 框架实现
 */
public class TabMainActivity extends WLActivity implements OnChildFragmentEventListener,
		View.OnClickListener, IPluginAction
{
	private static final String CAPTUREFILEPATH           = "capturefilepath";
	/**
	 * Values for takePicture's from argument; after PhotoViewActivity returns, onActivityResult
	 * compares mOpenPhotoFrom with them.
	 */
	public static final  int    FROM_H5_UPLOAD_PHOTO      = 1001;
	public static final  int    FROM_WQ_CIRCLE            = 1002;
	/**
	 * Static, like tmpCaptureFileAbsolutePath, so the photo source and capture path outlive this
	 * instance while the process lives, for example if the activity is recreated while the camera
	 * is open.
	 */
	private static       int    mOpenPhotoFrom;
	/**
	 * Request codes onActivityResult dispatches on; a camera result is passed on and comes back
	 * again under COMPRESS_PICTURE.
	 */
	private static final int    TAKE_PICTURE              = 2;
	private static final int    COMPRESS_PICTURE          = 3;
	private static final int    SELECT_PICTURE_CODE       = 4;
	private static String   tmpCaptureFileAbsolutePath = ""; //拍照时生成的临时文件保存路径
	private static List<File> filelist                 = new ArrayList<>();
	/**
	 * Created on first use by showH5LoadDialog and reused for each later message.
	 */
	protected      LoadingDialog                loadingDialog;
	private        ImageButton                  backBtn;
	private        ImageButton                  hubBtn;
	// 是否处于可循环滚动的模式
	private        boolean                      scrollEnable     = false;
	protected      NoScrollerViewPager          mViewPager;
	protected      ViewPageFragmentAdapter      mTabsAdapter;
	protected      SmartTabLayout               mSmartTabLayout;
	protected      ArrayList<TabBean>           mTabs;
	private        CPlugin.UploadImageListener  mUploadImageListener;
	private        LinearLayout                 topbarLayout;
	private        LinearLayout                 topbarLayoutEx;//兼容页面需顶部有遮盖
	public static final String KEY_DEFAULT_INDEX_OFFSET = "offset";
	public static final String KEY_ENABLE_SCROLL_MODEL  = "enable_scroll_model";

	public Boolean webviewReturned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_activity_main);

		EventBus.getDefault().register(this);

		initView();
		initData();
	}

	private void initView()
	{
		topbarLayout = (LinearLayout) findViewById(R.id.topbar_layout);
		topbarLayoutEx = (LinearLayout) findViewById(R.id.topbar_layout_ex);
		backBtn = (ImageButton) findViewById(R.id.back);
		hubBtn = (ImageButton) findViewById(R.id.btn_hub);
		backBtn.setOnClickListener(this);
		hubBtn.setOnClickListener(this);
		findViewById(R.id.back_ex).setOnClickListener(this);

		mSmartTabLayout = (SmartTabLayout)findViewById(R.id.smarttab_layout);
		mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Only a CircleFragment marks CircleWQFragment as shown, clears unread events and
				// comments and posts an IMPushMessageEvent; selecting any other page clears the
				// flag.
				Fragment fragment = mTabsAdapter.getItem(arg0);
				if(fragment instanceof CircleFragment) {
					CircleWQFragment.isFragmengShow = true;
					PushEventUtil.clearUnReadEvent(getApplicationContext());
					PushEventUtil.clearUnReadComments(getApplicationContext());
					EventBus.getDefault().post(new IMPushMessageEvent());
				} else {
					CircleWQFragment.isFragmengShow = false;
				}
			}
		});

		mViewPager = (NoScrollerViewPager) findViewById(R.id.pager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2)
			{

			}

			@Override
			public void onPageSelected(int arg0)
			{
				try{
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Runs on every page change; when nothing has focus, getCurrentFocus returns
					// null and the resulting exception is swallowed, so the page change goes
					// ahead.
					im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}catch (Exception e){}
			}
		});
	}

	private void initData()
	{
		Intent intent = getIntent();
		//标签选项
		mTabs = intent.getParcelableArrayListExtra("tabs");
		scrollEnable = intent.getBooleanExtra(KEY_ENABLE_SCROLL_MODEL, false);
		//循环滚动，display的是下一个
		if (scrollEnable && mTabs != null && mTabs.size() > 3)
		{
			hubBtn.setVisibility(View.VISIBLE);
		}
		//增加默认页面索引设置
		int defaultCheckedIndex = 0;
		// The last checked tab wins: with tabs A, B (checked), C (checked) the default index is 2,
		// and with none checked it stays 0.
		if(mTabs != null && mTabs.size() > 0) {
			for (int i = 0; i < mTabs.size(); i++) {
				TabBean bean = mTabs.get(i);
				if(bean.checked) {
					defaultCheckedIndex = i;
				}
			}
		}

		// The adapter is given the pager, tabs are added before the strip is bound to the pager,
		// and the default page is selected last.
		mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), mViewPager);
		onSetupTabAdapter(mTabsAdapter);
		mSmartTabLayout.setViewPager(mViewPager);
		Log4j.debug("~~~~firstTab defaultIndex="+defaultCheckedIndex);
		mViewPager.setCurrentItem(defaultCheckedIndex);

	}

	@Override
	public void setTabScrollble(boolean enable)
	{
		// The flag is passed through unchanged, so showhead's call with true results in
		// setNoScroll(true).
		mViewPager.setNoScroll(enable);
	}

	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter)
	{
		if (mTabs != null && mTabs.size() > 0)
		{
			for (TabBean tab : mTabs)
			{
				// The tab name is passed as both of the first two arguments.
				adapter.addTab(tab.tabName,
						tab.tabName, tab.klass, tab.args);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				//如果是可以循环滚动的亲，就传递上一个项
				if (scrollEnable)
				{
					// Moves back one page but stops at 0: from page 2 it goes to 1, and on page 0
					// nothing happens.
					if(mViewPager.getCurrentItem() > 0) {
						mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
					}
				}
				else
				{
					doBack();
				}
				break;
			case R.id.btn_hub:
				// Moves forward unless on the last tab: with 5 tabs, page 4 stays put.
				if(mViewPager.getCurrentItem() < (mTabs.size() - 1)) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
				break;
			case R.id.back_ex:
				// Posts the same "back" H5PluginEvent that doBack sends for a web-view page.
				EventBus.getDefault().post(
						new IMAPPEvents.H5PluginEvent(IMAPPEvents.H5PluginEvent.STATUS_SUCCESS, "back"));
				break;

			default:
				break;
		}
	}

	private void doBack() {
		// Any exception here is swallowed, and the activity then stays open.
		try {
			int currentIndex = mViewPager.getCurrentItem();
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			// The index is checked against the adapter count so getItem is asked only for a page
			// that exists; otherwise the activity closes.
			if(fragments != null && currentIndex < mTabsAdapter.getCount()) { //初始值可能为null

				// Asks the adapter for the item at the pager index, as onPageSelected does.
				Fragment currentFragment = mTabsAdapter.getItem(currentIndex);
				// For a web-view page a "back" H5PluginEvent is posted and the activity is not
				// closed.
				if(currentFragment instanceof BaseWebViewFragment) {
					EventBus.getDefault().post(
							new IMAPPEvents.H5PluginEvent(IMAPPEvents.H5PluginEvent.STATUS_SUCCESS, "back"));
				} else {
					finish();
				}
			} else {
				finish();
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		if (requestCode == TAKE_PICTURE)
		{
			// A cancelled or failed capture ends here and does not reach PhotoViewActivity.
			if (resultCode != RESULT_OK)
			{
				return;
			}
			try
			{
				// With no recorded capture path a toast is shown; if the path is set but the file
				// is missing, nothing happens.
				if (!TextUtils.isEmpty(tmpCaptureFileAbsolutePath))
				{
					File tmpFile = new File(tmpCaptureFileAbsolutePath);
					if (tmpFile.exists())
					{
						ArrayList<String> picUrls = new ArrayList<String>();
						picUrls.add(tmpCaptureFileAbsolutePath);
						// The one captured file goes to PhotoViewActivity, whose result comes back
						// under COMPRESS_PICTURE with the processed paths under "result".
						Intent photoViewIntent = new Intent(this, PhotoViewActivity.class);
						photoViewIntent.putStringArrayListExtra("picUrls", picUrls);
						String storageDir = Constants.DEFAULT_SAVE_CACHE_PATH + "Image/";
						photoViewIntent.putExtra("image_cache_dir", storageDir);
						photoViewIntent.putExtra("view_model", false);
						photoViewIntent.putExtra("after_complete_delete_origin_picture", false);
						photoViewIntent.putExtra("complete_btn_text", "完成");
						startActivityForResult(photoViewIntent, COMPRESS_PICTURE);
					}
				}
				else
				{
					Toast.makeText(this, "onActivityResult----path is null", Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e)
			{
				Toast.makeText(this, "onActivityResult----" + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		else if (requestCode == COMPRESS_PICTURE)
		{
			if (data != null)
			{
				if (resultCode == RESULT_OK)
				{
					ArrayList<String> afterHandlePicUrls = data.getStringArrayListExtra("result");
					// The branch depends on the from value recorded by takePicture; any other
					// value does nothing.
					if (mOpenPhotoFrom == FROM_WQ_CIRCLE)
					{
						//添加工作圈
						Intent intent = new Intent(this, PublicPhotoSocialActivity.class);
						intent.putExtra("select_result", afterHandlePicUrls);
						startActivity(intent);
					}
					else if (mOpenPhotoFrom == FROM_H5_UPLOAD_PHOTO)
					{
						if (afterHandlePicUrls != null && afterHandlePicUrls.size() > 0)
						{
							String loadingMsg = "上传中...";
							// setUploadImageListener must have been called before this result
							// arrives; the listener receives the dialog and the image count before
							// any upload starts.
							LoadingDialog uploadLoading = new LoadingDialog(this, loadingMsg);
							mUploadImageListener.setLoadingDialog(uploadLoading);
							mUploadImageListener.setImgCount(afterHandlePicUrls.size());
							uploadLoading.show();

							for (int i = 0; i < afterHandlePicUrls.size(); i++)
							{
								// Each image gets its own request code starting at 2100: three
								// images use 2100, 2101 and 2102.
								int imgReqCode = i + 2100;
								uploadImageRequest(imgReqCode, afterHandlePicUrls.get(i));
							}
						}
					}
				}
			}
		}
		else if (requestCode == SELECT_PICTURE_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				// The picker returns its paths under "select_result", not the "result" key read
				// after PhotoViewActivity.
				ArrayList<String> afterHandlePicUrls = data.getStringArrayListExtra("select_result");
				if (afterHandlePicUrls != null && afterHandlePicUrls.size() > 0)
				{
					String loadingMsg = "上传中...";
					LoadingDialog uploadLoading = new LoadingDialog(this, loadingMsg);
					mUploadImageListener.setLoadingDialog(uploadLoading);
					mUploadImageListener.setImgCount(afterHandlePicUrls.size());
					uploadLoading.show();

					for (int i = 0; i < afterHandlePicUrls.size(); i++)
					{
						int imgReqCode = i + 2100;
						uploadImageRequest(imgReqCode, afterHandlePicUrls.get(i));
					}
				}
			}
		}
		// The superclass still receives every result, handled here or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		try
		{
			int currentIndex = mViewPager.getCurrentItem();
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			// The index must also be below the number of fragments the manager holds.
			if(fragments != null && currentIndex < fragments.size()) { //初始值可能为null
				Fragment currentFragment = null;
				for (Fragment fragment : fragments) {
					// Only pages 0 and 1 are matched, by class simple name: IMFragment for 0,
					// CircleFragment for 1; on other pages no fragment is chosen and the key goes
					// to the default handling.
					if(currentIndex == 0) {
						if(IMFragment.class.getSimpleName().equals(fragment.getClass().getSimpleName())) {
							currentFragment = fragment;
							break;
						}
					} else if(currentIndex == 1) {
						if(CircleFragment.class.getSimpleName().equals(fragment.getClass().getSimpleName())) {
							currentFragment = fragment;
							break;
						}
					}
				}
				if (currentFragment != null
						&& currentFragment instanceof OnMainActivityEventChangeListener)
				{
					OnMainActivityEventChangeListener listener = (OnMainActivityEventChangeListener) currentFragment;
					if (listener.onKeyUp(keyCode, event)) return true;
				}
			}
		}
		catch (NullPointerException e)
		{
		}
		// Reached when no fragment consumed the key or a NullPointerException was swallowed.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(CancelEvent event)
	{
		mViewPager.setCancelDispatchEventAction(true);
	}

	@Override
	public void onCancelDispatchTouchEvent()
	{
		mViewPager.setCancelDispatchEventAction(true);
	}

	@Override
	public int getCurrentItem()
	{
		return mViewPager.getCurrentItem();
	}

	@Override
	public void showH5LoadDialog(String msg)
	{
		// Only the message changes between calls; the same dialog object is shown each time.
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

	@Override
	public void hideH5LoadDialog()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
	}

	@Override
	public void hideH5TitleBar()
	{

	}

	@Override
	public void setBackModel(String backModel)
	{

	}

	@Override
	public String getBackModel()
	{
		return null;
	}

	@Override
	public CordovaWebView getAppView()
	{
		return null;
	}

	@Override
	public void setAppView(CordovaWebView appView)
	{

	}

	@Override
	public boolean back(String model)
	{
		// Both back variants post a "back" H5PluginEvent and report false.
		EventBus.getDefault().post(
				new IMAPPEvents.H5PluginEvent(IMAPPEvents.H5PluginEvent.STATUS_SUCCESS, "back"));
		return false;
	}

	@Override
	public boolean back()
	{
		EventBus.getDefault().post(
				new IMAPPEvents.H5PluginEvent(IMAPPEvents.H5PluginEvent.STATUS_SUCCESS, "back"));
		return false;
	}

	@Override
	public void setTitle(String title)
	{

	}

	@Override
	public void showhead(final String title, final boolean showFlag, String model)
	{
		System.out.println("showhead---" + title + "----" + showFlag);
		// Android views may only be changed on the UI thread, so the bar change and scroll setting
		// are posted there; showFlag is passed as isHide.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hideTabBar(showFlag, title);
				setTabScrollble(true);
			}
		});

	}

	@Override
	public void hideTabBar(boolean isHide, String title)
	{
		// Hiding with an empty title hides both bars; hiding with a title shows the extra bar with
		// that title; not hiding shows only the main bar.
		if (isHide)
		{
			if (TextUtils.isEmpty(title))
			{
				topbarLayout.setVisibility(View.GONE);
				topbarLayoutEx.setVisibility(View.GONE);
			}
			else
			{
				topbarLayout.setVisibility(View.GONE);
				topbarLayoutEx.setVisibility(View.VISIBLE);
				TextView tv = (TextView) findViewById(R.id.top_title_ex);
				tv.setText(title);
			}
		}
		else
		{
			topbarLayout.setVisibility(View.VISIBLE);
			topbarLayoutEx.setVisibility(View.GONE);
		}
	}

	//==========插件======
	public void setUploadImageListener(CPlugin.UploadImageListener mUploadImageListener)
	{
		this.mUploadImageListener = mUploadImageListener;
	}

	public void takePicture(int from)
	{
		// The source is stored before the camera starts so onActivityResult can route the
		// processed photo.
		TabMainActivity.mOpenPhotoFrom = from;
		// Without mounted external storage no temp file is made and only a toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String storageDir = Constants.DEFAULT_SAVE_CACHE_PATH + "Image/";
			File mTmpFile = FileUtils.createTmpFile(this, storageDir);//这里是启动camera时存放照片的路径
			tmpCaptureFileAbsolutePath = mTmpFile.getAbsolutePath();
			// The camera writes the photo to this file's Uri, and onActivityResult checks the
			// saved absolute path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mTmpFile));
			intent.putExtra("orientation", 0);
			this.startActivityForResult(intent, TAKE_PICTURE);
		}
		else
		{
			Toast.makeText(this, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
		}
	}

	public void selectPicture(int countMaxSize)
	{
		// The picker result comes back under SELECT_PICTURE_CODE and goes straight to upload, with
		// no PhotoViewActivity step.
		Intent intent = new Intent(this, MISActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("select_count_mode", 1);//设置图片选择模式
		String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Constants.DEFAULT_SAVE_IMAGE_PATH + "Cache/Image/";
		intent.putExtra("max_select_count", countMaxSize);
		intent.putExtra("image_cache_dir", storageDir);
		this.startActivityForResult(intent, SELECT_PICTURE_CODE);
	}

	/**
	 * Runs each upload on AsyncTaskManager under its request code and reports to
	 * mUploadImageListener.
	 */
	private void uploadImageRequest(int code, final String imgUrl)
	{
		final UserAction userAction = new UserAction(this);
		AsyncTaskManager mAsyncTaskManager = AsyncTaskManager.getInstance(this);
		mAsyncTaskManager.request(code, new BaseOnDataRequest(mUploadImageListener)
		{
			@Override
			public Object AbstractDoInBackground(int requsetCode) throws HttpException
			{
				// The session id is read from WeiLian properties when the request runs, not when
				// it is queued.
				String sessionId = WeiLian.getProperty("sessionId");
				WeiLian.getProperty("current_login_userjid");
				File file = new File(imgUrl);
				// The file's own name is sent as the upload name.
				return userAction.uploadFileWithPic(sessionId, file, file.getName());
			}
		});
	}

}
