/*
 * Changes the account password by posting a JSON request to Config.MS_SERVER_URL once the three
 * input fields pass their checks. The old and new passwords are each passed through
 * INBUtils.getMD5Str, AES-encrypted and Base64-encoded before going into the JSON, and the trader
 * id and user name come from static Config fields. The reply is decoded by INBUtils.parseData; a
 * SuccMsg closes the screen, while an ErrMsg is shown as a toast. showCode is sent before the
 * request, and closeCode after each reply or failure.
 */
package com.daldanix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.TCModifyPwdAnsw;
import com.daldanix.utils.Aes;
import com.daldanix.utils.INBUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密碼界面显示
 */
public class BullEditZijinPwdActivity extends BullBaseActivity implements
		View.OnClickListener {
	
	private Button btnSubmit;
	private EditText old_pwd;
	private EditText new_pwd;
	private EditText new_pwd_again;
	
	private BullRequestManager bullMan = null;

	private Handler handle;
	private String oldpwdStr,newpwdStr,newpwdagainStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_zijinpwd);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);
		bullMan=BullRequestManager.getTradeInstance();
		this.initView();
		this.init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any toast still on screen when the activity is paused.
		this.closeToast();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.action_back:
				currentActivity.finish();
				break;
			case R.id.sure_update:
				updatePwd();
				break;
		}
	}

	private void updatePwd() {
		oldpwdStr = old_pwd.getText().toString();
		newpwdStr = new_pwd.getText().toString();
		newpwdagainStr = new_pwd_again.getText().toString();
		// Checks stop at the first failure. Empty fields are checked in order, each showing that
		// field's hint as the message, then the Config length range for the old and new passwords,
		// then equality. E.g. with lengths in range, new "abc123" and confirm "abc124" are
		// rejected only at the last check.
		if("".equals(oldpwdStr)){
			BullBaseActivity.showToast(old_pwd.getHint().toString());
		}else if("".equals(newpwdStr)){
			BullBaseActivity.showToast(new_pwd.getHint().toString());
		}else if("".equals(newpwdagainStr)){
			BullBaseActivity.showToast(new_pwd_again.getHint().toString());
		}else if(old_pwd.getText().toString().length()<Config.MINLONGTH_PASSWORD 
				|| old_pwd.getText().toString().length()>Config.MAXLONGTH_PASSWORD){
			BullBaseActivity.showToast(getString(R.string.password_longth_error));
		}else if(new_pwd.getText().toString().length()<Config.MINLONGTH_PASSWORD 
				|| new_pwd.getText().toString().length()>Config.MAXLONGTH_PASSWORD){
			BullBaseActivity.showToast(getString(R.string.password_longth_error));
		}else if(!newpwdStr.equals(newpwdagainStr)){
			BullBaseActivity.showToast("两次密码输入不一致");
		}else {
			handler.sendEmptyMessage(showCode);
			StringBuilder jsonBuilder = new StringBuilder();
	        // Base64 flag 0 inserts line breaks into long output, and stripping newlines and
	        // spaces keeps each value a single-line JSON string. Nickname is escaped with
	        // JSONObject.quote, while the Base64 values are quoted by hand.
	        jsonBuilder.append("{\"Traderid\":").append(Config.TraderID).append(",\"Nickname\":").append(JSONObject.quote(String.valueOf(Config.UserName))).
	        append(",\"Oldpwd\":").append("\"").append(Base64.encodeToString(Aes.encrypt(INBUtils.getMD5Str(oldpwdStr)),0).replace("\n","").replace(" ","")).append("\",\"Nickpwd\":").append("\"").append(Base64.encodeToString(Aes.encrypt(INBUtils.getMD5Str(newpwdStr)),0).replace("\n","").replace(" ","")).append("\",\"OptType\":1").append("}");
	        
	        // The request goes through INBUtils.reqPara with the byte 32 and is posted as the only
	        // form field, "body".
	        String encodeJsonReq = INBUtils.reqPara(jsonBuilder.toString(), (byte) 32);
	        AsyncHttpClient client = new AsyncHttpClient();
	        RequestParams params = new RequestParams();
	        params.put("body", encodeJsonReq);
	        client.post(Config.MS_SERVER_URL, params,
	        		new JsonHttpResponseHandler(){

						// Reply bytes are decoded by INBUtils.parseData before the standard JSON
						// parsing runs.
						protected Object parseResponse(byte[] rawJsonData) throws JSONException {
							byte[] responseBody = INBUtils.parseData(rawJsonData);
							return super.parseResponse(responseBody);
						}
			
						// SuccMsg is read first, and a missing key throws JSONException so the
						// code falls back to ErrMsg; a reply with neither key only prints stack
						// traces.
						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							INBUtils.logE(currentActivity.getClass()+"response===", response.toString()+"");
							try { 
				        		String successMsg = (String) response.get("SuccMsg"); 
				        		if (successMsg!=null) {
				        			INBUtils.showToast(currentActivity, successMsg);
				        			currentActivity.finish();
				        		}
				        	} catch (JSONException e) {
				        		e.printStackTrace();
			        			try { 
					        		String errMsg=(String)response.get("ErrMsg");
					        		if (errMsg!=null) {
					        			INBUtils.showToast(currentActivity, errMsg);
					        		}
				        		} catch (JSONException e1) {
				        			e1.printStackTrace();
				        		}
				        	}
							// Runs after either branch, pairing with the showCode sent before the
							// request.
							handler.sendEmptyMessage(closeCode);
			        	}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							handler.sendEmptyMessage(closeCode);
						}
	        		}
	        );
	        
	        // The inputs are cleared as soon as the request is queued, without waiting for the
	        // reply; their values are already inside the JSON body.
	        old_pwd.setText("");
			new_pwd.setText("");
			new_pwd_again.setText("");
		}
	}

	public void initView() {
		old_pwd=(EditText)findViewById(R.id.old_password);
		new_pwd=(EditText)findViewById(R.id.new_password);
		new_pwd_again=(EditText)findViewById(R.id.new_password_again);
		btnSubmit=(Button)findViewById(R.id.sure_update);
		btnSubmit.setOnClickListener(this);
	}

	public void init() {
		// Each message first sends closeCode. For message 2, the answer's error code is turned
		// into text by getErrStr and shown in a long toast, and a code of 0 finishes the screen.
		handle = new Handler() {
			public void handleMessage(Message msg) {
				handler.sendEmptyMessage(closeCode);
				if(2 == msg.what) {
					TCModifyPwdAnsw answ = (TCModifyPwdAnsw) msg.obj;
					String err = answ.getErrStr(answ.getM_nErr());
					Toast.makeText(BullEditZijinPwdActivity.this, err, Toast.LENGTH_LONG).show();
					if(0 == answ.getM_nErr()) {
						BullEditZijinPwdActivity.this.finish();
					}
				}
			}
		};
	}

}
