/*
 * Displays a news page in a WebView, loading the URL passed in the "news" extra. onCreate wires
 * the text-size button, then initView finds the WebView and calls init. init loads the URL, sets
 * the web settings, and installs two clients: one reports loading progress in the title, and the
 * other keeps link navigation inside the view. showCode and closeCode are posted to the inherited
 * handler around loading. The share dialog is built on first use and reused after that.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.network.AppDataSource;

/**
 * 新闻详情页面
 */
public class BullNewsDetailActivity extends BullBaseActivity implements View.OnClickListener {
	private Dialog shareDialog = null;
	private ImageButton textsize = null;

	private WebView mWebView;
	private WebSettings mWebSettings;
	/**
	 * Set only when the activity is launched with the NOTIFICATION_MESSAGE_TYPE extra; the back
	 * action uses it to decide whether to start the splash activity.
	 */
	private String notificationMessageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);

		textsize = (ImageButton) findViewById(R.id.textsize_button);
		textsize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTextSize();
			}
		});

		initView();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Points the shared currentActivity back at this screen on return, so setTitle and finish
		// calls made through it reach this activity.
		currentActivity = this;
	}

	private void changeTextSize() {
	}

	@Override
	public void initView() {

		mWebView = (WebView) findViewById(R.id.news_webview);

		// init must come after the lookup above, because it loads the URL into mWebView and
		// configures it.
		init();

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void init() {
		// showCode is sent before loading starts, and closeCode is sent when progress reaches
		// 100. Between the two, the title shows the percentage loaded.
		handler.sendEmptyMessage(showCode);
		String newsUrl = getIntent().getStringExtra("news");
		notificationMessageType = getIntent().getStringExtra("NOTIFICATION_MESSAGE_TYPE");
		// Without a "news" extra nothing is loaded, but the settings and clients below are still
		// installed.
		if (null != newsUrl) {
			mWebView.loadUrl(newsUrl);
		}

		mWebSettings = mWebView.getSettings();

		mWebSettings.setSupportMultipleWindows(false);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setAppCacheEnabled(false);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setVerticalFadingEdgeEnabled(false);
		mWebView.setHorizontalFadingEdgeEnabled(false);
		mWebView.setBackgroundColor(R.color.transparent);
		mWebView.setFadingEdgeLength(-1);
		mWebView.setHapticFeedbackEnabled(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.setHorizontalFadingEdgeEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// This later call replaces the earlier setBackgroundColor, leaving the background color as
		// 0, which is fully transparent.
		mWebView.setBackgroundColor(0);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the closeCode message is sent; any other value shows the percentage in
				// the title, so progress 45 shows 45%.
				if (newProgress == 100) {
					// 网页加载完成
					handler.sendEmptyMessage(closeCode);
				} else {
					// 加载中
					currentActivity.setTitle("加载数据" + newProgress + "%");
				}

			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			/**
			 * 重写此方法表明点击网页里的链接还是在当前的webView里跳转，不跳到浏览器里
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The URL is loaded here, and returning true tells the WebView the navigation is
				// already handled, so links open in this view and not in a browser.
				view.loadUrl(url);
				return true;
			}

		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_back:
				// When the screen was opened from a notification and wareDataMap is empty, the
				// splash activity is started with the same message type before this screen
				// finishes; otherwise back only finishes it.
				if (null != notificationMessageType&&AppDataSource.wareDataMap.size()==0) {
					Intent it=new Intent(this,BullSplashActivity.class);
					it.putExtra("NOTIFICATION_MESSAGE_TYPE", notificationMessageType);
					startActivity(it);
				}
				currentActivity.finish();
			break;
			case R.id.btn_share:
				showShare();
			break;
			case R.id.share_cancel:
				shareDialog.dismiss();
			break;
		}
	}

	private void showShare() {
		// The dialog is created once, but its window gravity, input mode and size are reapplied on
		// every show.
		if (shareDialog == null) {
			shareDialog = new Dialog(this, R.style.animation_dialog);
			LinearLayout view = (LinearLayout) View.inflate(this, R.layout.layout_shares, null);
			shareDialog.setContentView(view);
			shareDialog.setCanceledOnTouchOutside(true);
		}
		Window window = shareDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Full screen width and content height, anchored at the bottom by the gravity set above.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		shareDialog.show();
	}

}
