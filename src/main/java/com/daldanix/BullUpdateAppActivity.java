/*
 * Checks the server for a newer app version, shows an update page in a WebView, and passes the
 * followed link to BullUpdateManger for download. onCreate starts the version request first. Its
 * callback fires later and, if the server's Ota_version is newer than the running version, loads
 * Update_url into mWebView, which initView has assigned by then. Links opened inside the page are
 * recorded in webUrl, and whenever a page finishes loading while the view is shown, a download is
 * started from webUrl.
 */
package com.daldanix;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullAppInfo;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.utils.BullUpdateManger;
import com.daldanix.utils.INBUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BullUpdateAppActivity extends BullBaseActivity
{

    private ImageButton backImgBtn;

    private WebView mWebView;
    private WebSettings mWebSettings;

    /**
     * The last URL from the server response or from a link followed in the page; read each time a
     * page load completes.
     */
    private String webUrl;

    private PackageInfo info = null;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateapp);
        currentActivity = this;
        AppAplication.addActivity(this);
        try
        {
            PackageManager manager = getPackageManager();
            manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }
        checkVersion();
        initView();
        init();
    }

    @Override
    public void initView()
    {
        mWebView = (WebView) this.findViewById(R.id.webview);
        // Loads the page named by the updateurl string resource before any server reply has been
        // handled.
        mWebView.loadUrl(this.getResources().getString(R.string.updateurl));

        backImgBtn = (ImageButton) findViewById(R.id.action_back);
        backImgBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                currentActivity.finish();
            }
        });
    }

    @Override
    protected void onRestart()
    {
        super.onStart();
        currentActivity = this;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides any toast from this screen when it leaves the foreground.
        this.closeToast();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void init()
    {

        mWebSettings = mWebView.getSettings();
        // / 设置JavaScript可用
        mWebSettings.setJavaScriptEnabled(true);
        // / 支持缩放
        mWebSettings.setSupportZoom(true);
        // / 启动缩放按钮
        mWebSettings.setBuiltInZoomControls(true);
        // / 设置不使用缓存
        mWebSettings.setAppCacheEnabled(false);
        mWebView.requestFocus();
        mWebView
                .setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setFadingEdgeLength(-1);
        mWebView.setHapticFeedbackEnabled(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Progress reaches 100 once per finished page, so each completed load while the
                // view is on screen creates a new BullUpdateManger with the current webUrl.
                if (newProgress == 100 && mWebView.isShown())
                {
                    BullUpdateManger updateManager = new BullUpdateManger(
                            BullUpdateAppActivity.this, webUrl);
                    updateManager.downLoadApp();

                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient()
        {
            // Every link stays in this WebView instead of being handed to another app, and is
            // remembered in webUrl for the download started when loading completes.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                webUrl = url;
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 检测版本更新
     */
    private void checkVersion()
    {
        // The request body is a JSON string built by hand from the version name and firm id, then
        // passed through INBUtils.reqPara before being posted as the body parameter.
        String jsonReq = "{\"OtaVer\":\"" + BullAppInfo.appVersionName
                + "\",\"Firmid\":" + Config.FIRM_ID + "}";
        jsonReq = INBUtils.reqPara(jsonReq, (byte) 90);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("body", jsonReq);
        params.put("type", "TC");
        client.setUserAgent("ad");
        client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler()
        {
            @Override
            protected Object parseResponse(byte[] responseBody)
                    throws JSONException
            {
                // JSON parsing runs on the bytes returned by INBUtils.parseData, not on the raw
                // response.
                byte[] data = INBUtils.parseData(responseBody);

                return super.parseResponse(data);
            }

            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response)
            {
                try
                {
                    String otaVersion = response.getString("Ota_version");
                    webUrl = response.getString("Update_url");
                    // 如果当前的版本小于后台返回的版本，进行版本更新
                    // 版本按段比较
                    if (BullAppInfo.compareVersion(BullAppInfo.appVersionName,
                            otaVersion) < 0)
                    {
                        mWebView.loadUrl(webUrl);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    INBUtils.showToast(currentActivity, e.getMessage());
                }
            }

            // Failures get only the library's default handling; nothing on screen changes.
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
