/*
 * Shows trading rules for one ware: the "wareID" intent extra selects a QCWareDataAnsw from
 * AppDataSource.wareDataMap, and init copies its hand quantity, bail value and minimum loss into
 * text views, with the minimum order quantity fixed at 1.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.QCWareDataAnsw;

public class BullWareDetailActivity extends BullBaseActivity implements
		View.OnClickListener {
	QCWareDataAnsw ware;
	private TextView min_unit,quantityHand,m_nBailFlag,m_nBailValue,max_unit,m_nMinLoss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ware_detail);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);
		// initView must run before init, which writes into the views it looks up.
		initView();
		init();
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = this;
	}
	@Override
	public void initView() {
		min_unit=(TextView) findViewById(R.id.min_unit);
		max_unit=(TextView) findViewById(R.id.max_unit);
		quantityHand=(TextView)findViewById(R.id.quantityHand);
		m_nBailValue=(TextView)findViewById(R.id.m_nBailValue);
		m_nMinLoss=(TextView)findViewById(R.id.m_nMinLoss);
		m_nBailFlag=(TextView)findViewById(R.id.m_nBailFlag);
	}

	@Override
	public void init() {
		String wareId= (String) getIntent().getCharSequenceExtra("wareID");
		ware = AppDataSource.wareDataMap.get(wareId);
		min_unit.setText(getMinQty()+"");
		
		quantityHand.setText(ware.getM_nQuantityHand()+"");
		// The bail flag decides whether the bail value is shown as a point value or as a
		// percentage. Any other flag leaves the label and value unset.
		if(ware.getM_cBailFlag()==Config.WARE_BAIl_FLAG_POINT){
			m_nBailFlag.setHint(" 预付款(点值)：");
			m_nBailValue.setText(ware.getM_nBailValue()+"");
			
		}
		else if(ware.getM_cBailFlag()==Config.WARE_BAIl_FLAG_RATIO){
			m_nBailFlag.setHint(" 预付款(比例)：");
			// Ratio values get a "%" suffix, e.g. a bail value of 5 shows as "5%".
			m_nBailValue.setText(ware.getM_nBailValue()+"%");
		}
		m_nMinLoss.setText(ware.getM_nMinLoss()+"");
		
	}
	/**
	 * 最小发单量
	 */
	private int getMinQty(){		
		// Fixed at 1 rather than read from the ware.
		return 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			// Finishes whichever activity currentActivity holds, which onCreate and onRestart set
			// to this one.
			currentActivity.finish();
			break;
		}
	}
}
