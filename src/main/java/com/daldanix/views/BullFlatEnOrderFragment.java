/*
 * Lets the user close all or part of one held contract at an entered price, as a limit order. The
 * afinal library binds the views and routes clicks on the five buttons to buttonClick.
 * onActivityCreated reads the contract from the activity's intent and fills the labels and
 * defaults: the full quantity and the current close price. dataFresh updates the shown close price
 * when quotes are pushed. flat validates the quantity and price, builds an opposite-direction
 * TCOrderReq tied to the contract's number, and sends it through the shared trade
 * BullRequestManager with this fragment's handler.
 */
package com.daldanix.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.R;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.TCContractAnsw;
import com.daldanix.network.entity.TCOrderReq;
import com.daldanix.utils.EditTextUtil;
import com.daldanix.utils.INBUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 指价平仓 (second tab of BullFlatOrderFragmentActivity): a pending close (挂单) of the contract
 * passed to the activity in the "contractAnsw" extra, at a chosen price shown as a decimal and sent
 * ×1000.
 */
public class BullFlatEnOrderFragment extends Fragment
{
	@ViewInject(id = R.id.flat_ware)
	TextView flatWare;
	@ViewInject(id = R.id.flat_dir)
	TextView flatDir;
	@ViewInject(id = R.id.flat_cont_num)
	TextView flatContNum;
	@ViewInject(id = R.id.flat_cont_price)
	TextView flatContPrice;
	@ViewInject(id = R.id.flat_price)
	TextView flatPrice;

	@ViewInject(id = R.id.m_nPrice)
	EditText flatEnPrice;
	@ViewInject(click = "buttonClick", id = R.id.price_right)
	ImageButton priceJiaBt;
	@ViewInject(click = "buttonClick", id = R.id.price_left)
	ImageButton priceJianBt;

	@ViewInject(id = R.id.m_nQuotity)
	EditText flatNum;
	@ViewInject(click = "buttonClick", id = R.id.qty_right)
	ImageButton numJiaBt;
	@ViewInject(click = "buttonClick", id = R.id.qty_left)
	ImageButton numJianBt;

	@ViewInject(click = "buttonClick", id = R.id.flatEnBt)
	Button flatEnBt;

	/** 要平仓的合约 **/
	private TCContractAnsw contractAnsw;
	/** 品种基本数据应答 */
	private QCWareDataAnsw qcWareDataAnsw = null;

	/** 订单请求发起者 **/
	private BullRequestManager bullreq = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The request manager is fetched here so that it exists before any click can reach flat.
		bullreq = BullRequestManager.getTradeInstance();
		View mainlayout = inflater.inflate(R.layout.fragment_flat_entrust, container, false);
		// Binds every @ViewInject field and wires the clicks to buttonClick by name; the fields
		// stay null until this runs.
		FinalActivity.initInjectedView(this, mainlayout);
		return mainlayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The activity must carry the "contractAnsw" extra, because every later method reads
		// contractAnsw.
		contractAnsw = (TCContractAnsw) getActivity().getIntent().getSerializableExtra("contractAnsw");
		String wareId = contractAnsw.getWareID();
		// Null when the ware's basic data is not cached; buttonClick then steps quantities by 1,
		// and price steps and the limit checks are skipped.
		qcWareDataAnsw = AppDataSource.wareDataMap.get(wareId);

