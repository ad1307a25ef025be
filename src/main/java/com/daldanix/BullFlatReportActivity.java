/*
 * Shows a trader's closed positions (平仓单) for today, this week, this month, or a custom date
 * range, with paging. Each query posts a JSON ReportReq, tagged with type 0x55, to
 * Config.MS_SERVER_URL. The reply is stored in the cache that the request's TypeOfTime selects,
 * and dataChanged then rebuilds the list the adapter shows from those caches. The popup under the
 * action button sets selectIndex and the shared req, which the page buttons reuse. A trade-manager
 * Handler can also fill today's cache from TCFlatQueryAnsw lists.
 */
package com.daldanix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bradetro.libs.utility.BlueLog;
import com.daldanix.adapter.BullFlatOrderAdapter;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanFlatReport;
import com.daldanix.config.Config;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.ReportReq;
import com.daldanix.network.entity.TCFlatQueryAnsw;
import com.daldanix.utils.INBUtils;
import com.daldanix.utils.JSONOutputStream;
import com.daldanix.widget.JudgeDate;
import com.daldanix.widget.ScreenInfo;
import com.daldanix.widget.WheelMain;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平仓单
 * 
 */
public class BullFlatReportActivity extends BullBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Static reference to the live instance, set in onCreate so other code can reach this screen.
	 */
	public static BullFlatReportActivity flatActivity;
	private LinearLayout page_layout;
	/**
	 * Backing list handed to ex_adapter in init, so it is only ever cleared and refilled in place;
	 * reassigning it would detach the adapter.
	 */
	private List<BeanFlatReport> flatReportList = new ArrayList<BeanFlatReport>();
	/**
	 * Today's closings; the combined views for week (selectIndex 1) and month (selectIndex 2) also
	 * include it.
	 */
	private List<BeanFlatReport> flatTodayList = new ArrayList<BeanFlatReport>();

	/**
	 * Per-range reply caches. Each reply replaces the whole list, so switching ranges never mixes
	 * old and new rows of the same range.
	 */
	private List<BeanFlatReport> flatWeekList = new ArrayList<BeanFlatReport>();
	private List<BeanFlatReport> flatMonthList = new ArrayList<BeanFlatReport>();
	private List<BeanFlatReport> flatZixuanList = new ArrayList<BeanFlatReport>();
	private List<BeanFlatReport> flatPageList = new ArrayList<BeanFlatReport>();

	private BullFlatOrderAdapter ex_adapter;
	private ListView ex_view;

	private BullRequestManager bullreq = null;
	private TextView begin;
	private TextView end;
	private Button rightBtn;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	/**
	 * 日期选择器
	 */
	private WheelMain wheelMain;
	private View select_time;
	/**
	 * Popup position last chosen: 0 today, 1 week, 2 month, 3 custom; dataChanged uses it to
	 * choose which caches to merge.
	 */
	private int selectIndex;
	/**
	 * Shared request reused by the popup choices and the page buttons, so paging continues
	 * whatever range was last queried.
	 */
	private ReportReq req = new ReportReq();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_flat);
		currentActivity = this;
		flatActivity = this;
		Intent it = getIntent();
		if(it!=null){
			// An "onclick" extra set to true switches dataChanged to today-only mode with the
			// paging bar hidden.
			isOrder = it.getBooleanExtra("onclick", false);
		}
		
		AppAplication.addActivity(currentActivity);
		initView();
		init();

	}
 @Override
