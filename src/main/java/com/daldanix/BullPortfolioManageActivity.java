/*
 * Lists every ware held in AppDataSource.wareDataMap as a portfolio row. init walks that map's
 * values, looks up each ware's quote in wareQuotMap by its display code, wraps it in a
 * BeanPortfolio and hands the list to AdapterPortfolioManage. Rows follow the map's iteration
 * order.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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
		// One row for each ware the quote server sent, shown in the screen's list.
		portLists = new ArrayList<BeanPortfolio>();
		Iterator<QCWareDataAnsw> it = AppDataSource.wareDataMap.values().iterator();
		while (it.hasNext()) {
			QCWareDataAnsw value = it.next();
			// Logs each ware's display name while the rows are built.
			BlueLog.out("value.getM_cWareNameDisplay()=====>"+value.getM_cWareNameDisplay());
			// A ware with no cached quote still adds a row, built from a null quote.
			portLists.add(new BeanPortfolio(AppDataSource.wareQuotMap.get(value.getM_cWareDisplay())));
		}
		portAdapter = new AdapterPortfolioManage(BullPortfolioManageActivity.this, portLists);
		((ListView) findViewById(R.id.lv_port_manage)).setAdapter(portAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			// The back button closes only this screen.
			currentActivity.finish();
			break;
		}
	}
}
