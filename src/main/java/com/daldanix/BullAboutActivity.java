/*
 * Shows an about screen with version, company and help cells and asks the server whether a newer
 * app version exists. onCreate sets the layout, then init opens the user_info preferences and
 * initView looks up the cells before initClick fills them and attaches handlers. Tapping the
 * version cell calls checkVersion, which posts an encoded request asynchronously; parseResponse
 * decodes the reply, onSuccess compares versions, and either a toast or a browser showing the
 * update URL follows.
 */
package com.daldanix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullAppInfo;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.ItemCellView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BullAboutActivity extends BullBaseActivity {
    private ImageButton backImgBtn;
    
    private ItemCellView version,funtion,company,help;
    private String verName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        // currentActivity is the context the async callbacks later use for toasts, so it must be
        // set before checkVersion can run.
        currentActivity = this;
        AppAplication.addActivity(this);
        init();
        // initView must follow setContentView, since findViewById returns null before the layout
        // is inflated.
        initView();
    }

    @Override
    public void initView() {
        backImgBtn = (ImageButton)this.findViewById(R.id.action_back);
        version = (ItemCellView)this.findViewById(R.id.about_version);
        funtion = (ItemCellView)this.findViewById(R.id.about_function);
        company = (ItemCellView)this.findViewById(R.id.about_company);
        help = (ItemCellView)this.findViewById(R.id.about_help);
        
        // initClick dereferences every cell found above, so it runs only after all the lookups.
        initClick();
    }
    
    
    private void initClick(){
        help.img_icon.setBackgroundResource(R.drawable.about_help_explain);
        company.img_icon.setBackgroundResource(R.drawable.about_company);
        version.img_icon.setBackgroundResource(R.drawable.about_version);
        help.img_icon.setVisibility(View.VISIBLE);
        company.img_icon.setVisibility(View.VISIBLE);
        version.img_icon.setVisibility(View.VISIBLE);
        
        // Example: an appVersionName of 2.1 shows as v2.1 in the version cell's summary.
        version.tvSummery.setText("v"+BullAppInfo.appVersionName);
        version.tvSummery.setVisibility(View.VISIBLE);
        
       
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                BullAboutActivity.this.finish();
            }
        });
        
        version.setOnCellClick(new ItemCellView.OnCellClick() {
            
            @Override
            public void onCellClick(View view) {                
                // Each tap starts a fresh request; nothing blocks repeated taps, so several checks
                // can run at once.
                checkVersion();
            }
        });
        
        funtion.setOnCellClick(new ItemCellView.OnCellClick() {
            
            @Override
            public void onCellClick(View view) {
                
            }
        });
        
        company.setOnCellClick(new ItemCellView.OnCellClick() {
            @Override
            public void onCellClick(View view) {
                Intent it = new Intent(BullAboutActivity.this,BullCompanyInfoActivity.class);
                BullAboutActivity.this.startActivity(it);
            }
        });
        
        help.setOnCellClick(new ItemCellView.OnCellClick() {
            
            @Override
            public void onCellClick(View view) {
                Intent intent = new Intent(BullAboutActivity.this,BullAdviceActivity.class);
                BullAboutActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void init() {
        // userInfoSP may already be set by the base class; it is opened here only when still null.
        if(userInfoSP==null){
            userInfoSP = this.getSharedPreferences("user_info",  Context.MODE_PRIVATE);
        }
        // A missing verName key yields the default 1.0.3.
        verName = userInfoSP.getString("verName", "1.0.3");
    }
    
    /***
     * 检查当前版本是否为最新版本
     */
    @SuppressWarnings("deprecation")
    private void checkVersion(){
        // Firmid is inserted without quotes, so Config.FIRM_ID appears as a raw JSON value, while
        // OtaVer is a quoted string.
        String json = "{\"OtaVer\":\""+BullAppInfo.appVersionName+"\",\"Firmid\":"+Config.FIRM_ID+"}";
        String para = INBUtils.reqPara(json, (byte) 90);
// ----发送网络请求到服务器 获取最新版本号
        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent("ad");
        // The encoded payload travels in the body form field, with type fixed to TC.
        RequestParams rp = new RequestParams();
        rp.put("body", para);
        rp.put("type", "TC");
        // The post is asynchronous; AsyncHttpClient delivers these callbacks on the thread that
        // built the handler, here the UI thread, so toasts and startActivity can run inside them.
        client.post(Config.MS_SERVER_URL, rp, new JsonHttpResponseHandler() {
            @Override
            protected Object parseResponse(byte[] responseBody) throws JSONException {
                byte[] data = INBUtils.parseData(responseBody); // 对序列解密码
                // The decoded bytes go through the stock JSON parse, so onSuccess with a
                // JSONObject is reached only when the decoded body is a JSON object.
                return super.parseResponse(data);
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                INBUtils.logE("response=", response.toString());
                String otaVersion;
                String webUrl;
                try {
                    // A missing Ota_version or Update_url key throws JSONException and ends in the
                    // error toast below.
                    otaVersion = response.getString("Ota_version");
                    webUrl = response.getString("Update_url");
                    // The versions are compared part by part, e.g. "1.0.9" is older than "1.0.10",
                    // so an older installed version opens the update URL. Equal or higher shows
                    // the up-to-date toast.
                    if (BullAppInfo.compareVersion(BullAppInfo.appVersionName, otaVersion) >= 0) {
                        INBUtils.showToast(currentActivity, "已是最新版本，无需更新");
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(webUrl);
                        intent.setData(content_url);
                        // The VIEW intent names the stock browser activity first; on a device
                        // without it the system chooses a handler.
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Clearing the component lets the system pick any activity that
                            // handles VIEW for this URL.
                            intent.setComponent(null);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    INBUtils.showToast(currentActivity, e.getMessage());
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures only reach the superclass handler, so the user sees no message when the
                // request fails.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
 
}
