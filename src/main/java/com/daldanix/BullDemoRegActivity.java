/*
 * Runs a demo-account registration screen. The user must type the characters of a generated
 * captcha before a simulator registration request is sent through the shared BullRequestManager.
 * The reply arrives on a Handler as message 48, and a non-null TCSimulateRegisterAnsw is kept in
 * simulatorAnsw. That answer drives init(), which posts a follow-up JSON request for the account's
 * details, stores the trader in the local database and shows the user name, trader id and
 * decrypted password. simulatorAnsw stays null until that reply arrives, and init(), submitReg and
 * the login branch of onClick all read it.
 */
package com.daldanix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.Userinfo;
import com.daldanix.config.Config;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.LoginAnsw;
import com.daldanix.network.entity.TCSimulateRegisterAnsw;
import com.daldanix.network.entity.TCSimulateRegisterReq;
import com.daldanix.utils.Aes;
import com.daldanix.utils.Captchautil;
import com.daldanix.utils.DatabaseUtils;
import com.daldanix.utils.INBUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BullDemoRegActivity extends BullBaseActivity implements View.OnClickListener{

	private Button app_demo_reg;
	private LinearLayout layout;
	private BullRequestManager request;
	private ImageButton captchaBtn;
	private EditText captchaText;
	/**
	 * Static, so the captcha generator and the expected code in code are shared by every instance
	 * of this screen; code is reset after each createBitmap call here and compared in submitData.
	 */
	private static Captchautil captcha = Captchautil.getIntance();
	private static String code;
	private LoginAnsw loginAnsw;
	private TCSimulateRegisterAnsw simulatorAnsw;
	
	/**
	 * Filled field by field from the detail reply in submitReg; because fields are set in order, a
	 * reply missing a key leaves only the fields before it set.
	 */
	private Userinfo data_userinfo = new Userinfo();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_reg);
		currentActivity = this;
		request = BullRequestManager.getTradeInstance();
		AppAplication.addActivity(currentActivity);
		this.initView();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Resets the inherited currentActivity when the screen comes back, as onCreate sets it
		// only when the screen is first created.
		currentActivity = this;
	}

	protected void onDestroy() {
		super.onDestroy();
		if(request != null) {
			request = null;
		}
	}

	@Override
	public void initView() {
		app_demo_reg = (Button) findViewById(R.id.app_demo_reg);
		layout = (LinearLayout) findViewById(R.id.demo_reg_result);
		captchaBtn = (ImageButton) findViewById(R.id.iv_verify_num);
		// The first captcha is drawn while the views are set up, so code is non-null before any
		// submit compares against it.
		captchaBtn.setImageBitmap(captcha.createBitmap()); 
		code = captcha.getCode();
		
		// Only the register button gets this listener here; its click leads to submitData.
		app_demo_reg.setOnClickListener(this);
	}

    private void submitReg() {
        // Built by string concatenation: the trader number goes in unquoted, while
        // JSONObject.quote wraps and escapes the user name; e.g. trader 1001 and user demo give
        // {"Traderid":1001,"Sys_type":1,"Nickname":"demo"}.
        String jsonReq = "{\"Traderid\":"+ simulatorAnsw.getM_nTrader()+",\"Sys_type\":1,\"Nickname\":" + JSONObject.quote(String.valueOf(simulatorAnsw.getUser()))+"}";
        INBUtils.logE(currentActivity.getClass()+".java中的 submitReg() jsonReq==", jsonReq);
		// The plain JSON is passed through INBUtils.reqPara with the byte 26, and the result is
		// sent as the "body" form field beside type "TC".
		String encodeJsonReq = INBUtils.reqPara(jsonReq, (byte) 26);
		AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("body", encodeJsonReq);
        params.put("type", "TC");
        client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler(){
        	// Raw reply bytes are first run through INBUtils.parseData, so the standard JSON
        	// parsing and onSuccess see the decoded payload.
        	protected Object parseResponse(byte[] rawJsonData) throws JSONException {
        		byte[] responseBody = INBUtils.parseData(rawJsonData);
        		return super.parseResponse(responseBody);
        	}
 
        	// Every key is read with getInt or getString, which throw JSONException when a key is
        	// absent or of the wrong kind. That ends the copy at that key and falls through to
        	// reading ErrMsg instead, so an error reply without user fields shows its message as a
        	// toast.
        	@Override
        	public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
        		INBUtils.logE("submitReg JSONObject==========>", response.toString()+"");
        		try {
        			data_userinfo.Account_type=response.getInt("Account_type");
        			data_userinfo.Is_login_ib=response.getInt("Is_login_ib");
        			data_userinfo.Is_recycle=response.getInt("Is_recycle");
        			data_userinfo.Max_count=response.getInt("Max_count");
        			data_userinfo.Ib_no=response.getInt("Ib_no");
        			data_userinfo.Firmid=response.getInt("Firmid");
        			data_userinfo.Max_open=response.getInt("Max_open");
        			data_userinfo.Group_id=response.getInt("Group_id");
        			data_userinfo.Strategy=response.getInt("Strategy");
        			data_userinfo.Is_limit_ip=response.getInt("Is_limit_ip");
        			data_userinfo.Traderid=response.getInt("Traderid");
        			data_userinfo.Gender=response.getInt("Gender");
        			data_userinfo.Id=response.getInt("Id");
        			data_userinfo.Is_deal=response.getInt("Is_deal");
        			data_userinfo.Account_name=response.getString("Account_name");
        			data_userinfo.Ip=response.getString("Ip");
        			data_userinfo.Phone=response.getString("Phone");
        			data_userinfo.Deal_name=response.getString("Deal_name");
        			data_userinfo.Create_time=response.getString("Create_time");
        			data_userinfo.Creater=response.getString("Creater");
        			data_userinfo.Id_no=response.getString("Id_no");
        			data_userinfo.Bank_no=response.getString("Bank_no");
        			data_userinfo.Msn=response.getString("Msn");
        			data_userinfo.Nickname=response.getString("Nickname");
        			data_userinfo.Del_operator=response.getString("Del_operator");
        			data_userinfo.Mobile=response.getString("Mobile");
        			data_userinfo.Birth_month=response.getString("Birth_month");
        			data_userinfo.Country=response.getString("Country");
        			data_userinfo.Qq=response.getString("Qq");
        			data_userinfo.Email=response.getString("Email");
        			data_userinfo.Bank_address=response.getString("Bank_address");
        			data_userinfo.Username=response.getString("Username");
        			data_userinfo.Address=response.getString("Address");
        			data_userinfo.Bank_name=response.getString("Bank_name");
        			data_userinfo.Del_time=response.getString("Del_time");
        			data_userinfo.Del_operator_ip=response.getString("Del_operator_ip");
        			data_userinfo.Nickpwd=response.getString("Nickpwd");
        			data_userinfo.Description=response.getString("Description");
        			INBUtils.logE("data_userinfo=", data_userinfo.toString());
        			
	        	} catch (JSONException e) {
					e.printStackTrace();
					try { 
		        		String errMsg=(String)response.get("ErrMsg");
		        		if (errMsg!=null) {
		        			BullBaseActivity.showToast(errMsg);
		        		}
	        		} catch (JSONException e1) {
	  					e1.printStackTrace();
	        		}
	        	}
				// closeCode goes to the inherited handler on the success path and in onFailure
				// alike, after any toast has been shown.
				handler.sendEmptyMessage(closeCode);
   		     }

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				handler.sendEmptyMessage(closeCode);
			}
        });
    }
	
	/**
	 * Order matters: the detail request is only queued, and the trader is then written to the
	 * database and the fields filled without waiting for its reply. simulatorAnsw must be
	 * non-null, which the handler in submitData checks before calling this.
	 */
	public void init() {
		submitReg();
		DatabaseUtils dbutil = new DatabaseUtils(this);
		dbutil.open();
		dbutil.createTrader(simulatorAnsw.getUser(), simulatorAnsw.getPassword(), String.valueOf(simulatorAnsw.m_nTrader));
		dbutil.close();
		TextView username = (TextView) findViewById(R.id.demo_username);
		TextView password = (TextView) findViewById(R.id.demo_password);
		TextView traderid = (TextView) findViewById(R.id.traderid);
		username.setText(simulatorAnsw.getUser());
		traderid.setText(String.valueOf(simulatorAnsw.m_nTrader));
		try {
			// m_cPassword holds ciphertext and is decrypted here only for display; if decryption
			// throws, the password view keeps its previous text.
			String decryptedPassword = new String(Aes.decrypt(simulatorAnsw.m_cPassword));
			password.setText(decryptedPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.action_back:
			currentActivity.finish();
			break;
		// Tapping the captcha image or the refresh action draws a new captcha and replaces the
		// expected code, so a code typed for the old image no longer matches.
		case R.id.iv_verify_num:
			captchaBtn.setImageBitmap(captcha.createBitmap()); 
			code = captcha.getCode();
			break;
		case R.id.action_refresh:
			captchaBtn.setImageBitmap(captcha.createBitmap()); 
			code = captcha.getCode();
			break;
		case R.id.app_demo_reg:
			submitData();
			break;
		case R.id.demo_cancel:
			finish();
			break;
		case R.id.app_demo_login:
			// Preferences are fetched lazily into the inherited userInfoSP the first time they are
			// needed.
			if(userInfoSP == null){
				userInfoSP = getSharedPreferences("user_info", MODE_PRIVATE);
			}
			userInfoSP.edit().putString("name", simulatorAnsw.getUser()).commit();
			userInfoSP.edit().putString("pass", Base64.encodeToString(simulatorAnsw.m_cPassword, Base64.NO_WRAP)).commit();// 密码以密文保存
			// Any exception from shutDownTS is ignored, and the finally block closes the screen
			// either way.
			try {
				BullRequestManager.getTradeInstance().shutDownTS();
			} catch(Exception e){
				
			} finally {
				finish();
			}
			break;
		}
	}

	private void submitData() {
		captchaText = (EditText) findViewById(R.id.demo_verify_num_text);
		// Checks run in order: first an empty field, then a case-insensitive match against the
		// trimmed input; e.g. with code "aB3k", input " ab3K " passes while "ab3" sets an error on
		// the field.
		if(TextUtils.isEmpty(captchaText.getText())){
			CharSequence spanned = Html.fromHtml("<font color=#666666>验证码不能为空！</font>");
			captchaText.setError(spanned);
		} else if(!code.equalsIgnoreCase(captchaText.getText().toString().trim())){
			CharSequence spanned = Html.fromHtml("<font color=#666666>验证码不对！</font>");
			captchaText.setError(spanned);
		} else {
			TCSimulateRegisterReq simulateReq = new TCSimulateRegisterReq();
			// Copies m_cReverse.length bytes from a four-space string, so this needs m_cReverse to
			// be at most four bytes long.
			System.arraycopy("    ".getBytes(), 0, simulateReq.m_cReverse, 0, simulateReq.m_cReverse.length);
			request.traderSimulatorReg(simulateReq);
    		// The handler is attached after the request is issued, and each new submit installs a
    		// fresh one in place of the previous handler.
    		request.setHandler(new Handler(){
    			public void handleMessage(Message msg) {
    				// Message 48 carries the registration answer, and only a non-null answer fills
    				// the result panel and hides the register button; message -1 carries text that
    				// is shown as a toast.
    				if(48 == msg.what) {
    					simulatorAnsw = (TCSimulateRegisterAnsw) msg.obj;
    					if(simulatorAnsw != null) {
    						init();
    						layout.setVisibility(View.VISIBLE);
    						app_demo_reg.setVisibility(View.GONE);
    					}
    				} else if(-1 == msg.what) {
    					BullBaseActivity.showToast(msg.obj.toString());
    				}
    			}
    		});
		}
	}
	
}
