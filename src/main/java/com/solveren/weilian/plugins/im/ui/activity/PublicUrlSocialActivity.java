/*
 * Composes and publishes a link post to the social circle. The user types optional text and a URL,
 * and can open child screens to pick a location, a visibility type with friends, and friends to
 * remind. Each returned result updates this activity's fields and labels in onActivityResult. The
 * title bar button runs check, which validates the input and passes the collected fields to
 * CirclePresenter.publicCircle. The presenter answers through publicCircleUpdate, which broadcasts
 * a refresh event and closes the screen only when the response status is "0".
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.core.common.LruCacheManager;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.demo.presenter.CirclePresenter;
import com.solveren.weilian.demo.view.IPublicCircleView;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.ui.activity.gchat.ChooseMemberActivity;
import com.solveren.weilian.plugins.im.utils.EmojiFilter;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;
import com.solveren.weilian.plugins.map.activitys.ChooseLocaActivity;
import com.solveren.weilian.plugins.map.beans.LocationInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: PublicUrlSocialActivity
 * @Description: 发布链接类型微连圈
 *
 */
public class PublicUrlSocialActivity extends NetworkBaseActivity implements View.OnClickListener, IPublicCircleView {
	private static final String TAG = "PublicUrlSocialActivity";
	private final int REQ_CONTENT_CODE = 1001;
	private EditText editcontent;
	private EditText editurl;
	private ImageView videoimg;
	private TextView addressTv;
	private TextView limitTv;
	/**
	 * Holds the trimmed text from the last check call and is sent as the post text; it may be
	 * empty when only a link was given.
	 */
	private String contentltle = "";

	/**
	 * Both lists are rebuilt on every check call, so a failed attempt leaves nothing behind; the
	 * image list gains no items in this class and is sent empty.
	 */
	private List<String> contenturlist;
	private List<String> cimgurlist;

	private final int REQUESTCODE_LIMITSELECT = 1;
	private final int REQUESTCODE_CHOOSEADDRESS = 2;
	private final int REQUESTCODE_NOTICESELECT = 3;

	private LocationInfo locationInfo;
	private String publictype = "1";// 圈公开类型。1是公开、2是私密、3是部分可见、4是不给谁看
	/**
	 * Bare account ids (the part of userJid before "@") of the friends returned by the visibility
	 * selector.
	 */
	private List<String> userids = new ArrayList<String>();
	/**
	 * Bare account ids of the friends returned by the remind selector.
	 */
	private List<String> rUserids = new ArrayList<String>();

	private CirclePresenter presenter;
	private String sessionId;

