/*
 * Launch screen that checks the app version with the server, then either shows an update page or
 * hands off to the quote connection before opening the main screen. onCreate builds the views,
 * starts a logo fade and a network check, then posts the version request. When no update is
 * needed, the version callback either fetches the front-end server list first or directly
 * registers the splash handler with the quote request manager. That handler opens BullMainActivity
 * when it receives message 14. When an update is needed, the update URL loads in the WebView, and
 * a finished page whose URL contains .apk starts a download.
 */
package com.daldanix;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvelio.kline.datasource.INBKLineDataCenter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullAppInfo;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.utils.BullUpdateManger;
import com.daldanix.utils.INBUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BullSplashActivity extends BullBaseActivity implements BullRequestManager.BullRequestManagerEvent {
	private String notificationMessageType;
	private ImageView log_img;
	private TextView log_name;
	private WebView mWebView;
	private WebSettings mWebSettings;
	private View layout_first;
	/**
	 * Holds the update URL from the version response, then the last link the WebView followed; it
	 * starts empty so the .apk check in onProgressChanged always has a non-null string.
	 */
	private String webUrl = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppAplication.addActivity(this);
		currentActivity = this;
		INBUtils.setDebug(true);			//是否打印日志
		setContentView(R.layout.activity_bull_splash);
		// initView must run before init and checkVersion: init animates log_img, and the version
		// callback uses mWebView and layout_first, all of which are found in initView.
		initView();
		init();
		checkVersion();
	}
	
	
	/**
	 * The back key ends the whole process rather than just finishing the screen; returning false
	 * for every other key leaves those keys unhandled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	System.exit(0);
        }
        return false;
	}
	//持有RequestManager接口  
	@Override
	public void OnDisconnect() {
	
	}
	
	@Override
	public void OnConnected(boolean isConnect) {
		// On a successful connection, logs in to the quote service with the configured user and
		// password; a failed connection does nothing.
		if (isConnect) {
			BullRequestManager.getQuotInstance().quotLogin(Config.QUOT_USER, Config.QUOT_PASS);
		}
	}
	
	/**
	 * Receives messages from the quote request manager once setHandler has passed it in; only what
	 * 14 leaves the splash, and all other values are ignored.
	 */
	private Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 14:
					nextPage();
					break;
					
				default:
					break;
			}
		}
	};
	
	private void nextPage() {
		Intent intent = new Intent();
		intent.setClass(this, BullMainActivity.class);
		startActivity(intent);
		// finish removes the splash, so pressing back on the main screen does not return here.
		finish();
	}

	
	/**
	 * Returns true only when there is an active network, it reports connected, and its state is
	 * CONNECTED; a missing service, no active network or any exception gives false.
	 */
	public boolean isConnect(Context context) {
		try { 
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			if (connectivity != null) {  
				NetworkInfo info = connectivity.getActiveNetworkInfo(); 
				if (info != null && info.isConnected()) {  
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true; 
					}   
				}   
			}  
		} catch (Exception e) {
			Log.e("error", e.toString());
		} 
		return false;  
	}
	
	//获取前置机列表
	private void getServersList() {
		// The body asks for chosen servers and is packed by INBUtils.reqPara; the reply bytes pass
		// through INBUtils.parseData before JSON parsing.
		String reqParams = INBUtils.reqPara("{\"Choosed\":true}", (byte) -33);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", reqParams);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler(){
			@Override
			protected Object parseResponse(byte[] responseData) throws JSONException {
				// Unpacks the raw reply first, so the library's JSON parser sees plain JSON.
				byte[] data = INBUtils.parseData(responseData);
				return super.parseResponse(data);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					try {
						int length = response.length();
						if (userInfoSP == null) {
							// Type 0 entries go to the quote server list and any other type to the
							// trade server list; Port and Type arrive as strings, so "8080"
							// becomes 8080.
							for (int i = 0; i < length; i++) {
								ServerItem serItem = new ServerItem();
								JSONObject item = (JSONObject)response.get(i);
								serItem.host = item.getString("Host");
								serItem.port = Integer.parseInt(item.getString("Port"));
								serItem.type = Integer.parseInt(item.getString("Type"));
								if (serItem.type == 0) {
									AppDataSource.qsServersList.add(serItem);
								}else {
									AppDataSource.tsServersList.add(serItem);
								}
							}
						}
						// The first quote server becomes the active quote host and port.
						ServerItem itemServer = AppDataSource.qsServersList.get(0);
						Config.QS_SERVER_URL = itemServer.host;
						Config.QS_SERVER_PORT = itemServer.port;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				// This sits after the try block, so it is reached even when the server list fails
				// to parse.
				BullRequestManager.getQuotInstance(BullSplashActivity.this).setHandler(handle);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On failure, sends closeCode to the base activity's shared handler and shows a
				// network error toast; the splash handler is not registered, so the screen stays.
				BullBaseActivity.handler.sendEmptyMessage(closeCode);
				BullBaseActivity.showToast("网络连接失败，请确认网络连接");
			}
		});
	}
	
	private void checkVersion() {
		// The request carries the installed version name and firm id; the reply supplies the
		// latest version, update URL, current date and trade date.
		String reqParams = INBUtils.reqPara("{\"OtaVer\":\"" + BullAppInfo.appVersionName + "\",\"Firmid\":" + Config.FIRM_ID + "}", (byte) 90);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", reqParams);
		params.put("type", "TC");
		client.setUserAgent("ad");
		client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler(){
			@Override
			protected Object parseResponse(byte[] responseData) throws JSONException {
				byte[] data = INBUtils.parseData(responseData);
				return super.parseResponse(data);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				INBUtils.logE("response=", response.toString());
				try {
					String otaVersion = response.getString("Ota_version");
					webUrl = response.getString("Update_url");
					AppDataSource.currentDate = response.getString("Date");
					AppDataSource.traderDate = response.getString("TradeDate");
					// Date is parsed to an int for the K-line data center, so it must contain
					// digits only.
					INBKLineDataCenter.shareInstance().CurrentDate = Integer.parseInt(AppDataSource.currentDate);
					// A result of zero or more from compareVersion(local, server) means no update
					// is needed; Config.BULL_FRONT decides whether the server list is fetched
					// before the handler is registered.
					if (BullAppInfo.compareVersion(BullAppInfo.appVersionName, otaVersion) >= 0) {					
						if (Config.BULL_FRONT) {
							getServersList();
						}else {									
							BullRequestManager.getQuotInstance(BullSplashActivity.this).setHandler(handle);
						}
					}else {
						// Otherwise the splash content is hidden and the update page is shown; the
						// handler is not registered on this path, so the main screen does not
						// open.
						mWebView.loadUrl(webUrl);
						layout_first.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					INBUtils.showToast(currentActivity, e.getMessage());
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				BullBaseActivity.showToast("网络连接失败，请确认网络连接");
			}
		});
	}
	
	
	@Override
	public void initView() {
		layout_first = findViewById(R.id.layout_first);
		log_img = (ImageView)findViewById(R.id.app_logo);
		log_name = (TextView)findViewById(R.id.applog_name);
		// The logo width is set to 60% of the name label's width, keeping its own height; for
		// example, 200 px becomes 120.
		log_img.setLayoutParams(new LinearLayout.LayoutParams((int)(log_name.getLayoutParams().width*0.6), log_img.getLayoutParams().height));
		mWebView = (WebView) findViewById(R.id.webview);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportZoom(true); //是否可以缩放，默认true 
        mWebSettings.setBuiltInZoomControls(true); //是否显示缩放按钮，默认false 
        mWebSettings.setAppCacheEnabled(false);  // 是否缓存
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
        mWebView.setVerticalFadingEdgeEnabled(false); 
        mWebView.setFadingEdgeLength(-1);
        mWebView.setHapticFeedbackEnabled(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        
        mWebView.setWebChromeClient(new WebChromeClient(){  
			public void onProgressChanged(WebView view, int newProgress) { 
				// Once a page finishes loading while the WebView is visible and the current URL
				// contains .apk, BullUpdateManger downloads that URL.
				if (newProgress == 100) {
					if (mWebView.isShown() && webUrl.contains(".apk")) {
						BullUpdateManger um = new BullUpdateManger(BullSplashActivity.this, webUrl);
						um.downLoadApp();	//下载更新
					}
				}
			} 		
		});
		
		mWebView.setWebViewClient(new WebViewClient(){
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// Keeps webUrl in step with each followed link so the .apk check sees the newest
        		// URL, and loads the link in this WebView instead of handing it to another app.
        		webUrl = url;
        		view.loadUrl(url);
                return true;
        	}

        });
	}
		
		
	@Override
	public void init() {
		// Fades the logo from 40% to full opacity over 2000 ms; fill-after keeps it opaque once
		// the fade ends.
		AlphaAnimation fadeIn = new AlphaAnimation(0.4f, 1.0f);
		fadeIn.setDuration(2000);
		fadeIn.setFillAfter(true);
		log_img.startAnimation(fadeIn);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		// A missing network only shows a toast; onCreate still calls checkVersion afterwards.
		if (!isConnect(this)) 
			BullBaseActivity.showToast("网络连接失败，请确认网络连接");
	}
}
