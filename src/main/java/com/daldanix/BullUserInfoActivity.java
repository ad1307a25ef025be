/*
 * Shows the signed-in trader's profile. initView binds five text views and posts a request
 * carrying the trader id. The decoded JSON response is passed to AppDataSource.parseUserInfoJson,
 * and init then copies the shared userinfo into the views, so the display reads from the
 * AppDataSource singleton rather than from the response itself.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.Userinfo;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.utils.INBUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息（显示）
 * 
 */
public class BullUserInfoActivity extends BullBaseActivity implements
		View.OnClickListener {

	/**
	 * Labels for the user name, nickname, trader id, firm and creation time, filled in init.
	 */
	private TextView name, loginname, jiaoyiID, danwei, time;
	
	private Userinfo data_userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bull_userinfo);
		currentActivity = BullUserInfoActivity.this;
		AppAplication.addActivity(currentActivity);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeToast();
	}

	private void dataChanged() {
		
		
	}

	@Override
	public void initView() {
		name = (TextView) findViewById(R.id.userinfo_name);
		loginname = (TextView) findViewById(R.id.userinfo_loginname);
		jiaoyiID = (TextView) findViewById(R.id.userinfo_jiaoyiid);
		danwei = (TextView) findViewById(R.id.userinfo_jigou);
		time = (TextView) findViewById(R.id.userinfo_time);
		queryUserinfo();
		
	}

	private void queryUserinfo() {
		// The request carries only the trader id.
		String jsonReq = "{\"Traderid\":" + Config.TraderID+ "}";
		INBUtils.logE(currentActivity.getClass() + ".java中的 queryUserinfo() jsonReq==", jsonReq);
		
		// The body is built with the byte 0xA5, and unlike the password request, an extra type
		// field "TC" is also sent.
		String body = INBUtils.reqPara(jsonReq, (byte) 0xA5);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", body);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {
			@Override
			protected Object parseResponse(byte[] responseBody) throws JSONException {
				byte[] data = INBUtils.parseData(responseBody);//返回解密后的数据
				return super.parseResponse(data);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				INBUtils.logE ("USERINFO JSONObject==========>",response.toString()+"");
				AppDataSource.shareIntance().parseUserInfoJson(response);
				// The views are refreshed only after parseUserInfoJson has stored the new data.
				BullUserInfoActivity.this.init();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure only calls the parent handler, so the views keep whatever they showed
				// before.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
		
		
	}

	@Override
	public void init() {
		dataChanged();
		// If userinfo is null, nothing is written. Otherwise the empty-string prefix turns each
		// value, including the numeric Traderid, into text for setText.
		data_userinfo = AppDataSource.shareIntance().userinfo;
		if(data_userinfo!=null){
			name.setText(""+data_userinfo.getUsername());
			loginname.setText(""+data_userinfo.getNickname());
			jiaoyiID.setText(""+data_userinfo.Traderid);
			danwei.setText(""+data_userinfo.getFirm());
			time.setText(""+data_userinfo.getCreate_time());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			currentActivity.finish();
			break;

		default:
			break;
		}
	}

}
