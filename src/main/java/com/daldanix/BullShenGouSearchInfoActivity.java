/*
 * Shows one of four query lists on a single screen, picked by the integer intent extra
 * "searchInfo": 0 for issue information, 1 for subscription records, 2 for allotted number ranges
 * and 3 for winning lots. onCreate runs initView, which binds the adapter for that mode to the
 * INBListView, and then init, which sets the title and starts the matching request. Each request
 * posts a body built by INBUtils.reqPara with a selector byte to Config.MS_SERVER_URL. It runs the
 * reply through INBUtils.parseData before JSON parsing and turns each JSON element into a plain
 * row object in the list behind that adapter. Modes 1 to 3 share the inherited pageInfoAnsw paging
 * state, which each reply updates and the footer click advances. Subscription rows carry a button
 * that posts a request with that record's ids and reloads the list on success.
 */
package com.daldanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.inblistview.INBListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from BullBaseActivity: currentActivity, pageInfoAnsw, showToast, and
 * the static handler with closeCode. The four data lists are fields, so the inner adapter classes
 * read the same instances that the request callbacks fill.
 */
public class BullShenGouSearchInfoActivity extends BullBaseActivity
{
	private ImageButton backImgBtn;
	
	private TextView title_text;
	/**
	 * The list view; its footer acts as the "view more" control and stays hidden until a paged
	 * reply reports more rows.
	 */
	private INBListView mPullRefreshView;
	/**
	 * initView creates only the adapter for the current searchInfo mode and leaves the other three
	 * null, so each request callback must touch only its own mode's adapter.
	 */
	private FaShouInfoAdapter faShouInfoAdapter;
	private ShenGouInfoAdapter shengouInfoAdapter;
	private PeiHaoInfoAdapter peihaoInfoAdapter;
	private ZhongQianInfoAdapter zhongqianInfoAdapter;
	
