/*
 * Sends a market order for the selected ware at the current best quote: a buy takes the first
 * offer price and a sell takes the first bid price. onActivityCreated seeds the quantity and
 * queries the usable quantity through BullRequestManager; the answer calls dataRefresh again.
 * buttonClick steps the quantity, and order() validates it and sends a TCOrderReq. Order answers
 * go to the shared AnswerHandler, and changeNumber carries the stepped quantity between the
 * methods.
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
import com.daldanix.utils.INBUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 市价下单 (first tab of BullOrderMainFragmentActivity): buys at the best offer or sells at the
 * best bid of the ware held in BullOrderMainFragmentActivity.wareId, as a market order.
 */
public class BullOrderFragment extends Fragment
{
	@ViewInject(id = R.id.order_ware)
	TextView orderWare;
	@ViewInject(id = R.id.useBuyNum)
	TextView useBuyNum;
	@ViewInject(id = R.id.useSaleNum)
	TextView useSaleNum;
	@ViewInject(id = R.id.buyPrice)
	TextView buyPrice;
	@ViewInject(id = R.id.salePrice)
	TextView salePrice;

	@ViewInject(id = R.id.m_nQuotity)
	EditText orderNum;

	@ViewInject(click = "buttonClick", id = R.id.qty_right)
	ImageButton numJiaBt;
	@ViewInject(click = "buttonClick", id = R.id.qty_left)
	ImageButton numJianBt;

	@ViewInject(click = "buttonClick", id = R.id.orderBuy)
	Button orderBuyBt;
	@ViewInject(click = "buttonClick", id = R.id.orderSale)
	Button orderSaleBt;

	// 当前显示的手数
	private int changeNumber;

	/** 品种基本数据应答--ID标识 */
	private QCWareDataAnsw qcWareDataAnsw = null;
	/** 品种报价应答--ID标识 */
	private QCWareQuotAnsw qcWareQuotAnsw = null;

