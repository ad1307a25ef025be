/*
 * Shows a trader's reports (account summary, opened trades, closed trades, entrust orders, money
 * flow) in a paged list. tabType picks which report is shown, and dateType picks the date range.
 * Choosing a range clears the five lists, rewrites the shared ReportReq through setReportReq, then
 * calls allReportChartReq. Today's data goes through the trade request manager and returns as
 * messages to allHandler, which converts, filters and sorts it. Other ranges are posted over HTTP;
 * onSuccess appends the parsed JSON rows and updates the page info that decides whether the footer
 * offers another page. ReportChartAdapter reads whichever list tabType selects.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanFlatReport;
import com.daldanix.beans.BeanMoneyReport;
import com.daldanix.beans.BeanOrderRecord;
import com.daldanix.beans.BeanUserReport;
import com.daldanix.config.Config;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullCommunication;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.PageInfoAnsw;
import com.daldanix.network.entity.ReportReq;
import com.daldanix.network.entity.TCContractAnsw;
import com.daldanix.network.entity.TCOrderQueryAnsw;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.inblistview.INBListView;
import com.daldanix.widget.ScreenInfo;
import com.daldanix.widget.WheelMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: onClick handles the back action and the date selector
 * button.
 */
public class BullReportOrderActivity extends BullBaseActivity implements OnClickListener,OnCheckedChangeListener{
	
	final int CURRENT_DAY = 0; //当天
	final int CURRENT_WEEK = 1; //上周
	final int CURRENT_MONTH = 2; //上个月
	final int USER_DEFINED = 3; //自定义
	/**
	 * dateType decides which branch setReportReq and allReportChartReq take. CURRENT_DAY, the
	 * default, is the only value served by the trade request manager instead of HTTP.
	 */
	public int dateType = CURRENT_DAY;
	
	final int ACCOUNT_SUM = 0;  //账户汇总
	final int OPEN_ORDER = 1; //开仓交易报表
	final int FLAT_ORDER = 2; //平仓报表
	final int ORDER_ORDER = 3;  //委托报表
	final int MONEY_WATER = 4; //出入金
	/**
	 * tabType picks the request code in allHttpReportChartReq and the list and row layout in
	 * ReportChartAdapter. For the current day it also decides whether any query is sent. It starts
	 * at OPEN_ORDER.
	 */
	public  int tabType =OPEN_ORDER;
	
	
	private INBListView mPullRefreshView;
	private ReportChartAdapter reportChartAdapter;
	private Button dateSelectorButton;
	
	/**
	 * Each list backs one tab. HTTP responses and allHandler append to these lists, and only
	 * clearAllData empties them, so successive pages accumulate rows.
	 */
	private List<BeanUserReport> showAccountSumList = new ArrayList<BeanUserReport>(); //账户汇总
	private List<BeanOrderRecord> showOpenOrderList = new ArrayList<BeanOrderRecord>(); //开仓交易报表
	private List<BeanFlatReport> showFlatOrderList = new ArrayList<BeanFlatReport>(); //平仓交易报表
	private List<BeanOrderRecord> showOrderOrderList = new ArrayList<BeanOrderRecord>(); //委托报表
	private List<BeanMoneyReport> showMoneyWaterList = new ArrayList<BeanMoneyReport>(); //出入金
	
	
	/**
	 * One comparator is shared by both sorts in allHandler. Its compare type is set to 2 or 4 just
	 * before each sort, so the constructor's 1 is replaced before it is used here.
	 */
	private CompareToIBean compareObj = new CompareToIBean(1);
	
	/**
	 * Holds the Page block of the last HTTP response. The footer click asks for its index plus
	 * one, and onSuccess uses it to decide whether the footer shows.
	 */
	public PageInfoAnsw pageInfoAnsw = new PageInfoAnsw();
	
