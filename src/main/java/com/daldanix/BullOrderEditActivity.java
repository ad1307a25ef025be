/*
 * Shows an existing order passed in through the intent and lets the user change its quantity and
 * stop prices, resubmit it, or cancel it. init() loads the order plus the matching ware data and
 * quote from AppDataSource, and dataRefresh() fills in the price, direction, margin, default stop
 * prices and their limits. The quote handler set in onCreate stores each new quote and reruns
 * dataRefresh(). Submit and cancel both build a TCOrderReq from the queried order, and the reply
 * reaches handle, which opens the success screen or shows an error toast. The radio tabs pick a
 * chart period, and showKline() either reads cached trend data or requests it. initView() must run
 * before init(), because init() writes into the views it binds.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import com.bradetro.libs.utility.BlueLog;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.TCOrderAnsw;
import com.daldanix.network.entity.TCOrderQueryAnsw;
import com.daldanix.network.entity.TCOrderReq;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so onClick() serves the six arrow buttons registered in
 * initView() as well as any other view that routes clicks to it.
 */
public class BullOrderEditActivity extends BullBaseActivity implements
		View.OnClickListener {

	private TextView curr_price;

	private TextView username;

	private TextView buyorsale;

	private TextView orderprice;

	private EditText m_nQuotity;

	private EditText m_nLossPrice;

	private EditText m_nProfitPrice;

	private TextView qty_key;

	private EditText prePaied;

	private ImageButton qty_left;

	private ImageButton qty_right;

	private ImageButton loss_left;

	private ImageButton loss_right;

	private ImageButton profit_left;

	private ImageButton profit_right;

	private TextView losslimit;

	private TextView profitlimit;

	private TextView txt_ganggan;

	private CheckBox set_loss;

	private CheckBox set_profit;
	
	/**
	 * Direction label for the last submitted order, derived from the request's buy/sell byte in
	 * submitDingdan().
	 */
	private String orderDir;

	public String wareId;

	private BullRequestManager bullreq = null;

	private TCOrderAnsw orderAnsw;
	
	/**
	 * Latest quote for the ware. It is read from AppDataSource in init() and replaced by the first
	 * element of each quote list the onCreate handler receives.
	 */
	private QCWareQuotAnsw wareQuot;

	/**
	 * Ware parameters (minimum loss, profit and order price steps) used by the stop-price
	 * calculations. setLossOrProfit() re-reads them from AppDataSource.wareDataMap on every call.
	 */
	private QCWareDataAnsw ware;

	/**
	 * The order being edited, taken from the intent extra "orderQueryAnsw". Almost every method
	 * dereferences it.
	 */
	private TCOrderQueryAnsw orderQueryAnsw;

	private String buyPrePriceString;

	private String sellPrePriceString;

	/**
	 * Combined margin text, built as buy margin, a slash, sell margin and " CNY", and shown in
	 * prePaied.
	 */
	private String WTPrePaied;

	private BullRequestManager quoteReq = null;
	
	private RadioGroup rg_layout;
	private RadioButton rbone;
	private RadioButton rbtwo;
	private RadioButton rbthree;
	private RadioButton rbfour;
	private RadioButton rbfive;
	private INBKLineView klineView;
	
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private ListView right_view;
	/**
	 * Period passed to the trend data center and the trend requests. It starts at 5, the same
	 * value the third tab sets.
	 */
	private int period = 5;	

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		quoteReq = BullRequestManager.getQuotInstance();
		// Treats msg.obj as a list of quotes and keeps only the first one. A null or empty list
		// leaves the current quote and the screen unchanged.
		quoteReq.setHandler(new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				List<QCWareQuotAnsw> list = (List<QCWareQuotAnsw>) msg.obj;
				if (list != null && list.size() > 0) {
					wareQuot = list.get(0);
					dataRefresh();
				}
			}
		});
		bullreq = BullRequestManager.getTradeInstance();
		setContentView(R.layout.activity_order_edit);

		currentActivity = this;
		AppAplication.addActivity(currentActivity);

		// initView() binds the widgets that init() immediately writes to, so these two calls must
		// stay in this order.
		initView();
		init();
	}
	
	/**
	 * Uses the cached trend for the current wareId and period when the data center has one.
	 * Otherwise it asks the quote connection for both the trend and the history K-lines, starting
	 * at 0 and requesting WARE_TREND_COUNT items.
	 */
	private void showKline() {
		List<INBKLineItemModel> dataList = INBKLineDataCenter.shareInstance()
				.getTrend(wareId, period);
		if (dataList != null) {
			klineView.setDataList(dataList);
		} else {
			BullRequestManager.getQuotInstance().reqWareTrend(wareId, period, 0,
					ConstantUtil.WARE_TREND_COUNT);
			BullRequestManager.getQuotInstance().reqHistoryKLine(wareId, period, 0,
					ConstantUtil.WARE_TREND_COUNT);
		}
	}
	/**
	 * Maps the checked tab to a chart type and period. Only the minute tabs change period and load
	 * data.
	 */
	private void requestKline(RadioButton rb) {

		switch (rb.getId()) {
		// The first tab switches the chart to type 2 but keeps the previous period and fetches
		// nothing.
		case R.id.rb_tab1:
			klineView.setKLineType(2);
			break;
		case R.id.rb_tab2:
			period = 1;
			klineView.setKLineType(0);
			showKline();
			break;
		case R.id.rb_tab3:
			period = 5;
			klineView.setKLineType(0);
			showKline();
			break;
		case R.id.rb_tab4:

			// The fourth tab's period comes from rbfour's tag, which init() sets to
			// txtMinsIndex[3] and the popup overwrites when an entry is chosen.
			period = (Integer)rbfour.getTag();
			klineView.setKLineType(0);
			showKline();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After resume, every message from the quote connection reaches update(), which only
		// redraws the chart from cached data and does not call dataRefresh().
		BullRequestManager.getQuotInstance().setHandler(new Handler(){

			@Override
			public void handleMessage(android.os.Message msg) {
						update();
			}
			
		});
	}
	
	/**
	 * Unlike showKline(), this never sends a request. When nothing is cached for wareId and
	 * period, the chart is left unchanged.
	 */
	private void update() {
		List<INBKLineItemModel> dataList = INBKLineDataCenter.shareInstance()
				.getTrend(wareId,period);
		if (dataList != null)
			klineView.setDataList(dataList);

	}
	
	/**
	 * Builds a fresh dropdown of period titles each time it is called, sized to the width of the
	 * button that opened it.
	 */
	@SuppressLint("NewApi")
	public void showPopupWindow(final RadioButton rb) {
		
		final List<String> periodTitles = new ArrayList<String>();
		periodTitles.addAll(Arrays.asList(txtMins));
		

		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_order_item, null);
		right_view = (ListView) layout.findViewById(R.id.lv_dialog);
		right_view.setSelector(R.drawable.draw_ex_groupindicator);

		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				R.layout.activity_list_view_item, periodTitles);
		right_view.setAdapter(listAdapter);

		popupWindow = createPopWindow();
		popupWindow.setWidth(rb.getWidth() );
		popupWindow.setContentView(layout);

		// The y offset is the button's top minus the popup height plus the button height, which
		// puts the popup's bottom edge level with the button's bottom edge.
		int[] location = new int[2];
		rb.getLocationOnScreen(location);
		popupWindow.showAtLocation(rb, Gravity.NO_GRAVITY,
				location[0], location[1] - popupWindow.getHeight()+rb.getHeight());

		right_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				rb.setText(periodTitles.get(position));
				rbone.setText("分时");
				popupWindow.dismiss();
				popupWindow = null;
				// Stores the period chosen from txtMinsIndex at the same position as the title.
				// requestKline() then reads it back from rbfour's tag, which is the button this
				// method is called with.
				rb.setTag(txtMinsIndex[position]);
				requestKline(rb);
			}
		});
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

		// Reruns init(), so the order is read again from the intent and every field is recomputed,
		// including any quantity or stop price the user had edited.
		init();
	}

	/**
	 * Binds every view field and wires the listeners. The fifth tab is hidden, and its label is
	 * still set in init().
	 */
	@Override
	public void initView() {
		klineView = (INBKLineView)findViewById(R.id.order_edit_kline);

		curr_price = (TextView) findViewById(R.id.curr_price);
		username = (TextView) findViewById(R.id.username);
		buyorsale = (TextView) findViewById(R.id.buyorsale);
		orderprice = (TextView) findViewById(R.id.orderprice);
		losslimit = (TextView) findViewById(R.id.losslimit);
		profitlimit = (TextView) findViewById(R.id.profitlimit);

		qty_key = (TextView) findViewById(R.id.qty_key);
		txt_ganggan = (TextView) findViewById(R.id.txt_ganggan);

		m_nQuotity = (EditText) findViewById(R.id.m_nQuotity);
		m_nLossPrice = (EditText) findViewById(R.id.m_nLossPrice);
		m_nProfitPrice = (EditText) findViewById(R.id.m_nProfitPrice);
		prePaied = (EditText) findViewById(R.id.prePaied);

		qty_left = (ImageButton) findViewById(R.id.qty_left);
		qty_right = (ImageButton) findViewById(R.id.qty_right);

		loss_left = (ImageButton) findViewById(R.id.lossleft);
		loss_right = (ImageButton) findViewById(R.id.lossright);

		profit_left = (ImageButton) findViewById(R.id.profitleft);
		profit_right = (ImageButton) findViewById(R.id.profitright);

		qty_left.setOnClickListener(this);
		qty_right.setOnClickListener(this);
		loss_left.setOnClickListener(this);
		loss_right.setOnClickListener(this);
		profit_left.setOnClickListener(this);
		profit_right.setOnClickListener(this);

		set_loss = (CheckBox) findViewById(R.id.set_loss);
		set_loss.setOnCheckedChangeListener(new CheckBoxOnClickListener());

		set_profit = (CheckBox) findViewById(R.id.set_profit);
		set_profit.setOnCheckedChangeListener(new CheckBoxOnClickListener());
		
		rg_layout = (RadioGroup) super.findViewById(R.id.rb_group);
		rbone = (RadioButton) super.findViewById(R.id.rb_tab1); // 分时
		rbtwo = (RadioButton) super.findViewById(R.id.rb_tab2); // 1分
		rbthree = (RadioButton) super.findViewById(R.id.rb_tab3); // 5分
		rbfour = (RadioButton) super.findViewById(R.id.rb_tab4); // 可选分钟周期
		rbfive = (RadioButton) super.findViewById(R.id.rb_tab5); // 指标
		rbfive.setVisibility(View.GONE);
		// Any change of the checked tab goes straight to requestKline() with the newly checked
		// button.
		rg_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				final RadioButton btn = (RadioButton) group.findViewById(
						checkedId);
				
				requestKline(btn);

			}
		});
		// A click on the fourth tab opens the period popup, in addition to the tab change the
		// group listener handles.
		rbfour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopupWindow(rbfour);
			}
		});
		
	}

	/**
	 * Shared by both stop checkboxes. Either toggle recomputes the default stop prices, but only
	 * checked boxes get their field rewritten, so unchecking leaves the old text in place.
	 */
	class CheckBoxOnClickListener implements android.widget.CompoundButton.OnCheckedChangeListener {

		@SuppressLint("NewApi")
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			// 选择止损
			case R.id.set_loss:
				m_nLossPrice.setTextIsSelectable(isChecked);
				setLossOrProfit();
				BlueLog.out("set_loss=====================>");
				break;
			// 选择止赢
			case R.id.set_profit:
				m_nProfitPrice.setTextIsSelectable(isChecked);
				setLossOrProfit();
				break;
			}
		}
	}

	/**
	 * Adds or subtracts num from the field's number. For example "12.34" with num 0.01 and isAdd
	 * true becomes 12.35 before DoubleFormatTwoPoint formats it. An empty field is left alone.
	 */
	private void changeText(EditText edit, boolean isAdd, double num) {
		String value = edit.getText().toString().trim();
		if (value == null || "".equals(value))
			return;

		// Text that is not a number makes parseDouble throw NumberFormatException.
		double dv = Double.parseDouble(value);
		if (isAdd) {
			edit.setText(INBUtils.DoubleFormatTwoPoint(dv + num));
		} else {
			edit.setText(INBUtils.DoubleFormatTwoPoint(dv - num));
		}
	}

	/**
	 * The quantity steps by one and never goes below getMinQty(), so 1 minus one stays at 1. An
	 * empty field is left as it is. The margin text is worked out from the new quantity.
	 */
	private void changeQtyText(EditText edit, boolean isAdd) {
		String value = edit.getText().toString().trim();
		if (value == null || "".equals(value))
			return;

		double qty = Double.parseDouble(value);
		if (isAdd) {
			qty += 1;
		} else {
			if (qty > getMinQty()) {
				qty -= 1;
			}

			if (qty <= getMinQty()) {
				qty = getMinQty();
			}
		}

		m_nQuotity.setText("" + qty);

		// The margin uses the leverage shown in txt_ganggan, parsed as an int, and the new
		// quantity as text such as "2.0".
		buyPrePriceString = INBUtils.GetBuyBailValue(orderQueryAnsw.getWareID(),
				"" + qty, Integer.parseInt(txt_ganggan.getText().toString()));
		sellPrePriceString = INBUtils.GetSellBailValue(orderQueryAnsw.getWareID(),
				"" + qty, Integer.parseInt(txt_ganggan.getText().toString()));

		WTPrePaied = buyPrePriceString + "/" + sellPrePriceString + " CNY";

		prePaied.setText(WTPrePaied);
	}

	/**
	 * Fills the default stop prices one minimum order step beyond the limits from
	 * setLossOrProfitLimit(). It reloads ware first, and writes nothing when the ware is missing
	 * from the map.
	 */
	private void setLossOrProfit() {

		ware = AppDataSource.wareDataMap.get(orderQueryAnsw.getWareID());
		if (ware != null) {
			if (set_loss.isChecked()) {
				// For a buy at price 1000 with MinLoss 20 and MinOrderPrice 5, the stop loss is
				// (1000 - 20 - 5) = 975 times WARE_PRICE_HAND. A sell mirrors this with additions,
				// giving 1025.
				if (orderQueryAnsw.getM_cBuyOrSal() == 'B') {
					m_nLossPrice
							.setText(INBUtils
									.DoubleFormatTwoPoint((orderQueryAnsw
											.getM_nPrice()
											- ware.getM_nMinLoss() - ware
											.getM_nMinOrderPrice())
											* Config.WARE_PRICE_HAND));

				}
				// 卖出持仓
				else if (orderQueryAnsw.getM_cBuyOrSal() == 'S') {
					m_nLossPrice
							.setText(INBUtils
									.DoubleFormatTwoPoint((orderQueryAnsw
											.getM_nPrice() + ware.getM_nMinLoss() + ware
											.getM_nMinOrderPrice())
											* Config.WARE_PRICE_HAND));

				}
			}
			// Take-profit goes the opposite way: for the same buy it is (1000 + MinProfit + 5)
			// times WARE_PRICE_HAND, and a sell subtracts both.
			if (set_profit.isChecked()) {
				if (orderQueryAnsw.getM_cBuyOrSal() == 'B') {
					m_nProfitPrice.setText(INBUtils.DoubleFormatTwoPoint((orderQueryAnsw.getM_nPrice() + ware.getM_nMinProfit() + ware
							.getM_nMinOrderPrice()) * Config.WARE_PRICE_HAND));

				} else if (orderQueryAnsw.getM_cBuyOrSal() == 'S') {
					m_nProfitPrice.setText(INBUtils.DoubleFormatTwoPoint((orderQueryAnsw.getM_nPrice() - ware.getM_nMinProfit() - ware
							.getM_nMinOrderPrice()) * Config.WARE_PRICE_HAND));

				}
			}
		}
	}

	/**
	 * The lowest quantity changeQtyText() allows when stepping down.
	 */
	private int getMinQty() {
		return 1;
	}

	/**
	 * Shows the allowed side of each stop. For a buy at 1000 with MinLoss 20, the loss limit reads
	 * "<" and 980 times WARE_PRICE_HAND, and the profit limit ">" and price plus MinProfit. A sell
	 * swaps the signs and directions. It uses the ware field that setLossOrProfit() has just
	 * reloaded.
	 */
	private void setLossOrProfitLimit() {
		if (orderQueryAnsw.getM_cBuyOrSal() == 'B') {
			losslimit.setText("<"
					+ INBUtils.DoubleFormatTwoPoint((orderQueryAnsw
							.getM_nPrice() - ware.getM_nMinLoss())
							* Config.WARE_PRICE_HAND));
			profitlimit.setText(">"
					+ INBUtils.DoubleFormatTwoPoint((orderQueryAnsw
							.getM_nPrice() + ware.getM_nMinProfit())
							* Config.WARE_PRICE_HAND));

		} else if (orderQueryAnsw.getM_cBuyOrSal() == 'S') {
			losslimit
					.setText(">"
							+ INBUtils.DoubleFormatTwoPoint((orderQueryAnsw
									.getM_nPrice() + ware.getM_nMinLoss())
									* Config.WARE_PRICE_HAND));
			profitlimit.setText("<"
					+ INBUtils.DoubleFormatTwoPoint((orderQueryAnsw
							.getM_nPrice() - ware.getM_nMinProfit())
							* Config.WARE_PRICE_HAND));

		}

	}

	/**
	 * Resets the tab labels, then loads the order, ware data and quote for its ware ID, and fills
	 * the screen and chart.
	 */
	public void init() {
		rbone.setVisibility(View.VISIBLE);
		rbone.setText("分时");
		rbtwo.setText("1分");
		rbthree.setText("5分");
		rbfour.setText("15分");
		
		// The fourth tab starts on the period at index 3, matching its "15分" label.
		rbfour.setTag(txtMinsIndex[3]);
		rbfive.setText("指标");
		
		orderQueryAnsw = (TCOrderQueryAnsw) this.getIntent().getSerializableExtra("orderQueryAnsw");
		wareId = orderQueryAnsw.getWareID();
		
		ware = AppDataSource.wareDataMap.get(orderQueryAnsw.getWareID());
		wareQuot = AppDataSource.wareQuotMap.get(orderQueryAnsw.getWareID());
		
		
		username.setText(Config.UserName);

		// 初次加载数据
		if (orderQueryAnsw != null) {
			// dataRefresh() fills the text fields before requestKline(rbone) switches the chart to
			// the first tab's type.
			dataRefresh();
			requestKline(rbone);
		}
		// Loads the chart for the current period. When no data is cached, only the trend is
		// requested here, not the history K-lines.
		List<INBKLineItemModel> dataList = INBKLineDataCenter.shareInstance().getTrend(wareId, period);
		if (dataList != null) {
			klineView.setDataList(dataList);
		} else {
			BullRequestManager.getQuotInstance().reqWareTrend(wareId, period, 0,ConstantUtil.WARE_TREND_COUNT);
		}
	}

	/**
	 * Recomputes every derived field from orderQueryAnsw, wareQuot and ware. It runs on first load
	 * and on each quote update.
	 */
	private void dataRefresh() {
		
		if(wareQuot != null){
			// The displayed price is the latest quote plus the ware's MustMinLoss, scaled by
			// WARE_PRICE_HAND. It is skipped until a quote exists.
			orderprice.setText(INBUtils.DoubleFormatTwoPoint((wareQuot.getM_nNewPrice()+ware.getM_nMustMinLoss())*Config.WARE_PRICE_HAND)); 	
		}
		
		buyorsale
				.setText(orderQueryAnsw.getM_cBuyOrSal() == 'B' ? "买入" : "卖出");

		// The margin here uses the order's original quantity rather than the text in m_nQuotity.
		buyPrePriceString = INBUtils.GetBuyBailValue(orderQueryAnsw.getWareID(),
				"" +orderQueryAnsw.getM_nQuotity(), Integer.parseInt(txt_ganggan.getText()
						.toString()));
		sellPrePriceString = INBUtils.GetSellBailValue(orderQueryAnsw.getWareID(),
				"" +orderQueryAnsw.getM_nQuotity(), Integer.parseInt(txt_ganggan.getText()
				.toString()));
		WTPrePaied = buyPrePriceString + "/" + sellPrePriceString + " CNY";
		prePaied.setText(WTPrePaied);

		// setLossOrProfit() must run first, because it refreshes the ware field that
		// setLossOrProfitLimit() reads.
		setLossOrProfit();

		setLossOrProfitLimit();

	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		// The stop-price arrows change their field by 0.01 only while the matching checkbox is
		// checked. The quantity arrows always act.
		switch (v.getId()) {
		// 退出
		case R.id.action_back:
		case R.id.cancel:
			currentActivity.finish();
			break;

		case R.id.lossleft: {
			if (set_loss.isChecked())
				changeText(m_nLossPrice, false, 0.01);
			break;
		}
		case R.id.lossright:

			if (set_loss.isChecked())
				changeText(m_nLossPrice, true, 0.01);
			break;

		case R.id.profitleft:

			if (set_profit.isChecked())
				changeText(m_nProfitPrice, false, 0.01);
			break;

		case R.id.profitright:

			if (set_profit.isChecked())
				changeText(m_nProfitPrice, true, 0.01);
			break;

		// 交易申报
		case R.id.commit:
			submitDingdan();
			break;
		case R.id.qty_left:
			changeQtyText(m_nQuotity, false);
			break;
		case R.id.qty_right:
			changeQtyText(m_nQuotity, true);
			break;
		// 订单删除
		case R.id.delete:
			delDingdan();
			break;
		}
	}

	/**
	 * Resubmits the order with the same serial number, date, time and price, marked 'A' with order
	 * type 3. Only the quantity and any checked stop prices come from the form.
	 */
	@SuppressWarnings("static-access")
	private void submitDingdan() {
		TCOrderReq orderReq = new TCOrderReq();
		orderReq.m_cBuyOrSal = (byte) orderQueryAnsw.getM_cBuyOrSal();
		orderReq.m_cOpenOrFlat = 'A';
		orderReq.m_cWare = orderQueryAnsw.getM_cWareID();

		orderReq.m_nDate = orderQueryAnsw.getM_nDate();
		orderReq.m_nLossPrice = orderQueryAnsw.getM_nLossPrice();
		orderReq.m_nPrice = orderQueryAnsw.getM_nPrice();
		orderReq.m_nProfitPrice = orderQueryAnsw.getM_nProfitPrice();
		// The quantity comes from the edit field through StringToInt, so a changed quantity takes
		// effect here.
		orderReq.m_nQuotity = INBUtils.StringToInt(m_nQuotity.getText()
				.toString());
		orderReq.m_nSerialNo = orderQueryAnsw.getM_nSerialNo();
		orderReq.m_nTime = orderQueryAnsw.getM_nTime();
		orderReq.m_nTraderID = Config.TraderID;

		orderReq.m_nFloatPrice = 0;
		orderReq.m_nOrderType = 3;

		orderDir = orderReq.m_cBuyOrSal == 'B' ? "买入" : "卖出";
		// 设置了止损
		if (set_loss.isChecked()) {
			// A checked stop replaces the stop price copied from the queried order with the
			// field's value, converted by PriceStringToInt.
			orderReq.m_nLossPrice = INBUtils.PriceStringToInt(m_nLossPrice
					.getText().toString());
		}
		// 设置了止盈
		if (set_profit.isChecked()) {
			orderReq.m_nProfitPrice = INBUtils.PriceStringToInt(m_nProfitPrice
					.getText().toString());
		}
		// Stores the amount, price, ware ID and direction label in Config's static fields before
		// the request is sent.
		Config.OrderAmount = String.valueOf(orderReq.m_nQuotity);
		Config.OrderPrice = String.valueOf(orderReq.m_nPrice);
		Config.WareName = orderQueryAnsw.getWareID();
		Config.OrderyType = orderDir;
		
		// The request goes out first, and only then is handle installed on the trade connection.
		bullreq.orderReq(orderReq);
		bullreq.setHandler(handle);
	}

	/**
	 * This sends a cancel for the queried order, marked by the direction code 'C' and order type
	 * 0, with the order's own stop prices.
	 */
	private void delDingdan() {
		TCOrderReq orderReq = new TCOrderReq();
		orderReq.m_cOpenOrFlat = (byte) orderQueryAnsw.getM_cOpenFlat();
		orderReq.m_cBuyOrSal = 'C';
		orderReq.m_cWare = orderQueryAnsw.getM_cWareID();

		orderReq.m_nDate = orderQueryAnsw.getM_nDate();
		orderReq.m_nFloatPrice = 0;
		orderReq.m_nLossPrice = orderQueryAnsw.getM_nLossPrice();
		orderReq.m_nPrice = orderQueryAnsw.getM_nPrice();
		orderReq.m_nProfitPrice = orderQueryAnsw.getM_nProfitPrice();
		orderReq.m_nOrderType = 0;
		orderReq.m_nQuotity = orderQueryAnsw.getM_nQuotity();
		orderReq.m_nSerialNo = orderQueryAnsw.getM_nSerialNo();
		orderReq.m_nTime = orderQueryAnsw.getM_nTime();
		orderReq.m_nTraderID = Config.TraderID;
		
		Config.OrderAmount = String.valueOf(orderReq.m_nQuotity);
		Config.OrderPrice = String.valueOf(orderReq.m_nPrice);
		Config.WareName = orderQueryAnsw.getWareID();
		Config.OrderyType = "撤单";
		

		bullreq.orderReq(orderReq);
		bullreq.setHandler(handle);
	}

	/**
	 * Reacts only to message 7, an order reply. A nonzero order number opens BullOrderSuccActivity
	 * with the reply and tab tag "order"; zero shows the reply's result text in a toast.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			// 7: 下单应答
			if (7 == msg.what) {
				orderAnsw = (TCOrderAnsw) msg.obj;
				int state = orderAnsw.getM_nOrderNo();
				if (state != 0) {
					Intent intent = new Intent(BullOrderEditActivity.this,
							BullOrderSuccActivity.class);
					intent.putExtra("orderanws", orderAnsw);
					intent.putExtra("tabtag", "order");
					startActivity(intent);
					BlueLog.out("==========success orderReq orderAnsw========"
							+ orderAnsw.getM_nRet() + "编号："
							+ orderAnsw.getM_nOrderNo() + "日期："
							+ orderAnsw.getM_nOrderDate());

				} else {
					String errMsg=orderAnsw.GetResultInfo();
					showToast(String.valueOf(errMsg));

				}
			}
		};
	};
}
