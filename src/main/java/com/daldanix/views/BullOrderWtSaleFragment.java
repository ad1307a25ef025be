/*
 * Lets the user place a sell order for the ware named by BullOrderMainFragmentActivity.wareId,
 * with a hand count and a price that step by the ware's minimum unit and price tick. onCreateView
 * inflates and injects the views. onActivityCreated then runs initView and initData, which read
 * the shared AppDataSource maps to set the default count and price. Picking another ware in the
 * dialog changes the static wareId, resets those defaults, sends a usable-quantity request and
 * redraws through dataRefresh. The sell button builds a TCOrderReq from the two fields and sends
 * it; the order handler then opens the success screen or shows the server's message.
 */
package com.daldanix.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.daldanix.network.entity.TCUsefulQuanlityAnsw;
import com.daldanix.network.entity.TCUsefulQuanlityReq;
import com.daldanix.utils.EditTextUtil;
import com.daldanix.utils.INBUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BullOrderWtSaleFragment extends Fragment
{
	public static String[] orderTypes = { "五档即成剩转撤" };

	/**
	 * These annotated fields are filled by FinalActivity.initInjectedView in onCreateView, so they
	 * stay null until that call; entries with click = "buttonClick" send their presses to
	 * buttonClick by method name.
	 */
	@ViewInject(id = R.id.feneName)
	TextView feneName;
	@ViewInject(id = R.id.useSaleNum)
	TextView useSaleNum;
	// 当前显示的手数
	private int changeNumber;
	// 当前显示的价格
	private double changePrice;

	// 当前选中的品种角标
	private int checkIndex;

	@ViewInject(id = R.id.m_nQuotity)
	EditText wtSaleNum;

	@ViewInject(id = R.id.m_nPrice)
	EditText wtSalePrice;

	// 品种名称数组
	private String[] wareArray = new String[0];
	
	// 品种Id 数组
	private String[] wareArrayID = new String[0];

	/**
	 * Name of the current ware, read from wareNameMap; dataRefresh matches it against wareArray to
	 * set checkIndex, so it must be non-null there.
	 */
	private String warename;

	private View mainlayout;
	/**
	 * Not injected; initView looks it up in mainlayout, so onCreateView must have run first.
	 */
	private Button feneCodeBt;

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
	@ViewInject(click = "buttonClick", id = R.id.wtSale)
	Button wtSaleBt;

	/** 订单请求发起者 **/
	private BullRequestManager bullreq = null;
	/** 订单应答 **/
	private TCOrderAnsw orderAnsw = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// initView must run before initData, because initData sets a listener on feneCodeBt and
		// initView is what looks it up.
		initView();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		bullreq = BullRequestManager.getTradeInstance();
		mainlayout = inflater.inflate(R.layout.activity_order_wt_sale, container, false);
		FinalActivity.initInjectedView(this, mainlayout);
		return mainlayout;
	}

	/**
	 * Both maps must hold entries for the current wareId, or the getters below throw
	 * NullPointerException. Example of the price choice: a best offer (index 0 of the offer array)
	 * of 12.6 against an up limit of 12.5 starts the price at 12.5, while an offer of 12.3 starts
	 * at 12.3; either is scaled by Config.WARE_PRICE_HAND.
	 */
	public void initData()
	{
		// 取当前品种的报价与基本数据
		qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
		qcWareDataAnsw = AppDataSource.wareDataMap.get(BullOrderMainFragmentActivity.wareId);

		// 初始化手数
		changeNumber = qcWareDataAnsw.getM_nMinOrderUnit(); // 默认的下单最小单位
		// 初始化价格: the best offer, or the up limit when the offer is above it
		if (qcWareQuotAnsw.getM_nOfferPrice()[0] > qcWareDataAnsw.getM_nUpLimitPrice())
		{
			changePrice = qcWareDataAnsw.getM_nUpLimitPrice() * Config.WARE_PRICE_HAND;
		}
		else
		{
			changePrice = qcWareQuotAnsw.getM_nOfferPrice()[0] * Config.WARE_PRICE_HAND;
		}

		feneCodeBt.setOnClickListener(new RadioClickListener());
		// 限制输入框的小数点后的位数
		EditTextUtil.setPricePoint(wtSalePrice);
	}

	private void initView()
	{
		/** 品种Id数组 */
		wareArrayID = AppDataSource.wareNameMap.keySet().toArray(wareArray);
		/** 品种名称数组 */
		wareArray = AppDataSource.wareNameMap.values().toArray(wareArray);

		feneCodeBt = (Button) mainlayout.findViewById(R.id.ware_wt_sale_bt);
	}

	/**
	 * <p>
	 * 初始化动态数据
	 */
	public void dataRefresh()
	{

		// Reads the quote, name and data for whatever wareId is current; the count and price it
		// shows come from changeNumber and changePrice, which initData, keYongShuLiangData or the
		// step buttons set beforehand.
		qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
		warename = AppDataSource.wareNameMap.get(BullOrderMainFragmentActivity.wareId);
		qcWareDataAnsw = AppDataSource.wareDataMap.get(BullOrderMainFragmentActivity.wareId);

		// 品种代码
		feneCodeBt.setText(BullOrderMainFragmentActivity.wareId);
		// 品种名称
		feneName.setText(warename);
		// 可用数量
		useSaleNum.setText(AppDataSource.canSaleQuanlity);

		// 手数
		wtSaleNum.setText(changeNumber + "");
		// 价格
		wtSalePrice.setText(INBUtils.FloatFormatTwoPoint(changePrice));

		// 当前的角标移动
		for (int i = 0; i < wareArray.length; i++)
		{
			// If two names match, the last one wins; if none matches, checkIndex keeps its old
			// value and the dialog preselects that row.
			if (warename.equals(wareArray[i]))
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
		// Repeats initData's defaults for the new ware, then queries usable quantity at the
		// default price times 1000, rounded, so a changePrice of 12.49 is sent as 12490.
		qcWareDataAnsw = AppDataSource.wareDataMap.get(BullOrderMainFragmentActivity.wareId);

		// 初始化手数
		changeNumber = qcWareDataAnsw.getM_nMinOrderUnit(); // 默认的下单最小单位
		// 初始化价格: the best offer, or the up limit when the offer is above it
		if (qcWareQuotAnsw.getM_nOfferPrice()[0] > qcWareDataAnsw.getM_nUpLimitPrice())
		{
			changePrice = qcWareDataAnsw.getM_nUpLimitPrice() * Config.WARE_PRICE_HAND;
		}
		else
		{
			changePrice = qcWareQuotAnsw.getM_nOfferPrice()[0] * Config.WARE_PRICE_HAND;
		}
		// =============================================查询可用数量===========================================
		requeryUsefulQuanlity((int) Math.round(changePrice * 1000));
		// =============================================查询可用数量===========================================
	}

	/**
	 * <p>
	 * 按钮的统一的监听
	 * 
	 * @param view
	 */
	public void buttonClick(View view)
	{

		switch (view.getId())
		{
		// 手数的减少
		case R.id.qty_left:
			int num1 = OrderFragments.intOf(wtSaleNum);
			// A step down is kept only if it leaves a positive count; otherwise the field is reset
			// to the stored changeNumber, which also discards a typed value. Example: with a
			// minimum unit of 1 and a field of 1, the result would be 0, so the count stays.
			if (!(num1 - qcWareDataAnsw.getM_nMinOrderUnit() <= 0))
			{
				changeNumber = num1 - qcWareDataAnsw.getM_nMinOrderUnit();
			}
			wtSaleNum.setText(changeNumber + "");
			break;
		case R.id.qty_right:
			int num2 = OrderFragments.intOf(wtSaleNum);
			// A step up is kept only while it stays within the maximum order quantity. Example:
			// with a unit of 5, a maximum of 100 and a field of 98, the result would be 103, so
			// the field shows the previous changeNumber.
			if (!(num2 + qcWareDataAnsw.getM_nMinOrderUnit() > qcWareDataAnsw.getM_nMaxOrderQty()))
			{
				changeNumber = num2 + qcWareDataAnsw.getM_nMinOrderUnit();
			}
			wtSaleNum.setText(changeNumber + "");
			break;
		case R.id.price_left:
			double price1 = OrderFragments.priceOf(wtSalePrice) * Config.WARE_PRICE_HAND;
			// A step that would fall below the down limit leaves the field untouched, because the
			// empty branch does nothing.
			if (price1 - qcWareDataAnsw.getM_nMinOrderPrice() * Config.WARE_PRICE_HAND < qcWareDataAnsw.getM_nDwLimitPrice() * Config.WARE_PRICE_HAND)
			// 不符合条件的情况
			{

			}
			else
			{
				changePrice = (price1 * 1000 - qcWareDataAnsw.getM_nMinOrderPrice()) * Config.WARE_PRICE_HAND;
				wtSalePrice.setText(changePrice + "");
			}
			break;
		case R.id.price_right:
			double price2 = OrderFragments.priceOf(wtSalePrice) * Config.WARE_PRICE_HAND;
			// Likewise, a step above the up limit leaves the field as it is.
			if (price2 + qcWareDataAnsw.getM_nMinOrderPrice() * Config.WARE_PRICE_HAND > qcWareDataAnsw.getM_nUpLimitPrice() * Config.WARE_PRICE_HAND)
			// 不符合条件的情况
			{

			}
			else
			{
				changePrice = (price2 * 1000 + qcWareDataAnsw.getM_nMinOrderPrice()) * Config.WARE_PRICE_HAND;
				wtSalePrice.setText(changePrice + "");
			}
			break;
		// 卖出按钮的功能
		case R.id.wtSale:
			// 获取当前品种的报价信息
			qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullOrderMainFragmentActivity.wareId);
			// 市场为0的品种不能下单
			if (qcWareDataAnsw.getM_nMarket() == 0)
			{
				Toast.makeText(getActivity(), "请选择其他商品进行交易", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// 订单的Handler功能
				bullreq.setHandler(handler);

				// setHandler is called on every press because requeryUsefulQuanlity also calls
				// setHandler, with a handler that reacts only to message 62; the order answer
				// arrives as message 7. The request sells ('S') the ware code taken from the
				// freshly read quote.
				TCOrderReq orderReq = new TCOrderReq();
				orderReq.m_cBuyOrSal = 'S';
				orderReq.m_cOpenOrFlat = 'A';
				orderReq.m_cWare = qcWareQuotAnsw.getM_cWare(); // 品种代码
				// Date and time are sent as plain ints, so a time of 09:05:07 goes out as 90507,
				// with the leading zero dropped.
				orderReq.m_nDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())); // 下单日期
				orderReq.m_nTime = Integer.parseInt(new SimpleDateFormat("HHmmss").format(new Date())); // 下单时间

				orderReq.m_nLossPrice = 0; // 止损价格
				orderReq.m_nProfitPrice = 0; // 止盈价格
				orderReq.m_nFloatPrice = 0; // 追价浮动

				// Rounded, so 12.49 × 1000 coming out as 12489.999… is sent as 12490; an empty field
				// is sent as 0 and the server refuses it.
				orderReq.m_nPrice = OrderFragments.priceOf(wtSalePrice);

				orderReq.m_nQuotity = OrderFragments.intOf(wtSaleNum);

				orderReq.m_nSerialNo = 0; // 委托号
				orderReq.m_nOrderType = 0; // 委托类型

				orderReq.m_nTraderID = Config.TraderID; // 交易员编号
				orderReq.m_nOldTraderID = 0; // 原交易员编号

				Config.OrderPrice = String.valueOf(orderReq.m_nPrice);
				Config.OrderAmount = String.valueOf(orderReq.m_nQuotity);
				Config.OrderyType = "卖出";
				bullreq.orderReq(orderReq);

			}

			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * 弹出指定的PopupWindow
	 * 
	 * @param textview
	 * @param datas
	 */
	@SuppressWarnings("deprecation")
	private void showPopupWindow(final TextView textview, final String[] datas)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_order_item, null);
		ListView listView = (ListView) layout.findViewById(R.id.lv_dialog);
		// 数据源
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.text, R.id.tv_text, datas));
		// A cancelable ProgressDialog serves as a popup anchored to the bottom, with its content
		// replaced by the list; picking a row writes its text to textview, stores the row position
		// as the view's tag and closes the dialog, while Back closes it without a choice.
		final ProgressDialog dia = ProgressDialog.show(getActivity(), "", "");
		dia.setCancelable(true);
		dia.getWindow().setGravity(Gravity.BOTTOM);
		dia.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// 给条目加监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 拿到数据源中的数据,设置给按钮
				textview.setText(datas[position]);
				// 打标记
				textview.setTag(position);
				dia.dismiss();
			}
		});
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
			// Opens a single-choice list of ware codes with checkIndex preselected; RadioOnClick
			// handles the pick.
			RadioOnClick radioOnClick = new RadioOnClick(checkIndex);
			AlertDialog ad = new AlertDialog.Builder(getActivity()).setTitle("选择区域").setSingleChoiceItems(wareArrayID, radioOnClick.getIndex(), radioOnClick)
					.create();
			ad.show();
		}

	}

	// 品种单选对话框的点击处理
	class RadioOnClick implements android.content.DialogInterface.OnClickListener
	{
		private int index;

		public RadioOnClick(int index)
		{
			this.index = index;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public int getIndex()
		{
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton)
		{
			// whichButton is the position of the chosen row, used as the same index into
			// wareArrayID and wareArray.
			setIndex(whichButton);

			checkIndex = whichButton;

			feneCodeBt.setText(wareArrayID[whichButton]);
			feneName.setText(wareArray[whichButton]);

			/** 品种对标识赋值 **/
			BullOrderMainFragmentActivity.wareId = wareArrayID[whichButton];
			// wareId is a static on BullOrderMainFragmentActivity, so every reader of it moves to
			// the new ware; the title is refreshed right after.
			BullOrderMainFragmentActivity.initTitle();

			dialog.dismiss(); // 关闭对话框

			// 新品种的手数、价格与可用数量, then 动态数据的初始化变换
			keYongShuLiangData();
			// keYongShuLiangData runs first so that dataRefresh shows the new ware's reset count
			// and price at once; dataRefresh runs again when the usable-quantity answer arrives.
			dataRefresh();

		}

	}

	/** 订单处理 **/
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			BlueLog.e("BullOrderFragment", "==========success orderReq========");
			// Only message 7 is handled, and other what values are ignored. A nonzero order number
			// opens BullOrderSuccActivity carrying the answer; zero shows the answer's result
			// text.
			switch (msg.what)
			{
			//////////////////////// 订单相关 ////////////////////////////////////
			case 7:
				orderAnsw = (TCOrderAnsw) msg.obj;
				int state = orderAnsw.getM_nOrderNo();
				if (state != 0)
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
					String errMsg = orderAnsw.GetResultInfo();
					BullBaseActivity.showToast("" + errMsg);
				}
				break;
			}
		}

	};

	/**
	 * <p>
	 * 查询相对于的可用手数
	 * 
	 * @param price
	 *            可用查询的字段
	 */
	private void requeryUsefulQuanlity(int price)
	{
		BullRequestManager bullreq = BullRequestManager.getTradeInstance();
		TCUsefulQuanlityReq req = new TCUsefulQuanlityReq();
		req.m_nOldTraderID = 0;
		req.m_nTraderID = Config.TraderID;
		// The ware code's bytes, in the platform default charset, are copied into a zero-filled
		// buffer of MAX_WARE_LEN bytes; a longer code makes System.arraycopy throw.
		byte[] m_ware = new byte[ConstantUtil.MAX_WARE_LEN];
		byte[] wareBtys = BullOrderMainFragmentActivity.wareId.getBytes();
		System.arraycopy(wareBtys, 0, m_ware, 0, wareBtys.length);
		req.m_cWare = m_ware;
		req.m_nPrice = price;
		bullreq.usefulQuanlityReq(req);

		////////////////////////////////// 可用数量 //////////////////////////////////////////
		bullreq.setHandler(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				/** 可用数量相关应答 **/
				case 62:
					// A non-null answer to message 62 redraws the screen from the shared data; a
					// null answer is ignored.
					TCUsefulQuanlityAnsw answ = (TCUsefulQuanlityAnsw) msg.obj;
					if (answ != null)
					{
						dataRefresh();
					}

					break;
				}
			}

		});
		////////////////////////////////// 可用数量 //////////////////////////////////////////
	}

}
