/*
 * Screen that loads the url from its intent in a WebView with JavaScript and zoom, keeps followed
 * links inside that view, and replaces the title bar text with each page's title; the back button
 * closes the screen.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;

/**
 * Web page for opening a real account or updating one (extra "url", from LoginActivity). Links
 * stay in this WebView; the title bar shows the page's title.
 */
public class BullRegWebViewActivity extends BullBaseActivity implements View.OnClickListener {
	private ImageButton backBtn;
	private TextView tvTitle;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_webview);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);
		initView();
		// initView must run first, because init configures the WebView it finds and the title
		// callback writes to tvTitle.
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
		mWebView = (WebView) findViewById(R.id.reg_webview);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void init() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		// The built-in zoom controls only take effect together with setSupportZoom(true) above.
		settings.setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Called for each loaded page, followed links included, so the title bar follows
				// the page currently shown.
				tvTitle.setText(title);
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no extra nothing is loaded and the title bar keeps its layout text.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the whole screen; it does not step back through the WebView's page history.
		case R.id.action_back:
			finish();
			break;
		default:
			break;
		}
	}
}
