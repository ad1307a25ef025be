/*
 * Lets the signed-in trader change their password. The submit button runs updatePwd, which checks
 * the three fields, hashes and encrypts the old and new passwords, builds a JSON request and posts
 * it asynchronously to the configured server. Response bytes go through INBUtils.parseData before
 * JSON parsing. onSuccess shows SuccMsg and closes the screen, or shows ErrMsg if SuccMsg is
 * absent. A progress indicator is driven through the inherited handler with showCode and closeCode
 * messages.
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
 * 修改密码
 *
 */
public class BullUpdatePwdActivity extends BullBaseActivity implements
		View.OnClickListener {

	/**
	 * Input fields for the old password, the new password and its confirmation, bound in initView.
	 */
	private EditText old_pwd, new_pwd, new_pwd_again;

	/**
	 * Snapshot of the field text taken at the start of each updatePwd call; the request is built
	 * from these copies, so clearing the fields after the post does not change what is sent.
	 */
	private String oldpwdStr, newpwdStr, newpwdagainStr;

	private BullRequestManager bullMan = null;

	private Button btnSubmit;

	private Handler handle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bull_updatepwd);
		// Set before registering with AppAplication and before initView, since later callbacks use
		// currentActivity.
		currentActivity = BullUpdatePwdActivity.this;
		AppAplication.addActivity(currentActivity);
		bullMan = BullRequestManager.getTradeInstance();
		initView();
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeToast();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			currentActivity.finish();
			break;
		case R.id.sure_update:
			updatePwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: an empty field shows that field's hint as
	 * a toast, then the old and new lengths are range-checked, then the new password must equal
	 * the confirmation. The confirmation gets no length check of its own, because it must equal
	 * the already-checked new password.
	 */
	private void updatePwd() {
		oldpwdStr = old_pwd.getText().toString();
		newpwdStr = new_pwd.getText().toString();
		newpwdagainStr = new_pwd_again.getText().toString();

		if ("".equals(oldpwdStr)) {
			showToast(old_pwd.getHint().toString());
		} else if ("".equals(newpwdStr)) {
			showToast(new_pwd.getHint().toString());
		} else if ("".equals(newpwdagainStr)) {
			showToast(new_pwd_again.getHint().toString());
		} else {
			// The range is inclusive, so a length exactly equal to MINLONGTH_PASSWORD or
			// MAXLONGTH_PASSWORD passes.
			if (old_pwd.getText().toString().length() < Config.MINLONGTH_PASSWORD
					|| old_pwd.getText().toString().length() > Config.MAXLONGTH_PASSWORD) {
				showToast(getString(R.string.password_longth_error));
				return;
			}
			if (new_pwd.getText().toString().length() < Config.MINLONGTH_PASSWORD
					|| new_pwd.getText().toString().length() > Config.MAXLONGTH_PASSWORD) {
				showToast(getString(R.string.password_longth_error));
				return;
			}
			if(!newpwdStr.equals(newpwdagainStr)){
				showToast("两次密码输入不一致");
				return;
			}
			// showCode goes out before the request starts; every response path below sends
			// closeCode.
			handler.sendEmptyMessage(showCode);
			// Each password goes through getMD5Str, then Aes.encrypt, then Base64. Newlines and
			// spaces are stripped because Base64.DEFAULT wraps lines, and a break would split the
			// JSON string value. Traderid is inserted unquoted, Nickname is quoted, and OptType is
			// fixed at 0.
			final String jsonReq="{\"Traderid\":"+Config.TraderID+",\"Nickname\":\""+Config.UserName+"\",\"Oldpwd\":\""+
					Base64.encodeToString(Aes.encrypt(INBUtils.getMD5Str(oldpwdStr)), Base64.DEFAULT).replace("\n", "").replace(" ", "")+"\",\"Nickpwd\":\""
							+Base64.encodeToString(Aes.encrypt(INBUtils.getMD5Str(newpwdStr)), Base64.DEFAULT).replace("\n", "").replace(" ", "")+"\",\"OptType\":0}";
			// The JSON text and the byte 0x20 go through INBUtils.reqPara, and the result is sent
			// as the form field body.
			String body = INBUtils.reqPara(jsonReq, (byte) 0x20);
			AsyncHttpClient client = new AsyncHttpClient();
	        RequestParams params = new RequestParams();  
	        params.put("body", body);  
	        client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler(){
	        	@Override
	            protected Object parseResponse(byte[] responseBody) throws JSONException {  
	        		// The response is decoded by INBUtils.parseData first, so the parent JSON
	        		// parser sees the decoded bytes.
	        		responseBody = INBUtils.parseData(responseBody);
	        		return super.parseResponse(responseBody);
	            }
	        	@Override
	        	public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
	        		INBUtils.logE(currentActivity.getClass()+"response===", response.toString());
	        		String msg;
					try {
						// If SuccMsg is missing, get throws JSONException, which leads to the
						// ErrMsg lookup. If neither key exists, no message is shown.
						msg = (String) response.get("SuccMsg");
						if (msg != null) {// 成功，提示
							INBUtils.showToast(currentActivity, msg);
							// 返回
							currentActivity.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						try {
							msg = (String) response.get("ErrMsg");
							if (msg != null) {// 失败，提示
								INBUtils.showToast(currentActivity, msg);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					// Sent on both the success and error-message paths, matching showCode sent
					// before the request.
					handler.sendEmptyMessage(closeCode);
	        	}
	        	@Override
	        	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	        		super.onFailure(statusCode, headers, throwable, errorResponse);
	        		// A failed request also sends closeCode, so showCode is always followed by a
	        		// matching closeCode.
	        		handler.sendEmptyMessage(closeCode);
	        	}
	        });
			
			// The fields are cleared as soon as the request is queued, before any response
			// arrives.
			old_pwd.setText("");
			new_pwd.setText("");
			new_pwd_again.setText("");
			
		}
	}

	@Override
	public void initView() {
		old_pwd = (EditText) findViewById(R.id.old_password);
		new_pwd = (EditText) findViewById(R.id.new_password);
		new_pwd_again = (EditText) findViewById(R.id.new_password_again);
		btnSubmit = (Button) findViewById(R.id.sure_update);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void init() {
		// Every message first sends closeCode to the inherited handler. Only what == 2, carrying a
		// TCModifyPwdAnsw, is acted on further.
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handler.sendEmptyMessage(closeCode);
				switch (msg.what) {
				case 2:
					TCModifyPwdAnsw answ = (TCModifyPwdAnsw) msg.obj;
					String err = answ.getErrStr(answ.getM_nErr());
					Toast.makeText(BullUpdatePwdActivity.this, err,
							Toast.LENGTH_LONG).show();
					// An error code of 0 counts as success and closes the screen. Any other code
					// leaves it open with the error text shown.
					if (answ.getM_nErr() == 0) {
						finish();
					}
					break;
				}
			}
		};
	}

}
