/*
 * Shows two buttons: one opens LocationActivity, the other opens ChooseLocaActivity.
 */
package com.solveren.weilian.plugins.map.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.map.widgets.TitleHeaderBar;

/**
 * 输入界面，该界面可以跳往定位界面及选择界面
 */
public class EnterActivity extends NetworkBaseActivity implements View.OnClickListener {

	private Button sendLaBtn, myLaBtn;// 两个选择按钮
	private TitleHeaderBar topBar;// 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_enter_layout);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		topBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		topBar.enableBackKey(true);
		topBar.setTitleText("发送我的位置");
		sendLaBtn = (Button) findViewById(R.id.send_location_btn);
		sendLaBtn.setOnClickListener(this);

		myLaBtn = (Button) findViewById(R.id.my_location_btn);
		myLaBtn.setOnClickListener(this);
	}

	/**
	 * 处理两个按钮的点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Both targets are started with startActivity, so this screen receives no result from
		// either of them.
		if (v.getId() == R.id.send_location_btn) {
			Intent intent = new Intent(this, LocationActivity.class);
			this.startActivity(intent);

		} else if (v.getId() == R.id.my_location_btn) {
			Intent intent = new Intent(this, ChooseLocaActivity.class);
			this.startActivity(intent);
		}

	}

}
