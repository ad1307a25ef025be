/*
 * Collects a title and content from the user and posts them to the server as a single request.
 * Validation rejects an empty field by toasting that field's hint. On success it clears both
 * inputs and sends showCode to the base handler. It then builds a JSON body, wraps it with
 * INBUtils.reqPara, and posts it with type "TC" to Config.MS_SERVER_URL. Each response is passed
 * through INBUtils.parseData before JSON parsing. A SuccMsg closes the screen, otherwise ErrMsg is
 * toasted, and closeCode ends the exchange.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.utils.INBUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BullAdviceActivity extends BullBaseActivity implements View.OnClickListener{
	
	private EditText title_et;
	private EditText content_et;
	private Button submit_btn;
	private ImageButton backImgBtn;
	
	/**
	 * Copies of the field text taken at submit time; the request is built from these because the
	 * EditTexts are emptied before the post.
	 */
	private String titleStr;
	private String contentStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_advice);
		currentActivity = this;
    	AppAplication.addActivity(this);
		initView();
		init();
	}

	@Override
	public void initView() {
		backImgBtn = (ImageButton) findViewById(R.id.action_back);
		title_et = (EditText) findViewById(R.id.adv_title);
		content_et = (EditText) findViewById(R.id.adv_content);
		submit_btn = (Button) findViewById(R.id.sure_submit);
		
		backImgBtn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			currentActivity.finish();
			break;
		case R.id.sure_submit:
			submitAdvice();
			break;
		}
	}
	
	private void submitAdvice(){
		titleStr=title_et.getText().toString();
		contentStr=content_et.getText().toString();
		
		// Only an exactly empty string is rejected, so a title of spaces passes; fields are
		// checked in order, so just the first empty one's hint is toasted.
		if("".equals(titleStr)){
			showToast(title_et.getHint().toString());
		}else if("".equals(contentStr)){
			showToast(content_et.getHint().toString());
		}else{
			// The inputs are cleared once validation passes and before any response arrives, so a
			// failed post leaves them empty.
			title_et.setText("");
			content_et.setText("");
			
			handler.sendEmptyMessage(showCode);
			// JSONObject.quote adds the surrounding quotes and escapes the user text, e.g. a title
			// He said "hi" becomes "He said \"hi\"".
			String jsonReq = "{\"Msg_title\":"+JSONObject.quote(titleStr)+",\"Content\":"+JSONObject.quote(contentStr)+",\"Nickname\":\""+Config.UserName+"\"}";
			INBUtils.logE(currentActivity.getClass()+".java中的 submitAdvice() jsonReq==", jsonReq);
			String args = INBUtils.reqPara(jsonReq, (byte) -109);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("body", args);
			params.put("type", "TC");
			client.post(Config.MS_SERVER_URL, params,
					new JsonHttpResponseHandler() {

						@Override
						protected Object parseResponse(byte[] responseBody) throws JSONException {
							// The raw body is transformed by INBUtils.parseData first, and only
							// the result is handed to the stock JSON parser.
							byte[] data = INBUtils.parseData(responseBody);
							return super.parseResponse(data);
						}

						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							INBUtils.logE(currentActivity.getClass()+".java中的 submitAdvice() response==",
									response.toString());
							String msg ="";
							try{
								// get throws JSONException when SuccMsg is absent, and that
								// exception is what routes control to the ErrMsg lookup in the
								// catch; a present SuccMsg toasts and finishes the screen.
								msg = (String) response.get("SuccMsg");
								if(msg!=null){
									showToast(msg);
									finish();
								}
							}catch(JSONException e){
								e.printStackTrace();
								try{
									msg = (String) response.get("ErrMsg");
									if(msg!=null){
										showToast(msg);
									}
								}catch(JSONException je){
									je.printStackTrace();
								}
							}
							// closeCode is sent after either branch, pairing with the showCode
							// sent before the request.
							handler.sendEmptyMessage(closeCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							// On a transport failure only the loading signal is closed; this
							// method shows no message of its own.
							handler.sendEmptyMessage(closeCode);
						}
					});
		}
	}
	

	@Override
	protected void onRestart() {
		super.onStart();
		currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeToast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}
