/*
 * Shows one ware, whose id comes from the launching intent: a price header, a chart that switches
 * between an intraday trend and period K-lines with indicators, and a pane that toggles between
 * two fragments. Quotes, names and ticks are read from AppDataSource maps keyed by wareId. When
 * data is missing, requests go out through the quote request manager and the answers come back on
 * the handler. Each handler message refreshes the header, the five-range fragment and the chart
 * through reloadQuotData. Tick answers page through the server PAGESIZE rows at a time until a
 * short page arrives.
 */
package com.daldanix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;
import cn.zalvelio.kline.datasource.INBKLineDataCenter;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullAppConfig;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.QCWareTrendReq;
import com.daldanix.network.entity.TagQCWareTickAnsw;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.BullDealDetailFragment;
import com.daldanix.views.BullFiveRangeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组合详情
 */
public class BullPortfolioDetailActivity extends BullBaseActivity implements
		View.OnClickListener {
	private RadioGroup rg = null;
	/* 每页请求的逐笔成交条数 */
	private final static int PAGESIZE = 1440;
	/**
	 * Offset of the next tick page. It grows by PAGESIZE for each full page and is never lowered
	 * within this instance.
	 */
	private int tickReqStart = 0;

	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView right_view;

	private RadioGroup rg_deal = null;
	private RadioButton rb_five_range;
	private RadioButton rb_detail;

	private TextView tvTitle;
	private TextView tvFinish;

	// 买
	private TextView buy;
	// 卖
	private TextView sale;
	// 最高,最低,今开,昨收,结算价,涨幅
	private TextView high, low, open, yest, setprice, gapUad;

	private Button right;
	/**
	 * Static, so every onCreate overwrites it and the id is visible through the class rather than
	 * one instance.
	 */
	public static String wareId;
	private TextView nowOpen;
	private Boolean refresh = false;
	private INBKLineView klineView;
	QCWareTrendReq req = new QCWareTrendReq();
	/**
	 * Chart period. 1 with K-line type 3 selects the intraday trend, the second and third tabs set
	 * 1500 and 1600, and the fourth tab uses the Integer stored as its tag.
	 */
	private int period = 1;
	/**
	 * Index picked from the indicator popup. It stays -1 until a pick, so the indicator tab draws
	 * nothing before then.
	 */
	private int techIndicatorIdx = -1;
	private BullRequestManager quotManager = null;
	private QCWareQuotAnsw wareQuot;
	private BullFiveRangeFragment fRangeFragment;
	private BullDealDetailFragment dealDetailFragment;
	private RadioButton rbone, rbtwo, rbthree, rbfour, rbfive;
	/**
	 * Shared with the deal detail fragment through getList. It is null until the cache is hit or
	 * the last tick page arrives.
	 */
	private List<TagQCWareTickAnsw> wareTickList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = BullPortfolioDetailActivity.this;
		AppAplication.addActivity(currentActivity);
		setContentView(R.layout.activity_portfolio_detail);

		Intent intent = getIntent();
		// A launch without extras makes getExtras() return null and this line throw.
		wareId = (String) intent.getExtras().get("wareId");
		quotManager = BullRequestManager.getQuotInstance();
		// The views must exist before the fragments, init and the chart setup touch them; init and
		// initKline both write to widgets found here.
		initView();
		initFiveRange();
		init();
		initKline();
		queryWareTick();
	}

	/**
	 * 初始化五档行情Fragment
	 */
	private void initFiveRange() {
		FragmentManager fm = getSupportFragmentManager();
		fRangeFragment = new BullFiveRangeFragment();
		dealDetailFragment = new BullDealDetailFragment();
		fm.beginTransaction()
				.add(R.id.fl_deal, fRangeFragment, "fRangeFragment")
				.add(R.id.fl_deal, dealDetailFragment, "dealDetailFragment")
				.hide(dealDetailFragment).commit();
	}

	public void queryWareTick() {
		// The handler is attached before any request so the tick answer is delivered to this
		// screen.
		quotManager.setHandler(handler);
		// A non-empty cached list is used as is. Only an absent or empty entry starts paging at
		// tickReqStart.
		if (AppDataSource.wareTickMap.get(wareId) != null
				&& AppDataSource.wareTickMap.get(wareId).size() != 0) {
			wareTickList = AppDataSource.wareTickMap.get(wareId);
		} else {
			quotManager.reqTagQCWareTick(wareId, 1,
					tickReqStart, PAGESIZE);
		}
	}

	/**
	 * 初始化K线
	 */
	void initKline() {
		// With a cached quote, its previous price becomes the chart's preClose, and its quantity
		// and money seed nLastContQty and nLastContMoney in the shared data center.
		wareQuot = AppDataSource.wareQuotMap.get(wareId);
		if (wareQuot != null) {
			klineView.preClose = wareQuot.getM_nPrePrice();
			INBKLineDataCenter.shareInstance().nLastContQty = wareQuot.getM_nContQty();
			INBKLineDataCenter.shareInstance().nLastContMoney = wareQuot.getM_nMoney();
		}
		INBKLineDataCenter.shareInstance().ISIPR = true;
		// Type 3 together with period 1 is the pair that updateView and showKline test to take the
		// intraday trend path.
		klineView.setKLineType(3);
		klineView.rhColor.clFrameGrid = Color.rgb(213, 61, 68);
		klineView.rhColor.clGrid = Color.rgb(213, 61, 68);
		klineView.rhColor.clNumber = Color.WHITE;
		klineView.rhColor.clKLineUp = Color.rgb(213, 61, 68);
		klineView.rhColor.clKLineDown = Color.rgb(0, 255, 255);
		klineView.rhColor.clKLineEqual = Color.rgb(255, 255, 255);
		klineView.DrawTrendVolumn();
		// Posted to the decor view's queue, so showKline runs after onCreate returns and the chart
		// setup above is complete.
		getWindow().getDecorView().post(new Runnable() {
			public void run() {
				showKline();
			}
		});
	}

	/**
	 * Created during field initialisation on the main thread, so messages are handled on the main
	 * looper and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 64: 逐笔成交应答，满一页则继续请求下一页
			if (msg.what == 64) {
				// msg.obj is the row count of the answered page. With PAGESIZE 1440, a reply of
				// 1440 moves tickReqStart from 0 to 1440 and asks again. A reply of 300 stops
				// paging and reloads the list.
				int tickAnsCount = (Integer) msg.obj;
				if (tickAnsCount >= PAGESIZE) {
					tickReqStart = tickReqStart + PAGESIZE;
					quotManager.reqTagQCWareTick(wareId,
							1, tickReqStart, PAGESIZE);
				} else {
					wareTickList = AppDataSource.wareTickMap.get(wareId);
					dealDetailFragment.reloadData();
				}
			} else if (dealDetailFragment != null && wareTickList != null) {
					wareTickList = AppDataSource.wareTickMap.get(wareId);
					dealDetailFragment.reloadData();
			}
			// Every message, tick or not, ends by refreshing the header, five-range data and
			// chart.
			reloadQuotData();
		};
	};

	void reloadQuotData() {
		// The five-range fragment is refreshed only when a quote was cached by initKline or
		// updateData.
		if (fRangeFragment != null && wareQuot != null) {
			fRangeFragment.initData();
		}
		updateView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadQuotData();
		// Safe to call here because onCreate created the fragment before the first onResume.
		dealDetailFragment.reloadData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = BullPortfolioDetailActivity.this;
		// The button text follows the login state on each return, because login may have changed
		// on another screen.
		if (BullAppConfig.isLogin()) {
			right.setText(R.string.text_order);
		} else {
			right.setText(R.string.app_login);
		}
	}

	@Override
	public void init() {
		if (BullAppConfig.isLogin()) {
			right.setText(R.string.text_order);
		} else {
			right.setText(R.string.app_login);
		}
		// Fills the header from the cached quote before any answer arrives.
		updateData();
		rbone.setText("分时");
		rbfive.setText("指标");
		rbtwo.setText("日线");
		rbthree.setText("周线");
		rbfour.setText("月线");
		// The fourth tab starts with txtMinsIndex[0] as its tag. requestKline reads this tag as
		// the period until the popup stores another one.
		rbfour.setTag(txtMinsIndex[0]);
	}

	/**
	 * 更新实时数据
	 */
	private void updateData() {
		wareQuot = AppDataSource.wareQuotMap.get(wareId);
		// String concatenation prints "null" when the ware has no cached name.
		tvTitle.setText(AppDataSource.wareNameMap.get(wareId) + "(" + wareId
				+ ")");
		if (wareQuot != null) {
			// currentDate is parsed with Integer.parseInt, which throws NumberFormatException if
			// it is null or not a number.
			tvFinish.setText("日期  "
					+ INBUtils.YYMMDDFromInt(Integer
							.parseInt(AppDataSource.currentDate)));
			// Each raw price goes through getFloat2 with factor 0.001 and then switchZeroToSign.
			// Bid and offer use only the first level, index 0.
			nowOpen.setText(INBUtils.switchZeroToSign(INBUtils.getFloat2(
					wareQuot.getM_nNewPrice(), 0.001)
					+ ""));
			buy.setText(INBUtils.switchZeroToSign(INBUtils.getFloat2(wareQuot.getM_nBidPrice()[0],
							0.001) + ""));
			sale.setText(INBUtils.switchZeroToSign(INBUtils.getFloat2(wareQuot.getM_nOfferPrice()[0],
							0.001) + ""));
			high.setText(INBUtils.switchZeroToSign(INBUtils.getFloat2(wareQuot.getM_nHighPrice(),
							0.001) + ""));
			low.setText(INBUtils.switchZeroToSign(INBUtils.getFloat2(wareQuot.getM_nLowPrice(),
							0.001) + ""));
			open.setText(INBUtils.switchZeroToSign(INBUtils.getFloat2(wareQuot.getM_nOpenPrice(),
							0.001) + ""));
			setprice.setText(INBUtils.switchZeroToSign(INBUtils.getFloat2(wareQuot.getM_nAvgPrice(),
									0.001) + ""));
			yest.setText(INBUtils.switchZeroToSign(""
					+ INBUtils.getFloat2(wareQuot.getM_nPrePrice(), 0.001)));
			gapUad.setText(INBUtils.getFloat2(wareQuot.getM_nIncrease(),
					0.001) + "");

			// Each price is coloured by comparison with the previous price. The increase is
			// compared with 0.0, and the previous price is fixed light grey.
			nowOpen.setTextColor(INBUtils.setFieldTextColor(
					wareQuot.getM_nNewPrice(), wareQuot.getM_nPrePrice()));
			buy.setTextColor(INBUtils.setFieldTextColor(
					wareQuot.getM_nBidPrice()[0], wareQuot.getM_nPrePrice()));
			sale.setTextColor(INBUtils.setFieldTextColor(
					wareQuot.getM_nOfferPrice()[0], wareQuot.getM_nPrePrice()));
			high.setTextColor(INBUtils.setFieldTextColor(
					wareQuot.getM_nHighPrice(), wareQuot.getM_nPrePrice()));
			low.setTextColor(INBUtils.setFieldTextColor(
					wareQuot.getM_nLowPrice(), wareQuot.getM_nPrePrice()));
			open.setTextColor(INBUtils.setFieldTextColor(
					wareQuot.getM_nOpenPrice(), wareQuot.getM_nPrePrice()));
			setprice.setTextColor(INBUtils.setFieldTextColor(
					wareQuot.getM_nAvgPrice(), wareQuot.getM_nPrePrice()));
			yest.setTextColor(Color.LTGRAY);
			gapUad.setTextColor(INBUtils.setFieldTextColor(
					wareQuot.getM_nIncrease(), 0.0));
		}
	}

	@Override
	public void initView() {

		right = (Button) findViewById(R.id.ib_action);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvFinish = (TextView) findViewById(R.id.tv_finish);
		nowOpen = (TextView) findViewById(R.id.port_now_open);
		buy = (TextView) findViewById(R.id.tv_port_buy);
		sale = (TextView) findViewById(R.id.tv_port_seal);
		high = (TextView) findViewById(R.id.tv_port_high);
		low = (TextView) findViewById(R.id.tv_port_low);
		open = (TextView) findViewById(R.id.tv_port_open);
		yest = (TextView) findViewById(R.id.tv_port_yest);
		setprice = (TextView) findViewById(R.id.tv_port_setprice);
		gapUad = (TextView) findViewById(R.id.tv_port_zhenfu);
		klineView = (INBKLineView) findViewById(R.id.order__flat_kline);
		rg = (RadioGroup) super.findViewById(R.id.rb_group);
		rbone = (RadioButton) super.findViewById(R.id.rb_tab1);
		rbtwo = (RadioButton) super.findViewById(R.id.rb_tab2);
		rbthree = (RadioButton) super.findViewById(R.id.rb_tab3);
		rbfour = (RadioButton) super.findViewById(R.id.rb_tab4);
		rbfive = (RadioButton) super.findViewById(R.id.rb_tab5);
		// Checked before the listener is attached, so no requestKline fires at startup; initKline
		// draws the trend instead.
		rbone.setChecked(true);
		rbone.setVisibility(View.VISIBLE);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				requestKline((RadioButton) rg.findViewById(checkedId));

			}
		});
		// A click on the fourth or fifth tab opens the popup. The check change it causes has
		// already run requestKline with the current tag or indicator.
		rbfour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopupWindow(rbfour);
			}
		});
		rbfive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopupWindow(rbfive);
			}
		});

		rg_deal = (RadioGroup) super.findViewById(R.id.rg_deal);
		rb_five_range = (RadioButton) super.findViewById(R.id.rb_five_range);
		// Checked before the listener exists, and initFiveRange already hides the detail fragment,
		// so no extra transaction runs at start.
		rb_five_range.setChecked(true);
		rb_detail = (RadioButton) super.findViewById(R.id.rb_detail);

		rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_five_range:
					showFiveRange();
					break;
				case R.id.rb_detail:
					showDealDetail();
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * 切换显示五档行情Fragment
	 */
	private void showFiveRange() {
		FragmentManager fm = getSupportFragmentManager();
		// Show and hide keep both fragments added, so their state survives switching.
		fm.beginTransaction().show(fRangeFragment).hide(dealDetailFragment)
				.commit();
	}

	/**
	 * 切换显示逐笔成交Fragment
	 */
	private void showDealDetail() {
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().show(dealDetailFragment).hide(fRangeFragment)
				.commit();
	}

	private void updateView() {
		List<INBKLineItemModel> dataList = null;
		// On the intraday path, any non-null list is applied, even an empty one, and the method
		// returns early. Other periods replace chart data only with a non-empty list.
		if (period == 1 && klineView.klineView.kLineType == 3) {
			dataList = INBKLineDataCenter.shareInstance()
					.getWareCurrentDataTrend(wareId, period);
			if (dataList != null) {
				klineView.setDataList(dataList);
				updateData();
				return;
			}
		} else {
			dataList = INBKLineDataCenter.shareInstance().getTrend(wareId,
					period);
		}
		if (dataList != null && dataList.size() > 0) {
			klineView.setDataList(dataList);
		}
		updateData();
	}

	private void showKline() {
		List<INBKLineItemModel> dataList = null;
		if (period == 1 && klineView.klineView.kLineType == 3) {
			dataList = INBKLineDataCenter.shareInstance()
					.getWareCurrentDataTrend(wareId, period);
			if (dataList != null && dataList.size() > 0) {
				klineView.setDataList(dataList);
			} else {
				// With no intraday data cached, it asks for WARE_TREND_COUNT points from offset 0.
				// The answer reaches the handler, which calls updateView.
				BullRequestManager.getQuotInstance()
						.reqWareTrend(wareId, period, 0,
								ConstantUtil.WARE_TREND_COUNT);
			}
		} else {
			dataList = INBKLineDataCenter.shareInstance().getTrend(wareId, period);
			if (dataList != null && dataList.size() > 0) {
				klineView.setDataList(dataList);
			} else {
				// Other periods request both the trend and the history K-line when nothing is
				// cached.
				BullRequestManager.getQuotInstance().reqWareTrend(wareId, period, 0, ConstantUtil.WARE_TREND_COUNT);
				BullRequestManager.getQuotInstance().reqHistoryKLine(wareId, period, 0, ConstantUtil.WARE_TREND_COUNT);
			}
			// Only non-intraday periods are written into the chart.
			klineView.period = period;
		}
	}

	private void requestKline(RadioButton rb) {
		switch (rb.getId()) {
		case R.id.rb_tab1:
			period = 1;
			klineView.setKLineType(3);
			klineView.DrawTrendVolumn();
			showKline();
			break;
		case R.id.rb_tab2:
			period = 1500;
			klineView.setKLineType(0);
			klineView.DrawVolumn();
			showKline();
			break;
		case R.id.rb_tab3:
			period = 1600;
			klineView.setKLineType(0);
			klineView.DrawVolumn();
			showKline();
			break;
		case R.id.rb_tab4:
			// The cast assumes the tag holds an Integer, as set in init and the popup.
			period = (Integer) rbfour.getTag();
			klineView.setKLineType(0);
			klineView.DrawVolumn();
			showKline();
			break;
		case R.id.rb_tab5:
			// Redraws only the indicator on the current data, without changing period or K-line
			// type. An index outside 0 to 4 draws nothing.
			if (techIndicatorIdx == 0) {
				klineView.DrawMACD();
			} else if (techIndicatorIdx == 1) {
				klineView.DrawRSI();
			} else if (techIndicatorIdx == 2) {
				klineView.DrawKDJ();
			} else if (techIndicatorIdx == 3) {
				klineView.DrawBOLL();
			} else if (techIndicatorIdx == 4) {
				klineView.DrawMA();
			}
			break;
		default:
			break;
		}
	}

	public void showPopupWindow(final RadioButton rb) {
		// The fourth tab lists txtMins and the fifth lists datas. Any other button gives an empty
		// list.
		final List<String> optionList = new ArrayList<String>();
		switch (rb.getId()) {
		case R.id.rb_tab4:
			optionList.addAll(Arrays.asList(txtMins));
			break;
		case R.id.rb_tab5:
			optionList.addAll(Arrays.asList(datas));
			break;
		default:
			break;
		}
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_order_item, null);
		right_view = (ListView) layout.findViewById(R.id.lv_dialog);
		right_view.setSelector(R.drawable.draw_ex_groupindicator);
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				R.layout.activity_list_view_item, optionList);
		right_view.setAdapter(listAdapter);
		popupWindow = createPopWindow();
		popupWindow.setWidth(rb.getWidth());
		popupWindow.setContentView(layout);
		int[] location = new int[2];
		rb.getLocationOnScreen(location);
		// Puts the popup's bottom edge level with the tab's bottom. For example, a tab at y 800,
		// 60 high, and a popup 300 high give y 560.
		popupWindow.showAtLocation(rb, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight() + rb.getHeight());
		right_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked entry becomes the tab label, and the first tab's label is reset.
				rb.setText(optionList.get(position));
				rbone.setText("分时");
				popupWindow.dismiss();
				popupWindow = null;
				switch (rb.getId()) {
				case R.id.rb_tab4:
					// The tag is stored before requestKline so the rb_tab4 case reads the new
					// period. For example, position 2 gives txtMinsIndex[2].
					rb.setTag(txtMinsIndex[position]);
					requestKline(rb);
					break;
				case R.id.rb_tab5:
					// The popup position is kept as the indicator index that requestKline's
					// rb_tab5 branch matches.
					techIndicatorIdx = position;
					requestKline(rb);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.action_back:
			currentActivity.finish();
			// Detaching from the quote manager stops later answers from being delivered to this
			// finished screen.
			handler = null;
			quotManager.setHandler(null);
			break;
		case R.id.ib_action:
			if (BullAppConfig.isLogin()) {
				intent = new Intent(this, BullOrderMainFragmentActivity.class);
				// The ware of this screen, also when no quote of it was cached yet.
				intent.putExtra("wareId", wareId);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				// Login also receives the ware id.
				intent.putExtra("wareId", wareId);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 获取逐笔成交列表
	 * @return 逐笔成交列表
	 */
	public List<TagQCWareTickAnsw> getList() {
		// Returns the field itself, null until a tick list has been loaded.
		return wareTickList;
	}
}