protected void onPause() {
	super.onPause();
	closeToast();
	
}
	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = this;
		// Reloads today's closings each time the screen returns to the foreground.
		queryTodayFlats();
	}

	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
				// Converts a TCFlatQueryAnsw list into beans for today's cache. The list is sorted
				// newest-first and paging is reset to page 1 with no total.
				if (msg.what == 3) {
					List<TCFlatQueryAnsw> orderDataList = (List<TCFlatQueryAnsw>) msg.obj;
					if (orderDataList != null) {
						flatTodayList.clear();
						// Sorts descending by reversing TCFlatCompareTo, matching the order
						// dataChanged applies to its merged list.
						Comparator<TCFlatQueryAnsw> bpc = new TCFlatCompareTo(); 
						Comparator<TCFlatQueryAnsw> desc = Collections.reverseOrder(bpc);
						Collections.sort(orderDataList, desc);
						pageInfoAnsw.setPageIndex(1);
						pageInfoAnsw.setPageSize(PAGESIZE);
						pageInfoAnsw.setTotalCount(0);
						for (TCFlatQueryAnsw answ : orderDataList) {
							BeanFlatReport bean = new BeanFlatReport();
							bean.M_cBuyOrSal = (char) answ.getM_cBuyOrSal();
							bean.M_nNPrice = answ.getM_nNPrice();
							bean.M_nOPrice = answ.getM_nOPrice();
							bean.M_cWareID = answ.getWareID();
							bean.M_nNDate = answ.getM_nNDate();
							bean.M_nOTime = answ.getM_nOTime();
							bean.M_nTrader = answ.getM_nTrader();
							bean.M_nFlatLose = answ.getM_nFlatLose();
							bean.M_nNTime = answ.getM_nNTime();
							bean.setM_nFlatNum(answ.getM_nFlatNum());
							bean.M_nFlatNo = answ.getM_nFlatNo();
							bean.M_nFlatIndex = answ.getM_nFlatIndex();
							bean.m_nBailValue = answ.getM_nBailValue();
							bean.M_nPositionPrice = answ.getM_nPositionPrice();
							bean.M_nFlatBrokerage = answ.getM_nFlatBrokerage();
							bean.M_nOpenBrokerage = answ.getM_nOpenBrokerage();
							bean.M_nInterest = answ.getM_nInterest();
							bean.M_nTrader = answ.getM_nTrader();
							bean.M_nODate = answ.getM_nODate();
							flatTodayList.add(bean);
						}
					}
					// Refreshes the view only while "today" is selected; under other choices the
					// cache updates silently until the next dataChanged.
					if(selectIndex==0){
						dataChanged();
					}
				}
		};
	};


	/**
	 * 当天的平仓单. No trade-server answer carries closings (flatQueryReq is the type-59 holdings
	 * query, answered as 59, and nothing sends message 3), so they come from MS 0x55 for today
	 * (TypeOfTime 1), all in one reply (PageSize 0), into flatTodayList.
	 */
	private void queryTodayFlats() {
		ReportReq today = new ReportReq(Config.TraderID, 1, 0);
		today.SearchType = 3;
		today.TypeOfTime = 1;
		queryFlatReport(today);
	}

	// 查询平仓单
	private void queryFlatReport(ReportReq req) {
		// Serialises the request to JSON through JSONOutputStream and closes it before reading
		// baos, so the string holds the complete object.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		JSONOutputStream jos = new JSONOutputStream(baos);
		jos.writeObject(req);
		jos.close();
		String jsonReq = baos.toString();
		INBUtils.logE(currentActivity.getClass() + ".java中的 queryFlatReport() jsonReq==",
				jsonReq);
		// Wraps the JSON for message type 0x55; it is sent as the "body" form field with type
		// "TC".
		String args = INBUtils.reqPara(jsonReq, (byte) 0x55);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL, params,
				new JsonHttpResponseHandler() {
					@Override
					protected Object parseResponse(byte[] responseBody)
							throws JSONException {
						// The raw response bytes go through INBUtils.parseData before JSON
						// parsing, so onSuccess receives the unwrapped object.
						byte[] data = INBUtils.parseData(responseBody);
						return super.parseResponse(data);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						INBUtils.logE("BullFlatReportActivity .java=========JSONObject==========>",
								response.toString());
						try {
							// getJSONArray throws when "Flats" is absent, so the null check never
							// fails; a missing key jumps to the catch and skips dataChanged.
							JSONArray flats = response.getJSONArray("Flats");
							if (flats != null) {
								// A paging reply always lands in flatPageList. Otherwise
								// TypeOfTime picks the cache: 2 for week, 3 for month, 5 for a
								// custom range. These match the values set in
								// PopOnItemClickListenter. An empty array empties that cache, so
								// a range with no flats shows none.
								if(isPage && req.TypeOfTime != 1){
									flatPageList.clear();
									flatPageList = addDataByJSON(flats);
								}else{
									switch(req.TypeOfTime){
									case 1:
										flatTodayList = addDataByJSON(flats);
										break;
									case 2:
										flatWeekList.clear();
										flatWeekList = addDataByJSON(flats);
										break;
									case 3:
										flatMonthList.clear();
										flatMonthList = addDataByJSON(flats);
										break;
									case 5:
										flatZixuanList.clear(); 
										flatZixuanList = addDataByJSON(flats);
										break;
									default:
										break; 
									}
								}
							}
							// "Page" must be present. If it is missing, the cache above is already
							// replaced but dataChanged is not called. Page counters are taken only
							// from ranged replies, because today's query asks for everything in
							// one reply.
							JSONObject page=response.getJSONObject("Page");
							if (req.TypeOfTime != 1) {
							pageInfoAnsw.setPageIndex(page.getInt("PageIndex"));
							pageInfoAnsw.setPageSize(page.getInt("PageSize"));
							pageInfoAnsw.setTotalCount(page.getInt("TotalCount"));
							}
							dataChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sends the same close signal to the base handler on success and on
						// failure, including after a JSON error.
						BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
					}

					private List<BeanFlatReport> addDataByJSON(JSONArray array)
							throws JSONException {
						// Builds a fresh list instead of filling the existing one, which is why
						// callers assign the result to the cache field.
						List<BeanFlatReport> list = new ArrayList<BeanFlatReport>();
						for (int i = 0; i < array.length(); i++) {
							BeanFlatReport bean = new BeanFlatReport();
							JSONObject json = (JSONObject) array.get(i);
							INBUtils.logE(" 平仓单 obj=",json.toString());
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
							// Takes the first character of the side string, so the field must be
							// non-empty; an empty string throws StringIndexOutOfBoundsException,
							// which the JSONException catch does not handle.
							bean.M_cBuyOrSal = json.getString("M_cBuyOrSal").charAt(0);
							bean.setM_nFlatNum(json.getInt("M_nFlatNum"));
							// Integer division: an M_nFlatNum of 23005 gives index 23.
							bean.M_nFlatIndex = json.getInt("M_nFlatNum")/1000; // its thousands part, as the order report reads it
							bean.M_nFlatNo = json.getInt("M_nFlatNo");
							bean.Id = json.getInt("Id");
							// Narrowed to short: a bail value of 40000 wraps to -25536.
							bean.m_nBailValue = (short) json.getInt("M_nBailVal");
							list.add(bean);
						}
						return list;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						BlueLog.out("onFailure JSONObject==========>");
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_action_refresh:
			BlueLog.out("ib_action_refresh=================>");
			break;
		case R.id.back_page:
			// Paging replies go to flatPageList and are shown alone. The list is emptied at once
			// and refilled when the reply arrives.
			isPage = true;
			flatReportList.clear();
			// Moves one page back and resends req with its current range settings; the bounds of
			// the index come from pageInfoAnsw as set by the last ranged reply.
			pageInfoAnsw.setPageIndex(pageInfoAnsw.getPageIndex()-1);
			req.PageIndex = pageInfoAnsw.getPageIndex();
			queryFlatReport(req);
			break;
		case R.id.next_page:
			isPage = true;
			flatReportList.clear();
			pageInfoAnsw.setPageIndex(pageInfoAnsw.getPageIndex()+1);
			req.PageIndex = pageInfoAnsw.getPageIndex();
			queryFlatReport(req);
			break;
		}

	}

	@Override
	public void initView() {
		rightBtn = (Button) findViewById(R.id.ib_action_refresh);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns false, so the long-press is not consumed and normal click handling
				// continues.
				rightBtn.getTop();
				showPopupWindow(rightBtn);
			}
		});
		page_layout = (LinearLayout) findViewById(R.id.page_layout);
		ex_view = (ListView) findViewById(R.id.flat_order_exview);
		Intent data = getIntent();
		if(data!=null&&data.getBooleanExtra("onclick", false)){
			ex_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					return false;
				}
			});
		}
	}
	@Override
	public void init() {
		// 刷新数据
		ex_adapter = new BullFlatOrderAdapter(this, flatReportList);
		// The adapter is attached before the first query, so the reply always has a view to
		// update.
		ex_view.setAdapter(ex_adapter);
		bullreq = BullRequestManager.getTradeInstance();
		// Sends the trade request manager's messages to the handler above.
		bullreq.setHandler(handler);
		queryTodayFlats();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void dataChanged(){
		// Rebuilds the shown list from scratch on every call. In order mode only today's cache is
		// shown. Otherwise a paging result wins over selectIndex, and choices 1 and 2 append the
		// range cache after today's rows.
		flatReportList.clear();
		if(isOrder){
			flatReportList.addAll(flatTodayList);
			page_layout.setVisibility(View.GONE);
		}else {
			if(isPage){
				flatReportList.addAll(flatPageList);
			}else{
				switch(selectIndex){
				case 0:
					flatReportList.addAll(flatTodayList);
					break;
				case 1:
					flatReportList.addAll(flatTodayList);
					flatReportList.addAll(flatWeekList);
					break; 
				case 2:
					flatReportList.addAll(flatTodayList);
					flatReportList.addAll(flatMonthList);
					break;
				case 3:
					flatReportList.addAll(flatZixuanList);
					break;
				default:
					break;
				}
			}
			// Sorts newest-first by reversing FlatCompareTo, so rows merged from two caches
			// interleave correctly.
			Comparator<BeanFlatReport> bpc = new FlatCompareTo(); 
			Comparator<BeanFlatReport> desc =Collections.reverseOrder(bpc);
			Collections.sort(flatReportList, desc);
			page_layout.setVisibility(View.VISIBLE);
			// The page buttons are enabled from the number of rows now in the adapter.
			pageBtnIsEnable(page_layout,ex_adapter.getCount());
		}
		ex_adapter.notifyDataSetChanged();
	}
	
	public void showPopupWindow(Button rightBtn) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order_item, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		// One row per dateTitles entry; the row position is the selectIndex value passed to
		// PopOnItemClickListenter.
		listView.setAdapter(new ArrayAdapter<String>(this,R.layout.text,R.id.tv_text,dateTitles));
		// 创建一个PopuWidow对象
		popupWindow = createPopWindow();
		popupWindow.setWidth(rightBtn.getWidth());
		popupWindow.setContentView(layout);
		int[] location = new int[2];
		rightBtn.getLocationOnScreen(location);
		// The y offset is the button top minus the popup height plus the button height, so the
		// popup's bottom edge lines up with the button's bottom.
		popupWindow.showAtLocation(rightBtn, Gravity.NO_GRAVITY,location[0], location[1]
				- popupWindow.getHeight() + rightBtn.getHeight());
		listView.setOnItemClickListener(new PopOnItemClickListenter(rightBtn));
	}
	
	// Popwindow的监听器
		class PopOnItemClickListenter implements  AdapterView.OnItemClickListener {
			private Button rightBtn;

			public PopOnItemClickListenter(Button rightBtn) {
				this.rightBtn = rightBtn;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// selectIndex and the button title change right away. For the custom range the
				// query waits for OK, so Cancel leaves the title set while the list stays empty.
				selectIndex = position;
				flatReportList.clear();
				req.Deal_num = Config.TraderID;
				// A new range always starts at page 1 with PAGESIZE rows and leaves paging mode.
				req.PageIndex = 1;
				req.PageSize = PAGESIZE;
				isPage = false;
				switch (position) {
				case 0:
					// Today gets its own request, so its reply lands in flatTodayList while req
					// carries the week or month query in parallel. Each reply calls dataChanged,
					// so the merged list fills in as replies arrive.
					queryTodayFlats();
					break;
				case 1:
					queryTodayFlats();
					req.SearchType = 3;
					req.TypeOfTime = 2;
					req.BeginTime = 0;
					req.EndTime = 0;
					queryFlatReport(req);
					break;
				case 2:
					queryTodayFlats();
					req.SearchType = 3;
					req.TypeOfTime = 3;
					req.BeginTime = 0;
					req.EndTime = 0;
					queryFlatReport(req);
					break;
				case 3:
					select_time = getLayoutInflater().inflate(
							R.layout.select_time, null);
					begin = (TextView) select_time
							.findViewById(R.id.begintime);
					begin.setOnClickListener(new OnDateClickListener());
					end = (TextView) select_time.findViewById(R.id.endtime);
					end.setOnClickListener(new OnDateClickListener());
					Button btn_can = (Button) select_time
							.findViewById(R.id.btn_can);
					Button btn_ok = (Button) select_time
							.findViewById(R.id.btn_ok);
					final AlertDialog dialog = new AlertDialog.Builder(
							BullFlatReportActivity.this).setView(select_time).create();
					dialog.show();
					btn_can.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both text fields are converted by INBUtils.DateFromStringToInt.
							// TypeOfTime 5 routes the reply to flatZixuanList, shown alone under
							// selectIndex 3.
							req.BeginTime = INBUtils
							      .DateFromStringToInt(begin.getText().toString());
							 req.EndTime = INBUtils
									  .DateFromStringToInt(end.getText().toString());
							req.SearchType = 3;
							req.TypeOfTime = 5;
							queryFlatReport(req);
							dialog.dismiss();
						}
					});
					break;
				}
				rightBtn.setText(dateTitles[position]);
				popupWindow.dismiss();
				// Cleared after dismiss; showPopupWindow creates a new window on every open.
				popupWindow = null;
			}

		}

		class OnDateClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				View timepickerview = LayoutInflater.from(
						BullFlatReportActivity.this).inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(
						BullFlatReportActivity.this);
				// A new picker replaces the field on every tap. A dialog's confirm button reads
				// wheelMain, so it gets whichever picker was created most recently.
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// Calendar months are zero-based, hence the +1. Parts are not zero-padded; the
				// string is parsed with yyyy-MM-dd only when JudgeDate accepts it.
				String time = calendar.get(Calendar.YEAR) + "-"
						+ (calendar.get(Calendar.MONTH) + 1) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH);
				if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
					try {
						calendar.setTime(format.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// The picker always opens on the current date, not on the date already shown in
				// the field.
				wheelMain.initDateTimePicker(year, month, day);
				switch (v.getId()) {
				// The picker is built before this switch, so Start and End share the same setup
				// and differ only in which field confirm writes to.
				case R.id.begintime:
					new AlertDialog.Builder(BullFlatReportActivity.this)
							.setTitle(R.string.select_date).setView(timepickerview)
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										// 点击确认按钮，获取时间设置到控件上
										public void onClick(DialogInterface dialog, int which) {
											begin.setText(wheelMain.getTime());
										}
									})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();

					break;
				case R.id.endtime:
					new AlertDialog.Builder(BullFlatReportActivity.this)
							.setTitle(R.string.select_date).setView(timepickerview)
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										// 点击确认按钮，获取时间设置到控件上
										public void onClick(DialogInterface dialog, int which) {
											end.setText(wheelMain.getTime());
										}
									})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
					break;
				default:
					break;
				}
			}
		}


}
