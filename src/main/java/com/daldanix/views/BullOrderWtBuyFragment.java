/*
 * Lets the user pick a ware, a quantity and a price, and sends a buy order for them. A dialog
 * lists every ware code from AppDataSource.wareNameMap; choosing one sets
 * BullOrderMainFragmentActivity.wareId. keYongShuLiangData then seeds quantity and price and
 * queries the usable quantity, and dataRefresh writes it all to the screen. buttonClick steps the
 * quantity and price within the ware's limits and builds the TCOrderReq, whose answer goes to the
 * handler field. changeNumber, changePrice and checkIndex are shared across these steps, and
 * changePrice here holds the display value, not the raw one.
 */
package com.daldanix.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.bradetro.libs.utility.BlueLog;
import com.daldanix.BullOrderMainFragmentActivity;
import com.daldanix.BullOrderSuccActivity;
import com.daldanix.R;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.TCOrderAnsw;
import com.daldanix.network.entity.TCOrderReq;
import com.daldanix.network.entity.TCUsefulQuanlityReq;
import com.daldanix.utils.EditTextUtil;
import com.daldanix.utils.INBUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 委托买入: the buy side of BullOrderWtSaleFragment, for the ware held in
 * BullOrderMainFragmentActivity.wareId; prices are shown as decimals and sent ×1000.
 */
public class BullOrderWtBuyFragment extends Fragment
{
	@ViewInject(id = R.id.feneName)
	TextView feneName;
	@ViewInject(id = R.id.useBuyNum)
	TextView useBuyNum;
	// 当前显示的手数
	private int changeNumber;
	// 当前显示的价格
	private double changePrice;

	// 当前选中的品种角标
	private int checkIndex;

	@ViewInject(id = R.id.m_nQuotity)
	EditText wtBuyNum;

	@ViewInject(id = R.id.m_nPrice)
	EditText wtBuyPrice;

	// 品种名称数组
	private String[] wareArray = new String[0];

	// 品种Id 数组
	private String[] wareArrayID = new String[0];

	/**
	 * Name of the current ware, which dataRefresh uses to find checkIndex.
	 */
	private String warename;

	private View mainlayout;

	@ViewInject(id = R.id.ware_wt_buy_bt)
	Button feneCodeBt;

	/** 品种基本数据应答--ID标识 */
	private QCWareDataAnsw qcWareDataAnsw = null;
	/** 品种报价应答--ID标识 */
	public QCWareQuotAnsw qcWareQuotAnsw = null;

	@ViewInject(click = "buttonClick", id = R.id.qty_right)
	ImageButton numJiaBt;

	@ViewInject(click = "buttonClick", id = R.id.qty_left)
	ImageButton numJianBt;

	@ViewInject(click = "buttonClick", id = R.id.price_right)
	ImageButton priceJiaBt;

	@ViewInject(click = "buttonClick", id = R.id.price_left)
	ImageButton priceJianBt;

	/////////////////////////////////////下单功能/////////////////////////////////////////
	@ViewInject(click = "buttonClick", id = R.id.wtBuy)
	Button wtBuyBt;

	/** 订单请求发起者 **/
	private BullRequestManager bullreq = null;
	/** 订单应答 **/
	private TCOrderAnsw orderAnsw = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Created before the view so the order and quantity requests can use it.
		bullreq = BullRequestManager.getTradeInstance();
		mainlayout = inflater.inflate(R.layout.fragment_order_wt_buy, container, false);
		FinalActivity.initInjectedView(this, mainlayout);
		return mainlayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		/** 品种Id数组 */
		wareArrayID = AppDataSource.wareNameMap.keySet().toArray(wareArrayID);
		/** 品种名称数组 */
		wareArray = AppDataSource.wareNameMap.values().toArray(wareArray);

