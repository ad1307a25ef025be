/*
 * Shows one fixed system message built locally: the title, status flag, current date-time and
 * welcome text of a SysMessage are copied into four TextViews, and no network request is made.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.network.entity.SysMessage;
import com.daldanix.utils.INBUtils;

public class BullMessageActivity extends BullBaseActivity implements View.OnClickListener {

	private TextView title, status, time, summary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_info);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);

		initView();
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = this;
	}
	
	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		status = (TextView) findViewById(R.id.status);
		time = (TextView) findViewById(R.id.time);
		summary = (TextView) findViewById(R.id.summary);
	}

	@Override
	public void init() {
		SysMessage message = new SysMessage("版本信息", INBUtils.getTodayDateTime(), true,
				"您好，欢迎使用星禾电子商务订购系统，请及时检查更新，获取更好用的版本。");
		title.setText(message.m_Title);
		// The boolean status is turned into the text "true" or "false" by appending an empty
		// string.
		status.setText(message.m_Status + "");
		time.setText(message.m_Time);
		summary.setText(message.m_Summary);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			// Clicking the view with id action_back closes this screen.
			currentActivity.finish();
			break;
		}
	}
}
