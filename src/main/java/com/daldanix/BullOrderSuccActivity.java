/*
 * Shows the outcome of one order placed from the order screen. onCreate looks up the views, then
 * init reads the serialized order answer and the "tabtag" extra. An order number of 0 shows only
 * the failure text; otherwise the fields are filled from Config values and the name of
 * BullOrderMainFragmentActivity.wareId. The back key, the back button and the confirm button all
 * go through backMethod, which either finishes or opens the main screen through detailMethod.
 */
package com.daldanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.libs.utility.BlueLog;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.TCOrderAnsw;
import com.daldanix.utils.INBUtils;

/**
 * 委托反馈页面
 */
public class BullOrderSuccActivity extends BullBaseActivity implements
		View.OnClickListener {
	private ImageButton backImgBtn;
	private TextView warename;// 商品名称
	private TextView username;// 用户名称
	private TextView mprice;// 委托价格
	private TextView ware_qty;// 委托数量
	private TextView ordertype;// 委托类型
	private TextView m_nRet;// 委托流水号
	private TextView fail_content;// 失败原因
	private TextView resultflag;// 标示名称
	private Button btn_quren;// 确认
	private Button detail;// 查看单子
	private LinearLayout result_content;// 成功布局
	private LinearLayout fail_layout;// 失败布局
	private TCOrderAnsw orderansw;
	/**
	 * Tab tag taken from the intent and passed unchanged to BullMainActivity.
	 */
	private String tabtag;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_succ);
		currentActivity = BullOrderSuccActivity.this;
		AppAplication.addActivity(currentActivity);
		initView();
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = BullOrderSuccActivity.this;
	}

	@Override
	public void initView() {
		warename = (TextView) findViewById(R.id.ware_name);
		username = (TextView) findViewById(R.id.username);
		mprice = (TextView) findViewById(R.id.mprice);
		ware_qty = (TextView) findViewById(R.id.ware_qty);
		m_nRet = (TextView) findViewById(R.id.m_nRet);
		ordertype = (TextView) findViewById(R.id.ordertype);
		resultflag = (TextView) findViewById(R.id.resultflag);
		fail_content = (TextView) findViewById(R.id.fail_content);
		result_content = (LinearLayout) findViewById(R.id.result_content);
		fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
		backImgBtn = (ImageButton) findViewById(R.id.action_back);
		btn_quren = (Button) findViewById(R.id.btn_quren);
		detail = (Button) findViewById(R.id.detail);
		detail.setOnClickListener(this);
		// 确认按钮事件
		btn_quren.setOnClickListener(this);
		backImgBtn.setOnClickListener(this);
	}

	@Override
	public void init() {
		tabtag = getIntent().getStringExtra("tabtag");
		// The extra key is "orderanws" as spelled and must match the sender's key; a missing extra
		// makes the next line throw.
		orderansw = (TCOrderAnsw) getIntent().getSerializableExtra("orderanws");
		// An order number of 0 means the order failed: only the failure text is shown, and the
		// success fields stay empty.
		if(orderansw.getM_nOrderNo() == 0 ){
			resultflag.setText("失败");
			result_content.setVisibility(View.GONE);
			fail_layout.setVisibility(View.VISIBLE);
			BlueLog.out("GetResultInfo===============>"+orderansw.GetResultInfo());
			fail_content.setText(orderansw.GetResultInfo());
		}else{
			warename.setText(AppDataSource.wareNameMap.get(BullOrderMainFragmentActivity.wareId)); // 商品名称
			username.setText(Config.UserName);// 用户名称
			mprice.setText(INBUtils.DoubleFormatTwoPoint((Config.OrderPrice)));// 委托价格
			ware_qty.setText(Config.OrderAmount);// 委托数量
			// The order number is zero-padded to six digits, so 1234 becomes "001234".
			m_nRet.setText(String.format("%06d", orderansw.getM_nOrderNo()));// 委托流水号
			ordertype.setText(Config.OrderyType);// 委托类型
		}
	}


	/**
	 * Opens BullMainActivity with "onclick" set to true and the saved tab tag, then closes this
	 * screen.
	 */
	private void detailMethod(){
		Intent intent = new Intent(this, BullMainActivity.class);
		intent.putExtra("onclick", true);
		intent.putExtra("tabtag", tabtag);
		startActivity(intent);
		finish();
	}
	
	private void backMethod() {
		// A tag of "order" only closes this screen; any other tag, null included, goes to the main
		// screen instead.
		if ("order".equals(orderansw.tag)) {
			finish();
		} else {
			detailMethod();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// backMethod runs on key down, and the event is still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backMethod();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back: // 返回
		case R.id.btn_quren: // 返回
			backMethod();
			break;
		case R.id.detail: // 查看单子
			detailMethod();
			break;

		}
	}
}
