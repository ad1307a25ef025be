/*
 * Lets the user view and edit account details. initView binds the views and calls queryUserinfo,
 * whose reply is parsed into AppDataSource's shared userinfo before init fills the fields from it.
 * The bank name shown is looked up in the "user_info" SharedPreferences by the account's bank
 * value, and selBankList fills that map with code-to-name entries. Submitting builds the whole
 * user record as a JSON string, with six values from the edit boxes and the rest from the loaded
 * userinfo; a non-zero Traderid in the reply closes the screen.
 */
package com.daldanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.Userinfo;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.ReportRequest;
import com.daldanix.utils.INBUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BullModifyInfoActivity extends BullBaseActivity implements View.OnClickListener {
	private TextView khNameTextView, bankNameTextView, accountNameTextView;
	private EditText bankNoEditText, openBankEditText, telphoneNumEditText,
			emailEditText, postCodeEditText, addressEditText;
	private Button submit_btn;
	/**
	 * Opened lazily by init or selBankList; holds bank code to bank name pairs.
	 */
	public SharedPreferences userInfoSP = null;
	/**
	 * Stays null until init runs after a successful query, and submitting is refused while it is
	 * null.
	 */
	private Userinfo data_userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info);
		currentActivity = this;
		AppAplication.addActivity(this);

		initView();
	}

	@Override
	public void initView() {
		khNameTextView = (TextView) findViewById(R.id.kh_name);
		bankNameTextView = (TextView) findViewById(R.id.bank_name);
		accountNameTextView = (TextView) findViewById(R.id.account_name);
		bankNoEditText = (EditText) findViewById(R.id.bank_account);
		openBankEditText = (EditText) findViewById(R.id.open_bank);
		telphoneNumEditText = (EditText) findViewById(R.id.phone_num);
		emailEditText = (EditText) findViewById(R.id.email);
		addressEditText = (EditText) findViewById(R.id.contract_address);
		postCodeEditText = (EditText) findViewById(R.id.post_code);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		// The query is started only after every view is bound, because its success path calls
		// init, which writes to them.
		submit_btn.setOnClickListener(this);

		// 获取账户信息
		queryUserinfo();
	}

	/**
	 * 查询账号的详细信息
	 */
	private void queryUserinfo() {
		// TraderID is inserted as a bare JSON number, e.g. 1001 gives {"Traderid":1001}.
		String jsonReq = "{\"Traderid\":" + Config.TraderID + "}";
		INBUtils.logE(String.valueOf(currentActivity.getClass()) + ".java中的 queryUserinfo() jsonReq==",
				jsonReq);
		jsonReq = INBUtils.reqPara(jsonReq, (byte) 0xA5);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("body", jsonReq);
		rp.put("type", "TC");
		client.post(Config.MS_SERVER_URL, rp, new JsonHttpResponseHandler() {
			@Override
			protected Object parseResponse(byte[] responseBody) throws JSONException {
				responseBody = INBUtils.parseData(responseBody);
				return super.parseResponse(responseBody);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				INBUtils.logE("USERINFO JSONObject==========>", "" + response.toString());
				// The reply must be stored in the shared data source before init runs, since init
				// reads the user from there.
				AppDataSource.shareIntance().parseUserInfoJson(response);
				init();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				// On failure init is never called, so the fields stay empty and data_userinfo
				// stays null, making submit show the incomplete-information toast.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 显示账户的详细信息
	 */
	@Override
	public void init() {
		data_userinfo = AppDataSource.shareIntance().userinfo;
		if (userInfoSP == null) {
			userInfoSP = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		}
		if (data_userinfo != null) {
			khNameTextView.setText(data_userinfo.getUsername() + "");
			// The account's bank value is the preferences key; a key that was never stored shows
			// an empty name.
			bankNameTextView.setText(userInfoSP.getString(data_userinfo.getBank_name(), "") + "");
			accountNameTextView.setText(data_userinfo.getAccount_name() + "");
			bankNoEditText.setText(data_userinfo.getBank_no() + "");
			openBankEditText.setText(data_userinfo.getBank_address() + "");
			telphoneNumEditText.setText(data_userinfo.getPhone() + "");
			emailEditText.setText(data_userinfo.getEmail() + "");
			addressEditText.setText(data_userinfo.getAddress() + "");
			postCodeEditText.setText(data_userinfo.getPostcode() + "");
		}
	}

	/**
	 * 选择银行列表
	 */
	private void selBankList(ReportRequest req) {
		String jsonReq = "{\"Choosed\":true}";
		jsonReq = INBUtils.reqPara(jsonReq, (byte) 0x25);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("body", jsonReq);
		rp.put("type", "TC");
		client.post(Config.MS_SERVER_URL, rp, new JsonHttpResponseHandler() {
			@Override
			protected Object parseResponse(byte[] responseBody) throws JSONException {
				responseBody = INBUtils.parseData(responseBody);
				return super.parseResponse(responseBody);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				INBUtils.logE("selBankList() response==", response.toString());
				try {
					JSONObject bank;
					int length = response.length();
					if (userInfoSP == null) {
						userInfoSP = BullModifyInfoActivity.this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
					}
					SharedPreferences.Editor editor = userInfoSP.edit();
					// Each Bank_code is stored with its Bank_name, and a repeated code keeps the
					// last name; a JSON error part-way leaves the loop before commit, so none of
					// this batch is saved.
					for (int i = 0; i < length; i++) {
						bank = (JSONObject) response.get(i);
						editor.putString(bank.getString("Bank_code"), bank.getString("Bank_name"));
					}
					editor.commit();

					// Relies on data_userinfo set by init(); a parse error anywhere skips this
					// update but still sends closeCode.
					bankNameTextView.setText(userInfoSP.getString(data_userinfo.getBank_name(), "")
							+ "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(closeCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				handler.sendEmptyMessage(closeCode);
			}
		});
	}

	/**
	 * 转义输入内容，使其可安全放入JSON字符串
	 */
	private static String escapeJson(String value) {
		// JSONObject.quote escapes the text and wraps it in quotes, and the substring drops those
		// two quotes, e.g. a"b becomes a\"b; null or empty input gives an empty result.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			currentActivity.finish();
			break;
		case R.id.submit_btn:
			// Bank number, bank address, phone and email must be non-empty; address and postcode
			// may be blank, and whitespace-only text passes.
			if (data_userinfo != null && !"".equals(bankNoEditText.getText().toString())
					&& !"".equals(openBankEditText.getText().toString())
					&& !"".equals(telphoneNumEditText.getText().toString())
					&& !"".equals(emailEditText.getText().toString())) {

				// Only the six edit-box values go through escapeJson; the other values are
				// inserted as the userinfo getters return them, with numeric fields left unquoted.
				String jsonReq = "{\"Nickname\":\"" + data_userinfo.getNickname() + "\""
						+ ",\"Firmid\":" + data_userinfo.getFirmid() + ",\"Firm\":\""
						+ data_userinfo.getFirm() + "\",\"Id\":" + data_userinfo.getId()
						+ ",\"Id_type\":" + data_userinfo.getId_type() + ",\"Id_no\":\""
						+ data_userinfo.getId_no() + "\",\"Bank_name\":\""
						+ data_userinfo.getBank_name() + "\",\"Bank_no\":\""
						+ escapeJson(bankNoEditText.getText().toString()) + "\",\"Bank_address\":\""
						+ escapeJson(openBankEditText.getText().toString()) + "\",\"Birth_month\":\""
						+ data_userinfo.getBirth_month() + "\",\"Gender\":"
						+ data_userinfo.getGender() + ",\"Address\":\""
						+ escapeJson(addressEditText.getText().toString()) + "\",\"Country\":\""
						+ data_userinfo.getCountry() + "\",\"Mobile\":\""
						+ data_userinfo.getMobile() + "\",\"Phone\":\""
						+ escapeJson(telphoneNumEditText.getText().toString()) + "\",\"Email\":\""
						+ escapeJson(emailEditText.getText().toString()) + "\",\"Qq\":\""
						+ data_userinfo.getQq() + "\",\"Msn\":\"" + data_userinfo.getMsn()
						+ "\",\"Description\":\"" + data_userinfo.getDescription()
						+ "\",\"Nickpwd\":\"" + data_userinfo.getNickpwd() + "\",\"Username\":\""
						+ data_userinfo.getUsername() + "\",\"Is_login_ib\":"
						+ data_userinfo.getIs_login_ib() + ",\"Max_count\":"
						+ data_userinfo.getMax_count() + ",\"Is_limit_ip\":"
						+ data_userinfo.getIs_limit_ip() + ",\"Ip\":\"" + data_userinfo.getIp()
						+ "\",\"Group_id\":" + data_userinfo.getGroup_id() + ",\"Traderid\":"
						+ data_userinfo.getTraderid() + ",\"Deal_name\":\""
						+ data_userinfo.getDeal_name() + "\",\"Max_open\":"
						+ data_userinfo.getMax_open() + ",\"Is_deal\":" + data_userinfo.getIs_deal()
						+ ",\"Ib_no\":" + data_userinfo.getIb_no() + ",\"Account_name\":\""
						+ data_userinfo.getAccount_name() + "\",\"Account_type\":"
						+ data_userinfo.getAccount_type() + ",\"Postcode\":\""
						+ escapeJson(postCodeEditText.getText().toString()) + "\"}";
				// Same request envelope as the other calls, with its own one-byte code.
				jsonReq = INBUtils.reqPara(jsonReq, (byte) 0x1B);
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams rp = new RequestParams();
				rp.put("body", jsonReq);
				rp.put("type", "TC");
				client.post(Config.MS_SERVER_URL, rp, new JsonHttpResponseHandler() {
					@Override
					protected Object parseResponse(byte[] responseBody) throws JSONException {
						responseBody = INBUtils.parseData(responseBody);
						return super.parseResponse(responseBody);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						INBUtils.logE(currentActivity.getClass() + "response===",
								response.toString());
						try {
							// A Traderid of 0 leaves the screen open with no message; a reply
							// without Traderid goes to the catch, which shows ErrMsg when present.
							long traderID = response.getLong("Traderid");
							if (traderID != 0) {
								INBUtils.showToast(currentActivity, "信息修改成功");
								currentActivity.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							try {
								String errMsg = (String) response.get("ErrMsg");
								if (errMsg != null) {
									INBUtils.showToast(currentActivity, errMsg);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						// closeCode is sent on every success path, including after errors were
						// handled.
						handler.sendEmptyMessage(closeCode);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						handler.sendEmptyMessage(closeCode);
					}
				});
			} else {
				// Shown when no user is loaded or one of the four required fields is empty;
				// nothing is sent.
				showToast("请将信息填写完整");
			}
			break;
		}
	}
}
