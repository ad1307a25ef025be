/*
 * Runs the login screen. It validates the typed name and password, posts an encrypted login
 * request to the MS server, and on a clean reply installs a Handler on the trade instance before
 * starting the trader socket login. When that Handler receives a successful LoginAnsw, it records
 * the trader, fires user-info and bank-list queries, saves the credentials in the "user_info"
 * preferences and finishes with result 100. init restores the saved name and password into the
 * fields, and leaving by back or any key sets result 200.
 */
package com.daldanix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bradetro.libs.utility.BlueLog;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullAppConfig;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanOrderRecord;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.LoginAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.ReportRequest;
import com.daldanix.utils.Aes;
import com.daldanix.utils.ClearEditText;
import com.daldanix.utils.INBUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*登陆类*/
public class LoginActivity extends BullBaseActivity implements  
View.OnClickListener{

	private Button demoRegBtn;
	private Button regBtn;
	private Button loginBtn;

	private ClearEditText usernameClearEditText;
	private ClearEditText passwordClearEditText;
 
	private CheckBox jizhuPwdCheckBox;

	/**
	 * Mirrors the remember-password checkbox and is set both by its listener and by init; on a
	 * successful login it decides whether the encrypted password or an empty string is saved under
	 * "pass".
	 */
	private boolean isJizhuPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.login);
		 currentActivity = this;
		AppAplication.addActivity(currentActivity);
		// initView must come before init, because init writes the saved credentials into the views
		// initView looks up.
		initView();
		init();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = this;
		// Reloads the saved name and password when returning to this screen, replacing anything
		// typed before leaving.
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:// 关闭该登陆页面
			BlueLog.i("loginactivity", "===================click action_back");
			// Result 200 tells the caller the screen closed without logging in; a successful login
			// uses 100 instead.
			setResult(200, null);
			currentActivity.finish();
			break;
		case R.id.app_demo_reg:// 注册虚拟账号界面
			BlueLog.i("loginactivity", "===================click app_demo_reg");
			Intent intent = new Intent(this, BullDemoRegActivity.class);
			Bundle extras = getIntent().getExtras();
			// Passes the caller's "portfolio" extra on to the demo registration screen when the
			// launching intent carried extras.
			if (extras != null) {
				QCWareQuotAnsw ware = (QCWareQuotAnsw) extras.get("portfolio");
				intent.putExtra("portfolio", ware);
			}
			startActivity(intent);
			break;
		case R.id.app_reg:// 注册真实账号界面
			Intent regIntent = new Intent(this, BullRegWebViewActivity.class);
			String urlStr = Config.APP_REGISTER_URL;// 注册网址
			regIntent.putExtra("url", urlStr);
			startActivity(regIntent);
			break;
		case R.id.app_login:// 真实账号或者虚拟账号登陆
			try {
				// Any exception thrown while building or sending the request, including an empty
				// server list, ends in this generic dialog.
				login();
				
			} catch (Exception e) {
				showDialog("登录异常，请重新登录");
			}
			break;
		}
	}
	
	private void login(){
		// The wait dialog opens before validation, so each rejecting branch below closes it
		// itself; the network path relies on the closeCode messages sent from the callbacks.
		showWaitDailog("", "正在登录...", true);
		BlueLog.i("loginactivity", "===================click app_login");
		 if (TextUtils.isEmpty(usernameClearEditText.getText())) {
			 usernameClearEditText.setShakeAnimation();
				CharSequence errStr = Html
						.fromHtml("<font color=#666666>用户名不能为空！</font>");
				usernameClearEditText.setError(errStr);
				closeDialog();
			} else if (TextUtils.isEmpty(passwordClearEditText.getText())) {
				passwordClearEditText.setShakeAnimation();
				CharSequence errStr = Html
						.fromHtml("<font color=#666666>密码不能为空！</font>");
				passwordClearEditText.setError(errStr);
				closeDialog();
			} 	else if (passwordClearEditText.getText().length() < Config.MINLONGTH_PASSWORD
					|| passwordClearEditText.getText().length() > Config.MAXLONGTH_PASSWORD){
				passwordClearEditText.setShakeAnimation();
				CharSequence errStr = Html
						.fromHtml("<font color=#666666>密码长度必须在1-16位之间！</font>");
				passwordClearEditText.setError(errStr);
				closeDialog();
			} else {
				// 使用服务器列表中的第一个服务器
				if (Config.BULL_FRONT) {
					// get(0) throws when tsServersList is empty, and the exception reaches the
					// catch in onClick.
					ServerItem itemServer = AppDataSource.tsServersList.get(0);
					Config.TS_SERVER_URL = itemServer.host;
					Config.TS_SERVER_PORT = itemServer.port;
				}

				// The trimmed password is MD5-hashed, AES-encrypted and Base64-encoded with flag
				// 0, which can insert line breaks, so newlines and spaces are stripped before it
				// goes into the hand-built JSON string.
				final String jsonReqStr = "{\"UserName\":\""+ usernameClearEditText.getText().toString().trim() + "\",\""
						+ "Passwd\":\""
						+ Base64.encodeToString(Aes.encrypt(INBUtils.getMD5Str(passwordClearEditText.getText().toString().trim())), 0).replace("\n","").replace(" ", "")
						+ "\"}";
				// The byte argument selects the request type; the other requests in this class use
				// -91 for user info and 37 for the bank list.
				String body = INBUtils.reqPara(jsonReqStr,(byte) 2);
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("body", body);
				client.post(Config.MS_SERVER_URL, params,
						new JsonHttpResponseHandler() {
							@Override
							protected Object parseResponse(byte[] responseBody)
									throws JSONException {
								// Each response body passes through INBUtils.parseData before the
								// library parses it as JSON; the other two requests do the same.
								byte[] data = INBUtils.parseData(responseBody);
								return super.parseResponse(data);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								INBUtils.logE(
										currentActivity.getClass() + "response===",
										response.toString());
			
								String errMsg = null;
								String updateUrl = null;
								try {
									// The key is first looked for in the serialized text because
									// JSONObject.get throws JSONException when a key is absent.
									if (response.toString().indexOf("ErrMsg") != -1) {
										errMsg = (String) response.get("ErrMsg");
									}
									if (response.toString().indexOf(
											"UpdateAccountUrl") != -1) {
										updateUrl = (String) response
												.get("UpdateAccountUrl");
									}
									// 服务器返回错误信息
									if (errMsg != null
											&& errMsg.length() > 0) {
										// A server error that also carries UpdateAccountUrl opens
										// that page with the trimmed user name appended as the
										// traderid query parameter; any other error message is
										// only shown as a toast.
										if (updateUrl != null
												&& updateUrl
														.length() > 0) {
											Intent intent = new Intent(
													LoginActivity.this,
													BullRegWebViewActivity.class);
											String urlStr = updateUrl
													+ "?traderid="
													+ usernameClearEditText
															.getText()
															.toString().trim();
											intent.putExtra("url", urlStr);
											startActivity(intent);
										} else {
											if (errMsg != null) {
												INBUtils.showToast(
														currentActivity,
														errMsg);
											}
										}
									} else {// 账户合法登陆TS服务器

										// 设置登录监听器
										BullRequestManager.getTradeInstance()
												.setHandler(
														new Handler(){
															@Override
															public void handleMessage(
																	Message msg) {
																// Only message code 1 is handled, and its obj is
																// expected to be a LoginAnsw.
																switch (msg.what) {
																case 1:
																	LoginAnsw answ = (LoginAnsw) msg.obj;
																	BeanOrderRecord.m_nValidDays = answ
																			.getM_nValidDays();
																	Intent resultIntent = new Intent();
																	resultIntent.putExtra(
																			"success",
																			answ.getM_nErr() == 0 ? answ
																					.getM_nTraderID()
																					+ "登陆成功！"
																					: answ
																							.getM_nTraderID()
																							+ "登陆失败！");
																	BlueLog.out("getM_nErr===============>" + answ.getM_nErr());
																	// An error code of 0 marks success; any other code
																	// takes the else branch.
																	if (answ.getM_nErr() == 0) {// 登陆成功
																		BullAppConfig
																				.setLogin(true);

																		// Config.TraderID has to be set before
																		// queryUserinfo, which reads it into its request
																		// JSON.
																		Config.TraderID = answ
																				.getM_nTraderID();
																		Config.UserName = usernameClearEditText
																				.getText()
																				.toString().trim();
																		// 查询用户信息
																		queryUserinfo();
																		// 查询银行代码、名字
																		selBankList(new ReportRequest(
																				true));
																		// Mode 0 is the value of MODE_PRIVATE, the same
																		// preferences init opens.
																		if (userInfoSP == null) {
																			userInfoSP = getSharedPreferences(
																					"user_info", 0);
																		}
																		// The password saved here is the trimmed plain text
																		// AES-encrypted and Base64-encoded with NO_WRAP, the
																		// reverse of the decode in init; it is not the MD5
																		// form sent to the server.
																		if (isJizhuPwd) {// 登陆成功后保存密码（密文）、用户名
																			userInfoSP.edit()
																					.putString(
																							"name",
																							usernameClearEditText
																									.getText()
																									.toString()
																									.trim())
																					.commit();
																			userInfoSP.edit()
																					.putString(
																							"pass",
																							Base64.encodeToString(Aes.encrypt(passwordClearEditText
																									.getText()
																									.toString()
																									.trim()), Base64.NO_WRAP))
																					.commit();
																		} else {// 登陆成功后保存用户名
																			userInfoSP.edit()
																					.putString(
																							"name",
																							usernameClearEditText
																									.getText()
																									.toString()
																									.trim())
																					.commit();
																			// Saving an empty password makes init leave the
																			// checkbox unchecked next time.
																			userInfoSP.edit()
																					.putString(
																							"pass",
																							"")
																					.commit();
																		}
	
																		// The result intent is delivered only when the
																		// launching intent has no "wareId" extra; the
																		// activity finishes either way.
																		if (getIntent()
																				.getSerializableExtra(
																						"wareId") == null) {
																			setResult(
																					100,
																					resultIntent);
																		}
																		finish();
																		closeDialog();
																	} else {
																		// A failed trader login closes the TS connection and
																		// shows the message getLoginErr gives for the error
																		// code.
																		BullRequestManager
																				.getTradeInstance()
																				.shutDownTS();// 登陆失败时断开和TS连接
																		String err = answ.getLoginErr(answ.getM_nErr());
																		showDialog(err);
																	}
																	break;
																}
															}
														});
										// 构建登录socket
										BullRequestManager.getTradeInstance()
												.traderLogin(
														usernameClearEditText
																.getText()
																.toString()
																.trim(),
														passwordClearEditText
																.getText()
																.toString()
																.trim());
									}
								} catch (JSONException e) {
									e.printStackTrace();
									try {
										// After a parse error the ErrMsg lookup is tried once
										// more; if that also throws, the error is only printed.
										errMsg = (String) response.get("ErrMsg");
										if (errMsg != null) {
											INBUtils.showToast(currentActivity,
													errMsg);
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								// Reached after both the error and the socket-login paths; on the
								// socket path this happens as soon as traderLogin returns, not
								// when its answer arrives.
								handler.sendEmptyMessage(closeCode);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								handler.sendEmptyMessage(closeCode);
							}
						});
			}		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void initView() {
		usernameClearEditText = (ClearEditText) findViewById(R.id.username);
		passwordClearEditText = (ClearEditText) findViewById(R.id.password);
		regBtn = (Button) findViewById(R.id.app_reg);
		demoRegBtn = (Button) findViewById(R.id.app_demo_reg);
		loginBtn = (Button) findViewById(R.id.app_login);
		regBtn.setOnClickListener(this);
		demoRegBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		jizhuPwdCheckBox = (CheckBox) findViewById(R.id.jizhu_pwd);
		jizhuPwdCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isJizhuPwd = isChecked;
					}
				});
	}

	/**
	 * 按键时设置返回结果
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only back, and before the default handling.
		setResult(200,null);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void init() {
		if (userInfoSP == null) {
			userInfoSP = getSharedPreferences("user_info", MODE_PRIVATE);
		}
		// Both values default to empty strings, so with nothing saved the fields are cleared and
		// the checkbox is unchecked.
		String name = userInfoSP.getString("name", "");
		String pwd = userInfoSP.getString("pass", "");
		try {// 记住的密码以密文保存
			pwd = new String(Aes.decrypt(Base64.decode(pwd, Base64.NO_WRAP)));
		} catch (IllegalArgumentException e) {// 旧版存的明文照原样读出，下次登录时改存密文
		}
		usernameClearEditText.setText(name);
		passwordClearEditText.setText(pwd);
		// The checkbox is ticked only when both a name and a password were restored.
		if (pwd.length() > 0 && name.length() > 0) {
			jizhuPwdCheckBox.setChecked(true);
			isJizhuPwd = true;
		} else {
			jizhuPwdCheckBox.setChecked(false);
			isJizhuPwd = false;
		}
		/* 该账号在其他终端登陆时显示提示 */
		if (getIntent() != null && getIntent().getBooleanExtra("showBtnDia",false)) {
			showDialog("该账号其他终端已登陆");
		}
	}

	/**
	 * 该方法在onCreate()之后调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 查询用户个人信息
	 */
	private void queryUserinfo(){
		// The trader id goes into the JSON as an unquoted number, so it depends on Config.TraderID
		// having been set by the login answer.
		String jsonReq = "{\"Traderid\":"+Config.TraderID+"}";
		INBUtils.logE(currentActivity.getClass()+".java中的 queryUserinfo() jsonReq==", jsonReq);
		String args = INBUtils.reqPara(jsonReq,(byte) -91);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler(){
				@Override
				protected Object parseResponse(byte[] responseBody)
						throws JSONException {
					byte[] data = INBUtils.parseData(responseBody);
					return super.parseResponse(data);
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					INBUtils.logE("USERINFO JSONObject==========>", response.toString()+"");
					//解析用户信息
					AppDataSource.shareIntance().parseUserInfoJson(response);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
		
	}
	
	/**
	 * 查询银行代码、银行名字
	 * @param req
	 */
	private void selBankList(ReportRequest req){
		// The request body is a fixed JSON string.
		String para = "{\"Choosed\":true}";
		String args = INBUtils.reqPara(para,(byte) 37);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL, params,new JsonHttpResponseHandler(){
				@Override
				protected Object parseResponse(byte[] responseBody)
						throws JSONException {
					byte[] data = INBUtils.parseData(responseBody);
					return super.parseResponse(data);
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					INBUtils.logE("selBankList() response==", response.toString());
					try {
						int length = response.length();
						if (userInfoSP == null) {
							userInfoSP = getSharedPreferences("user_info", MODE_PRIVATE);
						}
						SharedPreferences.Editor et = userInfoSP.edit();
						for(int i = 0;i < length;i++){
							JSONObject bank = (JSONObject) response.get(i);
							// Each Bank_code becomes a key in the same "user_info" preferences
							// that hold "name" and "pass", with Bank_name as its value; one commit
							// after the loop writes them all.
							et.putString(bank.getString("Bank_code"), bank.getString("Bank_name"));
						}
						et.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The base class handler gets closeCode after every success and every failure
					// reply, even when parsing the array threw.
					handler.sendEmptyMessage(closeCode);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,errorResponse);
					handler.sendEmptyMessage(closeCode);
				}
			});
	}
	
	
	
}
