/*
 * Lets the user pick one of four visibility options for a circle post and hands the choice back to
 * the caller. The current choice is shown by exactly one visible check icon and is kept in
 * publicType. The starting option and contact list come from intent extras. Tapping a row moves
 * the check icon; the two partial options also open ChooseMemberActivity, and an OK result from it
 * is passed straight back as this screen's result. The title bar's right button instead reads the
 * choice from the icons, checks the contact list and returns it.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.ui.activity.gchat.ChooseMemberActivity;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;

/*
 * 
 *  望友圈选择可见范围界面
 */
public class CircleLimitSelectActivity extends NetworkBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_circlelimitselect);
		initView();

		super.onCreate(savedInstanceState);

	}

	private void initView() {
		// 初始化title
		initTitle();
		RelativeLayout publicRl = (RelativeLayout) findViewById(R.id.publicRl);
		publicRl.setOnClickListener(this);

		RelativeLayout privateRl = (RelativeLayout) findViewById(R.id.privateRl);
		privateRl.setOnClickListener(this);

		RelativeLayout publicPartRl = (RelativeLayout) findViewById(R.id.publicPartRl);
		publicPartRl.setOnClickListener(this);

		RelativeLayout privatePartRl = (RelativeLayout) findViewById(R.id.privatePartRl);
		privatePartRl.setOnClickListener(this);

		choose_icon1 = (ImageView) findViewById(R.id.choose_icon1);
		choose_icon2 = (ImageView) findViewById(R.id.choose_icon2);
		choose_icon3 = (ImageView) findViewById(R.id.choose_icon3);
		choose_icon4 = (ImageView) findViewById(R.id.choose_icon4);

		// A missing extra sets publicType to null, so none of the branches below match and the
		// icons keep the visibility set in the layout.
		publicType = getIntent().getStringExtra(INTENT_FLAG_PUBLICTYPE);
		// The passed list replaces the empty default list; without the extra datasource becomes
		// null, which the completion handler treats the same as an empty list.
		datasource = (ArrayList<ContactorVO>) getIntent().getSerializableExtra(INTENT_FLAG_DATA);
		// For a known type, exactly one icon is made visible, e.g. "3" shows choose_icon3 and
		// hides the other three.
		if ("1".equals(publicType)) {
			choose_icon1.setVisibility(View.VISIBLE);
			choose_icon2.setVisibility(View.GONE);
			choose_icon3.setVisibility(View.GONE);
			choose_icon4.setVisibility(View.GONE);
		} else if ("2".equals(publicType)) {
			choose_icon2.setVisibility(View.VISIBLE);
			choose_icon1.setVisibility(View.GONE);
			choose_icon3.setVisibility(View.GONE);
			choose_icon4.setVisibility(View.GONE);
		} else if ("3".equals(publicType)) {
			choose_icon3.setVisibility(View.VISIBLE);
			choose_icon2.setVisibility(View.GONE);
			choose_icon1.setVisibility(View.GONE);
			choose_icon4.setVisibility(View.GONE);
		} else if ("4".equals(publicType)) {
			choose_icon4.setVisibility(View.VISIBLE);
			choose_icon2.setVisibility(View.GONE);
			choose_icon3.setVisibility(View.GONE);
			choose_icon1.setVisibility(View.GONE);
		}

	}

	/**
	 * The icons map in order onto the type constants: choose_icon1 is TYPE_PUBLIC through
	 * choose_icon4 for TYPE_PRIVATEPART, and the visible one is the current choice.
	 */
	private ImageView choose_icon1, choose_icon2, choose_icon3, choose_icon4;

	private void initTitle() {
		TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		titleBar.setTitleText("\u8c01\u53ef\u4ee5\u770b");
		TextView rightTv = titleBar.getRightTextView();
		rightTv.setText("\u5b8c\u6210");
		rightTv.setTextColor(getResources().getColor(
				R.color.app_orange_light));
		titleBar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, so if several icons were visible the last one wins
				// (icons 1 and 3 give TYPE_PUBLICPART); if none is visible, publicType keeps its
				// earlier value.
				if (choose_icon1.getVisibility() == View.VISIBLE) {
					publicType = TYPE_PUBLIC;
				}
				if (choose_icon2.getVisibility() == View.VISIBLE) {
					publicType = TYPE_PRIVATE;
				}
				if (choose_icon3.getVisibility() == View.VISIBLE) {
					publicType = TYPE_PUBLICPART;
				}
				if (choose_icon4.getVisibility() == View.VISIBLE) {
					publicType = TYPE_PRIVATEPART;
				}
				// The two partial modes need at least one chosen contact; with a null or empty
				// list a toast is shown and the screen stays open.
				if (TYPE_PUBLICPART.equals(publicType) || TYPE_PRIVATEPART.equals(publicType)) {
					if (datasource == null || datasource.size() == 0) {
						Toast.makeText(CircleLimitSelectActivity.this, "\u8bf7\u9009\u62e9\u597d\u53cb...", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Intent intent = new Intent();
				intent.putExtra(INTENT_FLAG_PUBLICTYPE, publicType);
				// The list goes back under a different key from the INTENT_FLAG_DATA key it
				// arrived under.
				intent.putExtra("intent_flag_back_result", datasource);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Matched in onActivityResult to recognise the reply from the member picker.
	 */
	private final int REQUESTCODE_CHOOSEMEMBERACTIVITY = 1;
	/**
	 * Starts as TYPE_PUBLIC but is overwritten by the intent extra in initView.
	 */
	private String publicType = TYPE_PUBLIC;
	public final static String INTENT_FLAG_PUBLICTYPE = "intent_flag_publictype";
	/**
	 * 可见范围tag
	 * */
	public final static String TYPE_PUBLIC = "1";
	/**
	 * 不见范围tag
	 * */
	public final static String TYPE_PRIVATE = "2";
	/**
	 * 可见部分成员
	 * */
	public final static String TYPE_PUBLICPART = "3";
	/**
	 * 不共享给部分成员
	 * */
	public final static String TYPE_PRIVATEPART = "4";
	public static final String INTENT_FLAG_DATA = "intent_flag_data";

    /**
     * Contacts for the partial modes, passed to the picker and returned to the caller.
     */
    private ArrayList<ContactorVO> datasource = new ArrayList<ContactorVO>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publicRl:
			// Tapping a row that is already selected changes nothing for the public and private
			// options.
			if (choose_icon1.getVisibility() != View.VISIBLE) {
				choose_icon1.setVisibility(View.VISIBLE);
				choose_icon2.setVisibility(View.GONE);
				choose_icon3.setVisibility(View.GONE);
				choose_icon4.setVisibility(View.GONE);
				publicType = TYPE_PUBLIC;
			}
			break;
		case R.id.privateRl:
			if (choose_icon2.getVisibility() != View.VISIBLE) {
				choose_icon2.setVisibility(View.VISIBLE);
				choose_icon1.setVisibility(View.GONE);
				choose_icon3.setVisibility(View.GONE);
				choose_icon4.setVisibility(View.GONE);
				publicType = TYPE_PRIVATE;
			}
			break;
		case R.id.publicPartRl:
			if (choose_icon3.getVisibility() != View.VISIBLE) {
				choose_icon3.setVisibility(View.VISIBLE);
				choose_icon1.setVisibility(View.GONE);
				choose_icon2.setVisibility(View.GONE);
				choose_icon4.setVisibility(View.GONE);
				publicType = TYPE_PUBLICPART;
			}
			// The picker opens on every tap of this row, even when it is already selected, and
			// receives the current datasource.
			startActivityForResult(ChooseMemberActivity.newIntent2Social(
					this, datasource), REQUESTCODE_CHOOSEMEMBERACTIVITY);
			break;
		case R.id.privatePartRl:
			if (choose_icon4.getVisibility() != View.VISIBLE) {
				choose_icon4.setVisibility(View.VISIBLE);
				choose_icon1.setVisibility(View.GONE);
				choose_icon2.setVisibility(View.GONE);
				choose_icon3.setVisibility(View.GONE);
				publicType = TYPE_PRIVATEPART;
			}
			startActivityForResult(ChooseMemberActivity.newIntent2Social(
					this, datasource), REQUESTCODE_CHOOSEMEMBERACTIVITY);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picker results are ignored, so the screen stays open with the
		// partial option still checked.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_CHOOSEMEMBERACTIVITY:
				// The picker's own result intent is reused with publicType added, so the caller
				// gets the picker's extras and the title-bar completion step is skipped.
				data.putExtra(INTENT_FLAG_PUBLICTYPE, publicType);
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