		// Both arrays come from one map, so index i in wareArrayID and in wareArray names the same
		// ware as long as the map is unchanged between the two reads; the dialog shows the codes.
		feneCodeBt.setOnClickListener(new RadioClickListener());
		// 限制输入框的小数点后的位数
		EditTextUtil.setPricePoint(wtBuyPrice);
	}

	/**
	 * <p>
	 * 初始化动态数据
	 */
	public void dataRefresh()
	{
		// Re-reads the quote, name and data for the current wareId.
		qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
		warename = AppDataSource.wareNameMap.get(BullOrderMainFragmentActivity.wareId);
		qcWareDataAnsw = AppDataSource.wareDataMap.get(BullOrderMainFragmentActivity.wareId);

		// 品种代码
		feneCodeBt.setText(BullOrderMainFragmentActivity.wareId);
		// 品种名称
		feneName.setText(warename);
		// 可买数量
		useBuyNum.setText(AppDataSource.canBuyQuanlity);

		// 手数
		wtBuyNum.setText(changeNumber + "");
		// 价格
		wtBuyPrice.setText(INBUtils.FloatFormatTwoPoint(changePrice));

		// 当前的角标移动
		for (int i = 0; i < wareArray.length; i++)
		{
			// Matches by name, so if two wares share a name the later index wins; checkIndex
			// preselects that row in the dialog.
			if (wareArray[i].equals(warename))
			{
				checkIndex = i;
			}
		}
	}

	/** 刷新可用数量数据 **/
	public void keYongShuLiangData()
	{
		// 取当前品种的报价与基本数据
		qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
		qcWareDataAnsw = AppDataSource.wareDataMap.get(BullOrderMainFragmentActivity.wareId);

		// 初始化手数
		changeNumber = qcWareDataAnsw.getM_nMinOrderUnit(); // 默认的下单最小单位
		// 初始化价格: the best offer, or the up limit when there is no offer or it is above the limit
		int offer = qcWareQuotAnsw.getM_nOfferPrice()[0];
		// Example with up limit 11000: an offer of 0 becomes 11000, an offer of 11500 becomes
		// 11000, and an offer of 10500 stays.
		if (offer <= 0 || offer > qcWareDataAnsw.getM_nUpLimitPrice())
		{
			offer = qcWareDataAnsw.getM_nUpLimitPrice();
		}
		// changePrice keeps the display value, while the raw offer goes to the quantity query.
		changePrice = offer * Config.WARE_PRICE_HAND;
		// =============================================查询可用数量===========================================
		requeryUsefulQuanlity(offer);
	}

	/**
	 * <p>
	 * 按钮的统一的监听
	 * 
	 * @param view
	 */
	public void buttonClick(View view)
	{
		// Buttons do nothing until dataRefresh or keYongShuLiangData has loaded the ware's data.
		if (qcWareDataAnsw == null)
		{
			return;
		}
		switch (view.getId())
		{
		// 手数的减少: refused at zero or less
		case R.id.qty_left:
			// Example with unit 5: a field of 15 becomes 10, while 5 would become 0 and is
			// refused; a refused step writes changeNumber back over the field.
			int num1 = OrderFragments.intOf(wtBuyNum);
			if (!(num1 - qcWareDataAnsw.getM_nMinOrderUnit() <= 0))
			{
				changeNumber = num1 - qcWareDataAnsw.getM_nMinOrderUnit();
			}
			wtBuyNum.setText(changeNumber + "");
			break;
		// 手数的增加: refused above m_nMaxOrderQty
		case R.id.qty_right:
			int num2 = OrderFragments.intOf(wtBuyNum);
			if (!(num2 + qcWareDataAnsw.getM_nMinOrderUnit() > qcWareDataAnsw.getM_nMaxOrderQty()))
			{
				changeNumber = num2 + qcWareDataAnsw.getM_nMinOrderUnit();
			}
			wtBuyNum.setText(changeNumber + "");
			break;
		// 价格的减少: one tick, refused below the down limit
		case R.id.price_left:
			// The field is read back as a raw price so it can be compared with the limits;
			// changePrice is then stored scaled for display.
			int price1 = OrderFragments.priceOf(wtBuyPrice);
			if (price1 - qcWareDataAnsw.getM_nMinOrderPrice() >= qcWareDataAnsw.getM_nDwLimitPrice())
			{
				changePrice = (price1 - qcWareDataAnsw.getM_nMinOrderPrice()) * Config.WARE_PRICE_HAND;
				wtBuyPrice.setText(INBUtils.FloatFormatTwoPoint(changePrice));
			}
			break;
		// 价格的增加: one tick, refused above the up limit
		case R.id.price_right:
			int price2 = OrderFragments.priceOf(wtBuyPrice);
			// Example with tick 5 and up limit 11000: 10995 steps to 11000; at 11000 the step is
			// refused and the field keeps its text.
			if (price2 + qcWareDataAnsw.getM_nMinOrderPrice() <= qcWareDataAnsw.getM_nUpLimitPrice())
			{
				changePrice = (price2 + qcWareDataAnsw.getM_nMinOrderPrice()) * Config.WARE_PRICE_HAND;
				wtBuyPrice.setText(INBUtils.FloatFormatTwoPoint(changePrice));
			}
			break;
		// 买入按钮的功能
		case R.id.wtBuy:
			// 获取当前品种的报价信息
			qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
			// The checks here are a non-zero market and a positive quantity and price.
			int qty = OrderFragments.intOf(wtBuyNum);
			int price = OrderFragments.priceOf(wtBuyPrice);
			// 市场为0的品种不能下单
			if (qcWareDataAnsw.getM_nMarket() == 0)
			{
				Toast.makeText(getActivity(), "请选择其他商品进行交易", Toast.LENGTH_SHORT).show();
			}
			else if (qty <= 0 || price <= 0)
			{
				Toast.makeText(getActivity(), "请输入数量和价格", Toast.LENGTH_SHORT).show();
			}
			else
			{
				TCOrderReq orderReq = new TCOrderReq();
				orderReq.m_cBuyOrSal = 'B';
				orderReq.m_cOpenOrFlat = 'A';
				orderReq.m_cWare = qcWareQuotAnsw.getM_cWare(); // 品种代码
				orderReq.m_nDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())); // 下单日期
				orderReq.m_nTime = Integer.parseInt(new SimpleDateFormat("HHmmss").format(new Date())); // 下单时间

				orderReq.m_nLossPrice = 0; // 止损价格
				orderReq.m_nProfitPrice = 0; // 止盈价格
				orderReq.m_nFloatPrice = 0; // 追价浮动
				orderReq.m_nPrice = price;
				orderReq.m_nQuotity = qty;

				orderReq.m_nSerialNo = 0; // 委托号
				// Type 0, where the other order tabs take their type from TCOrderReq.ENUM_TYPE.
				orderReq.m_nOrderType = 0; // 委托类型

				orderReq.m_nTraderID = Config.TraderID; // 交易员编号
				orderReq.m_nOldTraderID = 0; // 原交易员编号

				// Config keeps the raw price, the quantity and the label before sending.
				Config.OrderPrice = String.valueOf(orderReq.m_nPrice);
				Config.OrderAmount = String.valueOf(orderReq.m_nQuotity);
				Config.OrderyType = "买入";

				// 订单的Handler功能
				bullreq.setHandler(handler);
				// handler has just replaced the usable-quantity handler, so the order answer
				// reaches case 7 below.
				bullreq.orderReq(orderReq);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * <p>
	 * 点击品种按钮时弹出品种单选对话框
	 */
	class RadioClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The dialog lists codes, not names, and preselects checkIndex.
			AlertDialog ad = new AlertDialog.Builder(getActivity()).setTitle("选择区域")
					.setSingleChoiceItems(wareArrayID, checkIndex, new RadioOnClick()).create();
			ad.show();
		}
	}

	// 品种单选对话框的点击处理
	class RadioOnClick implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int whichButton)
		{
			// whichButton is the chosen row, which indexes wareArrayID directly.
			checkIndex = whichButton;

			/** 品种对标识赋值 **/
			BullOrderMainFragmentActivity.wareId = wareArrayID[whichButton];
			// wareId is a static field that the other order fragments also read, so the choice
			// carries over to them.
			BullOrderMainFragmentActivity.initTitle();

			dialog.dismiss(); // 关闭对话框

			// 新品种的手数、价格与可买数量
			keYongShuLiangData();
			// dataRefresh runs now with the new seed values, and runs again when the
			// usable-quantity answer arrives.
			dataRefresh();
		}
	}

	/** 订单处理 **/
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			BlueLog.e("BullOrderWtBuyFragment", "==========success orderReq========");
			switch (msg.what)
			{
			case 7:
				// Message 7 carries a TCOrderAnsw. A non-zero order number opens
				// BullOrderSuccActivity with tag "order" and tab "open"; zero shows the result
				// text instead. Other message values are ignored.
				orderAnsw = (TCOrderAnsw) msg.obj;
				if (orderAnsw.getM_nOrderNo() != 0)
				{
					// 跳转到成功的界面;
					Intent intent = new Intent(getActivity(), BullOrderSuccActivity.class);
					orderAnsw.tag = "order";
					intent.putExtra("orderanws", orderAnsw);
					intent.putExtra("tabtag", "open");
					startActivity(intent);
				}
				else
				{
					BullBaseActivity.showToast("" + orderAnsw.GetResultInfo());
				}
				break;
			}
		}
	};

	/**
	 * <p>
	 * 查询相对于的可买手数
	 * 
	 * @param price
	 *            ×1000, as orders send it
	 */
	private void requeryUsefulQuanlity(int price)
	{
		// Installs its own handler first, so the answer reaches dataRefresh; placing an order
		// later swaps in handler.
		bullreq.setHandler(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				/** 可用数量相关应答 **/
				if (msg.what == 62 && msg.obj != null)
				{
					dataRefresh();
				}
			}
		});
		TCUsefulQuanlityReq req = new TCUsefulQuanlityReq();
		req.m_nOldTraderID = 0;
		req.m_nTraderID = Config.TraderID;
		// Example: a two-byte code fills the first two bytes of the MAX_WARE_LEN buffer and the
		// rest stay zero; a code longer than the buffer is cut.
		byte[] m_ware = new byte[ConstantUtil.MAX_WARE_LEN];
		byte[] wareBtys = BullOrderMainFragmentActivity.wareId.getBytes();
		System.arraycopy(wareBtys, 0, m_ware, 0, Math.min(wareBtys.length, m_ware.length));
		req.m_cWare = m_ware;
		req.m_nPrice = price;
		bullreq.usefulQuanlityReq(req);
	}
}
