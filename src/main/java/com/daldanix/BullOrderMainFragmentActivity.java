/*
 * Full-screen order screen for one ware: a price chart on top and four order fragments below,
 * switched by a bottom tab bar. onCreate reads wareId from the intent, shows only the first
 * fragment, and looks up views and wires listeners through setFragmentIndicator. It then seeds the
 * chart from the cached quote and posts showKline so the first load runs after onCreate returns.
 * The chart tabs drive requestKline, which sets the period field that showKline and reload both
 * read. The quote handler installed in onResume calls reload whenever an answer arrives, so
 * requested data is drawn through that path.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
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
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.QCWareTrendReq;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.BullOrderEntrustFragment;
import com.daldanix.views.BullOrderFragment;
import com.daldanix.views.BullOrderWtBuyFragment;
import com.daldanix.views.BullOrderWtSaleFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全屏委托主界面
 */

public class BullOrderMainFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * The four order fragments in bottom-tab order; index i must match the i-th case of the bottom
	 * listener, which hides all four and shows one by index.
	 */
	private Fragment[] mFragments;
	private BullOrderFragment orderFra;
	private BullOrderEntrustFragment orderEntrustFra;
	private BullOrderWtBuyFragment orderWtBuyFra;
	private BullOrderWtSaleFragment orderWtSaleFra;
	private FragmentManager fragmentManager;
	/**
	 * Rebuilt for every switch because a committed transaction cannot be committed again.
	 */
	private FragmentTransaction fragmentTransaction;

	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView right_view;

	private INBKLineView klineview;
	private ImageButton refresh_btn;
	private RadioGroup bottomRg;
	private RadioButton rbOne;
	private RadioButton rbTwo;
	private RadioButton rbThree;
	private RadioButton rbFour;

	/**
	 * Static so the static initTitle can reach them; they hold the views of the most recently
	 * created instance.
	 */
	private static TextView tv_title;
	private static TextView tvFinish;
	
	private RadioGroup rg_layout;
	private RadioButton rbone;
	private RadioButton rbtwo;
	private RadioButton rbthree;
	private RadioButton rbfour;
	private RadioButton rbfive;

	/**
	 * Static key of the shown ware, taken from the "wareId" extra; BullOrderSuccActivity reads it
	 * to show the ware name.
	 */
	public static String wareId;

	QCWareTrendReq req = new QCWareTrendReq();
	// 分时（1），日线（1500），周线（1600）
	private int period = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_order_main);
		BullBaseActivity.currentActivity = this;
		AppAplication.addActivity(this);
		wareId = this.getIntent().getStringExtra("wareId");
		// The fragments are declared in the layout, so they are found by id rather than created
		// here.
		mFragments = new Fragment[4];
		fragmentManager = getSupportFragmentManager();
		mFragments[0] = orderFra = (BullOrderFragment) fragmentManager
				.findFragmentById(R.id.fragement_order);
		mFragments[1] = orderEntrustFra = (BullOrderEntrustFragment) fragmentManager
				.findFragmentById(R.id.fragement_entrust);
		mFragments[2] = orderWtBuyFra = (BullOrderWtBuyFragment) fragmentManager
				.findFragmentById(R.id.fragement_order_wt_buy);
		mFragments[3] = orderWtSaleFra = (BullOrderWtSaleFragment) fragmentManager
				.findFragmentById(R.id.fragement_entrust_wt_sale);
		// Hides all four and then shows index 0, so only the first order fragment is visible at
		// start.
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]);
		fragmentTransaction.show(mFragments[0]).commit();

		// Must run before any chart or tab view is used, because its initView call is what looks
		// those views up.
		setFragmentIndicator();
		// 分时线预加载
		rbone.setChecked(true);

		QCWareQuotAnsw wareQuot = AppDataSource.wareQuotMap.get(wareId);
		// ---设置K线属性---

		klineview.setKLineType(2);
		// With no cached quote, preClose and the two previous totals keep whatever values they
		// already held.
		if (wareQuot != null) {
			// 昨结算
			klineview.preClose = wareQuot.getM_nPrePrice();
			// 昨总成交量
			INBKLineDataCenter.shareInstance().nLastContQty = wareQuot
					.getM_nContQty();
			// 昨总成交金额
			INBKLineDataCenter.shareInstance().nLastContMoney = wareQuot
					.getM_nMoney();
		}
		INBKLineDataCenter.shareInstance().ISIPR = true;
		// 分时图
		klineview.setKLineType(3);
		// ---初始化画笔---
		klineview.rhColor.clFrameGrid = Color.rgb(213, 61, 68);// 网格线颜色
		klineview.rhColor.clGrid = Color.rgb(213, 61, 68);// 分时线颜色
		klineview.rhColor.clNumber = Color.WHITE;// 数字颜色
		// K线盘画笔
		klineview.rhColor.clKLineUp = Color.rgb(213, 61, 68);
		klineview.rhColor.clKLineDown = Color.rgb(0, 255, 255);
		klineview.rhColor.clKLineEqual = Color.WHITE;// 光柱线颜色
		klineview.DrawTrendVolumn();
		// Posted so the first data load runs later on the UI thread, after onCreate has returned.
		getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				showKline();
			}
		});
		// wareQuot may be null here when the quote map has no entry for wareId.
		INBUtils.setBuySaleView(findViewById(R.id.buySaleView), wareQuot);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any message from the quote request manager triggers reload; the message content is
		// ignored.
		BullRequestManager.getQuotInstance().setHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				reload();
			}

		});

	}

	/**
	 * Redraws from cached data. In intraday mode it uses the current-day trend and stops there; in
	 * any other mode it draws the cached trend for the period, but only if that list is non-empty.
	 */
	private void reload() {

		QCWareQuotAnsw wareQuot = AppDataSource.wareQuotMap.get(wareId);

		INBUtils.setBuySaleView(findViewById(R.id.buySaleView), wareQuot);
		List<INBKLineItemModel> dataList;
		// For example, after tab 1 (period 1, type 3) the current-day trend is used, while after
		// the daily tab (period 1500) getTrend(wareId, 1500) is used.
		if (period == 1 && klineview.klineView.kLineType == 3) {
			dataList = INBKLineDataCenter.shareInstance()
					.getWareCurrentDataTrend(wareId, period);
			// The current-day list is drawn even when empty; only null falls through to the final
			// check, which then skips drawing.
			if (dataList != null) {
				klineview.setDataList(dataList);
				return;
			}
		} else {
			dataList = INBKLineDataCenter.shareInstance().getTrend(wareId,
					period);
		}
		if (dataList != null && dataList.size() > 0) {
			klineview.setDataList(dataList);
		}
	}

	/**
	 * Draws cached data for the current period. If there is none, it requests both trend and
	 * history from offset 0 for WARE_TREND_COUNT items, and their answers come back through the
	 * handler to reload.
	 */
	private void showKline() {
		List<INBKLineItemModel> dataList = INBKLineDataCenter.shareInstance()
				.getTrend(wareId, period);
		if (dataList != null && dataList.size() > 0) {
			klineview.setDataList(dataList);
		} else {
			BullRequestManager.getQuotInstance().reqWareTrend(wareId, period,
					0, ConstantUtil.WARE_TREND_COUNT);
			BullRequestManager.getQuotInstance().reqHistoryKLine(wareId,
					period, 0, ConstantUtil.WARE_TREND_COUNT);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BullBaseActivity.currentActivity = this;
		// Returning to the screen resets the chart to intraday. requestKline is called directly
		// because checking an already-checked button fires no change event.
		rbone.setChecked(true);
		requestKline(rbone);

	}

	/**
	 * Looks up the views and labels the chart tabs, hiding the fifth. It gives tab 4 a starting
	 * period and wires the chart-tab, popup, refresh and bottom-tab listeners.
	 */
	private void setFragmentIndicator() {
		
		initView();
		rbone.setVisibility(View.VISIBLE);
		rbone.setChecked(true);
		rbfive.setVisibility(View.GONE);
		rbone.setText("分时");
		rbtwo.setText("日线");
		rbthree.setText("周线");
		rbfour.setText("月线");
		// This tag is the period that requestKline reads for tab 4. It must be an Integer because
		// requestKline casts it.
		rbfour.setTag(BullBaseActivity.txtMinsIndex[0]);
		rbfive.setText("指标");
		initTitle();
		rg_layout
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						requestKline((RadioButton) (group
								.findViewById(checkedId)));
					}
				});

		// Every click on tab 4 opens the period list, in addition to any check change that loads
		// the tab's current period.
		rbfour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(rbfour);
			}
		});

		refresh_btn.setOnClickListener(this);
		bottomRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each bottom-tab change hides all four fragments and shows the chosen one. It
				// then reloads that fragment's quantity data and refreshes it.
				fragmentTransaction = fragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).hide(mFragments[3]);

				switch (checkedId) {
				case R.id.rbOne:
					fragmentTransaction.show(mFragments[0]).commit();
					orderFra.keYongShuLiangData();
					orderFra.dataRefresh();
					break;
				case R.id.rbTwo:
					fragmentTransaction.show(mFragments[1]).commit();
					orderEntrustFra.keYongShuLiangData();
					orderEntrustFra.dataRefresh();
					break;
				case R.id.rbThree:
					fragmentTransaction.show(mFragments[2]).commit();
					orderWtBuyFra.keYongShuLiangData();
					orderWtBuyFra.dataRefresh();
					break;
				case R.id.rbFour:
					fragmentTransaction.show(mFragments[3]).commit();
					orderWtSaleFra.keYongShuLiangData();
					orderWtSaleFra.dataRefresh();
					break;

				default:
					break;
				}
			}
		});
	}

	public static void initTitle() {
		// A missing name still prints, as "null", because of the string concatenation.
		tv_title.setText("" + AppDataSource.wareNameMap.get(wareId));
		// parseInt throws NumberFormatException when currentDate is null or not an integer.
		tvFinish.setText("日期  "+ INBUtils.YYMMDDFromInt(Integer.parseInt(AppDataSource.currentDate)));
	}

	private void initView() {
		klineview = (INBKLineView) findViewById(R.id.chart_view);
		refresh_btn = (ImageButton) findViewById(R.id.ib_action_refresh);
		bottomRg = (RadioGroup) findViewById(R.id.bottomRg1);
		rbOne = (RadioButton) findViewById(R.id.rbOne);
		rbTwo = (RadioButton) findViewById(R.id.rbTwo);
		rbThree = (RadioButton) findViewById(R.id.rbThree);
		rbFour = (RadioButton) findViewById(R.id.rbFour);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tvFinish = (TextView) findViewById(R.id.tv_finish);
		
		rg_layout = (RadioGroup) findViewById(R.id.rb_group);
		rbone = (RadioButton) findViewById(R.id.rb_tab1);
		rbtwo = (RadioButton) findViewById(R.id.rb_tab2);
		rbthree = (RadioButton) findViewById(R.id.rb_tab3);
		rbfour = (RadioButton) findViewById(R.id.rb_tab4);
		rbfive = (RadioButton) findViewById(R.id.rb_tab5);
	}

	/**
	 * The intraday tab sets period back to 1 and switches the drawing mode; its data comes with the
	 * next quote through reload. The other tabs set period, then load or request data.
	 */
	private void requestKline(RadioButton rb) {
		switch (rb.getId()) {
		case R.id.rb_tab1:
			// 分时图
			period = 1;
			klineview.setKLineType(3);
			klineview.DrawTrendVolumn();
			break;
		case R.id.rb_tab2:

			period = 1500;
			klineview.setKLineType(0);
			klineview.DrawVolumn();
			showKline();
			break;
		case R.id.rb_tab3:
			period = 1600;
			klineview.setKLineType(0);
			klineview.DrawVolumn();
			showKline();
			break;
		case R.id.rb_tab4:
			// The tag is set either in setFragmentIndicator or by the popup, from txtMinsIndex.
			period = (Integer) rbfour.getTag();
			klineview.setKLineType(0);
			klineview.DrawVolumn();
			showKline();
			break;
		}
	}

	@SuppressLint("NewApi")
	public void showPopupWindow(final RadioButton rb) {
		// A click maps the list position to both txtMins and txtMinsIndex, so those two arrays
		// must be parallel.
		final ArrayList<String> periodTitles = new ArrayList<String>();
		periodTitles.addAll(Arrays.asList(BullBaseActivity.txtMins));
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_order_item, null);
		right_view = (ListView) layout.findViewById(R.id.lv_dialog);
		right_view.setSelector(R.drawable.draw_ex_groupindicator);
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				R.layout.activity_list_view_item, periodTitles);

		right_view.setAdapter(listAdapter);
		popupWindow = BullBaseActivity.createPopWindow();
		// The popup is made as wide as the button it drops from.
		popupWindow.setWidth(rb.getWidth());
		popupWindow.setContentView(layout);

		int[] location = new int[2];
		rb.getLocationOnScreen(location);
		// The y offset aligns the popup's bottom with the button's bottom. Example: button top at
		// 800, button height 60, popup height 300 gives y = 560, so the popup spans 560 to 860.
		popupWindow.showAtLocation(rb, Gravity.NO_GRAVITY, location[0], location[1]
				- popupWindow.getHeight() + rb.getHeight());

		right_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// On selection the button is retitled, the popup is closed, and the chosen period
				// is stored as the tag and loaded at once.
				rb.setText(periodTitles.get(position));
				rbone.setText("分时");
				popupWindow.dismiss();
				popupWindow = null;
				rb.setTag(BullBaseActivity.txtMinsIndex[position]);
				requestKline(rb);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.ib_action_refresh:
			// Refresh re-registers this activity as current and resets the chart to intraday.
			BullBaseActivity.currentActivity = BullOrderMainFragmentActivity.this;
			rbone.setChecked(true);
			requestKline(rbone);
			break;
		}

	}
}
