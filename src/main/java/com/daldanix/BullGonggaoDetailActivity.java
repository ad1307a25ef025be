/*
 * Shows one notice passed in from the list screen. The title and date come from the bean in the
 * intent, and the body is loaded into a WebView from a server page addressed by the notice's Id.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanGongGaoData;
import com.daldanix.config.Config;

public class BullGonggaoDetailActivity extends BullBaseActivity implements
		View.OnClickListener {

	private BeanGongGaoData bggd;

	private EditText title;

	private EditText date;

	private WebView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gonggao_detail);
		currentActivity = this;
		AppAplication.addActivity(this);

		// Must run before init, which reads the fields of bggd.
		bggd = (BeanGongGaoData) getIntent().getSerializableExtra("bggd");

		initView();
		init();
	}

	@Override
	public void initView() {
		title = (EditText) findViewById(R.id.gonggao_title);
		date = (EditText) findViewById(R.id.gonggao_date);
		content = (WebView) findViewById(R.id.gonggao_content);
	}

	@Override
	public void init() {
		title.setText("" + bggd.Theme);
		date.setText("" + bggd.Theme_time);

		// 访问服务器查询当前页面的内容
		String contentUrl = Config.MS_SERVER_IP + Config.MS_SERVER_PORT
				+ "/app/renderKindEditor" + "?id=" + bggd.Id;
		// The notice's Id goes into the query string; for example, Id 42 gives a URL ending in
		// /app/renderKindEditor?id=42.
		content.loadUrl(contentUrl);
	}

	public void onClick(View v) {
		// The back button and the close button both just finish the activity.
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;

		case R.id.gonggao_btn_close:
			finish();
			break;
		}
	}
}
