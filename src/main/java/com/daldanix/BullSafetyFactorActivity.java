/*
 * Shows the trader's balance and net-asset figures on a screen that only offers a back button. On
 * creation it looks up the views, then sends a trader-money request through the shared trade
 * BullRequestManager. It installs a Handler that writes the two amounts when a message with what
 * == 16 carries a TCTraderMoneyAnsw.
 */
package com.daldanix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.TCTraderMoneyAnsw;
import com.daldanix.network.entity.TCTraderMoneyReq;
import com.daldanix.utils.INBUtils;

public class BullSafetyFactorActivity extends BullBaseActivity{
	private TextView login_account;
	private TextView yuemoney;
	private TextView jingmoney;
	private TextView jingstatus;
	private TextView jingsafety;
	private ImageButton backImgBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety);
		// The back button's listener calls currentActivity.finish(), so the field must point at
		// this instance before initView wires that listener.
		currentActivity = this;
		AppAplication.addActivity(this);
		initView();
		init();
	}
	
	@Override
	public void initView() {
		login_account = (TextView)findViewById(R.id.login_account);
		yuemoney      = (TextView)findViewById(R.id.yuemoney);
		jingmoney     = (TextView)findViewById(R.id.jingmoney);
		jingstatus    = (TextView)findViewById(R.id.jingstatus);
		jingsafety    = (TextView)findViewById(R.id.jingsafety);
		backImgBtn    = (ImageButton)findViewById(R.id.action_back);
		
		backImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentActivity.finish();
			}
		});
	}

	@Override
	public void init() {
		requeryData();
	}
	private void requeryData() {
		BullRequestManager tradeManager = BullRequestManager.getTradeInstance();
		TCTraderMoneyReq req = new TCTraderMoneyReq();
		System.arraycopy("     ".getBytes(), 0, req.m_cRes, 0, req.m_cRes.length);
		req.m_nDate = 0;
		req.m_nTraderID = Config.TraderID;
		
		tradeManager.traderMoneyReq(req);

		// The no-argument Handler binds to the looper of the thread that creates it (the main
		// thread here), so handleMessage may set view text directly.
		tradeManager.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 16: trader money answer
				if (msg.what == 16)	{
					TCTraderMoneyAnsw answ = (TCTraderMoneyAnsw)msg.obj;
					// A null answer leaves both fields unchanged.
					if (answ != null) 
					{
						// Each raw amount is multiplied by Config.WARE_PRICE_HAND and formatted to
						// two decimal places by INBUtils; the leading "" turns the result into the
						// String that setText receives.
						yuemoney.setText(""+INBUtils.DoubleFormatTwoPoint(answ.getYue()*Config.WARE_PRICE_HAND));
					    jingmoney.setText(""+INBUtils.DoubleFormatTwoPoint(answ.getM_nNetAssets()*Config.WARE_PRICE_HAND));
					}
				}
			}
		});
		
	}

}
