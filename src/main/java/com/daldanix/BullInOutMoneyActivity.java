/*
 * Shows the trader's money records (serial, order, money and changed-money fields) in a list, with
 * a popup under the header button to switch between today, last week, last month and a custom date
 * range. Today's records are requested from the trade request manager, and its reply arrives on
 * the handle field as message 32. Week, month, custom and page requests are posted over HTTP as a
 * JSON-serialized ReportReq, and the records are parsed from the reply's TagWaters array. Each
 * reply fills its own cached list, and dataChanged rebuilds the single displayed list from those
 * caches according to selectIndex, isPage and isOrder.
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bradetro.libs.utility.BlueLog;
import com.daldanix.adapter.BullMoneyAdapter;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanMoneyReport;
import com.daldanix.config.Config;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.BullCommunication;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.OMQueryTraderWaterAnsw;
import com.daldanix.network.entity.OMQueryTraderWaterReq;
import com.daldanix.network.entity.ReportReq;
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
 * 用户出入金记录
 */
public class BullInOutMoneyActivity extends BullBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private BullMoneyAdapter adapter;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static BullInOutMoneyActivity moneyActivity;
	private ListView ex_view;
	private Button rightBtn;
	/**
	 * Position last picked in the popup: 0 today, 1 week, 2 month, 3 custom. It starts at 0, so
	 * the first today reply is displayed.
	 */
	private int selectIndex;
	private ListView listView;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	// 选择日期
	private View select_time;
	private TextView begin;
	private TextView end;
	private WheelMain wheelMain;
	private LinearLayout page_layout;

	private View mFootView;// 底部视图
	private View mLoadMoreView;
	private TextView mLoadMoreTextView;// 加载更多文本
	private View mLoadingView;
	/**
	 * One request object shared by the popup choices and the page buttons. Each popup choice
	 * resets PageIndex to 1 and overwrites its range fields.
	 */
	private ReportReq req = new ReportReq();

	/**
	 * Filled only by the message 32 branch of handle. The week and month views merge it with the
	 * server's range records.
	 */
	private List<BeanMoneyReport> moneyTodayList = new ArrayList<BeanMoneyReport>();

	private List<BeanMoneyReport> moneyWeekList = new ArrayList<BeanMoneyReport>();

	private List<BeanMoneyReport> moneyMonthList = new ArrayList<BeanMoneyReport>();

	private List<BeanMoneyReport> moneyZixuanList = new ArrayList<BeanMoneyReport>();

	/**
	 * Holds the reply to a back or next page request; it is shown only while isPage is true.
	 */
	private List<BeanMoneyReport> moneyPageList = new ArrayList<BeanMoneyReport>();

	/**
	 * The list handed to the adapter. dataChanged refills this same object with clear and addAll
	 * rather than assigning a new list.
	 */
	private List<BeanMoneyReport> moneyReportList = new ArrayList<BeanMoneyReport>();

	/**
	 * Stays null until init, so getTodayData must not run before init. onCreate calls init before
	 * any restart can happen.
	 */
	private BullRequestManager tradeManager = null;

	/**
	 * 下拉列表状态 0:正常;1:上拉加载更多;2:拉到最底
	 */
	private enum DListViewLoadingMore {
		LV_NORMAL, LV_LOADING, LV_OVER
	}

	private DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;

	/**
	 * Set true when a popup choice is made and false when the footer reaches LV_OVER.
	 */
	private boolean isExtra = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_money);
		currentActivity = this;
		moneyActivity = this;
		Intent it = getIntent();
		if (it != null) {
			// isOrder is not declared in this class. When it is true, dataChanged shows only
			// today's records and hides the page bar.
			isOrder = it.getBooleanExtra("onclick", false);
		}
		AppAplication.addActivity(currentActivity);
		// initView must come first: init binds the adapter to ex_view and starts the today
		// request, and that reply's dataChanged uses both adapter and page_layout.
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
		// Refreshes today's cache on return. The reply only redraws the list while selectIndex is
		// 0.
		getTodayData();
	}

	/**
	 * 请求当天出入金数据
	 */
	private void getTodayData() {
		// Builds its own request object instead of using the req field. The answer comes back
		// asynchronously as message 32 on handle, which init registered.
		OMQueryTraderWaterReq req = new OMQueryTraderWaterReq();
		req.m_nID = Config.TraderID;
		req.m_nType = (byte) BullCommunication.EREQ_TYPE.ETYPE_TRADER.getI();
		req.m_nAttr = (byte) BullCommunication.EREQ_ATTR.EATTR_TRADER.getI();
		req.m_nCount = 1024;
		tradeManager.queryTraderWaterReq(req);
	}

	@Override
	public void initView() {
		// The footer is wired to this activity's onClick but starts hidden;
		// updateLoadMoreViewState is what makes it visible.
		mFootView = getLayoutInflater().inflate(R.layout.footer, null);
		mLoadMoreView = mFootView.findViewById(R.id.load_more_view);
		mLoadMoreTextView = (TextView) mFootView
				.findViewById(R.id.load_more_tv);
		mLoadingView = mFootView
				.findViewById(R.id.loading_layout);
		mFootView.setOnClickListener(this);
		mFootView.setVisibility(View.GONE);

		page_layout = (LinearLayout) findViewById(R.id.page_layout);
		rightBtn = (Button) findViewById(R.id.ib_action_refresh);
		// Gives rightBtn its own listener, which opens the popup anchored to the button. The
		// chosen item's title later replaces the button text.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopupWindow(rightBtn);
			}
		});
		ex_view = (ListView) findViewById(R.id.report_money_exview);
		ex_view.setSelector(getResources().getDrawable(
				R.drawable.draw_ex_groupindicator));
		Intent data = getIntent();
		// The long-click toast is attached only when the intent carries onclick=true, the same
		// flag onCreate stores in isOrder.
		if (data != null && data.getBooleanExtra("onclick", false)) {
			ex_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					Toast.makeText(currentActivity, "目前还没有操作",
							Toast.LENGTH_LONG).show();
					return false;
				}
			});
		}

	}

	/**
	 * 显示PopWindow
	 * 
	 * @param rightBtn
	 */
	public void showPopupWindow(Button rightBtn) {
		// A new layout and popup are built on every click, because the item listener dismisses the
		// popup and drops it.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_order_item, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text,
				R.id.tv_text, dateTitles));
		        
		popupWindow = createPopWindow();
		popupWindow.setWidth(rightBtn.getWidth());
		popupWindow.setContentView(layout);
		int[] location = new int[2];
		rightBtn.getLocationOnScreen(location);
		// Aligns the popup's bottom edge with the button's bottom. Example: a button at y=100 with
		// height 40 and a popup height of 200 gives y=-60, so the popup spans -60 to 140, ending
		// where the button ends.
		popupWindow.showAtLocation(rightBtn, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight() + rightBtn.getHeight());

		listView.setOnItemClickListener(new PopOnItemClickListenter(rightBtn));
	}

	@Override
	public void init() {
		adapter = new BullMoneyAdapter(BullInOutMoneyActivity.this,
				moneyReportList);
		ex_view.setAdapter(adapter);
		tradeManager = BullRequestManager.getTradeInstance();
		tradeManager.setHandler(handle);
		getTodayData();
	}

	private Handler handle = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Message code 32 carries the trader-water answer list in msg.obj; a null list leaves
			// today's records as they were.
			if (msg.what == 32) {
				/***
				 * 处理当天出入金报表
				 */
				List<OMQueryTraderWaterAnsw> inOutList = (List<OMQueryTraderWaterAnsw>) msg.obj;
				if (inOutList != null) {
					moneyTodayList.clear();
					// In isOrder mode dataChanged does not sort, so this reversed OMMoneyCompareTo
					// order is the order shown. Otherwise dataChanged sorts the merged list again.
					Comparator<OMQueryTraderWaterAnsw> byTime = new OMMoneyCompareTo();
					Comparator<OMQueryTraderWaterAnsw> desc = Collections
							.reverseOrder(byTime);
					Collections.sort(inOutList, desc);

					// Every today reply resets the page info to page 1 with a total of 0,
					// overwriting whatever an earlier HTTP reply stored there.
					pageInfoAnsw.setPageIndex(1);
					pageInfoAnsw.setPageSize(ConstantUtil.PAGESIZE);
					pageInfoAnsw.setTotalCount(0);
					for (OMQueryTraderWaterAnsw answ : inOutList) {
						// Copies each answer into the same bean type that addDataByJSON builds, so
						// today and range records can share one list and comparator. Id is not
						// copied here.
						BeanMoneyReport br = new BeanMoneyReport();
						br.M_nDate = answ.getM_nDate();
						br.M_nTime = answ.getM_nTime();
						br.M_nSerialNo = answ.getM_nSerial();
						br.M_nTrader = answ.getM_nTraderID();
						br.M_nMoneyType = answ.getM_nMoneyType();
						br.M_nOrderType = answ.getM_nOrderType();
						br.M_nOrderDate = answ.getM_nOrderDate();
						br.M_nOrderNo = answ.getM_nOrderNO();
						br.M_nMoney = answ.getM_nMoney();
						br.M_nChangedMoney = answ.getM_nChangedMoney();
						moneyTodayList.add(br);
					}
				}
				// For other selections the reply only refreshes the cache. The week and month
				// views pick it up when their HTTP reply calls dataChanged.
				if (selectIndex == 0) {// 今日
					dataChanged();
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// rightBtn has its own listener from initView, so this case only logs.
		case R.id.ib_action_refresh:
			BlueLog.out("ib_action_refresh=================>");

			break;
		// Moves back one page. The index is not bounded here; going below 1 relies on
		// pageBtnIsEnable disabling the button. req keeps the range set when a popup item was
		// picked.
		case R.id.back_page:
			isPage = true;
			moneyReportList.clear();
			pageInfoAnsw
					.setPageIndex(pageInfoAnsw.getPageIndex() - 1);
			req.PageIndex = pageInfoAnsw.getPageIndex();
			queryInOutMoneyReport(req);
			break;
		// The index is incremented before the request, and the reply's Page object then overwrites
		// it with the server's value.
		case R.id.next_page:
			moneyReportList.clear();
			isPage = true;
			pageInfoAnsw
					.setPageIndex(pageInfoAnsw.getPageIndex() + 1);
			req.PageIndex = pageInfoAnsw.getPageIndex();
			queryInOutMoneyReport(req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 请求出入金数据
	 * 
	 * @param req
	 */
	private void queryInOutMoneyReport(ReportReq req) {
		// The body carries all of req's current fields, including the range values left by the
		// last popup choice.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		JSONOutputStream jos = new JSONOutputStream(baos);
		jos.writeObject(req);
		jos.close();
		String jsonReq = baos.toString();
		INBUtils.logE(currentActivity.getClass() + ".java中的 queryInOutMoneyReport() jsonReq==", jsonReq);
		// The JSON text is wrapped by INBUtils.reqPara with command byte 87, then posted as the
		// form fields body and type.
		String args = INBUtils.reqPara(jsonReq, (byte) 87);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {
			@Override
			protected Object parseResponse(byte[] responseBody)
					throws JSONException {
				// The raw reply bytes pass through INBUtils.parseData before the library's JSON
				// parsing sees them.
				byte[] data = INBUtils.parseData(responseBody);
				return super.parseResponse(data);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					INBUtils.logE(
							"BullInOutMoneyActivity.java==========>",
							response.toString());
					// A missing TagWaters key throws, which skips both the page update and
					// dataChanged. An empty array leaves the earlier caches untouched, and
					// dataChanged then shows them again.
					JSONArray tagWaters = response.getJSONArray("TagWaters");
					if (tagWaters != null && tagWaters.length() > 0) {
						moneyReportList.clear();
						// Range replies go to the cache chosen by req.TypeOfTime (2 week, 3 month,
						// 5 custom), and any other value stores nothing. Page replies always go to
						// moneyPageList.
						if (isPage == false) {
							switch (req.TypeOfTime) {
							case 2:// 最近一周
								moneyWeekList.clear();
								// clear() only empties the old list object; the field then points
								// to the new list that addDataByJSON built.
								moneyWeekList = addDataByJSON(tagWaters);
								break;
							case 3:// 最近一月
								moneyMonthList.clear();
								moneyMonthList = addDataByJSON(tagWaters);
								break;
							case 5:// 自定义
								moneyZixuanList.clear();
								moneyZixuanList = addDataByJSON(tagWaters);
								break;
							default:
								break;
							}
						} else {
							moneyPageList.clear();
							moneyPageList = addDataByJSON(tagWaters);
						}
					}
					// A missing "Page" object throws a JSONException. That skips dataChanged, but
					// closeCode is still sent below.
					JSONObject page = response.getJSONObject("Page");
					pageInfoAnsw
							.setPageIndex(page.getInt("PageIndex"));
					pageInfoAnsw
							.setPageSize(page.getInt("PageSize"));
					pageInfoAnsw.setTotalCount(page
							.getInt("TotalCount"));
					dataChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// closeCode goes to the base activity's handler on both success and failure, so
				// whatever it ends, for example a progress display, always finishes.
				BullBaseActivity.handler.sendEmptyMessage(closeCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				BlueLog.out("onFailure JSONObject==========>");
				super.onFailure(statusCode, headers, throwable, errorResponse);
				BullBaseActivity.handler.sendEmptyMessage(closeCode);
			}

		});
	}

	/**
	 * 数据解析
	 * 
	 * @param array
	 *            Json数据
	 * @return list
	 * @throws JSONException
	 */
	private List<BeanMoneyReport> addDataByJSON(JSONArray array)
			throws JSONException {
		// A missing key in any item throws a JSONException before the list is returned, so the
		// caller's cache keeps its old contents.
		List<BeanMoneyReport> list = new ArrayList<BeanMoneyReport>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			BeanMoneyReport bean = new BeanMoneyReport();
			bean.Id = item.getInt("Id");
			bean.M_nDate = item.getInt("M_nDate");
			bean.M_nTime = item.getInt("M_nTime");
			bean.M_nSerialNo = item.getInt("M_nSerialNo");
			bean.M_nTrader = item.getInt("M_nTrader");
			bean.M_nMoneyType = item.getInt("M_nMoneyType");
			bean.M_nOrderType = item.getInt("M_nOrderType");
			bean.M_nOrderDate = item.getInt("M_nOrderDate");
			bean.M_nOrderNo = item.getInt("M_nOrderNo");
			// The two money fields are read as long; all other fields are read as int.
			bean.M_nMoney = item.getLong("M_nMoney");
			bean.M_nChangedMoney = item.getLong("M_nChangedMoney");
			list.add(bean);
		}
		return list;
	}

	/**
	 * 每次请求动作结束后，数据变更，都会调用该方法，目的是来为动态的更新ListView数据
	 */
	private void dataChanged() {
		// 重新初始化数据
		moneyReportList.clear();
		// isOrder mode ignores selectIndex and isPage. It shows today's cache in the order the
		// handler left it and hides the page bar.
		if (isOrder) {
			moneyReportList.addAll(moneyTodayList);
			page_layout.setVisibility(View.GONE);

		} else {
			// 分页现实数据
			if (isPage == true) {
				// A page reply replaces the range view entirely until a popup choice resets isPage
				// to false.
				moneyReportList.addAll(moneyPageList);
			} else {
				switch (selectIndex) {
				case 0:// 今日
					moneyReportList.addAll(moneyTodayList);
					break;
				case 1:// 最近一周
					// Example: 3 cached today records and 10 week records from the server give 13
					// rows, which are then sorted together.
					moneyReportList.addAll(moneyTodayList);
					moneyReportList.addAll(moneyWeekList);
					break;
				case 2:// 最近一月
					moneyReportList.addAll(moneyTodayList);
					moneyReportList.addAll(moneyMonthList);
					break;
				case 3:// 自定义
					// The custom view shows only the server's range, without today's cache.
					moneyReportList.addAll(moneyZixuanList);
					break;
				default:
					break;
				}
			}

			// 重新实现依照时间先后显示报表
			Comparator<BeanMoneyReport> byTime = new MoneyCompareTo();
			Comparator<BeanMoneyReport> desc = Collections.reverseOrder(byTime);
			Collections.sort(moneyReportList, desc);

			page_layout.setVisibility(View.VISIBLE);
			// The page buttons are enabled from the row count the adapter reports for the refilled
			// list.
			pageBtnIsEnable(page_layout, adapter.getCount());
		}
		// Runs for both branches, because moneyReportList was refilled in place.
		adapter.notifyDataSetChanged();

	}

	/**
	 * true means there is nothing more to load, so the footer is hidden (LV_OVER). false puts it
	 * back to the "查看更多" text.
	 */
	public void onLoadMoreComplete(boolean flag) {
		if (flag) {
			updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
		} else {
			updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
		}
	}

	/**
	 * 根据状态更新底部加载更多视图
	 */
	private void updateLoadMoreViewState(DListViewLoadingMore state) {
		// The footer is shown first so that LV_NORMAL and LV_LOADING display it; LV_OVER then
		// hides it again.
		mFootView.setVisibility(View.VISIBLE);
		switch (state) {
		case LV_NORMAL:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("查看更多");
			break;
		case LV_LOADING:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setVisibility(View.GONE);
			break;
		case LV_OVER:
			mFootView.setVisibility(View.GONE);
			isExtra = false;
			break;
		default:
			break;
		}
		loadingMoreState = state;
	}

	/**
	 * Shared by the begin and end fields. Each click builds a new wheel picker that opens on
	 * today's date, and confirming writes the picked time into the field that was clicked.
	 */
	class OnDateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			View timepickerview = LayoutInflater.from(
					BullInOutMoneyActivity.this).inflate(
					R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(BullInOutMoneyActivity.this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Calendar.MONTH counts from 0, hence the +1 in the text. The parts are not
			// zero-padded (month 3 gives "-3-"), which SimpleDateFormat parsing still accepts for
			// MM and dd.
			String time = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
			// If the check fails, calendar keeps the current time from getInstance, so the picker
			// still opens on today.
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year, month, day);
			switch (v.getId()) {
			case R.id.begintime:
				// Nothing hosts this screen in a tab host (it arrives by intent, getParent() is
				// null), so the dialogs are attached to the activity itself.
				new AlertDialog.Builder(BullInOutMoneyActivity.this)
						.setTitle(R.string.select_date)
						.setView(timepickerview)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// wheelMain is a field that is replaced on every date
										// click, so confirm reads the picker built by the latest
										// click.
										begin.setText(wheelMain.getTime());
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
				break;
			case R.id.endtime:
				new AlertDialog.Builder(BullInOutMoneyActivity.this)
						.setTitle(R.string.select_date)
						.setView(timepickerview)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										end.setText(wheelMain.getTime());
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Applies a popup choice: resets the shared req to page 1, records selectIndex, leaves paging
	 * mode and starts the matching requests. It then writes the chosen title on the button and
	 * discards the popup.
	 */
	class PopOnItemClickListenter implements AdapterView.OnItemClickListener {
		private Button rightBtn;

		public PopOnItemClickListenter(Button rightBtn) {
			this.rightBtn = rightBtn;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			isExtra = true;
			// The list is emptied at once, but the adapter is not notified until a reply calls
			// dataChanged.
			moneyReportList.clear();
			req.Deal_num = Config.TraderID;// 交易账号
			req.PageIndex = 1;
			req.PageSize = ConstantUtil.PAGESIZE;
			selectIndex = position;
			isPage = false;
			switch (position) {
			case 0:// 今日
				getTodayData();
				break;
			case 1:// 最近一周
				// Week and month also refresh today's cache, because dataChanged shows it together
				// with the range reply.
				getTodayData();
				req.SearchType = 3;
				req.TypeOfTime = 2;
				// Zeroed so that dates from an earlier custom range are not sent with a preset
				// range.
				req.BeginTime = 0;
				req.EndTime = 0;
				queryInOutMoneyReport(req);
				break;
			case 2:// 最近一月
				getTodayData();
				req.SearchType = 3;
				req.TypeOfTime = 3;
				req.BeginTime = 0;
				req.EndTime = 0;
				queryInOutMoneyReport(req);
				break;
			case 3:// 自定义

				// A fresh dialog is built on each choice, and nothing is requested until OK is
				// pressed.
				select_time = getLayoutInflater().inflate(R.layout.select_time,
						null);
				begin = (TextView) select_time.findViewById(R.id.begintime);
				begin.setOnClickListener(new OnDateClickListener());
				end = (TextView) select_time.findViewById(R.id.endtime);
				end.setOnClickListener(new OnDateClickListener());
				Button btn_can = (Button) select_time
						.findViewById(R.id.btn_can);
				Button btn_ok = (Button) select_time.findViewById(R.id.btn_ok);
				final AlertDialog timeDialog = new AlertDialog.Builder(
						BullInOutMoneyActivity.this).setView(
						select_time).create();
				timeDialog.show();
				btn_can.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						timeDialog.dismiss();

					}
				});
				btn_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Reads the text that the date dialogs wrote into begin and end and
						// converts it with INBUtils.DateFromStringToInt.
						req.BeginTime = INBUtils.DateFromStringToInt(begin
								.getText().toString());
						req.EndTime = INBUtils.DateFromStringToInt(end
								.getText().toString());
						req.SearchType = 3;
						req.TypeOfTime = 5;
						timeDialog.dismiss();
						queryInOutMoneyReport(req);
					}
				});
				break;
			default:
				break;
			}
			// position also indexes dateTitles, so the popup items and the button titles follow
			// the same order.
			rightBtn.setText(dateTitles[position]);
			popupWindow.dismiss();
			// Nulling the popup means the next showPopupWindow builds a new one.
			popupWindow = null;
		}

	};
}
