/*
 * Builds and sends a limit order for the selected ware from a price and quantity the user sets,
 * with optional stop-loss and take-profit prices. keYongShuLiangData seeds the quantity and price
 * from the ware's data and quote, then asks BullRequestManager for the usable quantity. The answer
 * to that request triggers dataRefresh, which writes those values to the screen. buttonClick steps
 * quantity and price inside the ware's limits, and order() checks the entries and sends a
 * TCOrderReq whose answer goes to the shared AnswerHandler. changeNumber and changePrice carry the
 * stepped values between these methods.
 */
package com.daldanix.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.BullOrderMainFragmentActivity;
import com.daldanix.R;
import com.daldanix.config.Config;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.TCOrderReq;
import com.daldanix.network.entity.TCUsefulQuanlityReq;
import com.daldanix.utils.EditTextUtil;
import com.daldanix.utils.INBUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 指价委托 (second tab of BullOrderMainFragmentActivity): a pending order (挂单) to buy or sell the
 * ware held in BullOrderMainFragmentActivity.wareId at a chosen price, with an optional stop-loss
 * and take-profit price. Prices are shown as decimals and sent ×1000; an empty stop price is 0.
 */
public class BullOrderEntrustFragment extends Fragment
{
	@ViewInject(id = R.id.entrust_ware)
	TextView entrustWare;
	@ViewInject(id = R.id.useBuyNum)
	TextView useBuyNum;
	@ViewInject(id = R.id.useSaleNum)
	TextView useSaleNum;

	@ViewInject(id = R.id.m_nPrice)
	EditText entrustPrice;
	@ViewInject(id = R.id.m_nQuotity)
	EditText entrustNum;
	@ViewInject(id = R.id.m_nLossPrice)
	EditText lossPrice;
	@ViewInject(id = R.id.m_nProfitPrice)
	EditText profitPrice;

	@ViewInject(click = "buttonClick", id = R.id.price_right)
	ImageButton priceJiaBt;
	@ViewInject(click = "buttonClick", id = R.id.price_left)
	ImageButton priceJianBt;
	@ViewInject(click = "buttonClick", id = R.id.qty_right)
	ImageButton numJiaBt;
	@ViewInject(click = "buttonClick", id = R.id.qty_left)
	ImageButton numJianBt;

	@ViewInject(click = "buttonClick", id = R.id.entrustBuy)
	Button entrustBuyBt;
	@ViewInject(click = "buttonClick", id = R.id.entrustSale)
	Button entrustSaleBt;

	// 当前显示的手数
	private int changeNumber;
	// 当前显示的价格 (×1000)
	private int changePrice;

	/** 品种基本数据应答--ID标识 */
	private QCWareDataAnsw qcWareDataAnsw = null;
	/** 品种报价应答--ID标识 */
	private QCWareQuotAnsw qcWareQuotAnsw = null;

	/** 订单请求发起者 **/
	private BullRequestManager bullreq = null;

