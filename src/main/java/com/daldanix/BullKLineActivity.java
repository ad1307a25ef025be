/*
 * Shows the price chart for the ware named by the "wareId" extra in an INBKLineView. Five radio
 * tabs pick the chart: the time-sharing view, 1 minute, 5 minutes, a tag-driven period and a
 * technical indicator. Chart data is read from INBKLineDataCenter by wareId and period. If it is
 * missing, the shared BullRequestManager quote instance is asked for it, and its handler redraws
 * the chart when a message with what 15 arrives. showPopupWindow lets the fourth and fifth tabs
 * pick from the txtMins and datas option lists and then runs requestKline again with the new
 * choice.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.daldanix.network.BullRequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BullKLineActivity extends BullBaseActivity implements View.OnClickListener {

	// 默认分钟
	private int period = 5;
    // 保存绑定指标的索引
    private int techIndicatorIdx = 0;
	
	private TextView tvProName;
	private TextView tvProPrice;
	private TextView tvQutity;
	private TextView tvTime;
	
	private RadioGroup rg_layout;
	private RadioButton rbone,rbtwo,rbthree,rbfour,rbfive;

	private String wareId;
	private BullRequestManager quotManager = null;

	private INBKLineView klineView;
	
    private PopupWindow popupWindow;
    private ListView right_view;
    private LinearLayout layout;
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        AppAplication.addActivity(this);
        setContentView(R.layout.activity_kline);
        initView();
        init();
    }

    @Override
    public void initView() {
        klineView = (INBKLineView) findViewById(R.id.kline_view);
    	
    	tvProName = (TextView) findViewById(R.id.kline_name);
		tvProPrice = (TextView) findViewById(R.id.kline_price);
		tvQutity = (TextView) findViewById(R.id.kline_qutity);
		tvTime = (TextView) findViewById(R.id.kline_time);
		
        rg_layout = (RadioGroup) super.findViewById(R.id.rb_group);
        rbone  = (RadioButton) super.findViewById(R.id.rb_tab1);
        rbtwo = (RadioButton) super.findViewById(R.id.rb_tab2);
        rbthree = (RadioButton) super.findViewById(R.id.rb_tab3);
        rbfour = (RadioButton) super.findViewById(R.id.rb_tab4);
        rbfive = (RadioButton) super.findViewById(R.id.rb_tab5);

        
        rbone.setVisibility(RadioButton.VISIBLE);
        rbone.setText("分时");
        rbtwo.setText("1分");
        rbthree.setText("5分");
        rbfour.setText("15分");// 默认15分钟
        // Tab 4 starts with the tag txtMinsIndex[3], which requestKline reads as its period;
        // showPopupWindow replaces it later.
        rbfour.setTag(txtMinsIndex[3]);
        rbfive.setText("指标");
        // RadioGroup calls this only when the checked button changes, so tapping the tab that is
        // already checked does not reload the chart.
        rg_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb=(RadioButton) group.findViewById(checkedId);
                requestKline(rb);
            }
            
        });
		
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, so coming back to the screen either redraws
        // the chart from the data center or requests the data again.
        showKline();
    }

    @Override
    public void init() {
		// The handler is attached before any request is sent, so the replies to the requests in
		// init reach this screen.
		quotManager = BullRequestManager.getQuotInstance();
		quotManager.setHandler(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// The list is read but not used; a trend answer (15) redraws the chart from the
				// data center.
				List obj = (List) msg.obj;
				if (msg.what == 15 && INBKLineDataCenter.shareInstance().getTrend(wareId, period) != null)
					klineView.setDataList(INBKLineDataCenter.shareInstance().getTrend(wareId, period));
			}
			
		});
		
		// Every request on this screen is for the ware named by the "wareId" extra.
		wareId = getIntent().getStringExtra("wareId");
		
		// Tab 1 only switches the view to chart type 2, so the lookup below still uses the default
		// period of 5.
		requestKline(rbone);
		
		// 首先从数据中心获取，如果未获取到，再向服务器请求
		List<INBKLineItemModel> dataList = INBKLineDataCenter.shareInstance().getTrend(wareId, period);
		// Unlike showKline, this treats only null as missing, and it requests only trend data, not
		// history K-lines.
		if(dataList != null){
			klineView.setDataList(dataList);
		}else{
			BullRequestManager.getQuotInstance().reqWareTrend(wareId, period, 0, ConstantUtil.WARE_TREND_COUNT);
		}
    }
    
    // 从数据中心获取K线
    private void showKline(){
		List<INBKLineItemModel> dataList = INBKLineDataCenter.shareInstance().getTrend(wareId, period);
		if(dataList!=null&&dataList.size()>0){
			klineView.setDataList(dataList);
		}else{
			// 请求走势数据
			BullRequestManager.getQuotInstance().reqWareTrend(wareId, period, 0, ConstantUtil.WARE_TREND_COUNT);
			// 请求K线数据
			BullRequestManager.getQuotInstance().reqHistoryKLine(wareId, period, 0, ConstantUtil.WARE_TREND_COUNT);
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kline_back:
			finish();
			break;
		}
	}
	
	// 根据radioButton的ID和period判断请求K线
	private void requestKline(RadioButton rb){
		switch (rb.getId()) {
		    case R.id.rb_tab1:
		           // Only the chart type changes; period and the drawn data stay as they were.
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
				// The tag must be an Integer set before this tab is checked; initView sets the 15分
				// period and showPopupWindow replaces it.
				period = (Integer) rbfour.getTag();
				klineView.setKLineType(0);
				showKline();
				break;
			case R.id.rb_tab5:
				// K线界面绘制技术指标
				switch (techIndicatorIdx) {
                    case 0:
                        // The indicator is drawn from the data the view already holds; no new
                        // request is made.
                        klineView.DrawMACD();
                        break;
                    case 1:
                        break;
                    case 2:
                        klineView.DrawKDJ();
                        break;
                }
				
				break;
		}
	}
    
    @SuppressLint("NewApi")
    public void showPopupWindow(final RadioButton rb) {
        // Tab 4 offers txtMins and tab 5 offers datas; any other button gets an empty list.
        final ArrayList<String> optionList = new ArrayList<String>();
        switch (rb.getId()) {
            case R.id.rb_tab4:
                optionList.addAll(Arrays.asList(txtMins));
                break;
            case R.id.rb_tab5:
                optionList.addAll(Arrays.asList(datas));
                break;
            }
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order_item, null);
        right_view = (ListView) layout.findViewById(R.id.lv_dialog);
        right_view.setSelector(R.drawable.draw_ex_groupindicator);
        
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,R.layout.activity_list_view_item, optionList);
        right_view.setAdapter(listAdapter);

        // 创建一个PopuWidow对象
        popupWindow = createPopWindow();
        popupWindow.setWidth(rb.getWidth());
        popupWindow.setContentView(layout);
        int location[] = new int[2];
        rb.getLocationOnScreen(location);
        // The y offset aligns the popup's bottom with the button's bottom, using the height
        // createPopWindow gave the popup; e.g. a button at y=1000 that is 100 tall, with a
        // 400-tall popup, gives y=700, so the popup ends at 1100.
        popupWindow.showAtLocation(rb, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight() + rb.getHeight());
        
        right_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen option becomes the button's label, and tab 1's label is reset to 分时.
                rb.setText(optionList.get(position));
                rbone.setText("分时");
                popupWindow.dismiss();
                popupWindow = null;
                switch (rb.getId()) {
                    case R.id.rb_tab4:
                        // txtMins and txtMinsIndex must run in parallel, because the label comes
                        // from one and the period tag from the other at the same position.
                        rb.setTag(txtMinsIndex[position]);
                        requestKline(rb);
                        break;
                    case R.id.rb_tab5:
                        // The list position is stored directly as the indicator index that
                        // requestKline switches on.
                        techIndicatorIdx = position;
                        requestKline(rb);
                        break;
                    }
            }
        });
    }
}
