/*
 * Form for subscribing to an issued ware. init posts a type-68 HTTP request for the list of
 * issues, stores each entry in codeInfos with its id at the same index in codeList, and shows the
 * first entry. It also asks the trade manager for trader money to display the usable amount.
 * Tapping the code opens a list; picking position i loads name, price and buyMax from
 * codeInfos[i]. Typing a quantity recomputes quantity × price, and submit checks the quantity
 * against buyMax before posting a type-53 JSON request.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.TCTraderMoneyAnsw;
import com.daldanix.network.entity.TCTraderMoneyReq;
import com.daldanix.utils.INBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BullShenGouReqActivity extends BullBaseActivity implements View.OnClickListener{
    private TextView daimaTextView;//代码
    private TextView ybkNameTextView;//标的
    private TextView buyPriceTextView;//发售价
    private TextView buyStyleTextView;//申购方式
    private TextView amountTextView;// 可用金额
    private TextView buyAmountTextView;// 申购金额
    private EditText buyQualityEditView;// 买入量
    private EditText passwordEditView;// 密码
    private Button    submitBut;//提交
    private ImageButton backImgBtn;
    /**
     * Built in the same loop and order as codeInfos, so a list position in the popup indexes both.
     */
    private String[] codeList;
    private List<WareCodeInfo> codeInfos = new ArrayList<BullShenGouReqActivity.WareCodeInfo>();
    /**
     * Upper limit checked in submitData. It stays 0 until an issue is loaded, so before then every
     * positive quantity is rejected as too large.
     */
    private int buyMax;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengou_req);
		currentActivity = this;
		AppAplication.addActivity(this);
		initView();
		init();
	}
	
	@Override
	public void initView() {
		
		backImgBtn         = (ImageButton)findViewById(R.id.action_back);
		backImgBtn.setOnClickListener(this);
		
		submitBut = (Button)findViewById(R.id.buy_btn);
		submitBut.setOnClickListener(this);
	
        daimaTextView      = (TextView)findViewById(R.id.daima);
        daimaTextView.setOnClickListener(this);
        
        ybkNameTextView    = (TextView)findViewById(R.id.ybk_name);
        buyPriceTextView   = (TextView)findViewById(R.id.buy_price);
        buyStyleTextView   = (TextView)findViewById(R.id.buy_style);
        amountTextView     = (TextView)findViewById(R.id.account_money);
        buyAmountTextView  = (TextView)findViewById(R.id.buy_amount);
        buyQualityEditView = (EditText)findViewById(R.id.buy_number);
        passwordEditView   = (EditText)findViewById(R.id.password);
        
		TextWatcher qualityTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes only when both quantity and price are non-empty. For example,
				// quantity 3 and price "2.50" give 3 × 2.5f and show "7.5"; clearing either field
				// blanks the amount.
				if (!(buyQualityEditView.getText().toString().trim().length() <= 0) 
					  && !(buyPriceTextView.getText().toString().trim().length() <= 0)
					  ) {
					float price = Float.parseFloat(buyPriceTextView.getText().toString().trim());
					int num = Integer.parseInt(buyQualityEditView.getText().toString().trim());
					buyAmountTextView.setText(""+(num*price));
				}else {
					buyAmountTextView.setText("");
				}
			}
		};
		buyQualityEditView.addTextChangedListener(qualityTextWatcher);
	}

	@Override
	public void init() {
		buyStyleTextView.setText("在线申购");
		
		reqFaShouInfo();
		
		requeryData();
	}
	public void reqFaShouInfo(){
		    // The request body is the hand-built JSON {"State":1}.
		    StringBuilder jsonSb = new StringBuilder();
			jsonSb.append("{");
			jsonSb.append("\"State\":");
			jsonSb.append("1");
			jsonSb.append("}");
			
			String jsonReq = jsonSb.toString();
			INBUtils.logE(currentActivity.getClass()+".java\ufffd\u0435\ufffd submitInfo() jsonReq==", jsonReq);
			// 68: issue info request
			String args = INBUtils.reqPara(jsonReq, (byte) 68);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params   = new RequestParams();
			params.put("body", args);
			params.put("type", "TC");
			
			client.post(Config.MS_SERVER_URL,params,new JsonHttpResponseHandler()
			  {
				// Raw response bytes pass through INBUtils.parseData before the library parses
				// them as JSON, so the onSuccess overloads receive the transformed payload.
				@Override
				protected Object parseResponse(byte[] responseBody)
						throws JSONException {
					byte[] data = INBUtils.parseData(responseBody);
					return super.parseResponse(data);
				}
				    @Override
				    public void onSuccess(int statusCode, Header[] headers,
				    		                   JSONArray response) {
				    	try{
				    		int length = response.length();
				    		codeList = new String[length];
				    		//取得当前代码信息
				    		for (int i = 0; i < length; i++) {
				    			 WareCodeInfo wareCode = new WareCodeInfo();
								 JSONObject ob = (JSONObject) response.get(i);
								 wareCode.Code_buymax = ob.getInt("Buy_max");
								 wareCode.Code_id     = ob.getString("Ware_id");
								 wareCode.Code_name   = ob.getString("Ware_name");
								 wareCode.Code_price  = INBUtils.DoubleFormatTwoPoint(ob.getLong("Issueprice")*Config.WARE_PRICE_HAND);
								 codeList[i] = wareCode.Code_id;
								 codeInfos.add(wareCode);
							}
				    		
				    		// Selects entry 0 by default. The tag holds the chosen index, matching
				    		// what the popup stores.
				    		if (codeInfos.size()>0)
							{
								daimaTextView.setText(codeInfos.get(0).Code_id);
								daimaTextView.setTag(0);
								ybkNameTextView.setText(codeInfos.get(0).Code_name);
								buyPriceTextView.setText(codeInfos.get(0).Code_price);
								buyMax = codeInfos.get(0).Code_buymax;
							}
						} catch (JSONException e){
							e.printStackTrace();
						}
						// The closeCode message goes to the base handler on both the success and
						// failure paths. It is still sent when a JSONException stops the loop
						// partway.
						BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
				    }
				    @Override
				    public void onFailure(int statusCode, Header[] headers,
				    		Throwable throwable, JSONObject errorResponse) {
				    	super.onFailure(statusCode, headers, throwable, errorResponse);
				    	BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
				    }
			   });
			}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			currentActivity.finish();
			break;
		case R.id.daima://切换标的
			// The picker opens only after the issue list has arrived.
			if (codeList != null && codeList.length > 0) {
				showPopupWindow(daimaTextView, codeList);
			}
			break;
		case R.id.buy_btn://提交标的申购
			submitData();
			break;
		}
	}
	private void submitData() {
		String quality = buyQualityEditView.getText().toString().trim();
		// Checks run in this order: empty, then not positive, then above buyMax. With buyMax 100,
		// an entry of 150 gets the third message. Text that does not parse as an int makes
		// Integer.parseInt throw.
		if ("".equals(buyQualityEditView.getText().toString().trim())) {
			showToast("请输入购买量");
		}else if (Integer.parseInt(quality)<=0) {
			showToast("请输入正确的购买量");
		}else if (Integer.parseInt(quality)>buyMax) {
			showToast("输入的购买量不能超过最大申购量");
		} else {
			//提交申购信息
			SimpleDateFormat sDateFormat     = new SimpleDateFormat("yyyyMMdd");
			String           currentDate     = sDateFormat.format(new Date());
			
			StringBuilder jsonSb = new StringBuilder();
			jsonSb.append("{");
			jsonSb.append("\"Id\":");
			jsonSb.append("0,");
			jsonSb.append("\"Activityid\":");
			jsonSb.append("0,");
			jsonSb.append("\"Traderid\":");
			jsonSb.append(Config.TraderID + ",");
			jsonSb.append("\"Ware_id\":");
			// Ware_id is whatever code is currently displayed, which is entry 0 or the last popup
			// choice.
			jsonSb.append("\"" + daimaTextView.getText().toString().trim() + "\",");
			jsonSb.append("\"Warenum\":");
			jsonSb.append(Integer.parseInt(buyQualityEditView.getText().toString().trim())+",");
			jsonSb.append("\"Base\":");
			jsonSb.append("0,");
			jsonSb.append("\"Donate\":");
			jsonSb.append("0,");
			jsonSb.append("\"InitDate\":");
			jsonSb.append(Integer.parseInt(currentDate)+",");
			jsonSb.append("\"Lockcount\":");
			jsonSb.append("0,");
			jsonSb.append("\"Locked\":");
			jsonSb.append("0,");
			jsonSb.append("\"Issueprice\":");
			// The displayed price is parsed as a float, multiplied by 1000 and truncated by the
			// int cast; "2.50" becomes 2500.
			jsonSb.append((int)(Float.parseFloat(buyPriceTextView.getText().toString().trim()) * 1000) + ",");
			jsonSb.append("\"Cont_type\":");
			jsonSb.append("0");
			jsonSb.append("}");
			String jsonReq = jsonSb.toString();
			// 53: subscription request
			String args = INBUtils.reqPara(jsonReq, (byte) 53);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params   = new RequestParams();
			params.put("body", args);
			params.put("type", "TC");
			
			client.post(Config.MS_SERVER_URL,params,new JsonHttpResponseHandler()
			  {
				@Override
				protected Object parseResponse(byte[] responseBody)
						throws JSONException {
					byte[] data = INBUtils.parseData(responseBody);
					return super.parseResponse(data);
				}
					@Override
				    public void onSuccess(int statusCode, Header[] headers,
				    		JSONObject response) {
				    	try {
							// The reply must be a JSON object containing ErrNo; ErrMsg is read
							// only on one branch.
							int  errNo = response.getInt("ErrNo");
							if (errNo == 0) {
								showToast(response.getString("ErrMsg"));
							}else {
								showToast("申购成功");
								currentActivity.finish();
							}
						}catch (JSONException e){
							e.printStackTrace();
						}
				    	
				    	// As with the issue request, closeCode is sent on both success and
				    	// failure.
				    	BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
				    }
				    @Override
				    public void onFailure(int statusCode, Header[] headers,
				    		Throwable throwable, JSONObject errorResponse) {
				    	super.onFailure(statusCode, headers, throwable, errorResponse);
				    	BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
				    }
			   });
		}
		
	}
	private void requeryData() {
		BullRequestManager bullreq = BullRequestManager.getTradeInstance();
		TCTraderMoneyReq req = new TCTraderMoneyReq();
		System.arraycopy("     ".getBytes(), 0, req.m_cRes, 0, req.m_cRes.length);
		req.m_nDate = 0;
		req.m_nOldTraderID = 0;
		req.m_nTraderID = Config.TraderID;
		
		bullreq.traderMoneyReq(req);
		System.out.println() ;
		// This Handler is also created on the main thread, so the usable-money view can be set
		// inside handleMessage.
		bullreq.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 16: trader money answer
				if (msg.what == 16)	{
					TCTraderMoneyAnsw answ = (TCTraderMoneyAnsw) msg.obj;
					if (answ != null) {
						// Usable money is scaled by Config.WARE_PRICE_HAND and shown with two
						// decimals.
						amountTextView.setText(""+ INBUtils.DoubleFormatTwoPoint(answ.getM_nCanUseMoney() * Config.WARE_PRICE_HAND));
					}
				}
			}
		});
	}
	/**
	 * 展示代码
	 */
	@SuppressLint("InflateParams")
	@Override
	public void showPopupWindow(final TextView textview, final String[] datas) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order_item, null);
		ListView listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text,R.id.tv_text, datas));
		
		// A cancelable ProgressDialog with an empty title and message, anchored to the bottom,
		// serves as the container. Its content is replaced by the inflated list layout.
		final ProgressDialog dia = ProgressDialog.show(this, "", "");
		dia.setCancelable(true);
		dia.getWindow().setGravity(Gravity.BOTTOM);
		dia.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes datas and codeInfos alike, which holds because codeList was
				// filled in the same order.
				textview.setText(datas[position]);
				textview.setTag(position);
				ybkNameTextView.setText(codeInfos.get(position).Code_name);
				buyPriceTextView.setText(codeInfos.get(position).Code_price);
				buyMax = codeInfos.get(position).Code_buymax;
				dia.dismiss();
			}
		});
	}
	
	/**
	 * One issue from the type-68 reply. Code_price holds the formatted display string, not the raw
	 * Issueprice.
	 */
	class WareCodeInfo{
		String Code_id;
		String Code_name;
		String Code_price;
		int    Code_buymax;
	}
}
