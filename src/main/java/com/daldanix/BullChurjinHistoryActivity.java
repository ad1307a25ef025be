/*
 * Shows the trader's money in/out history one page at a time. initView first requests a bank
 * code-to-name table through selBankList. init then requests page one through selectInfo. Both are
 * posted asynchronously to Config.MS_SERVER_URL as JSON wrapped by INBUtils.reqPara, so their
 * responses can arrive in either order. Each page response overwrites pageInfoAnsw and shows the
 * footer while more rows remain. It also appends rows to dataList, which HistoryAdapter renders,
 * and looks up bank names in bankInfosMap. Tapping the footer advances the page index and calls
 * selectInfo again, with the date range taken from the launching Intent's BeginTime and EndTime
 * extras.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.entity.PageInfoAnsw;
import com.daldanix.network.entity.ReportRequest;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.inblistview.INBListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BullChurjinHistoryActivity extends BullBaseActivity {

	/**
	 * Rows from every page loaded so far; only ever appended to, and read directly by
	 * HistoryAdapter.
	 */
	private List<HistoryData> dataList = new ArrayList<HistoryData>();
	private ImageButton backImgBtn;
	/**
	 * Current page index, page size and total count, overwritten from each response's Page object.
	 */
	public PageInfoAnsw pageInfoAnsw = new PageInfoAnsw();
	
	private INBListView mPullRefreshView;
	private HistoryAdapter historyAdapter;
	
	private List<BankInfo> bankinfos= new ArrayList<BankInfo>();
	/**
	 * Bank_code to Bank_name, filled by selBankList and read by getView; a repeated code keeps the
	 * last name received.
	 */
	public Map<String,String> bankInfosMap = new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_churu_history);
		currentActivity = this;
    	AppAplication.addActivity(this);
		initView();
		init();
	}

	@Override
	public void initView() {
		backImgBtn = (ImageButton) findViewById(R.id.action_back);
		backImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentActivity.finish();
			}
		});
		mPullRefreshView = (INBListView) findViewById(R.id.inOutHistoryListView);
		// The footer stays hidden until a page response reports more rows.
		mPullRefreshView.getmFooterView().hide();
		mPullRefreshView.setPullRefreshEnable(false);// 不显示下拉刷新
		historyAdapter = new HistoryAdapter();
		mPullRefreshView.setAdapter(historyAdapter);
		mPullRefreshView.getmFooterView().getMContetnView()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The page index is advanced before the request (a failed request steps it
						// back), and each response appends to dataList rather than replacing it, so
						// pages accumulate in the list.
						pageInfoAnsw.setPageIndex(pageInfoAnsw.getPageIndex() + 1);
						selectInfo();
					}
				});
		historyAdapter.notifyDataSetChanged();
		selBankList(new ReportRequest(true));
	}
	
	private void selBankList(ReportRequest req) {
		// The request body is this fixed JSON literal.
		String jsonReq = "{\"Choosed\":true}";
		String args = INBUtils.reqPara(jsonReq, (byte) 37);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL, params,
				new JsonHttpResponseHandler() {

					@Override
					protected Object parseResponse(byte[] responseBody) throws JSONException {
						byte[] data = INBUtils.parseData(responseBody);
						return super.parseResponse(data);
					}

					// Expects a JSON array of objects with Bank_code and Bank_name, and fills the
					// map only while userInfoSP is null; a missing key stops the loop, keeping the
					// entries already added.
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						INBUtils.logE("selBankList() response==",
								response.toString());
						try {
							int length=response.length();
							if(userInfoSP==null){
								for (int i = 0; i < length; i++) {
									BankInfo bank= new BankInfo();
									JSONObject item=(JSONObject) response.get(i);
									bank.Bank_code=item.getString("Bank_code");
									bank.Bank_name=item.getString("Bank_name");
									bankInfosMap.put(bank.Bank_code,bank.Bank_name);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						handler.sendEmptyMessage(closeCode);
					}
				});
	}
	
	@Override
	public void init() {
		// Paging starts at 1 with the shared page size, and the first page is requested at once.
		pageInfoAnsw.setPageIndex(1);
		pageInfoAnsw.setPageSize(ConstantUtil.PAGESIZE);
		selectInfo();
	}
	
	private void selectInfo() {
		// Deal_num, PageIndex and PageSize are concatenated as bare numbers and the dates inside
		// quotes; a missing extra is concatenated as the text null.
		String jsonReq = "{\"Deal_num\":" + Config.TraderID
				+ ",\"PageIndex\":" + pageInfoAnsw.getPageIndex()
				+ ",\"Inout_type\":0,\"BeginTime\":\""
				+ getIntent().getStringExtra("BeginTime") + "\""
				+ ",\"EndTime\":\"" + getIntent().getStringExtra("EndTime")
				+ "\",\"PageSize\":" + pageInfoAnsw.getPageSize() + "}";
		String args = INBUtils.reqPara(jsonReq, (byte) -111);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL, params,
				new JsonHttpResponseHandler() {

					@Override
					protected Object parseResponse(byte[] responseBody) throws JSONException {
						byte[] data = INBUtils.parseData(responseBody);
						return super.parseResponse(data);
					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONObject page = response
									.getJSONObject("Page");
							if (page != null) {
								// The server's values replace the local ones, so the index it
								// echoes back is the one the next footer tap increments.
								pageInfoAnsw.setPageIndex(page
										.getInt("PageIndex"));
								pageInfoAnsw.setPageSize(page
										.getInt("PageSize"));
								pageInfoAnsw.setTotalCount(page
										.getInt("TotalCount"));

								// Example with page size 10 and total 25: page 2 gives 20 < 25, so
								// the footer shows; page 3 gives 30, which is not below 25, so it
								// hides.
								if (pageInfoAnsw.getPageIndex()
										* pageInfoAnsw.getPageSize() < pageInfoAnsw
										.getTotalCount()) {
									mPullRefreshView.getmFooterView().show();
								} else {
									mPullRefreshView.getmFooterView().hide();
								}
							}
							JSONArray data = response
									.getJSONArray("InoutHistory");
							for (int i = 0; i < data.length(); i++) {
								HistoryData hd = new HistoryData();
								JSONObject item = (JSONObject) data.get(i);
								hd.Description = item.getString("Description");
								// Apply_time is filled from the response's Serial_time field.
								hd.Apply_time = item.getString("Serial_time");
								hd.Bank_name = item.getString("Bank_name");
								hd.Serial = item.getString("Serial");
								// The stored long amount is multiplied by Config.WARE_PRICE_HAND,
								// and DoubleFormatTwoPoint turns the product into a two-decimal
								// string.
								hd.Amount = INBUtils
										.DoubleFormatTwoPoint((item
												.getLong("Amount") * Config.WARE_PRICE_HAND));
								hd.In_or_out = item.getInt("In_or_out");
								hd.State = item.getInt("State");
								hd.Trader = item.getLong("Trader");
								dataList.add(hd);
							}
							historyAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// A missing key aborts the loop; rows appended before it stay in
							// dataList, then ErrMsg is toasted when present, or the exception
							// message when it is null.
							e.printStackTrace();
							try{
								String errMsg = (String) response.get("ErrMsg");
								if(errMsg!=null){
									INBUtils.showToast(currentActivity, errMsg);
								}else{
									INBUtils.showToast(currentActivity, e.getMessage());
								}
							}catch(JSONException je){
								je.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Undoing the increment means the next footer tap asks for the same page
						// again.
						pageInfoAnsw.setPageIndex(pageInfoAnsw.getPageIndex() - 1);
						handler.sendEmptyMessage(closeCode);
					}
				});

	}

	/**
	 * Cached child views of one row, stored on the row view with setTag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView liushui_no;
		TextView mark;
		TextView money;
		TextView state;
		TextView time;
		TextView type;
		TextView zhanghao;
		TextView bankName;
		@SuppressWarnings("unused")
		TextView account_no;

	}

	class HistoryData {
		String Description;
		String Apply_time;
		String Bank_name;
		String Serial;
		String Amount;
		int In_or_out;
		int State;
		long Trader;

		/**
		 * 0 maps to the deposit label, 1 to the withdrawal label, and any other value to "--".
		 */
		public String getIn_or_out() {
			String result = "";
			switch (In_or_out) {
			case 0:
				result = "存款";
				break;
			case 1:
				result = "取款";
				break;
			default:
				result = "--";
				break;
			}
			return result;
		}

		/**
		 * 0 is pending, 2 and 3 share the processing label, 4 is success, 5 is failure, and 1 or
		 * any other value keeps the unknown default.
		 */
		public String getState() {
			String result = "未知";
			switch (State) {
			case 0:
				result = "待处理";
				break;
			case 2:
			case 3:
				result = "处理中";
				break;
			case 4:
				result = "成功";
				break;
			case 5:
				result = "失败";
				break;

			}
			return result;
		}
	}

	class BankInfo {
		String Bank_code;
		String Bank_name;
	}
	
	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh =null;
			HistoryData hd = (HistoryData) getItem(position);
			// A null convertView means a fresh row that is inflated and given a new holder;
			// otherwise the holder saved by setTag is reused.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.history_itme, null);
				vh = new ViewHolder();
				vh.liushui_no = (TextView) convertView
						.findViewById(R.id.liushui_no);
				vh.mark = (TextView) convertView.findViewById(R.id.mark);
				vh.money = (TextView) convertView.findViewById(R.id.money);
				vh.state = (TextView) convertView.findViewById(R.id.state);
				vh.time = (TextView) convertView.findViewById(R.id.time);
				vh.type = (TextView) convertView.findViewById(R.id.type);
				vh.zhanghao = (TextView) convertView.findViewById(R.id.zhanghao);
				vh.bankName = (TextView) convertView.findViewById(R.id.bankName);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.liushui_no.setText("" + hd.Serial);
			vh.mark.setText("" + hd.Description);
			vh.money.setText("" + hd.Amount);
			vh.state.setText("" + hd.getState());
			vh.type.setText("" + hd.getIn_or_out());
			vh.time.setText("" +hd.Apply_time);
			vh.zhanghao.setText("" + hd.Trader);
			// The row's Bank_name value is the key into bankInfosMap; when the key is absent, for
			// example before the bank list has arrived, get returns null.
			vh.bankName.setText(bankInfosMap.get(hd.Bank_name));
			return convertView;
		}
	}
}
