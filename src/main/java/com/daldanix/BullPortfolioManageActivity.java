package com.daldanix;

import android.os.Bundle;
import android.view.View;

import com.bradetro.libs.utility.BlueLog;
import com.daldanix.adapter.AdapterPortfolioManage;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanPortfolio;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.QCWareDataAnsw;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 *
 * 组合管理
 */
public class BullPortfolioManageActivity extends BullBaseActivity implements View.OnClickListener {

	private List<BeanPortfolio> portLists;
	private AdapterPortfolioManage portAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the current screen for the base class; it is set again in onRestart because
		// another screen may have taken it over.
		currentActivity = BullPortfolioManageActivity.this;
		AppAplication.addActivity(currentActivity);
		setContentView(R.layout.activity_portfolio_manage);
		
		initView();
		init();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = BullPortfolioManageActivity.this;
	}
	
	@Override
	public void initView() {
	}
	
	@Override
	public void init() {
		// The list starts empty; the loop only logs ware names and never fills it, so the adapter
		// is given an empty list.
		portLists = new ArrayList<BeanPortfolio>();
		Iterator<QCWareDataAnsw> it = AppDataSource.wareDataMap.values().iterator();
		while (it.hasNext()) {
			QCWareDataAnsw value = it.next();
			BlueLog.out("value.getM_cWareNameDisplay()=====>"+value.getM_cWareNameDisplay());
		}
		portAdapter = new AdapterPortfolioManage(BullPortfolioManageActivity.this, portLists);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			currentActivity.finish();
			break;
		}
	}
}