	/** 订单请求发起者 **/
	private BullRequestManager bullreq = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The manager is taken before initInjectedView so it exists by onActivityCreated.
		bullreq = BullRequestManager.getTradeInstance();
		View mainlayout = inflater.inflate(R.layout.fragment_order_market, container, false);
		// Fills the @ViewInject fields and routes the four buttons to buttonClick.
		FinalActivity.initInjectedView(this, mainlayout);
		return mainlayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// This tab is the one shown on entry, and the activity only fills a tab when the bottom
		// tabs change, so it fills itself here.
		keYongShuLiangData();
		// Also called right away, so the code, name and prices show before the usable-quantity
		// answer arrives; the quantity shows 0 if keYongShuLiangData found no ware.
		dataRefresh();
	}

	/** 刷新可用数量数据 **/
	public void keYongShuLiangData()
	{
		// Returns early, leaving changeNumber and qcWareDataAnsw unset, when either the quote or
		// the data is missing.
		qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
		qcWareDataAnsw = AppDataSource.wareDataMap.get(BullOrderMainFragmentActivity.wareId);
		if (qcWareQuotAnsw == null || qcWareDataAnsw == null)
		{
			return;
		}
		// 默认的下单最小单位
		changeNumber = qcWareDataAnsw.getM_nMinOrderUnit();
		// =============================================查询可用数量===========================================
		bullreq.setHandler(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 62 && msg.obj != null)
				{
					dataRefresh();
				}
			}
		});
		TCUsefulQuanlityReq req = new TCUsefulQuanlityReq();
		req.m_nOldTraderID = 0;
		req.m_nTraderID = Config.TraderID;
		byte[] m_ware = new byte[ConstantUtil.MAX_WARE_LEN];
		byte[] wareBtys = BullOrderMainFragmentActivity.wareId.getBytes();
		System.arraycopy(wareBtys, 0, m_ware, 0, Math.min(wareBtys.length, m_ware.length));
		req.m_cWare = m_ware;
		// The usable quantity is asked for at the first offer price, the price a buy would be sent
		// at.
		req.m_nPrice = qcWareQuotAnsw.getM_nOfferPrice()[0];
		bullreq.usefulQuanlityReq(req);
	}

	/**
	 * <p>
	 * 初始化动态数据
	 */
	public void dataRefresh()
	{
		// Re-read on every call so the prices follow the latest quote, including calls made from
		// the quantity answer.
		qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
		qcWareDataAnsw = AppDataSource.wareDataMap.get(BullOrderMainFragmentActivity.wareId);

		// 品种代码与名称
		orderWare.setText(BullOrderMainFragmentActivity.wareId + " " + AppDataSource.wareNameMap.get(BullOrderMainFragmentActivity.wareId));
		// 可买/可卖数量
		useBuyNum.setText(AppDataSource.canBuyQuanlity);
		useSaleNum.setText(AppDataSource.canSaleQuanlity);
		// Without a quote, the price fields keep their old text.
		if (qcWareQuotAnsw != null)
		{
			// 买入价 = 卖一, 卖出价 = 买一
			buyPrice.setText(INBUtils.DoubleFormatTwoPoint(qcWareQuotAnsw.getM_nOfferPrice()[0] * Config.WARE_PRICE_HAND));
			salePrice.setText(INBUtils.DoubleFormatTwoPoint(qcWareQuotAnsw.getM_nBidPrice()[0] * Config.WARE_PRICE_HAND));
		}
		// 手数
		orderNum.setText(changeNumber + "");
	}

	/**
	 * <p>
	 * 按钮的统一的监听
	 */
	public void buttonClick(View view)
	{
		// Buttons do nothing until keYongShuLiangData has found the ware's data.
		if (qcWareDataAnsw == null)
		{
			return;
		}
		switch (view.getId())
		{
		// 手数的减少: refused at zero or less
		case R.id.qty_left:
			// Example with a minimum unit of 1: 3 becomes 2, while 1 would become 0 and is
			// refused, which writes the stored changeNumber back.
			int num1 = OrderFragments.intOf(orderNum);
			if (!(num1 - qcWareDataAnsw.getM_nMinOrderUnit() <= 0))
			{
				changeNumber = num1 - qcWareDataAnsw.getM_nMinOrderUnit();
			}
			orderNum.setText(changeNumber + "");
			break;
		// 手数的增加: refused above m_nMaxOrderQty
		case R.id.qty_right:
			int num2 = OrderFragments.intOf(orderNum);
			// Example with unit 1 and m_nMaxOrderQty 50: 49 becomes 50, and 50 stays.
			if (!(num2 + qcWareDataAnsw.getM_nMinOrderUnit() > qcWareDataAnsw.getM_nMaxOrderQty()))
			{
				changeNumber = num2 + qcWareDataAnsw.getM_nMinOrderUnit();
			}
			orderNum.setText(changeNumber + "");
			break;
		case R.id.orderBuy:
			order('B');
			break;
		case R.id.orderSale:
			order('S');
			break;
		default:
			break;
		}
	}

	/** 市价单: a buy at 卖一, a sell at 买一 of the current quote */
	private void order(char buyOrSal)
	{
		qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
		int qty = OrderFragments.intOf(orderNum);
		// The price is taken from the quote in raw units before any check runs.
		int price = buyOrSal == 'B' ? qcWareQuotAnsw.getM_nOfferPrice()[0] : qcWareQuotAnsw.getM_nBidPrice()[0];
		// 市场为0的品种不能下单
		if (qcWareDataAnsw.getM_nMarket() == 0)
		{
			Toast.makeText(getActivity(), "请选择其他商品进行交易", Toast.LENGTH_SHORT).show();
			return;
		}
		// The quantity only has to fall in 1..m_nMaxOrderQty.
		if (qty <= 0 || qty > qcWareDataAnsw.getM_nMaxOrderQty())
		{
			Toast.makeText(getActivity(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
			return;
		}
		// A first bid or offer of 0 or less refuses the order, as the toast text reports.
		if (price <= 0)
		{
			Toast.makeText(getActivity(), "当前没有对手价", Toast.LENGTH_SHORT).show();
			return;
		}
		TCOrderReq orderReq = new TCOrderReq();
		orderReq.m_cBuyOrSal = (byte) buyOrSal;
		orderReq.m_cOpenOrFlat = 'A';
		orderReq.m_cWare = qcWareQuotAnsw.getM_cWare(); // 品种代码
		orderReq.m_nDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())); // 下单日期
		orderReq.m_nTime = Integer.parseInt(new SimpleDateFormat("HHmmss").format(new Date())); // 下单时间
		// A market order carries 0 for both stop prices.
		orderReq.m_nLossPrice = 0; // 止损价格
		orderReq.m_nProfitPrice = 0; // 止盈价格
		orderReq.m_nFloatPrice = 0; // 追价浮动
		orderReq.m_nPrice = price;
		orderReq.m_nQuotity = qty;
		orderReq.m_nSerialNo = 0; // 委托号
		// Unlike the limit tab, the type is ORD_MARKET2 and the price comes from the quote, not
		// from a typed value.
		orderReq.m_nOrderType = (short) TCOrderReq.ENUM_TYPE.ORD_MARKET2.getI(); // 市价单（行情）
		orderReq.m_nTraderID = Config.TraderID; // 交易员编号
		orderReq.m_nOldTraderID = 0;

		Config.OrderPrice = String.valueOf(orderReq.m_nPrice);
		Config.OrderAmount = String.valueOf(orderReq.m_nQuotity);
		Config.OrderyType = buyOrSal == 'B' ? "市价买入" : "市价卖出";

		// The order-answer handler replaces the usable-quantity one before the request goes out.
		bullreq.setHandler(handler);
		bullreq.orderReq(orderReq);
	}

	/** 订单处理 **/
	private Handler handler = new OrderFragments.AnswerHandler(this, "BullOrderFragment", "open");
}