	/**
	 * A single request object is reused by every HTTP query. setReportReq writes the range fields,
	 * clearAllData resets paging to page 1 with PAGESIZE rows, and the footer click advances
	 * PageIndex.
	 */
	private  ReportReq req = new ReportReq(Config.TraderID,1,PAGESIZE);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_order);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);
		
		dateSelectorButton = (Button) findViewById(R.id.dateSelectorButton);
		// initView must run before anything calls clearAllData or a response arrives, since those
		// touch the mPullRefreshView and reportChartAdapter it creates.
		initView();
		initPopupWindow();
		init();
	}
	
	@Override
	public void initView() {
		mPullRefreshView = (INBListView) findViewById(R.id.dataListView);
		// The footer starts hidden and only onSuccess shows it, when more rows remain.
		// Pull-to-refresh is disabled, so the footer is the only way to load further pages.
		mPullRefreshView.getmFooterView().hide();
		mPullRefreshView.setPullRefreshEnable(false);
		reportChartAdapter = new ReportChartAdapter(this);
		mPullRefreshView.setAdapter(reportChartAdapter);
		
		mPullRefreshView.getmFooterView().getMContetnView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the page after the last one the server reported, e.g. index 2 gives 3.
				// Rows are appended because nothing is cleared here, and this path goes over HTTP
				// whatever dateType is.
				req.PageIndex = pageInfoAnsw.getPageIndex() + 1;
				allHttpReportChartReq();  
			}
		});
		reportChartAdapter.notifyDataSetChanged();
	}
	
	private PopupWindow popupWindow;
	private LinearLayout dateLayout;
	private ListView dateListView; 
	public void initPopupWindow() {
		dateLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_order_item, null);
		dateListView = (ListView) dateLayout.findViewById(R.id.lv_dialog);
		
		// Rows follow ConstantUtil.dateTitles, whose first four positions line up with the
		// dateType constants 0 to 3.
		dateListView.setAdapter(new ArrayAdapter(this, R.layout.text,
				R.id.tv_text, ConstantUtil.dateTitles));
		dateListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 3 map one to one onto dateType. Any other position leaves
				// dateType unchanged but still relabels the button with that title.
				switch (position) {
				case 0:
					dateType = CURRENT_DAY;
					break;
				case 1:
					dateType = CURRENT_WEEK;
					break;
				case 2:
					dateType = CURRENT_MONTH;
					break;
				case 3:
					dateType = USER_DEFINED;
					break;
				default:
					break;
				}
				dateSelectorButton.setText(ConstantUtil.dateTitles[position]);
				popupWindow.dismiss();
				// Lists and paging are reset before setReportReq, so the new range starts from
				// page 1 with empty lists.
				clearAllData();
				setReportReq();
				// A custom range sends nothing yet. The OK button of the dialog that setReportReq
				// opens sends the request once both dates have been picked.
				if(dateType != USER_DEFINED)
					allReportChartReq();
			}

		});
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.action_back){
			currentActivity.finish();
		}else if(v.getId() == R.id.dateSelectorButton){
			// The selector button goes straight to the custom-range dialog. The lists are cleared
			// first, so pressing Cancel leaves them empty.
			dateType = USER_DEFINED;
			clearAllData();
			setReportReq();
		}
	}
	
	/**
	 * Empties all five lists, restores page 1 and PAGESIZE on req, and installs a fresh adapter,
	 * so the list view drops rows bound to the old data.
	 */
	void clearAllData(){
		showAccountSumList.clear();
		showFlatOrderList.clear();
		showOpenOrderList.clear();
		showOrderOrderList.clear();
		showMoneyWaterList.clear();
		req.PageIndex = 1;
		req.PageSize = PAGESIZE;
		reportChartAdapter = new ReportChartAdapter(this);
		mPullRefreshView.setAdapter(reportChartAdapter);
		reportChartAdapter.notifyDataSetChanged();
	}
	
	private View select_time;
	private TextView begin, end;
	void setReportReq(){
		// CURRENT_DAY changes no request fields, because allReportChartReq serves it through the
		// trade request manager rather than req. Both preset ranges set SearchType 3 and zero
		// begin and end times. TypeOfTime is 2 for CURRENT_WEEK and 3 for CURRENT_MONTH.
		switch (dateType) {
		case CURRENT_DAY:
			break;
		case CURRENT_MONTH:
			req.SearchType = 3;
			req.TypeOfTime = 3;
			req.BeginTime = 0;
			req.EndTime = 0;
			break;
		case CURRENT_WEEK:
			req.SearchType = 3;
			req.TypeOfTime = 2;
			req.BeginTime = 0;
			req.EndTime = 0;
			break;
		case USER_DEFINED:
			 // begin and end are kept in fields because OnDateClickListener fills them and the OK
			 // button reads them later. Each call inflates a new layout and replaces the previous
			 // views.
			 select_time = getLayoutInflater().inflate(R.layout.select_time,
					null);
			 begin = (TextView) select_time.findViewById(R.id.begintime);
			 end = (TextView) select_time.findViewById(R.id.endtime);
			 begin.setOnClickListener(new OnDateClickListener());
			 end.setOnClickListener(new OnDateClickListener());
			final Button btn_can = (Button) select_time.findViewById(R.id.btn_can);
			final Button btn_ok = (Button) select_time.findViewById(R.id.btn_ok);
			final AlertDialog dialog = new AlertDialog.Builder(this).setView(select_time).create();
			dialog.show();
			btn_can.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dates are read when OK is pressed, so whatever the pickers last wrote is
					// converted by INBUtils.DateFromStringToInt. TypeOfTime 5 goes with this
					// custom range, and the request is sent before the dialog closes.
					req.BeginTime = INBUtils.DateFromStringToInt(begin.getText().toString());
					req.EndTime = INBUtils.DateFromStringToInt(end.getText().toString());
					req.SearchType = 3;
					req.TypeOfTime = 5;
					allReportChartReq();
					dialog.dismiss();
				}
			});
		}
	}
	
	/***************************************************** 日期选择  ********************************************************/
		
		class OnDateClickListener implements OnClickListener{
			
			/**
			 * Both date TextViews share this listener; the clicked view's id decides which of the
			 * two is targeted.
			 */
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(final View v) {
				View timepickerview = LayoutInflater.from(BullReportOrderActivity.this)
						.inflate(R.layout.timepicker, null); 
				// Each click builds a new WheelMain and keeps it in wheelMain, setting its screen
				// height before INBUtils.SetQueryTime receives it.
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = new ScreenInfo(BullReportOrderActivity.this).getHeight(); 
				// The selector passed is 1 when the clicked view is the begin field and 2 for any
				// other view. Both TextViews are handed over as well.
				INBUtils.SetQueryTime(timepickerview,wheelMain, BullReportOrderActivity.this, 
						v.getId() == R.id.begintime?1:2, begin , end);
			}
		}
	
	private WheelMain wheelMain;
	
	
	/********************************************* 网络请求  ************************************************************/ 
	
	void allReportChartReq(){
		if(dateType == CURRENT_DAY){
			// allHandler is set on the trade instance before the query is sent. Only the
			// OPEN_ORDER tab issues a current-day query (contractQueryReq for Config.TraderID);
			// other tabs send nothing for today.
			BullRequestManager.getTradeInstance().setHandler(allHandler);
			switch (this.tabType) {
			case OPEN_ORDER:
				BullRequestManager.getTradeInstance().contractQueryReq(Config.TraderID);
				break;
				default:
			}
		}else{
			allHttpReportChartReq();
		}
	}
	
	void allHttpReportChartReq(){

		// A new client is made for each call. If tabType is none of the five constants, sendType
		// stays 0 and no branch in onSuccess matches it.
		AsyncHttpClient client = new AsyncHttpClient();
		byte sendType = 0;
		switch (this.tabType) {
		case ACCOUNT_SUM:
			sendType = BullCommunication.BULl_HTTP_ACCOUNTSTATUS_REPORT;
			break;
		case OPEN_ORDER:
			sendType = BullCommunication.IPR_HTTP_REQUESTPACKAGE_CONTRACT;
			break;
		case FLAT_ORDER:
			sendType = 85;
			break;
		case ORDER_ORDER:
			sendType = BullCommunication.BULl_HTTP_TRUSTDEED_REPORT;
			break;
		case MONEY_WATER:
			sendType = BullCommunication.BULl_HTTP_ACCOUNTSERIAL_REPORT;
			break;
		}
		// Copied to a final local so the anonymous handler can switch on the code of the request
		// it is answering.
		final byte requestCode = sendType;
		// The request is built by INBUtils.formatRequestParams from req, the code and "TC". Since
		// req is shared, its fields at this moment are what gets sent.
		client.post(Config.MS_SERVER_URL, INBUtils.formatRequestParams(req, sendType,"TC") , new JsonHttpResponseHandler() {
			@Override
			protected Object parseResponse(byte[] responseBody) throws JSONException {
				// The raw body is passed through INBUtils.parseData before the library's JSON
				// parsing, so onSuccess receives JSON built from that result.
				byte[] data = INBUtils.parseData(responseBody);
				return super.parseResponse(data);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try { 
					// org.json's getJSONObject and getJSONArray throw JSONException when a key is
					// absent. That skips the remaining steps, including notifyDataSetChanged, but
					// the close message below is still sent.
					JSONObject page = response.getJSONObject("Page");
					if(page != null){
						pageInfoAnsw.setPageIndex(page.getInt("PageIndex"));
						pageInfoAnsw.setPageSize(page.getInt("PageSize"));
						pageInfoAnsw.setTotalCount(page.getInt("TotalCount"));
						// More rows remain while index times size is below the total. With size 20
						// and 45 rows, page 2 gives 40 < 45, so the footer shows; page 3 gives 60,
						// so it hides.
						if((pageInfoAnsw.getPageIndex() *  pageInfoAnsw.getPageSize()) < pageInfoAnsw.getTotalCount())
							mPullRefreshView.getmFooterView().show();
						else
							mPullRefreshView.getmFooterView().hide(); 
					}
					
					// Rows go to the list matching the code that was requested and are appended,
					// so pages accumulate. An empty array adds nothing.
					switch (requestCode) {
					case BullCommunication.BULl_HTTP_ACCOUNTSTATUS_REPORT:
						JSONArray data = response.getJSONArray("TagMoneys");
						if(data!=null && data.length()>0)
							showAccountSumList.addAll(parseAccountSums(data));
						break;
					case BullCommunication.IPR_HTTP_REQUESTPACKAGE_CONTRACT:
						JSONArray opens = response.getJSONArray("OpenOrders");
						if(opens!=null && opens.length()>0)
							showOpenOrderList.addAll(parseOpenOrders(opens));
						break;
					case 85:
						JSONArray flats = response.getJSONArray("Flats");
						if(flats!=null && flats.length()>0)
							showFlatOrderList.addAll(parseFlatOrders(flats));
						break;
					case BullCommunication.BULl_HTTP_TRUSTDEED_REPORT:
						JSONArray entrustOrders = response.getJSONArray("EntrustOrders");
						if(entrustOrders!=null && entrustOrders.length()>0)
							showOrderOrderList.addAll(parseEntrustOrders(entrustOrders));
						break;
					case BullCommunication.BULl_HTTP_ACCOUNTSERIAL_REPORT:
						JSONArray tagWaters = response.getJSONArray("TagWaters");
						if(tagWaters!=null && tagWaters.length()>0)
							showMoneyWaterList.addAll(parseMoneyWaters(tagWaters));
						break;
					}
					reportChartAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success and after a JSONException alike, and onFailure sends the
				// same code, so the base activity's handler receives closeCode whether or not
				// parsing worked.
				BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
			}
			
			// Each array element becomes a BeanUserReport. Money fields are read as long, ids and
			// the date as int. A single missing key throws JSONException and abandons the whole
			// page.
			private List<BeanUserReport> parseAccountSums(JSONArray user) throws JSONException {
				List<BeanUserReport> reportList = new ArrayList<BeanUserReport>();
				for (int i = 0; i < user.length(); i++) {
					JSONObject json = (JSONObject) user.get(i);
					BeanUserReport bur = new BeanUserReport();
					bur.M_nCredit = json.getLong("M_nCredit");
					bur.M_nOutMoney = json.getLong("M_nOutMoney");
					bur.M_nTrader = json.getInt("M_nTrader");
					bur.M_nRemain = json.getLong("M_nRemain");
					bur.M_nBailMoney = json.getLong("M_nBailMoney");
					bur.M_nDate = json.getInt("M_nDate");
					bur.M_nInterest = json.getLong("M_nInterest");
					bur.M_nNetAssets = json.getLong("M_nNetAssets");
					bur.M_nProfitLoss = json.getLong("M_nProfitLoss");
					bur.M_nInMoney = json.getLong("M_nInMoney");
					bur.M_nBalance = json.getLong("M_nBalance");
					bur.Id = json.getInt("Id");
					// The settlement profit is read from the key the user report reads, "M_nJSProfitLoss".
					bur.M_nJSProfitLoss = json.getLong("M_nJSProfitLoss");
					bur.M_nBrokerage = json.getLong("M_nBrokerage");
					bur.M_cName = json.getString("M_cName");
					bur.M_cUser = json.getString("M_cUser");
					reportList.add(bur);
				}
				return reportList;
			}
			
			// Each element becomes a BeanOrderRecord, with flat count, flat number and contract
			// number set through setters. M_cBuyOrSal keeps only its first character, so that
			// string must be non-empty.
			private List<BeanOrderRecord> parseOpenOrders(JSONArray array) throws JSONException {
				List<BeanOrderRecord> list = new ArrayList<BeanOrderRecord>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					BeanOrderRecord bean = new BeanOrderRecord();
					bean.M_nUser = json.getString("M_nUser");
					bean.M_cWareID = json.getString("M_cWareID");
					bean.M_nTrader = json.getInt("M_nTrader");
					bean.M_nBailMoney = json.getInt("M_nBailMoney");
					bean.M_nTime = json.getInt("M_nTime");
					bean.M_nProfitPrice = json.getInt("M_nProfitPrice");
					bean.M_nLossPrice = json.getInt("M_nLossPrice");
					bean.M_nDate = json.getInt("M_nDate");
					bean.M_nInterest = json.getInt("M_nInterest");
					bean.M_nContPrice = json.getInt("M_nContPrice");
					bean.M_nContNo = json.getInt("M_nContNo");
					bean.M_cOpenFlat = json.getString("M_cOpenFlat");
					bean.M_nOrderDate = json.getInt("M_nOrderDate");
					bean.setM_nFlatCount(json.getInt("M_nFlatCount"));
					bean.M_cBuyOrSal = json.getString("M_cBuyOrSal").charAt(0);
					bean.setM_nFlatNum(json.getInt("M_nFlatNum"));
					bean.Id = json.getInt("Id");
					bean.setM_nContNum(json.getInt("M_nContNum"));
					bean.M_nBrokerage = json.getInt("M_nBrokerage");
					list.add(bean);
				}
				return list;
			}
			
			private List<BeanFlatReport> parseFlatOrders(JSONArray array) throws JSONException {
				List<BeanFlatReport> list = new ArrayList<BeanFlatReport>();
				for (int i = 0; i < array.length(); i++) {
					BeanFlatReport bean = new BeanFlatReport();
					JSONObject json = (JSONObject) array.get(i);
					// Every raw flat object is logged through INBUtils.logE before its fields are
					// read.
					INBUtils.logE(" 平仓单 obj=", json.toString());
					// The keys are the flat report's (BullFlatReportActivity), which name the bean's
					// O/N prefixed fields.
					bean.M_nOPrice = json.getInt("M_nOPrice");
					bean.M_nFlatBrokerage = json.getInt("M_nFlatBrokerage");
					bean.M_nNDate = json.getInt("M_nNDate");
					bean.M_nOpenBrokerage = json.getInt("M_nOpenBrokerage");
					bean.M_nOTime = json.getInt("M_nOTime");
					bean.M_nUser = json.getString("M_nUser");
					bean.M_nTrader = json.getInt("M_nTrader");
					bean.M_cWareID = json.getString("M_cWareID");
					bean.M_nODate = json.getInt("M_nODate");
					bean.M_nInterest = json.getInt("M_nInterest");
					bean.M_nFlatLose = json.getInt("M_nFlatLose");
					bean.M_nNPrice = json.getInt("M_nNPrice");
					bean.M_nNTime = json.getInt("M_nNTime");
					bean.M_cBuyOrSal = json.getString("M_cBuyOrSal").charAt(0);
					bean.setM_nFlatNum(json.getInt("M_nFlatNum"));
					// Integer division by 1000 keeps the leading part of M_nFlatNum: 12003 gives
					// 12, and any value under 1000 gives 0. The full number still goes through
					// setM_nFlatNum.
					bean.M_nFlatIndex = json.getInt("M_nFlatNum")/1000;  //平仓序号
					bean.M_nFlatNo = json.getInt("M_nFlatNo");
					bean.Id = json.getInt("Id");
					// The cast narrows to short, so 70000 becomes 4464. Only values from -32768 to
					// 32767 survive unchanged.
					bean.m_nBailValue = (short)json.getInt("M_nBailVal");
					bean.M_nOrderType = json.getInt("M_nOrderType");
					
					list.add(bean);
				}
				return list;
			}
			
			// Entrust orders use the same BeanOrderRecord type as open orders. Here the serial
			// number, order type, price and quantity are filled instead of contract price and
			// contract number.
			private List<BeanOrderRecord>  parseEntrustOrders(JSONArray array) throws JSONException {
				List<BeanOrderRecord> list = new ArrayList<BeanOrderRecord>();
				for (int j = 0; j < array.length(); j++) {
					BeanOrderRecord bean = new BeanOrderRecord();
					JSONObject json = (JSONObject) array.get(j);
					bean.M_nUser = json.getString("M_nUser");
					bean.M_nTrader = json.getInt("M_nTrader");
					bean.M_cWareID = json.getString("M_cWareID");
					bean.M_nSerialNo = json.getInt("M_nSerialNo");
					bean.Order_type = json.getInt("Order_type");
					bean.M_nTime = json.getInt("M_nTime");
					// Every report reads this margin value from "M_nBailVal".
					bean.m_nBailValue = (short) json.getInt("M_nBailVal");
					bean.M_nProfitPrice = json.getInt("M_nProfitPrice");
					bean.M_nLossPrice = json.getInt("M_nLossPrice");
					bean.M_nDate = json.getInt("M_nDate");
					bean.M_cOpenFlat = json.getString("M_cOpenFlat");
					bean.M_nPrice = json.getInt("M_nPrice");
					bean.M_cBuyOrSal = json.getString("M_cBuyOrSal").charAt(0);
					bean.Id = json.getInt("Id");
					bean.setM_nContNum(json.getInt("M_nContNum"));
					bean.setM_nQuotity(json.getInt("M_nQuotity"));
					bean.M_nBrokerage = json.getInt("M_nBrokerage");
					list.add(bean);
				}
				return list;
			}
			
			// Each money-flow element becomes a BeanMoneyReport, with every field read as int,
			// including the amounts and the remaining balance.
			private List<BeanMoneyReport> parseMoneyWaters(JSONArray array) throws JSONException {
				List<BeanMoneyReport> outPutList = new ArrayList<BeanMoneyReport>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					BeanMoneyReport bean = new BeanMoneyReport();
					bean.M_nDate = json.getInt("M_nDate");
					bean.M_nTime = json.getInt("M_nTime");
					bean.M_nSerialNo = json.getInt("M_nSerialNo");
					bean.M_nTrader = json.getInt("M_nTrader");
					bean.M_nMoneyType = json.getInt("M_nMoneyType");
					bean.M_nOrderType = json.getInt("M_nOrderType");
					bean.M_nOrderDate = json.getInt("M_nOrderDate");
					bean.M_nOrderNo = json.getInt("M_nOrderNo");
					bean.M_nMoney = json.getInt("M_nMoney");
					bean.M_nChangedMoney = json.getInt("M_nChangedMoney");
					bean.M_nRemain = json.getInt("M_nRemain");

					outPutList.add(bean);
				}
				return outPutList;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
			}

		});
	}
	
	/**
	 * The handler is created while the activity is constructed, so handleMessage runs on that
	 * thread and can touch the lists and adapter directly. The footer is hidden first because
	 * current-day results arrive without paging.
	 */
	Handler allHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mPullRefreshView.getmFooterView().hide();
			if(msg.what == 16){
				
			}else if(msg.what == 9){ //开仓交易
				// msg.obj is cast unchecked to a list of TCContractAnsw. A null obj adds nothing.
				if(msg.obj!=null){
					List<TCContractAnsw> contractAnwserList = (List<TCContractAnsw>) msg.obj;
					// the contracts opened today are added
					for (TCContractAnsw answ : contractAnwserList) {
						// Only contracts dated today are kept. currentDate is parsed as an int and
						// compared with getM_nDate, so it must be a numeric string in the same
						// form, or parseInt throws NumberFormatException.
						if (answ.getM_nDate() == Integer.parseInt(AppDataSource.currentDate)) showOpenOrderList.add(convertTCContractToBean(answ));
					}
					// Compare type 2 is set before sorting. reverseOrder flips the comparator, so
					// the list ends up in descending order of that key.
					compareObj.setCompareType(2);
					Collections.sort(showOpenOrderList, Collections.reverseOrder(compareObj));
				}
			}else if(msg.what == 10){
			}else if(msg.what == 8){//委托挂单
				if(msg.obj!=null){
					List<TCOrderQueryAnsw> orderQueryAnswList = (List<TCOrderQueryAnsw>) msg.obj;
					// Unlike contracts, every order is kept with no date check, then sorted in
					// descending order with compare type 4.
					for (TCOrderQueryAnsw query : orderQueryAnswList) {
						showOrderOrderList.add(convertTCOrderToBean(query));
					}
					compareObj.setCompareType(4);
					Collections.sort(showOrderOrderList, Collections.reverseOrder(compareObj));
				}
			}
			// The list is refreshed for every message code, including codes whose branch adds no
			// rows.
			reportChartAdapter.notifyDataSetChanged();
		}
		
		// Copies the contract fields the OPEN_ORDER row reads into a new bean. Flat count, flat
		// number and contract number go through setters, and the order number comes from
		// getM_nOrderNo.
		private BeanOrderRecord convertTCContractToBean(TCContractAnsw query){
			BeanOrderRecord bean = new BeanOrderRecord();
			bean.setM_nContNum(query.getM_nContNum());
			bean.M_cWareID = query.getWareID();
			bean.M_cBuyOrSal = query.getM_cBuyOrSal();
			bean.M_nBailMoney = query.getM_nBailMoney();
			bean.M_nProfitPrice = query.getM_nProfitPrice();
			bean.M_nLossPrice = query.getM_nLossPrice();
			bean.M_nPositionPrice = query.getM_nPositionPrice();
			bean.M_nInterest = query.getM_nInterest();
			bean.M_nTime = query.getM_nTime();
			bean.M_nContPrice = query.getM_nContPrice();
			bean.M_nContNo = query.getM_nContNo();
			bean.M_nOrderDate = query.getM_nOrderDate();
			bean.setM_nFlatCount(query.getM_nFlatCount());
			bean.setM_nFlatNum(query.getM_nFlatNum());
			bean.M_nOrderNo =  query.getM_nOrderNo();
			bean.setM_nContNum(query.getM_nContNum());
			bean.M_nBrokerage = query.getM_nBrokerage();
			return bean;
		}
		// The order's serial number fills both M_nContNo and M_nOrderNo, and its date fills both
		// M_nDate and M_nOrderDate.
		private BeanOrderRecord convertTCOrderToBean(TCOrderQueryAnsw query){
			BeanOrderRecord bean = new BeanOrderRecord();
			bean.setM_nQuotity(query.getM_nQuotity());
			bean.M_cWareID = query.getWareID();
			bean.M_cBuyOrSal = query.getM_cBuyOrSal();
			bean.M_nBailMoney = query.getM_nBailMoney();
			bean.M_nProfitPrice = query.getM_nProfitPrice();
			bean.M_nLossPrice = query.getM_nLossPrice();
			bean.M_nTime = query.getM_nTime();
			bean.M_nPrice = query.getM_nPrice();
			bean.M_nDate = query.getM_nDate();
			bean.M_nOrderDate = query.getM_nDate();
			bean.M_nContNo = query.getM_nSerialNo();
			bean.M_nOrderNo = query.getM_nSerialNo();
			bean.setM_nContNum(query.getM_nContNum());
			bean.M_nBrokerage = query.getM_nBrokerage();
			return bean;
		}
	};
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
 
	
	
	
	/*****************************************  ReportAdapter ***********************************************/
	
	class ReportChartAdapter extends BaseAdapter {
		/**
		 * The context used to inflate rows; the activity passes itself.
		 */
		private Context context;

		public ReportChartAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts the list that tabType selects. A tabType outside the five constants gives 0
			// rows, so getItem and getView are then not called.
			int length = 0;
			switch (tabType) {
			case ACCOUNT_SUM:
				length = showAccountSumList.size();
				break;
			case OPEN_ORDER:
				length = showOpenOrderList.size();
				break;
			case FLAT_ORDER:
				length = showFlatOrderList.size();
				break;
			case ORDER_ORDER:
				length = showOrderOrderList.size();
				break;
			case MONEY_WATER:
				length = showMoneyWaterList.size();
				break;
			}
			return length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row from the same list getCount measured, so position must be below that
			// count.
			Object item = null;
			switch (tabType) {
			case ACCOUNT_SUM:
				item = showAccountSumList.get(position);
				break;
			case OPEN_ORDER:
				item = showOpenOrderList.get(position);
				break;
			case FLAT_ORDER:
				item = showFlatOrderList.get(position);
				break;
			case ORDER_ORDER:
				item = showOrderOrderList.get(position);
				break;
			case MONEY_WATER:
				item = showMoneyWaterList.get(position);
				break;
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// One holder class serves all five layouts, and the view type count is not overridden.
			// A recycled convertView is therefore taken to come from the current tab's layout, so
			// tabType should change together with a fresh adapter such as clearAllData installs.
			ReportViewHolder evh;
			switch (tabType) {
			case ACCOUNT_SUM:
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.adapter_ex_user_report_groupview_item, null);
					evh = new ReportViewHolder();
					evh.xming = (TextView) convertView.findViewById(R.id.xming);
					evh.dlming = (TextView) convertView.findViewById(R.id.dlming);
					evh.jyzhao = (TextView) convertView.findViewById(R.id.jyzhao);
					evh.qsjine = (TextView) convertView.findViewById(R.id.qsjine);
					evh.yue = (TextView) convertView.findViewById(R.id.yue);
					evh.ckuan = (TextView) convertView.findViewById(R.id.ckuan);
					evh.qkuan = (TextView) convertView.findViewById(R.id.qkuan);
					evh.tzheng = (TextView) convertView.findViewById(R.id.tzheng);
					evh.jgfei = (TextView) convertView.findViewById(R.id.jgfei);
					evh.cxi = (TextView) convertView.findViewById(R.id.cxi);
					evh.jyykui = (TextView) convertView.findViewById(R.id.jyykui);
					evh.datetime = (TextView) convertView.findViewById(R.id.datetime);

					convertView.setTag(evh);
				} else{
					evh = (ReportViewHolder) convertView.getTag();
				}
				// 装载数据
				BeanUserReport userReport = showAccountSumList.get(position);
				if (userReport != null) {
					// The name comes from the logged-in user in AppDataSource, not from the row.
					// Money values are scaled by Config.WARE_PRICE_HAND and formatted to two
					// decimals.
					evh.xming.setText(AppDataSource.shareIntance().userinfo.Username);
					evh.dlming.setText(userReport.M_cUser + "");
					evh.jyzhao.setText(userReport.M_nTrader + "");
					evh.qsjine.setText(INBUtils.DoubleFormatTwoPoint(userReport.M_nBalance * Config.WARE_PRICE_HAND) + "");
					evh.ckuan.setText(INBUtils.DoubleFormatTwoPoint(userReport.M_nInMoney * Config.WARE_PRICE_HAND) + "");
					evh.qkuan.setText(INBUtils.DoubleFormatTwoPoint(userReport.M_nOutMoney * Config.WARE_PRICE_HAND) + "");
					evh.tzheng.setText(INBUtils.DoubleFormatTwoPoint(userReport.M_nCredit * Config.WARE_PRICE_HAND) + "");
					evh.jgfei.setText(INBUtils.DoubleFormatTwoPoint(userReport.M_nBrokerage * Config.WARE_PRICE_HAND) + "");
					evh.cxi.setText(INBUtils.DoubleFormatTwoPoint(userReport.M_nInterest * Config.WARE_PRICE_HAND) + "");
					evh.jyykui.setText(INBUtils.DoubleFormatTwoPoint(userReport.M_nProfitLoss * Config.WARE_PRICE_HAND) + "");
					evh.datetime.setText(INBUtils.YYMMDDFromInt(userReport.M_nDate));
				}
				break;
			case OPEN_ORDER:
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.adapter_order_contract_item, null);
					evh = new ReportViewHolder();
					evh.cjBianHaoTextView = (TextView) convertView.findViewById(R.id.cjBianHao);
					evh.codeTextView = (TextView) convertView.findViewById(R.id.code);
					evh.ybkNameTextView = (TextView) convertView.findViewById(R.id.ybkName);
					evh.directTextView = (TextView) convertView.findViewById(R.id.maiMaiFx);
					evh.dealQualityTextView = (TextView) convertView.findViewById(R.id.cjQuanlity);
					evh.dealPriceTextView = (TextView) convertView.findViewById(R.id.cjPrice);
					evh.dealAmountTextView = (TextView) convertView.findViewById(R.id.cjAmount);
					evh.deleTypeTextView = (TextView) convertView.findViewById(R.id.deleType);
					evh.sxfTextView = (TextView) convertView.findViewById(R.id.shouxufei);
					evh.dealDateTextview = (TextView) convertView.findViewById(R.id.datetime);
					convertView.setTag(evh);
				} else{
					evh = (ReportViewHolder) convertView.getTag();
				}
				// 装载数据
				BeanOrderRecord openOrder = showOpenOrderList.get(position);
				if (openOrder != null) {
					evh.cjBianHaoTextView.setText(openOrder.getContNo() +"");
					// The ware name is looked up by M_cWareID in AppDataSource.wareNameMap. An id
					// missing from the map gives null, which a TextView shows as empty text.
					evh.ybkNameTextView.setText( AppDataSource.wareNameMap.get(openOrder.M_cWareID));
					evh.codeTextView.setText(openOrder.M_cWareID);
					evh.dealQualityTextView.setText(openOrder.M_nContNum+"");
					evh.dealPriceTextView.setText(INBUtils.DoubleFormatTwoPoint(openOrder.M_nContPrice * Config.WARE_PRICE_HAND));
					// The amount is price times quantity, then scaled: price 1250 and quantity 4
					// give 5000 before the Config.WARE_PRICE_HAND factor and two-decimal
					// formatting.
					evh.dealAmountTextView.setText(INBUtils.DoubleFormatTwoPoint((openOrder.M_nContPrice * openOrder.M_nContNum) * Config.WARE_PRICE_HAND));
					String direction = "";
					// 'S' shows 卖出 (sell) and 'B' shows 买入 (buy). Any other character leaves the
					// direction blank.
					if('S' == openOrder.M_cBuyOrSal){
						direction = "卖出";
					}else if('B' == openOrder.M_cBuyOrSal){
						direction = "买入";
					}
					evh.directTextView.setText(direction);
					evh.sxfTextView.setText(INBUtils.DoubleFormatTwoPoint(openOrder.M_nBrokerage * Config.WARE_PRICE_HAND));
					evh.deleTypeTextView.setText( openOrder.getM_nOrderTypeDisplay());
					evh.dealDateTextview.setText(INBUtils.YYMMDDFromInt(openOrder.M_nDate)+" "+ INBUtils.HHMMSSFromInt(openOrder.M_nTime));
				}
				break;
			case FLAT_ORDER:
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.adapter_ex_flat_order_group_item, null);
					evh = new ReportViewHolder();
					evh.dhao = (TextView) convertView.findViewById(R.id.dhao);
					evh.huoname = (TextView) convertView.findViewById(R.id.huoname);
					evh.dhjia = (TextView) convertView.findViewById(R.id.dhjia);
					evh.ccjia = (TextView) convertView.findViewById(R.id.ccjia);
					evh.pcjia = (TextView) convertView.findViewById(R.id.pcjia);
					evh.kcsxfei = (TextView) convertView.findViewById(R.id.kcsxfei);
					evh.pcsxfei = (TextView) convertView.findViewById(R.id.pcsxfei);
					evh.cxi = (TextView) convertView.findViewById(R.id.cxi);
					evh.jyykui = (TextView) convertView.findViewById(R.id.jyykui);
					evh.jctime = (TextView) convertView.findViewById(R.id.jctime);
					evh.pctime = (TextView) convertView.findViewById(R.id.pctime);
					evh.cjliang = (TextView) convertView.findViewById(R.id.cjliang);
					evh.ordtype = (TextView) convertView.findViewById(R.id.ordtype);
					evh.kcOrderNo = (TextView) convertView.findViewById(R.id.kcOrderNo);
					convertView.setTag(evh);
				} else{
					evh = (ReportViewHolder) convertView.getTag();
				}
				// 装载数据
				BeanFlatReport flatOrder = showFlatOrderList.get(position);
				if (flatOrder != null) {
					evh.ordtype.setText(flatOrder.getM_nOrderTypeDisplay() + "");
					// Shows getFlatNo() followed by M_nFlatIndex in parentheses, which is the
					// M_nFlatNum/1000 value set in parseFlatOrders.
					evh.dhao.setText(flatOrder.getFlatNo() + "(" + flatOrder.M_nFlatIndex + ")");
					evh.kcOrderNo.setText(flatOrder.getONo() +"");
					evh.huoname.setText(AppDataSource.wareNameMap.get(flatOrder.M_cWareID) + "");
					evh.dhjia.setText(INBUtils.DoubleFormatTwoPoint(flatOrder.M_nOPrice * Config.WARE_PRICE_HAND) + "");
					evh.ccjia.setText(INBUtils.DoubleFormatTwoPoint(flatOrder.M_nPositionPrice * Config.WARE_PRICE_HAND) + "");
					evh.pcjia.setText(INBUtils.DoubleFormatTwoPoint(flatOrder.M_nNPrice * Config.WARE_PRICE_HAND) + "");
					evh.kcsxfei.setText(INBUtils.DoubleFormatTwoPoint(flatOrder.M_nOpenBrokerage * Config.WARE_PRICE_HAND) + "");
					evh.pcsxfei.setText(INBUtils.DoubleFormatTwoPoint(flatOrder.M_nFlatBrokerage * Config.WARE_PRICE_HAND) + "");
					evh.cxi.setText(INBUtils.DoubleFormatTwoPoint(flatOrder.M_nInterest * Config.WARE_PRICE_HAND) + "");
					evh.jyykui.setText(INBUtils.DoubleFormatTwoPoint(flatOrder.M_nFlatLose * Config.WARE_PRICE_HAND) + "");
					// The open and the flat timestamps are each rendered as a date plus a time,
					// separated by two spaces and a tab.
					evh.jctime.setText(INBUtils.YYMMDDFromInt(flatOrder.M_nODate) + "  \t" + INBUtils.HHMMSSFromInt(flatOrder.M_nOTime));
					evh.pctime.setText(INBUtils.YYMMDDFromInt(flatOrder.M_nNDate) + "  \t" + INBUtils.HHMMSSFromInt(flatOrder.M_nNTime));
				}
				break;
			case ORDER_ORDER:
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.adapter_weituo_item, null);
					evh = new ReportViewHolder();
					evh.dhao = (TextView) convertView.findViewById(R.id.dhao);
					evh.huoname = (TextView) convertView.findViewById(R.id.huoname);
					evh.wtdhjia = (TextView) convertView.findViewById(R.id.wtdhjia);
					evh.zxjia = (TextView) convertView.findViewById(R.id.zxjia);
					evh.zying = (TextView) convertView.findViewById(R.id.zying);
					evh.zsun = (TextView) convertView.findViewById(R.id.zsun);
					evh.yydfkuan = (TextView) convertView.findViewById(R.id.yydfkuan);
					evh.ganggan = (TextView) convertView.findViewById(R.id.ganggan);
					evh.yxqzhi = (TextView) convertView.findViewById(R.id.yxqzhi);
					evh.datetime = (TextView) convertView.findViewById(R.id.datetime);
					evh.xiugai_btn = (TextView) convertView.findViewById(R.id.xiugai_btn);
					evh.cjliang = (TextView) convertView.findViewById(R.id.cjliang);
					convertView.setTag(evh);
				} else{
					evh = (ReportViewHolder) convertView.getTag();
				}
				BeanOrderRecord entrustOrder = showOrderOrderList.get(position);
				if (entrustOrder != null) {
					evh.dhao.setText(entrustOrder.getContNo());
					evh.huoname.setText(AppDataSource.wareNameMap.get(entrustOrder.M_cWareID) + "");
					// ganggan shows the short m_nBailValue unscaled, unlike the price fields
					// around it.
					evh.ganggan.setText(entrustOrder.m_nBailValue + "");
					evh.wtdhjia.setText(INBUtils.DoubleFormatTwoPoint(entrustOrder.M_nPrice * Config.WARE_PRICE_HAND)+"");
					evh.zxjia.setText(INBUtils.DoubleFormatTwoPoint(entrustOrder.getNewPrice() * Config.WARE_PRICE_HAND) + "");
					evh.zying.setText(INBUtils.DoubleFormatTwoPoint(entrustOrder.M_nProfitPrice * Config.WARE_PRICE_HAND) + "");
					evh.zsun.setText(INBUtils.DoubleFormatTwoPoint(entrustOrder.M_nLossPrice * Config.WARE_PRICE_HAND) + "");
					evh.yydfkuan.setText(INBUtils.DoubleFormatTwoPoint(entrustOrder.M_nBailMoney * Config.WARE_PRICE_HAND) + "");
					// yxqzhi is written twice, and the order-type text set last is what the row
					// shows.
					evh.yxqzhi.setText(entrustOrder.getValiday() + "");
					evh.datetime.setText(INBUtils.YYMMDDFromInt(entrustOrder.M_nDate) + " " + INBUtils.HHMMSSFromInt(entrustOrder.M_nTime));
					evh.yxqzhi.setText(entrustOrder.getM_nOrderTypeDisplay());
				}
				break;
			case MONEY_WATER:
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.adapter_ex_money_group_item, null);
					evh = new ReportViewHolder();
					evh.datetime = (TextView) convertView.findViewById(R.id.datetime);
					evh.zhu = (TextView) convertView.findViewById(R.id.zhu);
					evh.lxing = (TextView) convertView.findViewById(R.id.lxing);
					evh.bbie = (TextView) convertView.findViewById(R.id.bbie);
					evh.changejine = (TextView) convertView.findViewById(R.id.changejine);
					evh.jine = (TextView) convertView.findViewById(R.id.jine);
					evh.bzhu = (TextView) convertView.findViewById(R.id.bzhu);
					evh.ordtype = (TextView) convertView.findViewById(R.id.ordtype);
					evh.orderNumber = (TextView) convertView.findViewById(R.id.orderNumber);
					evh.zijinType = (TextView) convertView.findViewById(R.id.zijinType);
					evh.orderShijian = (TextView) convertView.findViewById(R.id.orderShijian);
					convertView.setTag(evh);
				} else{
					evh = (ReportViewHolder) convertView.getTag();
				}
				// 装载数据
				BeanMoneyReport moneyWater = showMoneyWaterList.get(position);
				if (moneyWater != null) {
					evh.zhu.setText(moneyWater.M_nTrader + "");
					// In this layout ordtype shows the order number, zijinType shows
					// getOrderType() and orderNumber shows the serial number. Each layout gives
					// shared holder fields its own meaning.
					evh.ordtype.setText(moneyWater.getM_nOrderNo()+"");
					evh.lxing.setText(moneyWater.getInOutMoney()+"");
					// jine shows the remaining balance and changejine the M_nMoney amount, both
					// scaled by Config.WARE_PRICE_HAND.
					evh.jine.setText(INBUtils.DoubleFormatTwoPoint(moneyWater.M_nRemain * Config.WARE_PRICE_HAND) + "");
					evh.changejine.setText(INBUtils.DoubleFormatTwoPoint(moneyWater.M_nMoney  * Config.WARE_PRICE_HAND) +"");
					evh.datetime.setText(INBUtils.YYMMDDFromInt(moneyWater.M_nDate) + "\t" + INBUtils.HHMMSSFromInt(moneyWater.M_nTime));
					evh.orderNumber.setText(moneyWater.getM_nSerialNo());
					evh.zijinType.setText(moneyWater.getOrderType());
					evh.orderShijian.setText(INBUtils.YYMMDDFromInt(moneyWater.M_nOrderDate));
				}
				break;
			}
			return convertView;
		}

	}
	
	/**
	 * Holds the views of all five row layouts. Each tab's branch of getView fills and reads only
	 * its own subset, leaving the other fields null.
	 */
	class ReportViewHolder {
		
		private Button btn_more;
		TextView orderNumber,zijinType,orderShijian; //出入金报表订单号，订单类型，订单时间
		
		TextView  jzchan, fdykui;//动态权益
		TextView ordtype;
		TextView xming,dlming, jyzhao,qsjine, yue,ckuan,qkuan,tzheng,jgfei,cxi,jyykui,datetime,caozuolx; //账户资金信息
		
		TextView zhu,lxing,bbie,bzhu,jine,changejine ;
		TextView wtdhjia, zxjia, zying,zsun,yydfkuan,ganggan,yxqzhi;
		TextView dhao,huoname,dhjia,ccjia,pcjia,kcsxfei,pcsxfei,jctime,pctime ,cjliang ;
		TextView xiugai_btn;//修改
		
		TextView cjBianHaoTextView;// 成交编号
		TextView codeTextView;// 交易合约
		TextView ybkNameTextView;// 商品名称
		TextView directTextView;// 买卖方向
		TextView dealQualityTextView;// 成交量
		TextView dealPriceTextView;// 成交价格
		TextView dealAmountTextView;// 成交额
		TextView deleTypeTextView;// 成交类型
		TextView sxfTextView;// 成交手续费
		TextView dealDateTextview;// 成交日期
 
		
		TextView kcOrderNo; // 平仓里的开仓序号
	}
	
	/**
	 * A string-typed record whose field names match the money-flow keys read in parseMoneyWaters,
	 * plus M_nSubTraderID.
	 */
	class TraderBrokerage { //出入金报表
		public String M_nDate ,M_nTime ,M_nSerialNo  ,M_nTrader;
		public String M_nChangedMoney, M_nMoneyType;
		public String M_nRemain;// 交易账户余额
		public String M_nOrderNo ,M_nOrderDate  ,M_nMoney   ; 
		public  String M_nOrderType , M_nSubTraderID ;
	}
}