		flatWare.setText(wareId + " " + AppDataSource.wareNameMap.get(wareId));
		flatDir.setText(contractAnsw.getM_cBuyOrSal() == 'B' ? "买入" : "卖出");
		flatContNum.setText(contractAnsw.getM_nContNum() + "");
		flatContPrice.setText(INBUtils.DoubleFormatTwoPoint(contractAnsw.getM_nContPrice() * Config.WARE_PRICE_HAND));
		// 默认全部平仓
		flatNum.setText(contractAnsw.getM_nContNum() + "");
		// 默认委托价为当前平仓价
		flatEnPrice.setText(INBUtils.DoubleFormatTwoPoint(closePrice(wareId) * Config.WARE_PRICE_HAND));
		// The watcher is attached after the default price is set, so it acts only on later edits.
		EditTextUtil.setPricePoint(flatEnPrice);
		dataFresh(wareId);
	}

	/** 行情推送时刷新当前平仓价; the entered price stays as it is **/
	public void dataFresh(String wareId)
	{
		flatPrice.setText(INBUtils.DoubleFormatTwoPoint(closePrice(wareId) * Config.WARE_PRICE_HAND));
	}

	/** 平仓价 (×1000): a long is closed by selling at 买一, a short by buying at 卖一; 0 without a quote */
	private int closePrice(String wareId)
	{
		QCWareQuotAnsw quot = AppDataSource.wareQuotMap.get(wareId);
		if (quot == null)
		{
			return 0;
		}
		// Index 0 is the best level on each side: a long ('B') reads the bid and a short reads the
		// offer.
		return contractAnsw.getM_cBuyOrSal() == 'B' ? quot.getM_nBidPrice()[0] : quot.getM_nOfferPrice()[0];
	}

	/**
	 * <p>
	 * 按钮的统一的监听
	 */
	public void buttonClick(View view)
	{
		// Each click steps by the ware's minimum order unit; for example, with unit 2 and 5 lots
		// the buttons give 3 or 7.
		int unit = qcWareDataAnsw == null ? 1 : qcWareDataAnsw.getM_nMinOrderUnit();
		int num = OrderFragments.intOf(flatNum);
		switch (view.getId())
		{
		// 手数的减少: refused at zero or less
		case R.id.qty_left:
			// With 1 lot and unit 1 the result would be 0, which is refused, so the field never
			// drops below one unit.
			if (num - unit > 0)
			{
				flatNum.setText((num - unit) + "");
			}
			break;
		// 手数的增加: refused above the contract's quantity
		case R.id.qty_right:
			// For a 5-lot contract already at 5, a further increase is refused.
			if (num + unit <= contractAnsw.getM_nContNum())
			{
				flatNum.setText((num + unit) + "");
			}
			break;
		// 价格的减少/增加: one tick, refused outside the down and up limits
		case R.id.price_left:
		case R.id.price_right:
			if (qcWareDataAnsw != null)
			{
				// One tick is the ware's minimum price step on the ×1000 scale. For example, with
				// step 10, 3500 becomes 3490 on the left button, and the new price is kept only if
				// it lies within the down and up limits.
				int tick = view.getId() == R.id.price_left ? -qcWareDataAnsw.getM_nMinOrderPrice() : qcWareDataAnsw.getM_nMinOrderPrice();
				int price = OrderFragments.priceOf(flatEnPrice) + tick;
				if (price >= qcWareDataAnsw.getM_nDwLimitPrice() && price <= qcWareDataAnsw.getM_nUpLimitPrice())
				{
					flatEnPrice.setText(INBUtils.DoubleFormatTwoPoint(price * Config.WARE_PRICE_HAND));
				}
			}
			break;
		case R.id.flatEnBt:
			flat(num);
			break;
		default:
			break;
		}
	}

	/** 指价平仓 of qty from the contract at the entered price */
	private void flat(int qty)
	{
		int price = OrderFragments.priceOf(flatEnPrice);
		if (qty <= 0 || qty > contractAnsw.getM_nContNum())
		{
			Toast.makeText(getActivity(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
			return;
		}
		// A price of 0 or less is refused even without ware data; the limit range is checked only
		// when that data is present.
		if (price <= 0 || (qcWareDataAnsw != null && (price < qcWareDataAnsw.getM_nDwLimitPrice() || price > qcWareDataAnsw.getM_nUpLimitPrice())))
		{
			Toast.makeText(getActivity(), "委托价格超出涨跌停范围", Toast.LENGTH_SHORT).show();
			return;
		}
		TCOrderReq orderReq = new TCOrderReq();
		// 平仓方向与合约相反
		orderReq.m_cBuyOrSal = (byte) (contractAnsw.getM_cBuyOrSal() == 'B' ? 'S' : 'B');
		orderReq.m_cOpenOrFlat = (byte) TCOrderReq.ENUM_EXCHANGE.ORDEC_FLAT.getI();
		orderReq.m_cWare = contractAnsw.getM_cWareID(); // 品种代码
		orderReq.m_nDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())); // 下单日期
		orderReq.m_nTime = Integer.parseInt(new SimpleDateFormat("HHmmss").format(new Date())); // 下单时间
		orderReq.m_nLossPrice = 0;
		orderReq.m_nProfitPrice = 0;
		orderReq.m_nFloatPrice = 0;
		orderReq.m_nPrice = price;
		orderReq.m_nQuotity = qty;
		orderReq.m_nSerialNo = contractAnsw.getM_nContNo(); // 按单平仓: the contract to close
		orderReq.m_nOrderType = (short) TCOrderReq.ENUM_TYPE.ORD_LIMIT_CAL.getI(); // 挂单
		orderReq.m_nTraderID = Config.TraderID; // 交易员编号
		orderReq.m_nOldTraderID = 0;

		// Price, quantity and order type are stored as strings in Config's shared static fields
		// before the request goes out.
		Config.OrderPrice = String.valueOf(orderReq.m_nPrice);
		Config.OrderAmount = String.valueOf(orderReq.m_nQuotity);
		Config.OrderyType = "指价平仓";

		// The handler is set before orderReq so that the answer to this request reaches this
		// fragment's handler.
		bullreq.setHandler(handler);
		bullreq.orderReq(orderReq);
	}

	/** 订单处理 **/
	private Handler handler = new OrderFragments.AnswerHandler(this, "BullFlatEnOrderFragment", "flat");
}