	/**
	 * The request manager is fetched before inflation so the injected buttons and
	 * keYongShuLiangData can use it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		bullreq = BullRequestManager.getTradeInstance();
		View mainlayout = inflater.inflate(R.layout.fragment_order_entrust, container, false);
		// Fills the @ViewInject fields from this layout and routes each button declared with click
		// = "buttonClick" to buttonClick.
		FinalActivity.initInjectedView(this, mainlayout);
		return mainlayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// 限制输入框的小数点后的位数
		EditTextUtil.setPricePoint(entrustPrice);
		EditTextUtil.setPricePoint(lossPrice);
		EditTextUtil.setPricePoint(profitPrice);
	}

	/** 刷新可用数量数据 **/
	public void keYongShuLiangData()
	{
		// Both maps are keyed by the ware code; if either entry is missing nothing changes.
		// Example for the default price: limits 9000 and 11000 with a latest price of 12000 give
		// min 11000, then max 11000.
		qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
		qcWareDataAnsw = AppDataSource.wareDataMap.get(BullOrderMainFragmentActivity.wareId);
		if (qcWareQuotAnsw == null || qcWareDataAnsw == null)
		{
			return;
		}
		// 默认的下单最小单位
		changeNumber = qcWareDataAnsw.getM_nMinOrderUnit();
		// 默认价格: the latest price, kept inside the down and up limits
		changePrice = Math.max(qcWareDataAnsw.getM_nDwLimitPrice(), Math.min(qcWareDataAnsw.getM_nUpLimitPrice(), qcWareQuotAnsw.getM_nNewPrice()));
		// Stop prices start empty for each ware; order() reads an empty field as 0, meaning no
		// stop.
		lossPrice.setText("");
		profitPrice.setText("");
		// =============================================查询可用数量===========================================
		bullreq.setHandler(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Only the usable-quantity answer (62) with a body refreshes the screen; the
				// values shown are read from AppDataSource, not from msg.obj.
				if (msg.what == 62 && msg.obj != null)
				{
					dataRefresh();
				}
			}
		});
		// The query quotes the default price, so the usable quantity shown is the one for that
		// price; stepping the price later does not query again.
		TCUsefulQuanlityReq req = new TCUsefulQuanlityReq();
		req.m_nOldTraderID = 0;
		req.m_nTraderID = Config.TraderID;
		byte[] m_ware = new byte[ConstantUtil.MAX_WARE_LEN];
		byte[] wareBtys = BullOrderMainFragmentActivity.wareId.getBytes();
		// The code goes into a fixed MAX_WARE_LEN buffer: a short code is followed by zero bytes,
		// and a longer one is cut at the buffer length.
		System.arraycopy(wareBtys, 0, m_ware, 0, Math.min(wareBtys.length, m_ware.length));
		req.m_cWare = m_ware;
		req.m_nPrice = changePrice;
		bullreq.usefulQuanlityReq(req);
	}

	/**
	 * <p>
	 * 初始化动态数据
	 */
	public void dataRefresh()
	{
		// 品种代码与名称
		entrustWare.setText(BullOrderMainFragmentActivity.wareId + " " + AppDataSource.wareNameMap.get(BullOrderMainFragmentActivity.wareId));
		// 可买/可卖数量
		useBuyNum.setText(AppDataSource.canBuyQuanlity);
		useSaleNum.setText(AppDataSource.canSaleQuanlity);
		// 手数与价格
		entrustNum.setText(changeNumber + "");
		// changePrice is in the raw units of the limits; multiplying by WARE_PRICE_HAND gives the
		// decimal shown in the field.
		entrustPrice.setText(INBUtils.DoubleFormatTwoPoint(changePrice * Config.WARE_PRICE_HAND));
	}

	/**
	 * <p>
	 * 按钮的统一的监听
	 */
	public void buttonClick(View view)
	{
		// qcWareDataAnsw is set only by keYongShuLiangData, so every button does nothing until
		// that method has found the ware.
		if (qcWareDataAnsw == null)
		{
			return;
		}
		switch (view.getId())
		{
		// 手数的减少: refused at zero or less
		case R.id.qty_left:
			// Example with a minimum unit of 2: a field of 6 becomes 4, but 2 would become 0 and
			// is refused. When a step is refused, the stored changeNumber is written back,
			// replacing what was typed.
			int num1 = OrderFragments.intOf(entrustNum);
			if (!(num1 - qcWareDataAnsw.getM_nMinOrderUnit() <= 0))
			{
				changeNumber = num1 - qcWareDataAnsw.getM_nMinOrderUnit();
			}
			entrustNum.setText(changeNumber + "");
			break;
		// 手数的增加: refused above m_nMaxOrderQty
		case R.id.qty_right:
			int num2 = OrderFragments.intOf(entrustNum);
			// Example with unit 2 and m_nMaxOrderQty 10: 8 becomes 10, while 10 would become 12
			// and is refused.
			if (!(num2 + qcWareDataAnsw.getM_nMinOrderUnit() > qcWareDataAnsw.getM_nMaxOrderQty()))
			{
				changeNumber = num2 + qcWareDataAnsw.getM_nMinOrderUnit();
			}
			entrustNum.setText(changeNumber + "");
			break;
		// 价格的减少: one tick, refused below the down limit
		case R.id.price_left:
			// Price steps start from the field, not from changePrice, so a typed price is the
			// base; a refused step leaves the field as typed.
			int price1 = OrderFragments.priceOf(entrustPrice);
			if (price1 - qcWareDataAnsw.getM_nMinOrderPrice() >= qcWareDataAnsw.getM_nDwLimitPrice())
			{
				changePrice = price1 - qcWareDataAnsw.getM_nMinOrderPrice();
				entrustPrice.setText(INBUtils.DoubleFormatTwoPoint(changePrice * Config.WARE_PRICE_HAND));
			}
			break;
		// 价格的增加: one tick, refused above the up limit
		case R.id.price_right:
			int price2 = OrderFragments.priceOf(entrustPrice);
			// Example with tick 10 and up limit 11000: 10990 becomes 11000, and 11000 stays
			// because 11010 is above the limit.
			if (price2 + qcWareDataAnsw.getM_nMinOrderPrice() <= qcWareDataAnsw.getM_nUpLimitPrice())
			{
				changePrice = price2 + qcWareDataAnsw.getM_nMinOrderPrice();
				entrustPrice.setText(INBUtils.DoubleFormatTwoPoint(changePrice * Config.WARE_PRICE_HAND));
			}
			break;
		case R.id.entrustBuy:
			order('B');
			break;
		case R.id.entrustSale:
			order('S');
			break;
		default:
			break;
		}
	}

	/** 挂单: 'B' or 'S' at the entered price, stop prices optional */
	private void order(char buyOrSal)
	{
		// The quote is re-read because its ware code is what goes into the request.
		qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
		int qty = OrderFragments.intOf(entrustNum);
		int price = OrderFragments.priceOf(entrustPrice);
		int loss = OrderFragments.priceOf(lossPrice);
		int profit = OrderFragments.priceOf(profitPrice);
		// 市场为0的品种不能下单
		if (qcWareDataAnsw.getM_nMarket() == 0)
		{
			Toast.makeText(getActivity(), "请选择其他商品进行交易", Toast.LENGTH_SHORT).show();
			return;
		}
		// Quantity must be positive and no more than m_nMaxOrderQty; it need not be a multiple of
		// the unit.
		if (qty <= 0 || qty > qcWareDataAnsw.getM_nMaxOrderQty())
		{
			Toast.makeText(getActivity(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
			return;
		}
		// The limits are inclusive: a price exactly at either limit passes.
		if (price <= 0 || price < qcWareDataAnsw.getM_nDwLimitPrice() || price > qcWareDataAnsw.getM_nUpLimitPrice())
		{
			Toast.makeText(getActivity(), "委托价格超出涨跌停范围", Toast.LENGTH_SHORT).show();
			return;
		}
		// A buy loses below its price and gains above it; a sell the other way round.
		boolean buy = buyOrSal == 'B';
		// Zero means no stop and skips its check. Example buying at 10000: loss 9500 and profit
		// 10500 pass, but loss 10000 or profit 10000 fail because equality is refused too. For a
		// sell, both must lie on the opposite side.
		if ((loss != 0 && (buy ? loss >= price : loss <= price)) || (profit != 0 && (buy ? profit <= price : profit >= price)))
		{
			Toast.makeText(getActivity(), "止损止盈价格不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		TCOrderReq orderReq = new TCOrderReq();
		orderReq.m_cBuyOrSal = (byte) buyOrSal;
		orderReq.m_cOpenOrFlat = 'A';
		orderReq.m_cWare = qcWareQuotAnsw.getM_cWare(); // 品种代码
		orderReq.m_nDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())); // 下单日期
		orderReq.m_nTime = Integer.parseInt(new SimpleDateFormat("HHmmss").format(new Date())); // 下单时间
		orderReq.m_nLossPrice = loss; // 止损价格
		orderReq.m_nProfitPrice = profit; // 止盈价格
		orderReq.m_nFloatPrice = 0; // 追价浮动
		orderReq.m_nPrice = price;
		orderReq.m_nQuotity = qty;
		orderReq.m_nSerialNo = 0; // 委托号
		orderReq.m_nOrderType = (short) TCOrderReq.ENUM_TYPE.ORD_LIMIT_CAL.getI(); // 挂单
		orderReq.m_nTraderID = Config.TraderID; // 交易员编号
		orderReq.m_nOldTraderID = 0;

		// Price, quantity and label are kept in Config before sending, in the raw units of the
		// request.
		Config.OrderPrice = String.valueOf(orderReq.m_nPrice);
		Config.OrderAmount = String.valueOf(orderReq.m_nQuotity);
		Config.OrderyType = buy ? "指价买入" : "指价卖出";

		// Swaps the manager's handler from the usable-quantity one to the order answer handler
		// before the request goes out.
		bullreq.setHandler(handler);
		bullreq.orderReq(orderReq);
	}

	/** 订单处理 **/
	private Handler handler = new OrderFragments.AnswerHandler(this, "BullOrderEntrustFragment", "open");
}