	/**
	 * Each list is created once with the activity and never replaced, so its adapter keeps reading
	 * the same instance while callbacks add or clear rows.
	 */
	private List<FaShouInfoData> fsInfoData = new ArrayList<FaShouInfoData>();
	private List<ShenGouInfoData> sgInfoData = new ArrayList<ShenGouInfoData>();
	private List<PeiHaoInfoData> phInfoData = new ArrayList<PeiHaoInfoData>();
	private List<ZhongQianInfoData> zqInfoData = new ArrayList<ZhongQianInfoData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengou_info);
		// Set before anything else uses it: the back button and the toasts in the reply handlers
		// go through currentActivity.
		currentActivity = this;
		AppAplication.addActivity(this);
		
		// initView must run before init, because init sets title_text and starts a request whose
		// callback calls notifyDataSetChanged on the adapter that initView created.
		initView();
		init();
		
	}
	@Override
	public void initView()
	{
		backImgBtn = (ImageButton) findViewById(R.id.action_back);
		backImgBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishes through currentActivity, which onCreate set to this activity.
				currentActivity.finish();
			}
		});
		title_text = (TextView) findViewById(R.id.title_text);
		
		// 加上查看更多脚
		mPullRefreshView = (INBListView) findViewById(R.id.inOutHistoryListView);
		// The footer starts hidden and pull-to-refresh is off. Only reqSearchInfo's paging check
		// shows the footer again, so in mode 0 nothing shows it.
		mPullRefreshView.getmFooterView().hide();
		mPullRefreshView.setPullRefreshEnable(false);
		
		// Reads the same extra as init and reqSearchInfo, with 0 as the default, so a missing
		// extra selects the issue-information mode. Values outside 0 to 3 bind no adapter.
		switch (getIntent().getIntExtra("searchInfo", 0))
		{
		case 0://发售信息
			faShouInfoAdapter = new FaShouInfoAdapter();
			mPullRefreshView.setAdapter(faShouInfoAdapter);
			faShouInfoAdapter.notifyDataSetChanged();
			break;
			
		case 1://申购查询
			shengouInfoAdapter = new ShenGouInfoAdapter();
			mPullRefreshView.setAdapter(shengouInfoAdapter);
			shengouInfoAdapter.notifyDataSetChanged();
			break;
			
		case 2://配号查询
			peihaoInfoAdapter = new PeiHaoInfoAdapter();
			mPullRefreshView.setAdapter(peihaoInfoAdapter);
			peihaoInfoAdapter.notifyDataSetChanged();
			break;
			
		case 3://中签查询
			zhongqianInfoAdapter = new ZhongQianInfoAdapter();
			mPullRefreshView.setAdapter(zhongqianInfoAdapter);
			zhongqianInfoAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
		// 查看更多
		mPullRefreshView.getmFooterView().getMContetnView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Advances the shared page index before requesting, so index 1 becomes 2 and
				// PageIndex 2 is sent. Modes 2 and 3 append the new page to the rows already
				// shown, while mode 1 clears its list first and so shows only the latest page.
				pageInfoAnsw.setPageIndex(pageInfoAnsw.getPageIndex() + 1);
				reqSearchInfo();
			}
		});
	}
	
	/**
	 * The title and the first request follow the same searchInfo value as initView. Any other
	 * value leaves the title unchanged and sends nothing.
	 */
	@Override
	public void init()
	{
		Intent data = getIntent();
		if (data != null)
		{
			int sign = data.getIntExtra("searchInfo", 0);
			if(sign == 0)
			{
				title_text.setText("发售信息");
				reqFaShouInfo();
			}
			else if(sign == 1)
			{
				title_text.setText("申购查询");
				reqSearchInfo();
			}
			else if(sign == 2)
			{
				title_text.setText("配号查询");
				reqSearchInfo();
			}
			else if(sign == 3)
			{
				title_text.setText("中签查询");
				reqSearchInfo();
			}
		}
	}
	
	/**
	 * Loads the issue list in one unpaged request with a fixed {"State":1} body and appends each
	 * element of the reply array to fsInfoData.
	 */
	public void reqFaShouInfo()
	{
		String args = "{\"State\":1}";
		// INBUtils.reqPara combines the JSON with the byte selecting this request. The result goes
		// in the "body" form field next to type "TC", the same envelope every request here uses.
		args = INBUtils.reqPara(args, (byte)0x44);
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL,params, new JsonHttpResponseHandler()
		{
			// Overrides the bytes-to-JSON step so the raw reply body goes through
			// INBUtils.parseData first; the base parser then works on the result.
			@Override
			protected Object parseResponse(byte[] responseBody) throws JSONException
			{
				byte[] data = INBUtils.parseData(responseBody);
				return super.parseResponse(data);
			}
			// Only a reply whose top-level JSON is an array reaches this overload. Rows are
			// appended without clearing, so each call adds to whatever fsInfoData already holds.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response)
			{
				try
				{
					int length = response.length();
					for (int i = 0; i < length; i++)
					{
						FaShouInfoData faShouItem = new FaShouInfoData();
						JSONObject ob  = (JSONObject) response.get(i);
						faShouItem.codeStr = ob.getString("Ware_id");
						faShouItem.ybkNameStr = ob.getString("Ware_name");
						// Issueprice arrives as a long and is multiplied by Config.WARE_PRICE_HAND
						// before INBUtils.DoubleFormatTwoPoint turns it into text. The three dates
						// below are ints converted by INBUtils.YYMMDDFromInt.
						faShouItem.fsPriceStr = INBUtils.DoubleFormatTwoPoint(ob.getLong("Issueprice")*Config.WARE_PRICE_HAND);
						faShouItem.yzfNumStr = ob.getString("Saletotal");
						faShouItem.zuixiaoNumStr = ob.getString("Buy_min");
						faShouItem.zuixiaoUnit = ob.getString("Buy_min_unit");
						faShouItem.zuidaNumStr = ob.getString("Buy_max");
						faShouItem.jiaoyiUnitStr = ob.getString("Ware_unit");
						faShouItem.alearyNumStr = ob.getString("Salednum");
						faShouItem.fsDateStr = INBUtils.YYMMDDFromInt(ob.getInt("BeginDate"));
						faShouItem.jzDateStr = INBUtils.YYMMDDFromInt(ob.getInt("Endtime"));
						faShouItem.ssDateStr = INBUtils.YYMMDDFromInt(ob.getInt("Ipodate"));
						
						fsInfoData.add(faShouItem);
						// The adapter is refreshed after every row, not once after the loop. A
						// JSONException on any row stops the loop, and the rows added before it
						// are kept.
						faShouInfoAdapter.notifyDataSetChanged();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			// On failure nothing is added, and closeCode is posted to BullBaseActivity's static
			// handler, as in every request handler in this class.
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
			}
		});
	}
	
	/**
	 * Sends one paged query for modes 1 to 3 using a single JSON body that differs only in the
	 * selector byte, then routes the reply by mode to the matching list.
	 */
	public void reqSearchInfo()
	{
		// Built by concatenation with unquoted numbers: Deal_num from Config.TraderID, State 1,
		// page index and size from pageInfoAnsw, and BeginTime/EndTime from the string extras of
		// the same names run through INBUtils.DateFromStringToInt.
		String jsonReq = "{\"Deal_num\":"+Config.TraderID+",\"State\":1,\"PageIndex\":"+pageInfoAnsw.getPageIndex()+","+
				"\"BeginTime\":"+INBUtils.DateFromStringToInt(getIntent().getStringExtra("BeginTime"))+","+
				"\"EndTime\":"+INBUtils.DateFromStringToInt(getIntent().getStringExtra("EndTime"))+","+
				"\"PageSize\":"+pageInfoAnsw.getPageSize()+"}";
		String args = "";
		// Only modes 1, 2 and 3 set a selector. For any other value args stays the empty string,
		// and that empty string is what gets sent as the body.
		switch (getIntent().getIntExtra("searchInfo", 0))
		{
		case 1://申购查询
			args = INBUtils.reqPara(jsonReq, (byte)0x62);
			break;
		case 2://配号查询
			args = INBUtils.reqPara(jsonReq, (byte)0x72);
			break;
		case 3://中签查询
			args = INBUtils.reqPara(jsonReq, (byte)0x74);
			break;
		default:
			break;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");
		client.post(Config.MS_SERVER_URL,params, new JsonHttpResponseHandler()
		{
			@Override
			protected Object parseResponse(byte[] responseBody) throws JSONException
			{
				byte[] data = INBUtils.parseData(responseBody);
				return super.parseResponse(data);
			}
			// This overload takes a top-level JSON object that holds "Page" plus one row array
			// whose key depends on the mode.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try
				{	
					// getJSONObject throws when "Page" is absent, so such a reply skips all rows
					// and ends in the catch block below.
					JSONObject page = response.getJSONObject("Page");
					if (page != null) {
						pageInfoAnsw.setPageIndex(page.getInt("PageIndex"));
						pageInfoAnsw.setPageSize(page.getInt("PageSize"));
						pageInfoAnsw.setTotalCount(page.getInt("TotalCount"));
						// Shows the footer while the pages read so far cover fewer rows than
						// TotalCount. For example, index 2, size 10 and total 25 gives 20 < 25, so
						// the footer shows; index 3 gives 30, so it is hidden.
						if (pageInfoAnsw.getPageIndex() * pageInfoAnsw.getPageSize() < pageInfoAnsw.getTotalCount()) {
							mPullRefreshView.getmFooterView().show();
						}else {
							mPullRefreshView.getmFooterView().hide();
						}
					}
					// Rows are routed by the intent mode, not by anything in the reply, so each
					// branch reads its own array key: ShareWares, Phs or Bsums.
					int itemTag = getIntent().getIntExtra("searchInfo", 0);
					if (itemTag == 1)
					{
						JSONArray data = response.getJSONArray("ShareWares");
						// Mode 1 replaces its list with each reply, so after a footer click or a
						// reload it shows only the page returned.
						if (sgInfoData.size() > 0) {
							sgInfoData.clear();
						}
						for (int i = 0; i < data.length(); i++)
						{
							ShenGouInfoData shengouItem = new ShenGouInfoData();
							JSONObject ob  = (JSONObject) data.get(i);
							shengouItem.sgCodeStr = ob.getString("Ware_id");
							shengouItem.sgNameStr = ob.getString("Ware_name");
							shengouItem.sgNoStr = String.valueOf(ob.getInt("Id"));
							// Price is Issueprice times Config.WARE_PRICE_HAND. The frozen amount
							// also multiplies by Warenum: Issueprice 150 with Warenum 4 gives 600
							// times that factor before formatting.
							shengouItem.sgPriceStr = INBUtils.DoubleFormatTwoPoint(ob.getLong("Issueprice")*Config.WARE_PRICE_HAND);
							shengouItem.sgNumStr = String.valueOf(ob.getInt("Warenum"));
							shengouItem.sgFrozenStr = INBUtils.DoubleFormatTwoPoint(ob.getLong("Issueprice")*ob.getInt("Warenum")*Config.WARE_PRICE_HAND);
							shengouItem.sgDateStr = INBUtils.YYMMDDFromInt(ob.getInt("Initdate"));
							// Online values 0 and 1 pick the two buy-type labels; any other value
							// leaves sgBuyTypeStr null.
							if(ob.getInt("Online") == 0)
							{
								shengouItem.sgBuyTypeStr = "线下购买";
							}
							else if(ob.getInt("Online") == 1)
							{
								shengouItem.sgBuyTypeStr = "线上购买";
							}
							
							// The raw ids are kept for the request built in
							// ShenGouInfoAdapter.getView. Ware_id is read both as an int and as a
							// string, and only the string form goes into that request. Ex_flag
							// drives the state label and the button visibility.
							shengouItem.sgID = ob.getInt("Id");
							shengouItem.sgActivity_id = ob.getInt("Activityid");
							shengouItem.sgWare_id = ob.getInt("Ware_id");
							shengouItem.sgWare_idStr = ob.getString("Ware_id");
							shengouItem.sgTraderid = ob.getLong("Traderid");
							shengouItem.sgEx_flag = ob.getInt("Ex_flag");
							
							sgInfoData.add(shengouItem);
							
							shengouInfoAdapter.notifyDataSetChanged();
						}
					}
					else if(itemTag == 2)
					{
						JSONArray data = response.getJSONArray("Phs");
						for (int i = 0; i < data.length(); i++)
						{
							PeiHaoInfoData peihaoItem = new PeiHaoInfoData();
							JSONObject ob  = (JSONObject) data.get(i);
							peihaoItem.phCodeStr = ob.getString("Ware_id");
							peihaoItem.phNameStr = ob.getString("Ware_name");
							peihaoItem.phNoStr = ob.getString("Serial");
							peihaoItem.phNumStr = String.valueOf(ob.getInt("Share_num"));
							// The allotted range is shown as "min-max": Min_num 1001 and Max_num
							// 1010 give "1001-1010".
							peihaoItem.peihaoStr = ob.getInt("Min_num") + "-" + ob.getInt("Max_num");
							peihaoItem.phDateStr = INBUtils.YYMMDDFromInt(ob.getInt("Assigndate"));
							peihaoItem.phSgDateStr = INBUtils.YYMMDDFromInt(ob.getInt("Initdate"));
							
							phInfoData.add(peihaoItem);
							peihaoInfoAdapter.notifyDataSetChanged();
						}
					}
					else if(itemTag == 3)
					{
						JSONArray data = response.getJSONArray("Bsums");
						for (int i = 0; i < data.length(); i++)
						{
							ZhongQianInfoData zhongqianItem = new ZhongQianInfoData();
							JSONObject ob  = (JSONObject) data.get(i);
							
							zhongqianItem.zqCodeStr = ob.getString("Ware_id");
							zhongqianItem.zqNameStr = ob.getString("Ware_name");
							// All four money values (Contprice, Contmoney, Prebrokerage,
							// Share_money) get the same Config.WARE_PRICE_HAND scaling and
							// formatting. Share_num and Cont_type stay ints and are turned into
							// text in the adapter.
							zhongqianItem.zqPriceStr = INBUtils.DoubleFormatTwoPoint(ob.getLong("Contprice")*Config.WARE_PRICE_HAND);
							zhongqianItem.zqAmountStr = INBUtils.DoubleFormatTwoPoint(ob.getLong("Contmoney")*Config.WARE_PRICE_HAND);
							zhongqianItem.zqNumStr = String.valueOf(ob.getInt("Bollatnum"));
							zhongqianItem.zqDateStr = INBUtils.YYMMDDFromInt(ob.getInt("ZQDate"));
							zhongqianItem.zqShouxufeiStr = INBUtils.DoubleFormatTwoPoint(ob.getLong("Prebrokerage")*Config.WARE_PRICE_HAND);
							zhongqianItem.zqRengouAmountStr = INBUtils.DoubleFormatTwoPoint(ob.getLong("Share_money")*Config.WARE_PRICE_HAND);
							zhongqianItem.zqRengouNum = ob.getInt("Share_num");
							zhongqianItem.zqRengouType = ob.getInt("Cont_type");
							
							zqInfoData.add(zhongqianItem);
							zhongqianInfoAdapter.notifyDataSetChanged();
						}
					}
				}
				catch (JSONException e)
				{
					// Any parse failure above lands here, after whatever rows were already added,
					// and the handler then looks for a server message. get throws when ErrMsg is
					// absent; the inner catch only prints that exception, so no toast appears in
					// that case.
					e.printStackTrace();
					try {
						String errMsg = (String) response.get("ErrMsg");
						if (errMsg != null) {
							INBUtils.showToast(currentActivity, errMsg);
						} else {
							INBUtils.showToast(currentActivity, e.getMessage());
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
			}
		});
	}
	
	/**
	 * Holder for the views of an issue-list row, cached in the row's tag so findViewById runs only
	 * when a row is first inflated.
	 */
	class ViewFaShouInfo //发售信息
	{
		TextView daimaTextView;//品种代码
		TextView ybkTextView;//品种名称
		TextView fsPriceTextView;//发售价
		TextView yfsQualityTextView;//已发售数量
		TextView leastQualityTextView;//最小申购数量
		TextView leastUnitTextView;//最小申购数量单位
		TextView largestQualityTextView;//最大申购数量
		TextView jyUnitTextView;//交易单位
		TextView alearyQualityTextView;//已申购数量
		
		TextView fsDateTextView;//发售日期
		TextView jzDateTextView;//截止日期
		TextView shDateTextView;//上市日期		
	}
	
	/**
	 * One issue-list row as display strings, filled in reqFaShouInfo and read by
	 * FaShouInfoAdapter.
	 */
	class FaShouInfoData
	{
		String codeStr;//品种代码
		String ybkNameStr;//品种名称
		String fsPriceStr;//发售价
		String yzfNumStr;//已发售数量
		String zuixiaoNumStr;//最小申购数量
		String zuixiaoUnit;//最小申购数量单位
		String zuidaNumStr;//最大申购数量
		String jiaoyiUnitStr;//交易单位
		String alearyNumStr;//已申购数量
		
		String fsDateStr;//发售日期
		String jzDateStr;//截止日期
		String ssDateStr;//上市日期
	}
	
	/**
	 * Adapter over fsInfoData. Count and items come straight from the list, so rows added by the
	 * callback appear after notifyDataSetChanged.
	 */
	class FaShouInfoAdapter extends BaseAdapter//发售信息列表adapter
	{
		@Override
		public int getCount()
		{
			return fsInfoData.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return fsInfoData.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Ids are list positions, so an id follows whichever row is at that index after the
			// list is cleared and refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			FaShouInfoData fsItem = (FaShouInfoData) getItem(position);
			
			ViewFaShouInfo vh;
			// Views are inflated and cached only for a new row; a recycled convertView already
			// carries its holder in the tag set below. Every field is written on each bind, so no
			// text remains from the row's previous item.
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.activity_fashou_xinxi, null);
				vh = new ViewFaShouInfo();
				vh.daimaTextView = (TextView) convertView.findViewById(R.id.daima);
				vh.ybkTextView = (TextView) convertView.findViewById(R.id.ybkName);
				vh.fsPriceTextView = (TextView) convertView.findViewById(R.id.fashouPrice);
				
				vh.yfsQualityTextView = (TextView) convertView.findViewById(R.id.totalQua);
				vh.leastQualityTextView = (TextView) convertView.findViewById(R.id.zuixiaoQua);
				vh.leastUnitTextView = (TextView) convertView.findViewById(R.id.leastUnit);
				
				vh.largestQualityTextView = (TextView) convertView.findViewById(R.id.zuidaQua);
				vh.jyUnitTextView = (TextView) convertView.findViewById(R.id.jiaoyiUnit);
				vh.alearyQualityTextView = (TextView) convertView.findViewById(R.id.alearyQua);
				
				vh.fsDateTextView = (TextView) convertView.findViewById(R.id.fashouDate);
				vh.jzDateTextView = (TextView) convertView.findViewById(R.id.jiezhiDate);
				vh.shDateTextView = (TextView) convertView.findViewById(R.id.shangshiDate);
				
				convertView.setTag(vh);
				
			}
			else 
			{
				vh = (ViewFaShouInfo) convertView.getTag();
			}
			
			vh.daimaTextView.setText(fsItem.codeStr);
			vh.ybkTextView.setText(fsItem.ybkNameStr);
			vh.fsPriceTextView.setText(fsItem.fsPriceStr);
			
			vh.yfsQualityTextView.setText(fsItem.yzfNumStr);
			vh.leastQualityTextView.setText(fsItem.zuixiaoNumStr);
			vh.leastUnitTextView.setText(fsItem.zuixiaoUnit);
			
			vh.largestQualityTextView.setText(fsItem.zuidaNumStr);
			vh.jyUnitTextView.setText(fsItem.jiaoyiUnitStr);
			vh.alearyQualityTextView.setText(fsItem.alearyNumStr);
			
			vh.fsDateTextView.setText(fsItem.fsDateStr);
			vh.jzDateTextView.setText(fsItem.jzDateStr);
			vh.shDateTextView.setText(fsItem.ssDateStr);
			
			return convertView;
		}
		
	}
	
	/**
	 * Holder for subscription rows; cheXiaoButton is a TextView that works as the row's button.
	 */
	class ViewShenGouInfo//申购查询信息
	{
		TextView sgCodeTextView;//申购品种代码
		TextView sgNameTextView;//品种名称
		TextView sgBianhaoTextView;//申购编号
		TextView sgPriceTextView;//价格
		TextView sgNumberTextView;//购买量
		TextView sgFrozenZJTextView;//冻结资金
		TextView sgBuyTypeTextView;//购买方式
		TextView sgDateTextView;//交易日期
		TextView sgStateTextView;//状态
		TextView cheXiaoButton;//撤销按钮
		
	}
	
	/**
	 * One subscription record: display strings plus the raw ids that the row button sends back.
	 */
	class ShenGouInfoData
	{
		String sgCodeStr;//申购品种代码
		String sgNameStr;//品种名称
		String sgNoStr;//申购编号
		String sgPriceStr;//价格
		String sgNumStr;//购买量
		/**
		 * sgFrozenStr holds Issueprice times Warenum, scaled and formatted; sgBuyTypeStr is null
		 * when Online is neither 0 nor 1.
		 */
		String sgFrozenStr;
		String sgBuyTypeStr;
		String sgDateStr;
		
		int sgID;//Id
	    int sgActivity_id;//Activityid
	    int sgWare_id;//Ware_id
	    String sgWare_idStr;//Ware_id
	    long sgTraderid;//Traderid
	    int sgEx_flag;
	}
	
	/**
	 * Adapter over sgInfoData that also wires each row's button to a request carrying that row's
	 * ids.
	 */
	class ShenGouInfoAdapter extends BaseAdapter//申购信息列表adapter
	{
		@Override
		public int getCount()
		{
			return sgInfoData.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return sgInfoData.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			// Declared final so the click listener created below captures the item for this
			// position.
			final ShenGouInfoData sgItem = (ShenGouInfoData) getItem(position);
			
			ViewShenGouInfo vh;
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.activity_shengou_search, null);
				vh = new ViewShenGouInfo();
				vh.sgCodeTextView = (TextView) convertView.findViewById(R.id.shenGouDaima);
				vh.sgNameTextView = (TextView) convertView.findViewById(R.id.shenGouName);
				vh.sgBianhaoTextView = (TextView) convertView.findViewById(R.id.shenGouBianhao);
				vh.sgPriceTextView = (TextView) convertView.findViewById(R.id.shenGouJiage);
				vh.sgNumberTextView = (TextView) convertView.findViewById(R.id.shenGouNum);
				vh.sgFrozenZJTextView = (TextView) convertView.findViewById(R.id.frozenZijin);
				vh.sgBuyTypeTextView = (TextView) convertView.findViewById(R.id.buyType);
				vh.sgDateTextView = (TextView) convertView.findViewById(R.id.shenGouDate);
				vh.sgStateTextView = (TextView) convertView.findViewById(R.id.shengouState);
				vh.cheXiaoButton = (TextView) convertView.findViewById(R.id.chexiao_btn);
				
				convertView.setTag(vh);
				
			}
			else 
			{
				vh = (ViewShenGouInfo) convertView.getTag();
			}
			
			vh.sgCodeTextView.setText(sgItem.sgCodeStr);
			vh.sgNameTextView.setText(sgItem.sgNameStr);
			vh.sgBianhaoTextView.setText(sgItem.sgNoStr);
			vh.sgPriceTextView.setText(sgItem.sgPriceStr);
			vh.sgNumberTextView.setText(sgItem.sgNumStr);
			vh.sgFrozenZJTextView.setText(sgItem.sgFrozenStr);
			vh.sgBuyTypeTextView.setText(sgItem.sgBuyTypeStr);
			vh.sgDateTextView.setText(sgItem.sgDateStr);
			
			// Ex_flag 0 is the only value that keeps the button. Values 1 to 5 pick fixed labels
			// and hide it, and any other value shows "--" and hides it.
			int ex_Flag = sgItem.sgEx_flag;
			if(ex_Flag == 0)
			{
				vh.sgStateTextView.setText("激活");
				// 复用的行可能已隐藏撤销按钮
				vh.cheXiaoButton.setVisibility(View.VISIBLE);
			}
			else if(ex_Flag == 1)
			{
				vh.sgStateTextView.setText("未激活");
				vh.cheXiaoButton.setVisibility(View.GONE);
			}
			else if(ex_Flag == 2)
			{
				vh.sgStateTextView.setText("已撤销");
				vh.cheXiaoButton.setVisibility(View.GONE);
			}
			else if(ex_Flag == 3)
			{
				vh.sgStateTextView.setText("已过发售日");
				vh.cheXiaoButton.setVisibility(View.GONE);
			}
			else if(ex_Flag == 4)
			{
				vh.sgStateTextView.setText("已配号");
				vh.cheXiaoButton.setVisibility(View.GONE);
			}
			else if(ex_Flag == 5)
			{
				vh.sgStateTextView.setText("已抽签");
				vh.cheXiaoButton.setVisibility(View.GONE);
			}
			else 
			{
				vh.sgStateTextView.setText("--");
				vh.cheXiaoButton.setVisibility(View.GONE);
			}
			
			
			// A new listener is set on every bind, replacing the one a recycled row held, so a
			// click always acts on the item that row currently shows.
			vh.cheXiaoButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Id, Activityid and Traderid go in as bare numbers and Ware_id as a quoted
					// string, all taken from the values stored in reqSearchInfo.
					String args = "{\"Id\":"+sgItem.sgID+",\"Activityid\":"+sgItem.sgActivity_id+","+
				      "\"Traderid\":"+sgItem.sgTraderid+",\"Ware_id\":\""+sgItem.sgWare_idStr+"\"}";
					
					// Uses the same envelope as the queries with its own selector byte, and the
					// reply passes through the same parseData step.
					args = INBUtils.reqPara(args, (byte)0xCC);
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("body", args);
					params.put("type", "TC");
					client.post(Config.MS_SERVER_URL,params, new JsonHttpResponseHandler()
					{
						@Override
						protected Object parseResponse(byte[] responseBody) throws JSONException
						{
							byte[] data = INBUtils.parseData(responseBody);
							return super.parseResponse(data);
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response)
						{
							try
							{
								// SuccMsg is checked before ErrMsg, and only success reloads. The
								// reload uses the current page index, and because mode 1 clears
								// its list, the returned rows replace the old ones and show the
								// updated Ex_flag.
								if(response.has("SuccMsg"))
								{
									showToast(response.getString("SuccMsg"));
									
									reqSearchInfo();
								}
								else if(response.has("ErrMsg"))
								{
									showToast(response.getString("ErrMsg"));
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							// Runs after either message or after a JSONException, so this success
							// path always posts closeCode, as onFailure does.
							BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse)
						{
							super.onFailure(statusCode, headers, throwable, errorResponse);
							BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
						}
					});
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Holder for allotment rows; its layout reuses the view ids shenGouBianhao and shenGouDate.
	 */
	class ViewPeiHaoInfo //配号查询信息
	{
		TextView phCodeTextView;//品种代码
		TextView phNameTextView;//品种名称
		TextView phBianhaoTextView;//申购编号
		TextView phNumTextView;//申购股数
		TextView peihaoTextView;//配号号段
		TextView phDateTextView;//配号日期
		TextView phShenGouDateTextView;//申购日期
	}
	
	/**
	 * One allotment row as display strings, filled by reqSearchInfo in mode 2.
	 */
	class PeiHaoInfoData
	{
		String phCodeStr;//品种代码
		String phNameStr;//品种名称
		String phNoStr;//申购编号
		String phNumStr;//申购股数
		String peihaoStr;//配号号段
		String phDateStr;//配号日期
		String phSgDateStr;//申购日期
	}
	
	/**
	 * Adapter over phInfoData; rows pile up across pages because mode 2 never clears the list.
	 */
	class PeiHaoInfoAdapter extends BaseAdapter//配号信息列表adapter
	{
		@Override
		public int getCount()
		{
			return phInfoData.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return phInfoData.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			PeiHaoInfoData phItem = (PeiHaoInfoData) getItem(position);
			
			ViewPeiHaoInfo vh;
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.activity_peihao_search, null);
				vh = new ViewPeiHaoInfo();
				
				vh.phCodeTextView = (TextView) convertView.findViewById(R.id.peihaoDaima);
				vh.phNameTextView = (TextView) convertView.findViewById(R.id.peihaoName);
				vh.phBianhaoTextView = (TextView) convertView.findViewById(R.id.shenGouBianhao);
				vh.phNumTextView = (TextView) convertView.findViewById(R.id.shenGouNumber);
				
				vh.peihaoTextView = (TextView) convertView.findViewById(R.id.peihao);
				vh.phDateTextView = (TextView) convertView.findViewById(R.id.peihaoDate);
				vh.phShenGouDateTextView = (TextView) convertView.findViewById(R.id.shenGouDate);
				
				convertView.setTag(vh);
				
			}
			else 
			{
				vh = (ViewPeiHaoInfo) convertView.getTag();
			}
			
			vh.phCodeTextView.setText(phItem.phCodeStr);
			vh.phNameTextView.setText(phItem.phNameStr);
			vh.phBianhaoTextView.setText(phItem.phNoStr);
			vh.phNumTextView.setText(phItem.phNumStr);
			
			vh.peihaoTextView.setText(phItem.peihaoStr);
			vh.phDateTextView.setText(phItem.phDateStr);
			vh.phShenGouDateTextView.setText(phItem.phSgDateStr);
			
			return convertView;
		}
		
	}
	
	/**
	 * Holder for winning-lot rows, cached in the row's tag like the other holders.
	 */
	class ViewZhongQianInfo //中签查询信息
	{
		TextView zqCodeTextView;//中签品种代码
		TextView zqNameTextView;//品种名称
		TextView zqCjPriceTextView;//成交价格
		TextView zqDealAmountTextView;//成交金额
		TextView zqShouXuFeiTextView;//手续费
		TextView zqNumTextView;//中签数量
		TextView chouqianDateTextView;//抽签日期
		
		TextView rengouTypeTextView;//认购类型
		TextView rengouNumTextView;//认购数量
		TextView rengouAmountTextView;//认购金额
	}
	
	/**
	 * One winning-lot row. Cont_type and Share_num stay ints and are mapped to text in getView.
	 */
	class ZhongQianInfoData
	{
		String zqCodeStr;//中签品种代码
		String zqNameStr;//品种名称
		String zqPriceStr;//成交价格
		String zqAmountStr;//成交金额
		String zqNumStr;//中签数量
		String zqDateStr;//抽签日期
		String zqShouxufeiStr;//手续费
		String zqRengouAmountStr;//认购金额
		int zqRengouType;//认购类型
		int zqRengouNum;//认购数量
	}
	
	/**
	 * Adapter over zqInfoData; like mode 2, mode 3 appends each page without clearing.
	 */
	class ZhongQianInfoAdapter extends BaseAdapter//中签信息列表adapter
	{
		@Override
		public int getCount()
		{
			return zqInfoData.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return zqInfoData.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ZhongQianInfoData zqItem = (ZhongQianInfoData) getItem(position);
			
			ViewZhongQianInfo vh;
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.activity_zhongian_search, null);
				vh = new ViewZhongQianInfo();
				
				vh.zqCodeTextView = (TextView) convertView.findViewById(R.id.zhongqianDaima);
				vh.zqNameTextView = (TextView) convertView.findViewById(R.id.zhongqianName);
				vh.zqCjPriceTextView = (TextView) convertView.findViewById(R.id.zqChengjiaoPrice);
				vh.zqDealAmountTextView = (TextView) convertView.findViewById(R.id.dealPrice);
				
				vh.zqShouXuFeiTextView = (TextView) convertView.findViewById(R.id.shouxufei);
				vh.zqNumTextView = (TextView) convertView.findViewById(R.id.zhongqianNum);
				vh.chouqianDateTextView = (TextView) convertView.findViewById(R.id.chouqianDate);
				
				vh.rengouTypeTextView = (TextView) convertView.findViewById(R.id.rengouType);
				vh.rengouNumTextView = (TextView) convertView.findViewById(R.id.rengouNumber);
				vh.rengouAmountTextView = (TextView) convertView.findViewById(R.id.rengouAmount);
				
				convertView.setTag(vh);
				
			}
			else 
			{
				vh = (ViewZhongQianInfo) convertView.getTag();
			}
			
			vh.zqCodeTextView.setText(zqItem.zqCodeStr);
			vh.zqNameTextView.setText(zqItem.zqNameStr);
			vh.zqCjPriceTextView.setText(zqItem.zqPriceStr);
			vh.zqDealAmountTextView.setText(zqItem.zqAmountStr);
			
			vh.zqShouXuFeiTextView.setText(zqItem.zqShouxufeiStr);
			vh.zqNumTextView.setText(zqItem.zqNumStr);
			vh.chouqianDateTextView.setText(zqItem.zqDateStr);
			
			// Cont_type values 0 to 3 map to fixed labels; any other value shows "--".
			switch (zqItem.zqRengouType)
			{
			case 0:
				vh.rengouTypeTextView.setText("交易商线上正常申购");
				break;
			case 1:
				vh.rengouTypeTextView.setText("发行商持有");
				break;
			case 2:
				vh.rengouTypeTextView.setText("交易商线上优先认购");
				break;
			case 3:
				vh.rengouTypeTextView.setText("承销商固定认购");
				break;
			default:
				vh.rengouTypeTextView.setText("--");
				break;
			}
			
			// Joining with "" selects the String overload of setText. Passing the int alone would
			// call setText(int), which treats the number as a string resource id.
			vh.rengouNumTextView.setText(""+zqItem.zqRengouNum);
			vh.rengouAmountTextView.setText(zqItem.zqRengouAmountStr);
			
			return convertView;
		}
	}
}
