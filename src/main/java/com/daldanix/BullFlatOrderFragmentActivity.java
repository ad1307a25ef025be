/*
 * Shows a chart for one contract above two order fragments that the bottom tabs switch between.
 * onCreate reads the contract from the intent, wires the period buttons and tabs, and starts on
 * the first tab with chart type 2. onResume gives the shared quote request manager a handler, so
 * each message calls reload, which redraws the chart and refreshes both fragments. The period tabs
 * set the period field that showKline and reload both read. showKline draws cached data or asks
 * for it. The fourth tab takes its period from a popup list and stores it as the button's tag.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;
import cn.zalvelio.kline.datasource.INBKLineDataCenter;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.TCContractAnsw;
import com.daldanix.views.BullFlatEnOrderFragment;
import com.daldanix.views.BullFlatOrderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BullFlatOrderFragmentActivity extends FragmentActivity implements View.OnClickListener{
	private RadioGroup rg_layout;
	private RadioButton rbone,rbtwo,rbthree,rbfour,rbfive;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView right_view;
	public INBKLineView klineView;
	public String wareId;
	private TCContractAnsw contractAnsw;
	private RadioGroup bottomRg;
	private Fragment[] mFragments;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private BullFlatOrderFragment flatOrderFra;
	private BullFlatEnOrderFragment flatEntrustFra;
	/**
	 * Key for trend lookups and requests, together with wareId. Tabs 2–4 overwrite it; tab 1 keeps
	 * the last value, so reload still fetches that period.
	 */
	private int period = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onClick finishes the back action through this static, so it is pointed here on create,
		// on restart and on refresh.
		BullBaseActivity.currentActivity = this;
		AppAplication.addActivity(BullBaseActivity.currentActivity);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.fragment_order_flat_main);

		mFragments = new Fragment[2];
		fragmentManager = getSupportFragmentManager();
		mFragments[0] = flatOrderFra = (BullFlatOrderFragment) fragmentManager.findFragmentById(R.id.fragement_order); 
		mFragments[1] = flatEntrustFra = (BullFlatEnOrderFragment) fragmentManager.findFragmentById(R.id.fragement_entrust);
		// Both fragments are hidden before one is shown, so exactly the order fragment is visible
		// at start; the bottom tab listener repeats this pattern.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
		fragmentTransaction.show(mFragments[0]).commit();

		Intent data = this.getIntent();
		if(data!=null){
			contractAnsw = (TCContractAnsw) data.getSerializableExtra("contractAnsw");
			// wareId keys every data lookup and request below and is what the fragments refresh
			// with.
			wareId = contractAnsw.getWareID();
		}
		// Must run before the next two lines, because rbone and klineView are only assigned inside
		// it.
		this.setFragmentIndicator();
		rbone.setChecked(true);
		// Set directly because checking rbone fires the group listener only when its state
		// actually changes.
		klineView.setKLineType(2);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Each resume replaces the previous handler. The handler is created on the main thread, so
		// reload runs there and may touch views.
		BullRequestManager.getQuotInstance().setHandler(new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				reload();
			}
		});
	}

	private void reload(){
		List<INBKLineItemModel> dataList=INBKLineDataCenter.shareInstance().getTrend(wareId,period);
		// Null means nothing is cached yet for this wareId and period, and then neither the chart
		// nor the fragments are refreshed.
		if(dataList != null) {
			klineView.setDataList(dataList);	
			flatOrderFra.dataRefresh(wareId);
			flatEntrustFra.dataFresh(wareId);
		}
	}

	private void showKline(){
		List<INBKLineItemModel> dataList=INBKLineDataCenter.shareInstance().getTrend(wareId,period);
		if(dataList != null) {
			klineView.setDataList(dataList);	
		} else {
			// Both requests start at 0 for WARE_TREND_COUNT items; the replies reach the handler
			// set in onResume, whose reload draws the data.
			BullRequestManager.getQuotInstance().reqWareTrend(wareId, period, 0, ConstantUtil.WARE_TREND_COUNT);
			BullRequestManager.getQuotInstance().reqHistoryKLine(wareId, period, 0, ConstantUtil.WARE_TREND_COUNT);
		}

	}

	private void requestKline(RadioButton rb) {
		// Example: rb_tab3 sets period to 5 and type 0, then shows or requests 5-period data.
		// rb_tab1 only switches the type.
		switch (rb.getId()) {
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
			// The tag must be an Integer; it is set at startup from txtMinsIndex[3] and later by
			// the popup choice.
			period = (Integer) rbfour.getTag();
			klineView.setKLineType(0);
			showKline();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi") 
	public void showPopupWindow(final RadioButton rb) {  
		final ArrayList<String> periodTitles = new ArrayList<String>();
		periodTitles.addAll(Arrays.asList ( BullBaseActivity.txtMins)) ;

		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order_item, null);
		right_view = (ListView) layout.findViewById(R.id.lv_dialog);
		right_view.setSelector(R.drawable.draw_ex_groupindicator);  
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.activity_list_view_item , periodTitles);  
		right_view.setAdapter(listAdapter);      
		popupWindow = BullBaseActivity.createPopWindow();  
		popupWindow.setWidth(rb.getWidth());
		popupWindow.setContentView(layout);    
		final int[] location = new int[2];
		rb.getLocationOnScreen(location);
		// A y of top minus popup height plus button height puts the popup's bottom edge level with
		// the button's bottom edge, using the height createPopWindow gave it.
		popupWindow.showAtLocation(rb,Gravity.NO_GRAVITY,location[0] , location[1] - popupWindow.getHeight() +rb.getHeight());         
		right_view.setOnItemClickListener (new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view , int position, long id) {
				// The same position indexes periodTitles (copied from txtMins) and txtMinsIndex,
				// so those arrays must line up entry for entry.
				rb.setText(periodTitles.get(position));
				rbone.setText("分时");
				popupWindow.dismiss();
				popupWindow = null;
				rb.setTag(BullBaseActivity.txtMinsIndex[position]);
				// Called directly because rbfour may already be checked, and then the group
				// listener would not fire for the new period.
				requestKline(rb);
			}  
		});  
	}  

	@Override
	protected void onRestart() {
		super.onRestart();
		BullBaseActivity.currentActivity = this;
		rbone.setChecked(true);
		// Called explicitly because rbone may already be checked, and then setChecked alone
		// triggers nothing.
		requestKline(rbone);
	}

	private void setFragmentIndicator() {
		klineView = (INBKLineView) findViewById(R.id.order__flat_kline);
		rg_layout = (RadioGroup) super.findViewById(R.id.rb_group);
		rbone = (RadioButton) super.findViewById(R.id.rb_tab1);
		rbtwo = (RadioButton) super.findViewById(R.id.rb_tab2);
		rbthree = (RadioButton) super.findViewById(R.id.rb_tab3);
		rbfour = (RadioButton) super.findViewById(R.id.rb_tab4);
		rbfive = (RadioButton) super.findViewById(R.id.rb_tab5);
		rbone.setVisibility(View.VISIBLE);
		rbfive.setVisibility(View.GONE);
		
		rbone.setText("分时");
		rbtwo.setText("1分");
		rbthree.setText("5分");
		rbfour.setText("15分");
		rbfour.setTag(BullBaseActivity.txtMinsIndex[3]);
		rbfive.setText("指标");

		rg_layout.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every change of the checked period button goes through requestKline, including
				// the one from rbone.setChecked in onCreate.
				requestKline((RadioButton) group.findViewById(checkedId));
			}
		});

		rbfour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click opens the popup. The checked-change listener separately applies the
				// tag stored so far.
				showPopupWindow(rbfour);
			}
		});

		//下
		bottomRg = (RadioGroup) findViewById(R.id.bottomRg1);  
		bottomRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {	
				// A new transaction is needed per change, since a committed one cannot be reused.
				fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
				switch(checkedId){
				case R.id.rbOne:
					fragmentTransaction.show(mFragments[0]).commit();
					break;
				case R.id.rbTwo:
					fragmentTransaction.show(mFragments[1]).commit();
					break;
				default:
					break;
				}
			}	});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			// Finishes whichever activity the static currently holds; this screen sets it to
			// itself on create, restart and refresh.
			BullBaseActivity.currentActivity.finish();
			break;
		case R.id.ib_action_refresh:
			BullBaseActivity.currentActivity = this;
			// Refresh returns to the first tab and reapplies it even if it was already checked.
			rbone.setChecked(true);
			requestKline(rbone);
			break;
			default:
				break;
		}
	}

}
