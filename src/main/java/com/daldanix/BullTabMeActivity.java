/*
 * Profile tab with three cells: account, announcements and about. The account cell and the main
 * screen's tab result callback both go through gotoNextPage, which opens the account screen when
 * the user is logged in and the login screen otherwise. A handler shows a wait dialog that closes
 * itself after two seconds.
 */
package com.daldanix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullAppConfig;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.views.ItemCellView;

import java.util.Timer;
import java.util.TimerTask;

public class BullTabMeActivity extends BullBaseActivity implements BullMainActivity.OnTabActivityResultListener {
	private ItemCellView account;
	private ItemCellView gonggao;
	private ItemCellView about;
	/**
	 * Passed to the account screen as the Is_display_risk extra.
	 */
	private int Is_display_risk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_me);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);
		initView();
		init();
	}
	
	//主页Tab监听
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		gotoNextPage();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any toast from this tab when it leaves the screen.
		closeToast();
	}
	
	@Override
	public void initView() {
		account = (ItemCellView)findViewById(R.id.activity_tab_me_account);
		about = (ItemCellView)findViewById(R.id.activity_tab_me_about);
		gonggao = (ItemCellView)findViewById(R.id.activity_tab_me_gonggao);
    	requeryIs_display_risk();			//获取风控
	}
	
	@Override
	public void init() {
		// Cell icons are set and made visible before the click listeners are attached.
		account.img_icon.setBackgroundResource(R.drawable.tab_me_person_info);
		about.img_icon.setBackgroundResource(R.drawable.tab_me_help_about);
		gonggao.img_icon.setBackgroundResource(R.drawable.tab_me_gonggao);
		account.img_icon.setVisibility(View.VISIBLE);
		about.img_icon.setVisibility(View.VISIBLE);
		gonggao.img_icon.setVisibility(View.VISIBLE);
		account.setOnCellClick(new ItemCellView.OnCellClick() {
			
			@Override
			public void onCellClick(View view) {
				gotoNextPage();
			}
		});
		gonggao.setOnCellClick(new ItemCellView.OnCellClick() {
			
			@Override
			public void onCellClick(View view) {
				Intent intent = new Intent(BullTabMeActivity.this, BullGonggaoActivity.class);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				startActivity(intent);
			}
		});
		
		about.setOnCellClick(new ItemCellView.OnCellClick() {
			
			@Override
			public void onCellClick(View view) {
				Intent intent = new Intent(BullTabMeActivity.this, BullAboutActivity.class);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				startActivity(intent);
			}
		});
	}
	
	private void gotoNextPage() {
		// When logged in, opens BullAccountActivity with the risk flag; otherwise starts
		// LoginActivity with request code 1.
		if (BullAppConfig.isLogin()) {
			Intent intent = new Intent(BullTabMeActivity.this, BullAccountActivity.class);
			intent.putExtra("Is_display_risk", Is_display_risk);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			startActivity(intent);
		}else {
			Intent intent = new Intent(BullTabMeActivity.this, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	private void requeryIs_display_risk() {
		
	}
	
	/**
	 * Every message, whatever its what value, shows a wait dialog over currentActivity using the
	 * cache_clear_wait_dialog layout.
	 */
	private Handler showDiaHandler = new Handler(){
		ProgressDialog waitDia;
		// All messages share one Timer; each scheduled task dismisses whatever dialog waitDia
		// holds when it fires, then cancels itself.
		Timer timer = new Timer();
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showOrCloseDia(msg.what);
		}
		private void showOrCloseDia(int what) {
			waitDia = ProgressDialog.show(BullTabMeActivity.currentActivity, "", "", true, true);
			View waitView = View.inflate(BullTabMeActivity.currentActivity, R.layout.cache_clear_wait_dialog, null);
			waitDia.setContentView(waitView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			waitDia.show();
			// Dismissal runs 2000 ms after the dialog is shown.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					waitDia.dismiss();
					cancel();
				}
			}, 2000);
		}
	};
}
