/*
 * Screen that reads an AgreementBean from its intent, puts its title in the title bar and loads
 * its url in a WebView; the back button closes the screen.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.AgreementBean;

/**
 * Shows an agreement: the AgreementBean in extra "ab" gives the title and the page's url
 * (BullRegActivity's registration agreement).
 */
public class BullAgreementActivity extends BullBaseActivity implements View.OnClickListener {
	private ImageButton backBtn;
	private TextView tvTitle;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);
		// initView must run before init, because init writes to the views that initView looks up.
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
		backBtn = (ImageButton) findViewById(R.id.action_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.agreement_webview);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void init() {
		AgreementBean ab = (AgreementBean) getIntent().getSerializableExtra("ab");
		// Without the extra the screen stays blank: no title is set and nothing is loaded.
		if (ab == null) {
			return;
		}
		tvTitle.setText(ab.getTitlename());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps each followed link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// A bean with a null url shows only its title.
		if (ab.getUrl() != null) {
			mWebView.loadUrl(ab.getUrl());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		default:
			break;
		}
	}
}
