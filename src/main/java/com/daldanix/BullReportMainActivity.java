/*
 * Shows a trader's report screen with five tabs: funds, orders, deals, holdings, and a fifth tab
 * whose query fills a cancel-record list. Each tab gets its data from an asynchronous query
 * through the trade request manager. A tab switch or resume writes a tab code into
 * AppDataSource.currentOrderSelect, sets dataType and sends the matching request with mHandler as
 * the reply target. mHandler converts the reply into display beans in one of the show lists,
 * points DataAdapter at that list and redraws the ListView. Orders and deals are paged through the
 * list footer using the offset, count and total kept in AppDataSource, and a first page clears the
 * list those two tabs share. Each order row has a cancel button whose answer goes to a separate
 * handler, which reloads the orders on success.
 */
package com.daldanix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradetro.libs.utility.BlueLog;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanCheDanReport;
import com.daldanix.beans.BeanChiCangReport;
import com.daldanix.beans.BeanFlatReport;
import com.daldanix.beans.BeanMoneyReport;
import com.daldanix.beans.BeanOrderRecord;
import com.daldanix.beans.BeanUserReport;
import com.daldanix.config.Config;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullCommunication;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.OMQueryCheDanAnsw;
import com.daldanix.network.entity.OMQueryTraderWaterReq;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.TCChiCangQueryAnsw;
import com.daldanix.network.entity.TCContractAnsw;
import com.daldanix.network.entity.TCOrderAnsw;
import com.daldanix.network.entity.TCOrderQueryAnsw;
import com.daldanix.network.entity.TCOrderReq;
import com.daldanix.network.entity.TCTraderMoneyAnsw;
import com.daldanix.network.entity.TCTraderMoneyReq;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.inblistview.INBListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BullReportMainActivity extends BullBaseActivity  implements RadioGroup.OnCheckedChangeListener{
	private INBListView mPullRefreshView;
	
	/**
	 * View-type codes used by dataType and DataAdapter.showDataType. They are not the tab codes
	 * kept in AppDataSource.currentOrderSelect: tab "2" (orders) is TYPE_ORDER 1, tab "3" (deals)
	 * is TYPE_CONTRACT 2, tab "4" (holdings) is TYPE_FLAT 3, tab "5" is TYPE_WATER 4 and tab "1"
	 * (funds) is TYPE_ACCOUNT_INFO 0.
	 */
	public int TYPE_ACCOUNT_INFO = 0;
	public int TYPE_CONTRACT = 2;
	public int TYPE_ORDER = 1;
	public int TYPE_FLAT = 3;
	public int TYPE_WATER = 4;

	/**
	 * Which kind of data the list should show. Each req method sets it before sending its query,
	 * and mHandler hands it to the adapter on every reply. The adapter therefore follows the most
	 * recently requested tab, not the kind of reply that just arrived.
	 */
	public int dataType = TYPE_ACCOUNT_INFO;

	/**
	 * Built in initView, after init() has already sent its first queries; mHandler uses it on
	 * every reply.
	 */
	private DataAdapter dataAdapter = null;
	private ListView dataListView = null;
	private RadioGroup radioGroup = null;
	
	//显示的数据
	private List<BeanOrderRecord> showContractOrderList = new ArrayList<BeanOrderRecord>();
	/**
	 * The show lists are the backing stores that DataAdapter reads by reference. mHandler clears
	 * and refills them in place and never reassigns them, so the adapter sees new rows without
	 * being rebound. The deal and order tabs share showContractOrderList.
	 */
	private List<BeanUserReport> showAccountInfoList = new ArrayList<BeanUserReport>();
	private List<BeanFlatReport> showFlatList = new ArrayList<BeanFlatReport>();
	private List<BeanChiCangReport> showChiCangList = new ArrayList<BeanChiCangReport>();
	private List<BeanMoneyReport> showTradeWaterList = new ArrayList<BeanMoneyReport>();
	private List<BeanCheDanReport> showCheDanList = new ArrayList<BeanCheDanReport>();
	
	/**
	 * One comparator serves every sort. mHandler calls setCompareType (1 funds, 2 deals, 3
	 * holdings) right before each sort. Each sort wraps the comparator in
	 * Collections.reverseOrder, so the comparator's result is inverted.
	 */
	private CompareToIBean compareObj = new CompareToIBean(1);
	// 委托数据
	public List<TCOrderQueryAnsw> tcOrderList = new ArrayList<TCOrderQueryAnsw>();
	// 显示的每页委托数据, in row order (the cancel button's order)
	public List<TCOrderQueryAnsw> shownOrderList = new ArrayList<TCOrderQueryAnsw>();
	// 成交数据
	public List<TCContractAnsw> tcContractList = new ArrayList<TCContractAnsw>();

	// 所选择的撤单
	public TCOrderQueryAnsw selectedOrder;
	// 所选择的平仓单
	public BeanOrderRecord selectedContract;
	// 商品行情数据
	public QCWareQuotAnsw qcWareQuotAnsw = null;
	// 网络层
	private BullRequestManager bullreq = null;
	// 返回数据
	private TCOrderAnsw orderAnsw = null;

	/**
	 * 委托请求的状态回调
	 */
	private Handler handler = new Handler() {

		// Handles the answer to a cancel sent from an order row's button. The log line is written
		// for every message, whatever its what code.
		public void handleMessage(Message msg) {
			BlueLog.e("BullOrderFragment", "==========" + "success orderReq"
					+ "========");
			// Only what code 7 is read as a TCOrderAnsw; other codes have no effect beyond the log
			// line.
			if (msg.what == 7) {

				orderAnsw = (TCOrderAnsw) msg.obj;
				// A non-zero order number counts as acceptance: the order list is reloaded from
				// offset 0, and reqOrder also registers mHandler again. Zero shows the answer's
				// result text as a toast and leaves this handler registered for trade replies.
				int state = orderAnsw.getM_nOrderNo();
				if (state != 0) {
					// 重新请求委托刷新界面
					reqOrder();
				} else {
					String errMsg = orderAnsw.GetResultInfo();
					BullBaseActivity.showToast("" + errMsg);
				}
			}
		}
	};
	
	/**
	 * Receives every trade query reply while mHandler is registered. Each what-code branch turns
	 * the reply into display beans. After the branches, the current dataType is pushed into the
	 * adapter and the list is redrawn, except when the funds branch returns early.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 93) {
				// Deal page reply. The footer is decided from the paging counters before the null
				// check, so it updates even when the list is null.
				tcContractList = (List<TCContractAnsw>) msg.obj;
				// The footer shows while deals remain. Offset 40, count 20 and total 100 give 60 <
				// 100, so it shows. Offset 80 with count 20 gives 100, so it hides.
				if (AppDataSource.shareIntance().openOrderOffset + AppDataSource.shareIntance().openOrderCount < AppDataSource.shareIntance().openOrderTotal) {
					mPullRefreshView.getmFooterView().show();
				} else {
					mPullRefreshView.getmFooterView().hide();
				}
				if (tcContractList != null) {
					// 返回刷新的成交 持仓数据
					if (AppDataSource.shareIntance().openOrderOffset == 0) {
						// Offset 0 marks a first page, so the shared deal/order list is emptied.
						// Any later page is appended after the rows already loaded.
						showContractOrderList.clear();
					}
					for (TCContractAnsw query : tcContractList) {
						showContractOrderList.add(convertTCContractToBean(query));
					}
					compareObj.setCompareType(2);
					// The whole accumulated list is re-sorted after each append, earlier pages
					// included, so a new page can interleave with rows already on screen.
					Collections.sort(showContractOrderList, Collections.reverseOrder(compareObj));
				}

			} else if (msg.what == 16) {
				// Funds reply; the footer is hidden because this tab has no paging.
				TCTraderMoneyAnsw answ = (TCTraderMoneyAnsw) msg.obj;
				mPullRefreshView.getmFooterView().hide();
				// A null answer returns before the adapter rebind and redraw at the end of this
				// method, so the list keeps what it was showing.
				if (answ == null) {
					return;
				}
				// The funds tab holds exactly one row, rebuilt from scratch on each reply.
				showAccountInfoList.clear();
				BeanUserReport userToday = new BeanUserReport();
				userToday.M_nTrader = answ.getM_nTrader();
				userToday.M_nBalance = answ.getM_nBalance();
				userToday.M_nProfitLoss = answ.getM_nProfitLoss();
				userToday.M_nFloatProfitLoss = answ.getM_nFloatProfitLoss();
				userToday.M_nCredit = answ.getM_nCredit();
				userToday.M_nInterest = answ.getM_nInterest();
				userToday.M_nLastTradeDate = answ.getM_nLastTradeDate();
				userToday.M_nLastTradeTime = answ.getM_nLastTradeTime();
				userToday.M_nOutMoney = answ.getM_nOutMoney();
				userToday.M_nTempBail = answ.getM_nTempBail();
				userToday.M_nBailMoney = answ.getM_nBailMoney();
				userToday.M_nNetAssets = answ.getM_nNetAssets();
				userToday.M_nInMoney = answ.getM_nInMoney();
				userToday.M_nBrokerage = answ.getM_nBrokerage();
				userToday.M_nReplyBailMoney = answ.getM_nReplyBailMoney();
				userToday.M_nReplybailBrokerage = answ.getM_nReplyBrokerage();
				// The row date is the answer's last trade date.
				userToday.M_nDate = userToday.M_nLastTradeDate;
				userToday.M_nVirtualMoney = answ.getM_nVirtualMoney();
				userToday.M_nBorrowBailMoney = answ.getM_nBorrowBailMoney();
				userToday.M_nYuE = answ.getM_nRemain();
				userToday.M_nCanUseMoney = answ.getM_nCanUseMoney();
				userToday.M_nCanOutMoney = answ.getM_nCanOutMoney();
				userToday.M_nTotalMarket = answ.getM_NTotalMarket();
				userToday.M_nRaiseGoods = answ.getM_nRaiseGoods();
				userToday.M_nRaiseFunds = answ.getM_nRaiseFunds();
				userToday.M_nBuyContMoneys = answ.getM_nBuyContMoney();
				userToday.M_nSaleContMoney = answ.getM_nSaleContMoney();
				
				showAccountInfoList.add(userToday);
				// Sorting this one-element list leaves it as it is; the comparator type is still
				// switched to 1.
				compareObj.setCompareType(1);
				Collections.sort(showAccountInfoList, Collections.reverseOrder(compareObj));
			} else if (msg.what == 92) {
				// Order page reply. Unlike deals, the footer hides once offset + count reaches or
				// passes the total; offset 0, count 20 and total 20 hides it.
				tcOrderList = (List<TCOrderQueryAnsw>) msg.obj;
				if (AppDataSource.shareIntance().deleOrderOffset + AppDataSource.shareIntance().deleOrderCount >= AppDataSource.shareIntance().deleOrderTotal) {
					mPullRefreshView.getmFooterView().hide();
				} else {
					mPullRefreshView.getmFooterView().show();
				}
				if (tcOrderList != null) {
					// 返回刷新的委托单数据
					if (AppDataSource.shareIntance().deleOrderOffset == 0) {
						// A first page clears the display beans and the raw answers together, so
						// both lists restart from empty before the loop below fills them.
						showContractOrderList.clear();
						shownOrderList.clear();
					}
					// Order rows are not sorted. The cancel button takes shownOrderList.get(position), so
					// a row's position must match its index among every order page shown.
					for (TCOrderQueryAnsw query : tcOrderList) {
						showContractOrderList.add(convertTCOrderToBean(query));
						shownOrderList.add(query);
					}
				}
			} else if (msg.what == 59) {
				// Holdings reply. It comes from one unpaged request, so the footer is hidden and
				// the list is replaced, not appended.
				List<TCChiCangQueryAnsw> orderDataList = (List<TCChiCangQueryAnsw>) msg.obj;
				mPullRefreshView.getmFooterView().hide();
				if (orderDataList != null) {
					// 返回刷新的持仓数据
					showChiCangList.clear();
					for (TCChiCangQueryAnsw answ : orderDataList) {
						BeanChiCangReport bean =  new BeanChiCangReport();
						bean.M_cWareID = answ.getWareID();
						bean.M_nBuyTotal = answ.getM_nBuyTotal();
						bean.M_nSaleTotal = answ.getM_nSaleTotal();
						bean.M_nInitTotal = answ.getM_nInitTotal();
						bean.M_nProfit = answ.getM_nProfit();
						bean.M_nContMoney = answ.getM_nContMoney();
						bean.M_nFrozenTotal = answ.getM_nFrozenTotal();
						bean.M_nCanUseQuantity = answ.getM_nCanUseQuantity();
						bean.M_nBorrowQuantity = answ.getM_nBorrowQuantity();
						bean.M_nBackQuantity = answ.getM_nBackQuantity();
						bean.M_nFrozenBorrowQuantity = answ.getM_nFrozenBorrowQuantity();
						bean.M_nContQuantity = answ.getM_nContQuantity();
						bean.M_nAvgPrice = answ.getM_nAvgPrice();
						bean.M_nProfitLossRate = answ.getM_nProfitLossRate();
						bean.M_nHoldValue = answ.getM_nHoldValue();
						bean.M_nMarketValue = answ.getM_nMarketValue();
						bean.M_nFloatProfitLoss = answ.getM_nFloatProfitLoss();
						showChiCangList.add(bean);
					}
				}
				// This sort runs even when the reply list is null, on whatever the holdings list
				// already holds.
				compareObj.setCompareType(3);
				Collections.sort(showChiCangList, Collections.reverseOrder(compareObj));
			} else if (msg.what == 52) {
				// Cancel-record reply, also unpaged. Its rows go into showCheDanList, which the
				// adapter shows for TYPE_WATER. The list is not sorted, so rows keep the reply's
				// order.
				List<OMQueryCheDanAnsw> orderDataList = (List<OMQueryCheDanAnsw>) msg.obj;
				mPullRefreshView.getmFooterView().hide();
				if (orderDataList != null) {
					// 返回刷新的撤单数据
					showCheDanList.clear();
					for (OMQueryCheDanAnsw answ : orderDataList) {
						BeanCheDanReport bean =  new BeanCheDanReport();
						bean.m_nCancelDate = answ.getM_nCancelDate();
						bean.m_nCancelSerialNo = answ.getM_nCancelSerialNo();
						bean.m_nDate = answ.getM_nDate();
						bean.m_nSerialNo = answ.getM_nSerialNo();
						bean.m_cWareID = answ.getWareID();
						bean.m_nTrader = answ.getM_nTrader();
						bean.m_nPrice = answ.getM_nPrice();
						bean.m_nProfitPrice = answ.getM_nProfitPrice();
						bean.m_nLossPrice = answ.getM_nLossPrice();
						bean.m_nQuotity = answ.getM_nQuotity();
						bean.m_nContNum = answ.getM_nContNum();
						bean.m_nTime = answ.getM_nTime();
						bean.m_nBrokerage = answ.getM_nBrokerage();
						bean.m_nBailMoney = answ.getM_nBailMoney();
						bean.m_nRemainder = answ.getM_nRemainder();
						bean.m_nNetAssets = answ.getM_nNetAssets();
						bean.m_cBuyOrSal = answ.getM_cBuyOrSal();
						bean.m_cOpenFlat = answ.getM_cOpenFlat();
						bean.m_nOrderType = answ.getM_nOrderType();
						bean.m_nCancelNum = answ.getM_nCancelNum();
						showCheDanList.add(bean);
					}
				}
			}

			// Binds the adapter to the list for the current dataType and redraws. A reply of
			// another kind still updates its own list, but that list reaches the screen only once
			// dataType names its type and the adapter is rebound.
			dataAdapter.setShowDataType(dataType);
			dataChanged();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bull_report_main);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);
		// bullreq serves only the cancel button; the req methods call getTradeInstance()
		// themselves.
		bullreq = BullRequestManager.getTradeInstance();
		// init() has to run before initView(). Its requests leave dataType at TYPE_ACCOUNT_INFO,
		// which the adapter constructor reads to choose its first list.
		init();
		initView();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = this;
	}
	
	@Override
	public void  initView(){
		// The adapter exists before it is attached. The footer starts hidden and pull-to-refresh
		// is off, so extra rows load only through the footer tap handled below.
		dataAdapter = new DataAdapter(this);
		radioGroup = (RadioGroup)findViewById(R.id.tab_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		mPullRefreshView = (INBListView) findViewById(R.id.dataListView);
		// 设置是否要加载更多
		mPullRefreshView.getmFooterView().hide();
		// 设置是否要下拉刷新
		mPullRefreshView.setPullRefreshEnable(false);
		mPullRefreshView.setAdapter(dataAdapter);
		mPullRefreshView.getmFooterView().getMContetnView()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// currentOrderSelect must hold a numeric string or parseInt throws; this
						// class only writes "1" to "5" into it.
						int currentType = Integer
								.parseInt(AppDataSource.currentOrderSelect);

						// Only the order tab ("2") and the deal tab ("3") load more rows on a
						// footer tap; other tab codes do nothing.
						if (currentType == 2) {
							// The next page starts where the last one ended: offset 20 plus count
							// 20 asks from 40. Because that offset is non-zero, the reply is
							// appended and the list is not cleared.
							int deleOrderOffset = AppDataSource.shareIntance().deleOrderOffset + AppDataSource.shareIntance().deleOrderCount;
							dataType = TYPE_ORDER;
							BullRequestManager.getTradeInstance()
									.setHandler(mHandler);
							BullRequestManager.getTradeInstance().orderPageQueryReq(Config.TraderID, deleOrderOffset);
						} else if (currentType == 3) {
							int openOrderOffset = AppDataSource.shareIntance().openOrderOffset + AppDataSource.shareIntance().openOrderCount;
							dataType = TYPE_CONTRACT;
							BullRequestManager.getTradeInstance()
									.setHandler(mHandler);
							BullRequestManager.getTradeInstance().contractPageQueryReq(Config.TraderID, openOrderOffset);
						}
					}
				});
		dataAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void init(){
		// Starts on the funds tab. The deal query and then the funds query are sent. Since
		// reqAccountInfo runs last, dataType ends as TYPE_ACCOUNT_INFO, and any deal rows loaded
		// here stay off screen until the deal tab is chosen.
		AppDataSource.currentOrderSelect = "1";
		reqContract();
		reqAccountInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Quote pushes are pointed at this screen on each resume, and every push redraws the
		// current list.
		this.setQuotHandler();
		// Re-queries the tab recorded in currentOrderSelect. On first start, init() has set "1",
		// so the funds query is sent a second time here.
		int currentType = Integer.parseInt(AppDataSource.currentOrderSelect );
		if (currentType == 1) {
			reqAccountInfo();
		} else if(currentType == 3){
			reqContract();
		} else if(currentType == 4) {
			reqFlat();
		} else if(currentType == 2) {
			reqOrder();
		}  else if(currentType == 5) {
			reqTradeWater();
		}
	}

	/**
	 * 设置行情数据的handler 用于收到推送数据的时候通知修改对应的行情
	 */
	public void setQuotHandler() {
		// The quote handler ignores the message contents. Holdings rows read the newest price from
		// AppDataSource.wareQuotMap when they are redrawn, and that redraw is how a push reaches
		// the screen.
		BullRequestManager.getQuotInstance().setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dataChanged();
			}
		});
	}
	
	/**
	 * 获取资金信息请求
	 */
	private void reqAccountInfo() {
		// Every req method sets dataType and registers mHandler before sending, so the reply
		// reaches mHandler and is shown as this tab.
		dataType = TYPE_ACCOUNT_INFO;
		BullRequestManager.getTradeInstance().setHandler(mHandler);
		TCTraderMoneyReq tcreq = new TCTraderMoneyReq();
		// The reserve field is filled from a five-character blank string. arraycopy copies
		// m_cRes.length bytes, so m_cRes may be at most five bytes long.
		byte[] reserves = "     ".getBytes();
		System.arraycopy(reserves, 0, tcreq.m_cRes, 0, tcreq.m_cRes.length);
		// Date 0 and old trader id 0 are sent as fixed values; the trader comes from
		// Config.TraderID.
		tcreq.m_nDate = 0;
		tcreq.m_nTraderID = Config.TraderID;
		tcreq.m_nOldTraderID = 0;
		BullRequestManager.getTradeInstance().traderMoneyReq(tcreq);
	}
	
	/**
	 * 获取成交的请求
	 */
	private void reqContract() {
		dataType = TYPE_CONTRACT;
		BullRequestManager.getTradeInstance().setHandler(mHandler);
		// The offset is always 0, so a tab switch or resume restarts deal paging, and the reply
		// clears the shared list.
		BullRequestManager.getTradeInstance().contractPageQueryReq(Config.TraderID, 0);
	}

	/**
	 * 获取委托的请求
	 */
	private void reqOrder() {
		dataType = TYPE_ORDER;
		BullRequestManager.getTradeInstance().setHandler(mHandler);
		// Offset 0 here too, so the reply clears both order lists. The cancel handler relies on
		// this to show the list again after a successful cancel.
		BullRequestManager.getTradeInstance().orderPageQueryReq(Config.TraderID, 0);
	}

	/**
	 * 获取持仓的请求
	 */
	private void reqFlat() {
		dataType = TYPE_FLAT;
		BullRequestManager.getTradeInstance().setHandler(mHandler);
		// Holdings come from one request by trader id, with no offset.
		BullRequestManager.getTradeInstance().flatQueryReq(Config.TraderID);
	}
	
	/**
	 * 获取流水的请求
	 */
	private void reqTradeWater() {
		dataType = TYPE_WATER;
		BullRequestManager.getTradeInstance().setHandler(mHandler);
		OMQueryTraderWaterReq req = new OMQueryTraderWaterReq();
		req.m_nOldID = 0;
		// The query is by trader with default attributes; m_nID set below carries the trader id.
		req.m_nType = (byte) BullCommunication.EREQ_TYPE.ETYPE_TRADER.getI();
		req.m_nAttr = (byte) BullCommunication.EREQ_ATTR.EATTR_DEFAULT.getI();
		// The ware id buffer is a fresh array of MAX_WARE_LEN bytes, so every byte past the copied
		// id stays zero.
		byte[] m_ware = new byte[ConstantUtil.MAX_WARE_LEN];
		String wareID = "";
		byte[] wareBtys = wareID.getBytes();
		System.arraycopy(wareBtys, 0, m_ware, 0, wareBtys.length);
		req.m_cWareID= m_ware;
		byte[] reserves = "     ".getBytes();
		System.arraycopy(reserves, 0, req.m_cReserve, 0, req.m_cReserve.length);
		req.m_nOffset = 0;
		// Only up to 50 entries from offset 0 are requested; this tab has no footer paging.
		req.m_nCount = 50;
		req.m_nID = Config.TraderID;
		BullRequestManager.getTradeInstance().queryTraderWaterReq(req);
	}
	
	/**
	 * 成交数据转换为显示的持仓数据
	 * @param query
	 * @return
	 */
	private BeanOrderRecord convertTCContractToBean(TCContractAnsw query) {
		// Copies a deal answer into the row bean that deal and order rows share. Only deal-related
		// fields are filled; the others keep whatever a new bean holds.
		BeanOrderRecord bean =  new BeanOrderRecord();
		bean.setM_nContNum(query.getM_nContNum());
		bean.M_cWareID = query.getWareID();
		bean.M_cBuyOrSal = query.getM_cBuyOrSal();
		bean.M_nBailMoney = query.getM_nBailMoney();
		bean.M_nProfitPrice = query.getM_nProfitPrice();
		bean.M_nLossPrice = query.getM_nLossPrice();
		bean.M_nPositionPrice = query.getM_nPositionPrice();
		bean.M_nInterest = query.getM_nInterest();
		bean.M_nTime = query.getM_nTime();
		bean.M_nContPrice = query.getM_nContPrice();
		bean.M_nDate = query.getM_nDate();
		bean.M_nContNo = query.getM_nContNo();
		bean.M_nOrderDate = query.getM_nOrderDate();
		bean.setM_nFlatCount(query.getM_nFlatCount());
		bean.setM_nFlatNum(query.getM_nFlatNum());
		bean.M_nOrderNo = query.getM_nOrderNo();
		bean.setM_nContNum(query.getM_nContNum());
		bean.M_nBrokerage = query.getM_nBrokerage();			
		bean.M_nBorrowFlag = query.getM_nBorrowFlag();
		return bean;
	}
	
	/**
	 * 委托单转换为显示的委托数据
	 * @param query
	 * @return
	 */
	private BeanOrderRecord convertTCOrderToBean(TCOrderQueryAnsw query) {
		// Order answers use the same bean type. The serial number goes into both M_nContNo and
		// M_nOrderNo, and the order row reads its number column through getContNo().
		BeanOrderRecord bean =  new BeanOrderRecord();
		bean.setM_nQuotity(query.getM_nQuotity());
		bean.M_cWareID = query.getWareID();
		bean.M_cBuyOrSal = query.getM_cBuyOrSal();
		bean.M_nQuotity = query.getM_nQuotity();
		bean.M_nBailMoney = query.getM_nBailMoney();
		bean.M_nProfitPrice = query.getM_nProfitPrice();
		bean.M_nLossPrice = query.getM_nLossPrice();
		bean.M_nTime = query.getM_nTime();
		bean.M_nPrice = query.getM_nPrice();
		bean.M_nOrderType = query.getM_nOrderType();
		bean.M_nDate = query.getM_nDate();
		// Both date fields take the answer's M_nDate.
		bean.M_nOrderDate = query.getM_nDate();
		bean.M_nContNo = query.getM_nSerialNo();
		bean.M_nOrderNo = query.getM_nSerialNo();
		bean.setM_nContNum(query.getM_nContNum());
		bean.M_nBrokerage = query.getM_nBrokerage();
		bean.M_nBorrowFlag = query.getM_nBorrowFlag();
		return bean;
	}
	
	/**
	 * Only redraws. It does not rebind lists, so it shows the new contents of whichever list the
	 * adapter already holds.
	 */
	private void dataChanged() {
		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over the activity's show lists. It keeps references, not copies, and chooses which
	 * one to read by showDataType. getCount, getItem and getView branch on the same type, so they
	 * always read the same list.
	 */
	class DataAdapter extends BaseAdapter{

		/**
		 * Until the constructor or setShowDataType binds them, these are the adapter's own empty
		 * lists.
		 */
		List<BeanOrderRecord> orderList = new ArrayList<BeanOrderRecord>();
		List<BeanUserReport> accountInfoList = new ArrayList<BeanUserReport>();
		private List<BeanFlatReport> flatList = new ArrayList<BeanFlatReport>();
		private List<BeanChiCangReport> chiCangList = new ArrayList<BeanChiCangReport>();
		private List<BeanMoneyReport> tradeWaterList = new ArrayList<BeanMoneyReport>();
		private List<BeanCheDanReport> cheDanList = new ArrayList<BeanCheDanReport>();
		
		/**
		 * Holds one of the activity's TYPE_ codes; any other value gives zero rows and a null
		 * item.
		 */
		public int showDataType = 0;

		private BullReportMainActivity context;
		
		public int getShowDataType() {
			return showDataType;
		}

		/**
		 * Only the list for the new type is rebound; the others keep their last reference.
		 * Rebinding the same list again changes nothing, since the activity never replaces these
		 * list objects.
		 */
		public void setShowDataType(int showDataType) {
			this.showDataType = showDataType;
			if(showDataType == TYPE_CONTRACT || showDataType == TYPE_ORDER){
				orderList = context.showContractOrderList;
			} else if(showDataType == TYPE_ACCOUNT_INFO){
				accountInfoList = context.showAccountInfoList;
			} else if(showDataType == TYPE_FLAT){
				chiCangList = context.showChiCangList;
			} else if(showDataType == TYPE_WATER){
				cheDanList = context.showCheDanList;
			}
		}

		/**
		 * Reads dataType once at construction; later changes come only through setShowDataType.
		 */
		public DataAdapter(BullReportMainActivity activity){
			context = activity;
			showDataType = activity.dataType;
			if(showDataType == TYPE_CONTRACT || showDataType == TYPE_ORDER){
				orderList = activity.showContractOrderList;
			} else if(showDataType == TYPE_ACCOUNT_INFO){
				accountInfoList = activity.showAccountInfoList;
			} else if(showDataType == TYPE_FLAT){
				chiCangList = activity.showChiCangList;
			} else if(showDataType == TYPE_WATER){
				cheDanList = activity.showCheDanList;
			}

		}
		
		@Override
		public int getCount() {
			// Deal and order types both count orderList.
			return showDataType == TYPE_CONTRACT || showDataType == TYPE_ORDER ? orderList.size() : showDataType == TYPE_ACCOUNT_INFO?accountInfoList.size():
				showDataType == TYPE_FLAT?chiCangList.size():showDataType == TYPE_WATER?cheDanList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return showDataType == TYPE_CONTRACT || showDataType == TYPE_ORDER ? orderList.get(position) : showDataType == TYPE_ACCOUNT_INFO?accountInfoList.get(position):
					showDataType == TYPE_FLAT?chiCangList.get(position):showDataType == TYPE_WATER?cheDanList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so the same row gets a new id when its list is re-sorted or
			// cleared.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view and holder are built on every call. convertView is not reused and the
			// holder is not stored as a tag, so only the holder fields for the current type are
			// ever set.
			ExViewHolder evh = null;
			
			// 查询当日资金信息
			if (showDataType == TYPE_ACCOUNT_INFO) {

				convertView = View.inflate(context,
						R.layout.adapter_order_account_info_item, null);

				evh = new ExViewHolder();
				evh.jyNoTextView = (TextView) convertView
						.findViewById(R.id.jiaoyiNo);
				evh.khNameTextView = (TextView) convertView
						.findViewById(R.id.kehuName);
				evh.qicuZijinTextView = (TextView) convertView
						.findViewById(R.id.qcZijin);
				evh.yueTextView = (TextView) convertView.findViewById(R.id.yue);
				evh.canUseZjTextView = (TextView) convertView
						.findViewById(R.id.canUseZijin);
				evh.zjChangeTextView = (TextView) convertView
						.findViewById(R.id.zijinChange);

				evh.rujinTextView = (TextView) convertView
						.findViewById(R.id.ruJin);
				evh.chujinTextView = (TextView) convertView
						.findViewById(R.id.chuJin);

				evh.buyFrozeTextView = (TextView) convertView
						.findViewById(R.id.buyFrozen);
				evh.saleFrozeTextView = (TextView) convertView
						.findViewById(R.id.saleFrozen);

				evh.totalDealYkTextView = (TextView) convertView
						.findViewById(R.id.zongDealYk);
				evh.shouxufeiTextView = (TextView) convertView
						.findViewById(R.id.shouxufei);
				evh.frozenSxfTextView = (TextView) convertView
						.findViewById(R.id.frozenShouxufei);
				evh.sgFrozenBzjTextView = (TextView) convertView
						.findViewById(R.id.sgFrozenBzjin);
				evh.sgFrozenSxfTextView = (TextView) convertView
						.findViewById(R.id.sgFrozenShouxufei);
				evh.jiePiaoBongTextView = (TextView) convertView
						.findViewById(R.id.jiePiaoBZJ);
				evh.keYongTextView = (TextView) convertView
						.findViewById(R.id.keYong);
				evh.keChuTextView = (TextView) convertView
						.findViewById(R.id.kechu);
				evh.zongZhiTextView = (TextView) convertView
						.findViewById(R.id.zongzhi);

				evh.rongZiTextView = (TextView) convertView
						.findViewById(R.id.rongzi);
				evh.rongHuoTextView = (TextView) convertView
						.findViewById(R.id.ronghuo);

				evh.buyCjeTextView = (TextView) convertView
						.findViewById(R.id.buyCje);
				evh.saleCjeTextView = (TextView) convertView
						.findViewById(R.id.saleCje);

				evh.currentDateTextView = (TextView) convertView
						.findViewById(R.id.currentDate);
				evh.jiaoyiDayTextView = (TextView) convertView
						.findViewById(R.id.jiaoyiDay);
			} else if (showDataType == TYPE_CONTRACT) { // 查询在途成交、持仓信息：type = 2
				convertView = View.inflate(context, R.layout.adapter_order_contract_item, null);

				evh = new ExViewHolder();
				evh.cjBianHaoTextView = ((TextView) convertView.findViewById(R.id.cjBianHao));
				evh.codeTextView = ((TextView) convertView.findViewById(R.id.code));
				evh.ybkNameTextView = ((TextView) convertView.findViewById(R.id.ybkName));
				evh.directTextView = ((TextView) convertView.findViewById(R.id.maiMaiFx));
				evh.dealQualityTextView = ((TextView) convertView.findViewById(R.id.cjQuanlity));
				evh.dealPriceTextView = ((TextView) convertView.findViewById(R.id.cjPrice));
				evh.dealAmountTextView = ((TextView) convertView.findViewById(R.id.cjAmount));
				evh.deleTypeTextView = ((TextView) convertView.findViewById(R.id.deleType));
				evh.sxfTextView = ((TextView) convertView.findViewById(R.id.shouxufei));
				evh.dealDateTextview = ((TextView) convertView.findViewById(R.id.datetime));
				evh.piaoLeiXingTextView = ((TextView) convertView.findViewById(R.id.piaoType));
			} else if (showDataType == TYPE_ORDER) {
				convertView = View.inflate(context, R.layout.adapter_order_order_item, null);

				evh = new ExViewHolder();
				evh.wtNoTextView = ((TextView) convertView.findViewById(R.id.wtDanhao));
				evh.daimaTextView = ((TextView) convertView.findViewById(R.id.daima));
				evh.yblMcTextView = ((TextView) convertView.findViewById(R.id.ybkmc));
				evh.buyOrSaleTextView = ((TextView) convertView.findViewById(R.id.buyOrSale));
				evh.wtStateTextView = ((TextView) convertView.findViewById(R.id.wtState));
				evh.wtQuanlityTextView = ((TextView) convertView.findViewById(R.id.wtQuanlity));
				evh.wtPriceTextView = ((TextView) convertView.findViewById(R.id.wtPrice));
				evh.buyFrozTextView = ((TextView) convertView.findViewById(R.id.buyDongJie));
				evh.saleFrozTextView = ((TextView) convertView.findViewById(R.id.saleDongJie));
				evh.cjNumberTextView = ((TextView) convertView.findViewById(R.id.dealQuanlity));
				evh.cjPriceTextView = ((TextView) convertView.findViewById(R.id.dealPrice));
				evh.wtTypeTextView = ((TextView) convertView.findViewById(R.id.wtType));
				evh.piaoTypeTextView = ((TextView) convertView.findViewById(R.id.piaoType));
				evh.wtDateTextView = ((TextView) convertView.findViewById(R.id.datetime));
				evh.cheDanButton = (TextView)convertView.findViewById(R.id.chedan_btn);
				
			} else if (showDataType == TYPE_FLAT) {
				convertView = View.inflate(context, R.layout.adapter_order_flat_item, null);

				evh = new ExViewHolder();
				evh.ybkNameTV = (TextView)convertView.findViewById(R.id.ybkName);
				evh.daimaTV = (TextView)convertView.findViewById(R.id.daima);
				evh.canUseNumTV = (TextView)convertView.findViewById(R.id.canUseNumber);
				evh.startNumTV = (TextView)convertView.findViewById(R.id.startNumber);
				evh.buyNumTV = (TextView)convertView.findViewById(R.id.totalBuyNumber);
				evh.saleNumTV = (TextView)convertView.findViewById(R.id.totalSaleNumber);
				evh.frozenNumTV = (TextView)convertView.findViewById(R.id.frozenNumber);
				evh.newPriceTV = (TextView)convertView.findViewById(R.id.newPrice);
				evh.shizhiTV = (TextView)convertView.findViewById(R.id.shizhi);
				
				evh.dealAmountTV = (TextView)convertView.findViewById(R.id.chengjiaoe);
				evh.jiePiaoTV = (TextView)convertView.findViewById(R.id.jiePiaoNumber);
				evh.huanPiaoTV = (TextView)convertView.findViewById(R.id.huanPiaoNumber);
				evh.frozenJieTV = (TextView)convertView.findViewById(R.id.jieFrozenNumber);
				evh.havePriceTV = (TextView)convertView.findViewById(R.id.chiyou_junjia);
				
				evh.haveDaikuanTV = (TextView)convertView.findViewById(R.id.chiyou_huokuan);
				evh.fdYingkuiTV = (TextView)convertView.findViewById(R.id.fudong_yingkui);
				evh.ykBiliTV = (TextView)convertView.findViewById(R.id.yingkui_bili);
			} else if(showDataType == TYPE_WATER) {
				convertView = View.inflate(context, R.layout.adapter_order_trade_water_item, null);

				evh = new ExViewHolder();
				evh.wtBianHaoTv = (TextView)convertView.findViewById(R.id.orderBianHao);
				evh.yaoYueZrTv = (TextView)convertView.findViewById(R.id.yaoYueZhuanRang);
				evh.codeTv = (TextView)convertView.findViewById(R.id.daima);
				evh.directTv = (TextView)convertView.findViewById(R.id.buyOrSale);
				evh.zyPriceTv = (TextView)convertView.findViewById(R.id.yingJiage);
				evh.zsPriceTv = (TextView)convertView.findViewById(R.id.sunJiage);
				evh.wtNumTv = (TextView)convertView.findViewById(R.id.wtShuliang);
				evh.dealNumTv = (TextView)convertView.findViewById(R.id.cjShuliang);
				evh.priceTv = (TextView)convertView.findViewById(R.id.price);
				evh.shouxufeiTv = (TextView)convertView.findViewById(R.id.shouxufei);
				evh.wtDateTv = (TextView)convertView.findViewById(R.id.wtdatetime);
			}
			
			
			if (showDataType == TYPE_ACCOUNT_INFO) {			

				BeanUserReport br = accountInfoList.get(position);
				
				if (br != null) {
					evh.jyNoTextView.setText(""+br.M_nTrader);
					evh.khNameTextView.setText(AppDataSource.shareIntance().userinfo.Username);
					// Money values are multiplied by Config.WARE_PRICE_HAND and printed with two
					// decimals through INBUtils.DoubleFormatTwoPoint. Every money column below
					// follows the same pattern.
					evh.qicuZijinTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nBalance * Config.WARE_PRICE_HAND));
					evh.yueTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nYuE * Config.WARE_PRICE_HAND));
					evh.canUseZjTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nNetAssets * Config.WARE_PRICE_HAND));
					evh.zjChangeTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nCredit * Config.WARE_PRICE_HAND));

					evh.rujinTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nInMoney * Config.WARE_PRICE_HAND));
					evh.chujinTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nOutMoney * Config.WARE_PRICE_HAND));

					evh.buyFrozeTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nProfitLoss * Config.WARE_PRICE_HAND));
					evh.saleFrozeTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nFloatProfitLoss * Config.WARE_PRICE_HAND));

					evh.totalDealYkTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nBailMoney * Config.WARE_PRICE_HAND));
					evh.shouxufeiTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nBrokerage * Config.WARE_PRICE_HAND));
					evh.frozenSxfTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nTempBail * Config.WARE_PRICE_HAND));
					evh.sgFrozenBzjTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nReplyBailMoney * Config.WARE_PRICE_HAND));
					evh.sgFrozenSxfTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nReplybailBrokerage * Config.WARE_PRICE_HAND));
					evh.jiePiaoBongTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nBorrowBailMoney * Config.WARE_PRICE_HAND));
					evh.zongZhiTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nTotalMarket * Config.WARE_PRICE_HAND));
					evh.keYongTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nCanUseMoney * Config.WARE_PRICE_HAND));
					evh.keChuTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nCanOutMoney * Config.WARE_PRICE_HAND));

					evh.rongHuoTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nRaiseGoods * Config.WARE_PRICE_HAND));
					evh.rongZiTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nRaiseFunds * Config.WARE_PRICE_HAND));
					evh.buyCjeTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nBuyContMoneys * Config.WARE_PRICE_HAND));
					evh.saleCjeTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nSaleContMoney * Config.WARE_PRICE_HAND));
					// AppDataSource.currentDate and traderDate must be numeric strings, or
					// parseInt throws while the row is drawn.
					evh.currentDateTextView.setText(INBUtils.YYMMDDFromInt((Integer.parseInt(AppDataSource.currentDate))));
					evh.jiaoyiDayTextView.setText(INBUtils.YYMMDDFromInt((Integer.parseInt(AppDataSource.traderDate))));
				}
			} else if (showDataType == TYPE_CONTRACT) {
				final BeanOrderRecord br = orderList.get(position);
				if (br != null) {
					String direction = "";
					
					evh.cjBianHaoTextView.setText(""+br.getContNo());
					evh.ybkNameTextView.setText(AppDataSource.wareNameMap.get(br.M_cWareID));
					evh.codeTextView.setText(br.M_cWareID);
					evh.dealQualityTextView.setText(br.M_nContNum+"");
					evh.dealPriceTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nContPrice * Config.WARE_PRICE_HAND));

					// The amount is price times quantity before scaling: price 1250 and 3 units
					// give 3750, which is then multiplied by WARE_PRICE_HAND.
					evh.dealAmountTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nContPrice * br.M_nContNum * Config.WARE_PRICE_HAND));
					// 'S' is a sell and 'B' a buy; any other byte leaves the direction text empty.
					if ('S' == br.M_cBuyOrSal) {
						direction = "卖出";
					} else if ('B' == br.M_cBuyOrSal) {
						direction = "买入";
					}
					
					// Borrow flag 0 is an ordinary ticket and 1 a system-borrowed ticket; any
					// other value shows "--".
					if (br.M_nBorrowFlag == 0) {
						evh.piaoLeiXingTextView.setText("普通票");
					}else if (br.M_nBorrowFlag == 1) {
						evh.piaoLeiXingTextView.setText("系统借票");
					}else {
						evh.piaoLeiXingTextView.setText("--");
					}
					
					
					
					evh.directTextView.setText(direction);
					evh.sxfTextView.setText(INBUtils.DoubleFormatTwoPoint(br.M_nBrokerage * Config.WARE_PRICE_HAND));
					evh.deleTypeTextView.setText(br.getM_nOrderTypeDisplay());
					evh.dealDateTextview.setText(INBUtils.YYMMDDFromInt(br.M_nDate) + " " + INBUtils.HHMMSSFromInt(br.M_nTime));
				}
			} else if (showDataType == TYPE_ORDER) {
				final BeanOrderRecord br = orderList.get(position);

				if (br != null) {
										
					evh.wtNoTextView.setText(br.getContNo());
					evh.daimaTextView.setText(""+br.M_cWareID);
					evh.yblMcTextView.setText(AppDataSource.wareNameMap.get(br.M_cWareID));

					// The bail money goes to the frozen column for the order's direction, and the
					// other column shows "--". Any other direction code labels the row as a cancel
					// and leaves both frozen columns with the layout's own text.
					if ('B' == br.M_cBuyOrSal) {
						evh.buyOrSaleTextView.setText("买入");
						evh.buyFrozTextView.setText(INBUtils.DoubleFormatTwoPoint((br.M_nBailMoney) * Config.WARE_PRICE_HAND));
						evh.saleFrozTextView.setText("--");
					} else if ('S' == br.M_cBuyOrSal) {
						evh.buyOrSaleTextView.setText("卖出");
						evh.saleFrozTextView.setText(INBUtils.DoubleFormatTwoPoint((br.M_nBailMoney) * Config.WARE_PRICE_HAND));
						evh.buyFrozTextView.setText("--");
					} else {
						evh.buyOrSaleTextView.setText("撤单");
					}
					// Status comes from the quantities. Ordered 0 means cancelled. Otherwise, 0
					// filled is unfilled, filled equal to ordered is fully filled, and anything in
					// between is partial: 10 ordered with 4 filled shows partial.
					if(br.M_nQuotity == 0) {
						evh.wtStateTextView.setText("已撤单");
					}else {
						if(br.M_nContNum == 0){
							evh.wtStateTextView.setText("未成交");
						} else if(br.M_nQuotity - br.M_nContNum == 0){
							evh.wtStateTextView.setText("全部成交");
						} else {
							evh.wtStateTextView.setText("部分成交");
						}
					}
					
					if (br.M_nBorrowFlag == 0) {
						evh.piaoTypeTextView.setText("普通票");
					}else if (br.M_nBorrowFlag == 1) {
						evh.piaoTypeTextView.setText("系统借票");
					}else {
						evh.piaoTypeTextView.setText("--");
					}
					evh.wtQuanlityTextView.setText(""+br.M_nQuotity);
					evh.wtPriceTextView.setText(INBUtils.DoubleFormatTwoPoint((br.M_nPrice) * Config.WARE_PRICE_HAND));
					evh.cjNumberTextView.setText(""+br.M_nContNum);
					evh.cjPriceTextView.setText(INBUtils.DoubleFormatTwoPoint((br.M_nPrice) * Config.WARE_PRICE_HAND));
					
					// Order types 0 to 3 have labels; any other value shows unknown.
					if(br.M_nOrderType == 0) {
						evh.wtTypeTextView.setText("普通委托单");
					} else if(br.M_nOrderType == 1){
						evh.wtTypeTextView.setText("市价单-五档即成剩转撤");
					} else if(br.M_nOrderType == 2){
						evh.wtTypeTextView.setText("市价单-五档即成剩转限");
					} else if(br.M_nOrderType == 3){
						evh.wtTypeTextView.setText("修改单");
					} else {
						evh.wtTypeTextView.setText("未知");
					}
					evh.wtDateTextView.setText(INBUtils.YYMMDDFromInt(br.M_nDate) + " " + INBUtils.HHMMSSFromInt(br.M_nTime));
				}

				// The listener captures this row's position and reads the raw answer at the same
				// index in shownOrderList.
				evh.cheDanButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						context.selectedOrder = context.shownOrderList.get(position);

						if (context.selectedOrder != null) {

							// Switches the trade reply handler to the order-answer handler before
							// sending. It stays registered until a req method puts mHandler back,
							// which the success path does through reqOrder.
							bullreq.setHandler(handler);
							TCOrderReq orderReq = new TCOrderReq();

							// Direction 'C' marks a cancel. The open/flat flag, ware, date, time,
							// price and serial number are taken from the selected order, and both
							// stop prices and the float price are sent as zero. With 10 ordered
							// and 4 filled, the quantity sent is 6.
							char direction = 'C';
							orderReq.m_cBuyOrSal = (byte) direction;
							orderReq.m_cOpenOrFlat = (byte) context.selectedOrder.getM_cOpenFlat();

							orderReq.m_cWare = context.selectedOrder.getM_cWareID();
							orderReq.m_nDate = context.selectedOrder.getM_nDate();
							orderReq.m_nTime = context.selectedOrder.getM_nTime();
							orderReq.m_nLossPrice = 0;
							orderReq.m_nProfitPrice = 0;
							orderReq.m_nFloatPrice = 0;
							orderReq.m_nPrice =  context.selectedOrder.getM_nPrice();

							// 撤销未成交的剩余数量
							orderReq.m_nQuotity = context.selectedOrder.getM_nQuotity() - context.selectedOrder.getM_nContNum();
							orderReq.m_nSerialNo = context.selectedOrder.getM_nSerialNo();
							// Every cancel is sent with order type 2, the trader id from Config
							// and old trader id 0.
							orderReq.m_nOrderType = 2;

							orderReq.m_nTraderID = Config.TraderID;
							orderReq.m_nOldTraderID = 0;
							bullreq.orderReq(orderReq);
						}
					}
				});
			} else if (showDataType == TYPE_FLAT) {
				final BeanChiCangReport br = chiCangList.get(position);
				if (br != null) {
					// The newest price comes from the shared quote map, not from the holding bean,
					// so it changes with quote pushes. The map must have an entry for the ware,
					// because getM_nNewPrice is called on it directly.
					final QCWareQuotAnsw wareQuto = AppDataSource.wareQuotMap.get(br.M_cWareID);
					
					evh.daimaTV.setText(""+br.M_cWareID);
					evh.ybkNameTV.setText(AppDataSource.wareNameMap.get(br.M_cWareID));
					evh.canUseNumTV.setText(""+br.M_nCanUseQuantity);
					evh.startNumTV.setText(""+br.M_nInitTotal);
					evh.frozenNumTV.setText(""+br.M_nFrozenTotal);
					evh.buyNumTV.setText(""+br.M_nBuyTotal);
					evh.saleNumTV.setText(""+br.M_nSaleTotal);
					evh.jiePiaoTV.setText(""+br.M_nBorrowQuantity);
					evh.huanPiaoTV.setText(""+br.M_nBackQuantity);
					evh.frozenJieTV.setText(""+br.M_nFrozenBorrowQuantity);
					
					// A newest price of 0 is shown as "--".
					if(wareQuto.getM_nNewPrice() == 0){
						evh.newPriceTV.setText("--");
					} else {
						evh.newPriceTV.setText(INBUtils.DoubleFormatTwoPoint(wareQuto.getM_nNewPrice() * Config.WARE_PRICE_HAND));
					}
					evh.shizhiTV.setText(INBUtils.DoubleFormatTwoPoint(br.M_nMarketValue * Config.WARE_PRICE_HAND));
					evh.dealAmountTV.setText(INBUtils.DoubleFormatTwoPoint(br.M_nContMoney * Config.WARE_PRICE_HAND));
					evh.havePriceTV.setText(INBUtils.DoubleFormatTwoPoint(br.M_nAvgPrice * Config.WARE_PRICE_HAND));
					evh.haveDaikuanTV.setText(INBUtils.DoubleFormatTwoPoint(br.M_nHoldValue * Config.WARE_PRICE_HAND));
					// The profit/loss rate passes through getFloat2 with 1d and then
					// switchZeroToSign. A "--" result is shown as it is; any other result gets a
					// percent sign, so "12.5" becomes "12.5%".
					String ykBiliStr = INBUtils.switchZeroToSign(String.valueOf(INBUtils.getFloat2(br.M_nProfitLossRate,1d)));
					if(ykBiliStr.equals("--")){
						evh.ykBiliTV.setText("--");
					} else {
						evh.ykBiliTV.setText(String.format("%s%%", ykBiliStr));
					}
					evh.fdYingkuiTV.setText(INBUtils.DoubleFormatTwoPoint(br.M_nFloatProfitLoss * Config.WARE_PRICE_HAND));
				}
			} else if(showDataType == TYPE_WATER) {
				final BeanCheDanReport br = cheDanList.get(position);
				if (br != null) {
					evh.wtBianHaoTv.setText(""+br.m_nSerialNo);
					evh.codeTv.setText(br.m_cWareID);
					evh.priceTv.setText(INBUtils.DoubleFormatTwoPoint(br.m_nPrice * Config.WARE_PRICE_HAND));
					evh.shouxufeiTv.setText(INBUtils.DoubleFormatTwoPoint(br.m_nBrokerage * Config.WARE_PRICE_HAND));
					evh.zyPriceTv.setText(INBUtils.DoubleFormatTwoPoint(br.m_nProfitPrice * Config.WARE_PRICE_HAND));
					evh.zsPriceTv.setText(INBUtils.DoubleFormatTwoPoint(br.m_nLossPrice * Config.WARE_PRICE_HAND));
					evh.wtNumTv.setText(""+br.m_nQuotity);
					evh.dealNumTv.setText(""+br.m_nContNum);
					
					// 'B' is a buy and 'S' a sell; anything else is shown as a cancel.
					if('B' == br.m_cBuyOrSal) {
						evh.directTv.setText("买");
					} else if('S' == br.m_cBuyOrSal) {
						evh.directTv.setText("卖");
					} else {
						evh.directTv.setText("撤");
					}
					
					// 'A' and 'B' in the open/flat byte choose between the two labels; any other
					// value keeps the layout's own text.
					if('A' == br.m_cOpenFlat){
						evh.yaoYueZrTv.setText("邀约");
					} else if('B' == br.m_cOpenFlat) {
						evh.yaoYueZrTv.setText("转让");
					}
					evh.wtDateTv.setText(INBUtils.YYMMDDFromInt(br.m_nDate) + " " + INBUtils.HHMMSSFromInt(br.m_nTime));
				}
			}
			
			
			
			
			return convertView;
		}

		/**
		 * Plain holder of views, grouped by row layout; getView fills only the group for the
		 * current type.
		 */
		class ExViewHolder {
			// 资金账号
			TextView jyNoTextView;
			TextView khNameTextView;
			TextView qicuZijinTextView;
			TextView yueTextView;
			TextView canUseZjTextView;
			TextView zjChangeTextView;
			TextView rujinTextView;
			TextView chujinTextView;
			TextView buyFrozeTextView;
			TextView saleFrozeTextView;
			TextView totalDealYkTextView;
			TextView shouxufeiTextView;
			TextView frozenSxfTextView;
			TextView sgFrozenBzjTextView;
			TextView sgFrozenSxfTextView;
			TextView jiePiaoBongTextView;
			TextView keYongTextView;
			TextView keChuTextView;
			TextView rongZiTextView;
			TextView rongHuoTextView;
			TextView buyCjeTextView;
			TextView saleCjeTextView;
			TextView currentDateTextView;
			TextView jiaoyiDayTextView;
			TextView zongZhiTextView;
			TextView leaveMoneyTextView;
	
			// 资金账号

			// 委托中的成交明细的holder、
			TextView cjBianHaoTextView;
			TextView ybkNameTextView;
			TextView codeTextView;
			TextView directTextView;
			TextView dealQualityTextView;
			TextView dealPriceTextView;
			TextView dealAmountTextView;
			TextView deleTypeTextView;
			TextView sxfTextView;
			TextView dealDateTextview;
			TextView piaoLeiXingTextView;
			// 委托中的成交明细的holder、
			
			// 在途撤单、委托、持仓信息的holder、

			TextView wtNoTextView;
			TextView daimaTextView;
			TextView yblMcTextView;
			TextView buyOrSaleTextView;
			TextView wtStateTextView;
			TextView wtQuanlityTextView;
			TextView wtPriceTextView;
			TextView buyFrozTextView;
			TextView saleFrozTextView;
			TextView cjNumberTextView;
			TextView cjPriceTextView;
			TextView wtTypeTextView;
			TextView piaoTypeTextView;			
			TextView wtDateTextView;

			// 在途撤单、委托、持仓信息的holder、

			// 持仓的holder、

			TextView daimaTV;
			TextView ybkNameTV;
			TextView canUseNumTV;
			TextView startNumTV;
			TextView buyNumTV;
			TextView saleNumTV;
			TextView frozenNumTV;
			TextView newPriceTV;
			TextView shizhiTV;

			TextView dealAmountTV;
			TextView jiePiaoTV;
			TextView huanPiaoTV;
			TextView frozenJieTV;
			TextView havePriceTV;

			TextView haveDaikuanTV;
			TextView fdYingkuiTV;
			TextView ykBiliTV;
			TextView cheDanButton;

			// 持仓的holder、
			
			// 成交流水
			TextView wtBianHaoTv;
			TextView yaoYueZrTv;
			TextView codeTv;
			TextView directTv;
			TextView zyPriceTv;
			TextView zsPriceTv;
			TextView wtNumTv;
			TextView dealNumTv;
			TextView priceTv;
			TextView shouxufeiTv;
			TextView wtDateTv;
			// 成交流水

		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab first records its code in AppDataSource.currentOrderSelect, which onResume and
		// the footer tap read later, then sends that tab's first query.
		switch (checkedId) {
		case R.id.rb_tab1:// 资金
			AppDataSource.currentOrderSelect = "1";
			reqAccountInfo();
			break;
		case R.id.rb_tab2:// 委托
			AppDataSource.currentOrderSelect = "2";
			reqOrder();
			break;
		case R.id.rb_tab3:// 成交
			AppDataSource.currentOrderSelect = "3";
			reqContract();
			break;
		case R.id.rb_tab4:// 持仓
			AppDataSource.currentOrderSelect = "4";
			reqFlat();
			break;
		case R.id.rb_tab5:// 流水
			AppDataSource.currentOrderSelect = "5";
			reqTradeWater();
			break;
		default:
			break;
		}
	}

}
