/*
 * Shows an account's money report as a list, choosing between a real-time snapshot and server-side
 * period reports. The real-time row arrives through the trade request manager's Handler as message
 * 16 and is kept in userTodayList. Week, month, custom-range and paged results come from an HTTP
 * POST whose "TagMoneys" array fills the matching list. dataChanged then rebuilds userReportList,
 * which the adapter shares, from those lists according to isOrder, isPage and selectIndex, sorts
 * it and updates the paging bar. The popup list sets selectIndex and the request fields, and the
 * paging buttons reuse that same request.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.daldanix.adapter.BullUserReportExpandableAdapter;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanUserReport;
import com.daldanix.config.Config;
import com.daldanix.network.BullCommunication;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.ReportReq;
import com.daldanix.network.entity.TCTraderMoneyAnsw;
import com.daldanix.network.entity.TCTraderMoneyReq;
import com.daldanix.utils.INBUtils;
import com.daldanix.utils.JSONOutputStream;
import com.daldanix.widget.JudgeDate;
import com.daldanix.widget.ScreenInfo;
import com.daldanix.widget.WheelMain;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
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
 * 报表管理中的用户报表界面
 *
 */
public class BullUserReportActivity extends BullBaseActivity implements
		View.OnClickListener {
	private PopupWindow popupWindow;
	private BullUserReportExpandableAdapter ex_view_adapter;
	private ListView ex_view;
	private TextView begin, end;
	private WheelMain wheelMain;
	private LinearLayout layout;
	private ListView listView;
	private LinearLayout page_layout;
	/**
	 * Reused across queries: the popup listener resets Deal_num, PageIndex and PageSize, and the
	 * paging buttons change only PageIndex, so the last chosen period and time range carry over
	 * into page requests.
	 */
	private ReportReq req = new ReportReq();
	/**
	 * Read from the "user_info" preferences in initView; both are empty strings when absent.
	 */
	private String userName, userPwd;

	/**
	 * 实时用户列表
	 */
	private List<BeanUserReport> userTodayList = new ArrayList<BeanUserReport>();

	/**
	 * 周用户列表
	 */
	private List<BeanUserReport> userWeekList = new ArrayList<BeanUserReport>();

	/**
	 * 月用户列表
	 */
	private List<BeanUserReport> userMonthList = new ArrayList<BeanUserReport>();

	/**
	 * 自定义用户列表
	 */
	private List<BeanUserReport> userZixuanList = new ArrayList<BeanUserReport>();

	/**
	 * 分页用户列表
	 */
	private List<BeanUserReport> userPageList = new ArrayList<BeanUserReport>();

	/**
	 * 显示所有符合条件的用户
	 */
	private List<BeanUserReport> userReportList = new ArrayList<BeanUserReport>();

	/**
	 * Trade request manager, whose Handler is replaced in init with one that reacts only to
	 * message 16.
	 */
	private BullRequestManager bullreq = null;
	/**
	 * 标识每一个条目在自己列表条目的位置
	 */
	private int selectIndex;
	/**
	 * Custom-range dialog view, inflated anew each time the fourth popup item is chosen.
	 */
	private View select_time;

	@Override
	public void initView() {
		page_layout = (LinearLayout) findViewById(R.id.page_layout);
		ex_view = (ListView) findViewById(R.id.account_exview);
		ex_view.setSelector(getResources().getDrawable(R.drawable.draw_ex_groupindicator));
		// Missing stored credentials come back as empty strings rather than null.
		SharedPreferences spf = getSharedPreferences("user_info", MODE_PRIVATE);
		userName = spf.getString("name", "");
		userPwd = spf.getString("pass", "");
	}

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static BullUserReportActivity userReportActivity;

	@Override
	public void init() {
		// The adapter holds userReportList itself, so later updates clear and refill that same
		// list and then call notifyDataSetChanged instead of replacing the reference.
		ex_view_adapter = new BullUserReportExpandableAdapter(this, userReportList);
		ex_view.setAdapter(ex_view_adapter);
		bullreq = BullRequestManager.getTradeInstance();
		// Only message 16 is handled; its obj is taken as a TCTraderMoneyAnsw with the trader's
		// current money state, and a null obj is ignored.
		bullreq.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 16:
					TCTraderMoneyAnsw answ = (TCTraderMoneyAnsw) msg.obj;
					if (answ != null) {
						// The real-time list holds at most one row: it is cleared before the fresh
						// snapshot is added.
						userTodayList.clear();
						// Paging info is reset to page 1, PAGESIZE and a total of zero for the
						// single snapshot row.
						pageInfoAnsw.setPageIndex(1);
						pageInfoAnsw.setPageSize(PAGESIZE);
						pageInfoAnsw.setTotalCount(0);
						BeanUserReport userToday = new BeanUserReport();
						userToday.M_nTrader = answ.getM_nTrader();// 账户名
						userToday.Currency = "CNY";// 货币单位
						userToday.M_nBalance = answ.getM_nBalance();// 实时权益
						userToday.M_nProfitLoss = answ.getM_nProfitLoss();// 实时平仓盈亏
						userToday.M_nFloatProfitLoss = answ
								.getM_nFloatProfitLoss();// 实时浮动盈亏
						userToday.M_nCredit = answ.getM_nCredit();// 实时可用资金
						userToday.M_nCanUseMoney = answ.getM_nCanUseMoney();// 实时可用保证金
						userToday.M_nInterest = answ.getM_nInterest();// 实时利息
						userToday.M_nLastTradeDate = answ.getM_nLastTradeDate();
						userToday.M_nLastTradeTime = answ.getM_nLastTradeTime();
						userToday.M_nOutMoney = answ.getM_nOutMoney();// 实时出金
						userToday.M_nTempBail = answ.getM_nTempBail();// 实时初始保证金
						userToday.M_nBailMoney = answ.getM_nBailMoney();// 实时保证金
						userToday.M_nNetAssets = answ.getM_nNetAssets();// 实时净值
						userToday.M_nInMoney = answ.getM_nInMoney();// 实时入金
						userToday.M_nBrokerage = answ.getM_nBrokerage();// 实时手续费
						// M_nDate is copied from the last trade date because the answer carries no
						// separate report date.
						userToday.M_nDate = userToday.M_nLastTradeDate;
						userTodayList.add(userToday);
						INBUtils.logE("BullUserReportActivity.toString=", userToday
								.toString());
						// The list is rebuilt here only for the real-time view; for week and month
						// the snapshot waits in userTodayList until the HTTP reply calls
						// dataChanged.
						if (selectIndex == 0) {
							dataChanged();
						}
					}
					break;
				default:
					break;
				}

			}
		});
		// Fetches the real-time snapshot on open, matching the initial selectIndex of 0.
		initTodayData();
	}

	/**
	 * 实时数据
	 */
	private void initTodayData() {
		// Builds a money request for Config.TraderID with date 0, filling m_cRes from a space
		// string by copying m_cRes.length bytes; the reply arrives later as message 16 on the
		// Handler set in init.
		TCTraderMoneyReq tcreq = new TCTraderMoneyReq();
		System.arraycopy("     ".getBytes(), 0, tcreq.m_cRes, 0,
				tcreq.m_cRes.length);
		tcreq.m_nDate = 0;
		tcreq.m_nTraderID = Config.TraderID;
		bullreq.traderMoneyReq(tcreq);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_user);
		currentActivity = this;
		userReportActivity = this;
		AppAplication.addActivity(currentActivity);
		
		Intent it = getIntent();
		// isOrder comes from the "onclick" extra and stays false when absent; when true only the
		// real-time row is shown and the paging bar is hidden.
		if(it != null) {
			isOrder = it.getBooleanExtra("onclick", false);
		}
		
		// initView must run first because init uses ex_view, and the Handler reply later uses
		// page_layout.
		initView();
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resets currentActivity to this screen when it comes back to the foreground.
		currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each message from the quote manager triggers a new real-time request while isOrder is
		// set, so the snapshot follows incoming quotes; otherwise messages are ignored.
		BullRequestManager.getQuotInstance().setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isOrder) {
					initTodayData();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_page:
				// Sets page mode so the reply fills userPageList; the index is changed first and
				// then copied into req.PageIndex before the query is sent.
				isPage = true;
				userReportList.clear();
				pageInfoAnsw.setPageIndex(pageInfoAnsw.getPageIndex() - 1);
				req.PageIndex = pageInfoAnsw.getPageIndex();
				queryUserReport(req);
				break;
			case R.id.next_page:
				// Same as the previous case, moving one page forward.
				userReportList.clear();
				isPage = true;
				pageInfoAnsw.setPageIndex(pageInfoAnsw.getPageIndex() + 1);
				req.PageIndex = pageInfoAnsw.getPageIndex();
				queryUserReport(req);
				break;
			default:
				break;
		}

	}

	/**
	 * 显示选择时间范围的弹出列表
	 * 
	 * @param rightBtn
	 */
	public void showPopupWindow(Button rightBtn) {

		// Builds a list of dateTitles inside a popup as wide as the button.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_order_item, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text,
				R.id.tv_text, dateTitles));
		popupWindow = BullBaseActivity.createPopWindow();
		popupWindow.setWidth(rightBtn.getWidth());
		popupWindow.setContentView(layout);

		int[] location = new int[2];
		rightBtn.getLocationOnScreen(location);
		// Places the popup so its bottom edge lines up with the button's bottom: y = button top -
		// popup height + button height, e.g. top 900, popup 200 and button 40 give y = 740.
		popupWindow.showAtLocation(rightBtn, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight() + rightBtn.getHeight());

		// The listener keeps the button so it can show the chosen title.
		listView.setOnItemClickListener(new PopOnItemClickListenter(rightBtn));

	}

	/**
	 * Rebuilds the shared list from the cached lists: with isOrder only the real-time row shows;
	 * otherwise a page reply wins, and if not paging selectIndex picks 0 today only, 1 today plus
	 * week, 2 today plus month, 3 the custom range alone.
	 */
	private void dataChanged() {
		userReportList.clear();
		if(isOrder) {
			userReportList.addAll(userTodayList);
			page_layout.setVisibility(View.GONE);
		}
		else {
			if (isPage) {
				userReportList.addAll(userPageList);
			} else {
				switch (selectIndex) {
				case 0:
					userReportList.addAll(userTodayList);
					break;
				case 1:
					userReportList.addAll(userTodayList);
					userReportList.addAll(userWeekList);
					break;
				case 2:
					userReportList.addAll(userTodayList);
					userReportList.addAll(userMonthList);
					break;
				case 3:
					userReportList.addAll(userZixuanList);
					break;
				}
			}
			
			Comparator<BeanUserReport> bpc = new BullBaseActivity.UserCompareTo();
			// Reversing the base comparator sorts the rows in descending order.
			Comparator<BeanUserReport> desc = Collections.reverseOrder(bpc);
			Collections.sort(userReportList, desc);
			
			page_layout.setVisibility(View.VISIBLE);
			pageBtnIsEnable(page_layout, ex_view_adapter.getCount());
		}
		
		// Must follow the refill so the ListView draws the new rows.
		ex_view_adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeToast();
	}

	/**
	 * 发起用户报表的请求
	 * 
	 * @param req
	 */
	private void queryUserReport(ReportReq req) {
		// Serializes req to JSON, wraps it with the report command code through INBUtils.reqPara
		// and posts it to Config.MS_SERVER_URL as form fields "body" and "type" = "TC"; the reply
		// is handled asynchronously below.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		JSONOutputStream jos = new JSONOutputStream(baos);
		jos.writeObject(req);
		jos.close();
		String jsonReq = baos.toString();
		INBUtils.logE(currentActivity.getClass() + ".java中的 queryUserReport() jsonReq==",jsonReq);
		String args = INBUtils.reqPara(jsonReq, BullCommunication.BULl_HTTP_ACCOUNTSTATUS_REPORT);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {

			@Override
			protected Object parseResponse(byte[] responseBody)
					throws JSONException {
				// Raw response bytes pass through INBUtils.parseData before the standard JSON
				// parsing.
				byte[] data = INBUtils.parseData(responseBody);
				return super.parseResponse(data);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					INBUtils.logE(
							"BullUserReportActivity .java=========JSONObject==========>",
							response.toString());
					// getJSONArray throws when the key is missing or not an array; that skips the
					// paging update and dataChanged, but the close message below is still sent.
					JSONArray data = response.getJSONArray("TagMoneys");
					if (data != null) {
						// Page replies go to userPageList; otherwise TypeOfTime picks the target,
						// 2 week, 3 month, 5 custom range, and each target is replaced by a new
						// list built from the array.
						if (isPage) {
							userPageList.clear();
							userPageList = addDataByJSON(data);
						} else {
							switch (req.TypeOfTime) {
							case 2:
								userWeekList.clear();
								userWeekList = addDataByJSON(data);
								break;
							case 3:
								userMonthList.clear();
								userMonthList = addDataByJSON(data);
								break;
							case 5:
								userZixuanList.clear();
								userZixuanList = addDataByJSON(data);
								break;
							default:
								break;
							}
						}
					}
					// Server paging info overwrites the local page index, size and total before
					// the list is rebuilt.
					JSONObject page = response.getJSONObject("Page");
					pageInfoAnsw.setPageIndex(page.getInt("PageIndex"));// 当前第几页
					pageInfoAnsw.setPageSize(page.getInt("PageSize"));// 每一页条目数
					pageInfoAnsw.setTotalCount(page.getInt("TotalCount"));// 总条目数

					dataChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after both success and a JSON error, and onFailure sends the same message,
				// so the base class's close code is sent on every path.
				BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
			}

			// Turns each array element into a BeanUserReport with currency fixed to CNY; any
			// missing key or wrong type throws and drops the whole batch, leaving the target list
			// empty because it was cleared first.
			private List<BeanUserReport> addDataByJSON(JSONArray user)
					throws JSONException {
				List<BeanUserReport> reportList = new ArrayList<BeanUserReport>();
				for (int i = 0; i < user.length(); i++) {
					JSONObject json = (JSONObject) user.get(i);
					BeanUserReport bur = new BeanUserReport();
					bur.Currency = "CNY";// 货币单位
					// Money fields are read as long, while the trader, dates, times and Id are
					// read as int.
					bur.M_nCredit = json.getLong("M_nCredit");// 可用资金
					bur.M_nOutMoney = json.getLong("M_nOutMoney");// 出金
					bur.M_nTrader = json.getInt("M_nTrader");// 账户名
					bur.M_nRemain = json.getLong("M_nRemain");// 账户余额
					bur.M_nBailMoney = json.getLong("M_nBailMoney");// 初始保证金
					bur.M_nDate = json.getInt("M_nDate");// 报表记录的时间
					bur.M_nLastTradeDate = json.getInt("M_nLastTradeDate");
					bur.M_nInterest = json.getLong("M_nInterest");
					bur.M_nNetAssets = json.getLong("M_nNetAssets");
					bur.M_nProfitLoss = json.getLong("M_nProfitLoss");
					bur.M_nInMoney = json.getLong("M_nInMoney");
					bur.M_nBalance = json.getLong("M_nBalance");
					bur.M_nLastTradeTime = json.getInt("M_nLastTradeTime");
					bur.Id = json.getInt("Id");
					bur.M_nJSProfitLoss = json.getLong("M_nJSProfitLoss");
					bur.M_nFloatProfitLoss = json.getLong("M_nFloatProfitLoss");
					bur.M_nBrokerage = json.getLong("M_nBrokerage");
					bur.M_cName = json.getString("M_cName");
					bur.M_cUser = json.getString("M_cUser");
					reportList.add(bur);
				}
				return reportList;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Keeps the library's default failure handling before closing the loading state.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
			}

		});
	}

	@SuppressLint("SimpleDateFormat")
	class OnDateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			View timepickerview = LayoutInflater.from(
					BullUserReportActivity.this).inflate(R.layout.timepicker,
					null);
			ScreenInfo screenInfo = new ScreenInfo(BullUserReportActivity.this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Calendar.MONTH counts from 0, so +1 gives the calendar month in the text; parsing it
			// back with yyyy-MM-dd sets the calendar to midnight of today.
			String time_now = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DATE);
			if (JudgeDate.isDate(time_now, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time_now));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// month is 0-based again here, as Calendar returns it, when handed to the picker.
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			wheelMain.initDateTimePicker(year, month, day);
			// Both branches build the same dialog and differ only in which TextView the confirm
			// button fills; cancel just closes it.
			switch (v.getId()) {
			case R.id.begintime:
				// To show the dialog
				new AlertDialog.Builder(BullUserReportActivity.this)
						.setTitle(R.string.select_date)
						.setView(timepickerview)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										begin.setText(wheelMain.getTime());
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();

				break;

			case R.id.endtime:
				// To show the dialog
				new AlertDialog.Builder(BullUserReportActivity.this)
						.setTitle(R.string.select_date)
						.setView(timepickerview)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										end.setText(wheelMain.getTime());
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles a pick in the period popup: resets req to page 1 and PAGESIZE for the configured
	 * trader, records selectIndex and leaves page mode.
	 */
	class PopOnItemClickListenter implements AdapterView.OnItemClickListener {
		
		private Button rightBtn;

		public PopOnItemClickListenter(Button rightBtn) {
			this.rightBtn = rightBtn;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			userReportList.clear();
			req.Deal_num = Config.TraderID;
			req.PageIndex = 1;
			req.PageSize = PAGESIZE;
			selectIndex = position;
			isPage = false;
			// Week (1) and month (2) also request the real-time snapshot because dataChanged shows
			// it beside those reports; both use SearchType 3 with zero begin and end times and
			// differ only in TypeOfTime 2 or 3.
			switch (position) {
			case 0:
				initTodayData();
				break;
			case 1:
				initTodayData();
				req.SearchType = 3;
				req.TypeOfTime = 2;
				req.BeginTime = 0;
				req.EndTime = 0;
				queryUserReport(req);
				break;
			case 2:
				initTodayData();
				req.SearchType = 3;
				req.TypeOfTime = 3;
				req.BeginTime = 0;
				req.EndTime = 0;
				queryUserReport(req);
				break;
			case 3:

				// Custom range sends its query, TypeOfTime 5, only when OK is pressed, using the
				// begin and end texts converted by INBUtils.DateFromStringToInt; no real-time
				// request is made, matching dataChanged, which shows only the custom list for
				// index 3.
				select_time = getLayoutInflater().inflate(R.layout.select_time,
						null);
				begin = (TextView) select_time.findViewById(R.id.begintime);
				begin.setOnClickListener(new OnDateClickListener());
				end = (TextView) select_time.findViewById(R.id.endtime);
				end.setOnClickListener(new OnDateClickListener());
				Button btn_can = (Button) select_time.findViewById(R.id.btn_can);
				Button btn_ok = (Button) select_time.findViewById(R.id.btn_ok);
				final AlertDialog dialog = new AlertDialog.Builder(BullUserReportActivity.this)
						.setView(select_time).create();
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

						req.BeginTime = INBUtils.DateFromStringToInt(begin
								.getText().toString());
						req.EndTime = INBUtils.DateFromStringToInt(end.getText()
								.toString());
						req.SearchType = 3;
						req.TypeOfTime = 5;
						queryUserReport(req);
						dialog.dismiss();
					}
				});
				break;
			}
			// The button title changes at once, even for the custom range before OK; the popup is
			// dismissed and dropped, so showPopupWindow builds a new one next time.
			rightBtn.setText(dateTitles[position]);
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