	/**
	 * Full contact objects kept so they can be handed back to the selectors when they are
	 * reopened.
	 */
	private ArrayList<ContactorVO> userDatas = new ArrayList<ContactorVO>();
	private ArrayList<ContactorVO> rUserDatas = new ArrayList<ContactorVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_createworld);
		presenter = new CirclePresenter(this, this);
		initview();

	}

	/**
	 * 主要用于初始化视图
	 */
	private void initview() {
		initTitle();
		editcontent = (EditText) findViewById(R.id.txt_content);
		editurl = (EditText) findViewById(R.id.txt_url);
		videoimg = (ImageView) findViewById(R.id.img_video);
		videoimg.setVisibility(View.GONE);
		editurl.setVisibility(View.VISIBLE);
		sessionId = WeiLian.getProperty("sessionId");

		addressTv = (TextView) findViewById(R.id.addressTv);
		limitTv = (TextView) findViewById(R.id.limitTv);

		LinearLayout addressLl = (LinearLayout) findViewById(R.id.addressLl);
		addressLl.setOnClickListener(this);

		LinearLayout limitLl = (LinearLayout) findViewById(R.id.limitLl);
		limitLl.setOnClickListener(this);

		LinearLayout remindLl = (LinearLayout) findViewById(R.id.noticeWhoLl);
		remindLl.setOnClickListener(this);

	}

	private void initTitle() {
		TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);

		titleBar.setTitleText(getString(R.string.im_social));

		TextView rightTv = titleBar.getRightTextView();

		rightTv.setText(getString(R.string.im_public_social));

		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				check();
			}
		});
	}

	/**
	 * 效验
	 */
	private void check() {
		// Text and link are validated together, so a post needs at least one of them.
		contentltle = editcontent.getText().toString().trim();
		String contenturl = editurl.getText().toString().trim();

		contenturlist = new ArrayList<String>();
		cimgurlist = new ArrayList<String>();
		contentltle = contentltle.trim();

		String formatStr = EmojiFilter.filterEmoji(contentltle);
		// The filter result is compared with the input, so any character the filter strips rejects
		// the whole post instead of being removed silently.
		if (!contentltle.equals(formatStr)) {
			showToast("暂不支持应用之外的表情！");
			return;
		} else if (TextUtils.isEmpty(contentltle) && TextUtils.isEmpty(contenturl)) {
			showToast("请输入内容或者链接地址");
			return;
		} else {
			// URL
			if (!TextUtils.isEmpty(contenturl)) {
				if (!contenturl.startsWith("http://") && !contenturl.startsWith("https://")) {
					contenturl = "http://" + contenturl;
				}

				// Validation runs on the prefixed string, so the scheme check in the pattern
				// always sees one.
				if (!isConnect(contenturl)) {
					showToast("请输入有效的链接地址");
					return;
				}
				contenturlist.add(contenturl);
			}

			if ("3".equals(publictype) || "4".equals(publictype)) {// userids不能为空
				if (!(userids != null && !userids.isEmpty())) {
					Toast.makeText(this, "请选择好友...", Toast.LENGTH_SHORT).show();
					return;
				}

			}

			// The loading dialog shown here is hidden in publicCircleUpdate on both success and
			// failure.
			showLoadDialog("正在处理...");
			presenter.publicCircle(sessionId, contentltle, "1", contenturlist, cimgurlist, locationInfo,
					publictype, userids, rUserids);
		}
	}

	public Boolean isConnect(String urlStr) {
		String regex = "^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

		Pattern patt = Pattern.compile(regex);
		Matcher matcher = patt.matcher(urlStr);

		boolean isMatch = matcher.matches();
		if (!isMatch) {
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press is intercepted, and only a non-empty text field triggers the
		// prompt; a draft holding only a URL exits without asking.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			String content = editcontent.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				alert();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void alert() {
		final AppDialog dio = new AppDialog(this);
		dio.show("", "退出此次编辑么？", "退出", "取消");
		dio.setOnItemClickListener(new AppDialog.OnItemClickListener() {
			@Override
			public void itemClick(int type) {
				// A value of 1 closes the screen and drops the draft; any other value only closes
				// the dialog.
				if (type == 1) {
					finish();
				} else {
					dio.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.addressLl:
			Intent intent = new Intent(this, ChooseLocaActivity.class);
			startActivityForResult(intent, REQUESTCODE_CHOOSEADDRESS);
			break;

		case R.id.limitLl:
			Intent intent2 = new Intent(this, CircleLimitSelectActivity.class);
			// The current type and the previously returned friends are passed along, so the
			// selector receives the existing choice.
			intent2.putExtra("intent_flag_publictype", publictype);
			intent2.putExtra("intent_flag_data", userDatas);
			startActivityForResult(intent2, REQUESTCODE_LIMITSELECT);
			break;

		case R.id.noticeWhoLl:// 提醒谁看

			startActivityForResult(ChooseMemberActivity.newIntent2Social(this, rUserDatas), REQUESTCODE_NOTICESELECT);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so cancelling a child screen leaves the
		// earlier choice and its label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_LIMITSELECT:
				// Any type value other than 1 to 4 updates publictype but leaves the label showing
				// the previous text.
				publictype = data.getStringExtra("intent_flag_publictype");
				if ("1".equals(publictype)) {
					limitTv.setText("公开");
				} else if ("2".equals(publictype)) {
					limitTv.setText("秘密");
				} else if ("3".equals(publictype)) {
					limitTv.setText("部分可见");
				} else if ("4".equals(publictype)) {
					limitTv.setText("不给谁看");
				}

				// userids always follows the friends that come back, none included.
				userDatas = (ArrayList<ContactorVO>) data
						.getSerializableExtra("intent_flag_back_result");
				userids.clear();
				if (userDatas != null && userDatas.size() > 0) {
					for (ContactorVO vo : userDatas) {
						// A userJid of "u123@host" is stored as "u123".
						userids.add(vo.userJid.split("@")[0]);
					}
				}
				break;
			case REQUESTCODE_CHOOSEADDRESS:
				locationInfo = data.getParcelableExtra("locationInfo");
				System.out.println("location : " + locationInfo);
				if (locationInfo != null) {
					// When locationType is 1, a generic label is shown instead of the place name.
					if (1 == locationInfo.locationType) {
						addressTv.setText("所在位置");
					} else {
						addressTv.setText(locationInfo.getName());
					}
				}

				break;

			case REQUESTCODE_NOTICESELECT:

				rUserDatas = (ArrayList<ContactorVO>) data.getSerializableExtra("intent_flag_back_result");
				if (rUserDatas != null && rUserDatas.size() > 0) {
					rUserids.clear();
					for (ContactorVO vo : rUserDatas) {
						rUserids.add(vo.userJid.split("@")[0]);
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void publicCircleUpdate(boolean statuse, Object result, String msg) {

		hideLoadDialog();
		if (statuse) {
			BaseResponse response = (BaseResponse) result;

			// A null response or any status other than "0" counts as failure, just like a failed
			// call.
			if (response != null && "0".equals(response.getStatus())) {
				// 通知刷新
				EventBus.getDefault().post("event_social_refresh");
				finish();
				Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// 清除缓存
		LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
		super.onDestroy();
	}

}
