/*
 * Menu screen for a signed bank account, offering deposit, withdrawal, cancelling the signing and
 * a date-ranged history query. onCreate wires the four cells in initView and then calls init,
 * which loads the SignAccount extra "sa"; the listeners read that field only when clicked, so they
 * see the loaded value. Deposit opens an external browser page, while withdrawal, cancelling and
 * history each start their own activity. onResume and onRestart close this screen when the shared
 * signing state or the static cancel flag shows the account is no longer usable.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.SignAccount;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.ItemCellView;
import com.daldanix.widget.ScreenInfo;
import com.daldanix.widget.WheelMain;

public class BullChuruMoneyActivity extends BullBaseActivity implements
		View.OnClickListener {

	private ImageButton backImgBtn;
	private ItemCellView cun_btn;
	private ItemCellView qu_btn;
	private ItemCellView jieyue_btn;
	private ItemCellView history_btn;
	private Intent intent;
	/**
	 * Set to 0 for deposit or 1 for withdrawal, then sent to BullCunquMoneyActivity as the
	 * "cunOrqu" extra.
	 */
	private int cunOrqu;
	/**
	 * Replaced in init by the intent's "sa" extra, so it is null if that extra is absent.
	 */
	private SignAccount sa = new SignAccount();
	private View select_time;
	private TextView begin;
	private TextView end;

	/**
	 * 滚轮变量
	 */
	private WheelMain wheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_transfer);
		currentActivity = this;
		AppAplication.addActivity(this);
		initView();
		init();
	}

	/**
	 * 根据签约信息决定是否关闭界面
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// This local copy shadows the field and reads the shared AppDataSource state, not the
		// intent extra. Type 1 closes the screen at state 2, and type 0 closes it at state 0.
		SignAccount sa = AppDataSource.shareIntance().signAccountInfo;
		if (sa.Sign_type == 1) {
			if (sa.Sign_state == 2) {
				//直接退出界面
				currentActivity.finish();
			}

		} else if (sa.Sign_type == 0) {
			if (sa.Sign_state == 0) {
				//直接退出界面
				currentActivity.finish();
			}
		}
	}

	@Override
	public void initView() {

		backImgBtn = (ImageButton) findViewById(R.id.action_back);

		cun_btn = (ItemCellView) findViewById(R.id.activity_bank_in_money);
		qu_btn = (ItemCellView) findViewById(R.id.activity_bank_out_money);
		jieyue_btn = (ItemCellView) findViewById(R.id.activity_bank_signout);
		history_btn = (ItemCellView) findViewById(R.id.activity_bank_history);

		backImgBtn.setOnClickListener(this);

		cun_btn.setOnCellClick(new ItemCellView.OnCellClick() {

			@Override
			public void onCellClick(View v) {

					// The deposit entry opens Config.RUJIN_HTTP_URL in the stock browser package
					// instead of the in-app deposit screen; if that package is absent, the system
					// chooses a browser.
					cunOrqu = 0;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					// Setting the stock browser class pins the package; on
					// ActivityNotFoundException the component is cleared so that any VIEW handler
					// may open the URL.
					Uri content_url = Uri.parse(Config.RUJIN_HTTP_URL);
					intent.setData(content_url);
					intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						intent.setComponent(null);
						startActivity(intent);
					}
			}
		});

		qu_btn.setOnCellClick(new ItemCellView.OnCellClick() {

			@Override
			public void onCellClick(View v) {
				cunOrqu = 1;
				cunOrquMoney();
				
			}
		});

		jieyue_btn.setOnCellClick(new ItemCellView.OnCellClick() {

			@Override
			public void onCellClick(View v) {
				intent = new Intent(BullChuruMoneyActivity.this,
						BullJieyueActivity.class);
				intent.putExtra("sa", sa);
				startActivity(intent);
			}
		});

		history_btn.setOnCellClick(new ItemCellView.OnCellClick() {

			@Override
			public void onCellClick(View v) {

				// The layout is inflated again on every click, so begin and end always point at
				// the fields of the dialog now being shown.
				select_time = getLayoutInflater().inflate(
						R.layout.select_time, null);

				begin = (TextView) select_time.findViewById(R.id.begintime);
				begin.setOnClickListener(new OnDateClickListener());
				end = (TextView) select_time.findViewById(R.id.endtime);
				end.setOnClickListener(new OnDateClickListener());

				final Button btn_can = (Button) select_time
						.findViewById(R.id.btn_can);
				final Button btn_ok = (Button) select_time
						.findViewById(R.id.btn_ok);

				final AlertDialog timeDialog = new AlertDialog.Builder(
						BullChuruMoneyActivity.this).setView(select_time)
						.create();
				timeDialog.show();

				btn_can.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						timeDialog.dismiss();

					}
				});

				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						
						String BeginTime = begin.getText().toString();
						String EndTime = end.getText().toString();

						// The fields still holding their placeholder labels means no date was
						// picked for one or both of them.
						if (BeginTime.equals("开始时间")||
									EndTime.equals("结束时间") ){
							
									INBUtils.showToast(currentActivity, "请将时间信息填写完整");
						}else if (INBUtils.DateFromStringToInt(BeginTime) == 0
									|| INBUtils.DateFromStringToInt(EndTime) == 0 
							|| INBUtils.DateFromStringToInt(BeginTime) 
									> INBUtils.DateFromStringToInt(EndTime)) {
							
							// Reached when either date converts to 0 through DateFromStringToInt,
							// or when the start converts to a larger number than the end.
							INBUtils.showToast(currentActivity, "选择日期有误");
							
						} else {

							intent = new Intent(BullChuruMoneyActivity.this,
									BullChurjinHistoryActivity.class);
							intent.putExtra("BeginTime", BeginTime);
							intent.putExtra("EndTime", EndTime);
							startActivity(intent);
							// The dialog closes only after a valid range starts the history
							// screen; on an error it stays open so the user can correct the dates.
							timeDialog.dismiss();
						}
					}
				});
			}
		});
	}

	@Override
	public void init() {
		Intent data = getIntent();
		if (data != null) {
			sa = (SignAccount) data.getSerializableExtra("sa");
		}
		cun_btn.img_icon.setBackgroundResource(R.drawable.money_in);
		qu_btn.img_icon.setBackgroundResource(R.drawable.money_out);
		jieyue_btn.img_icon.setBackgroundResource(R.drawable.rele_order);
		history_btn.img_icon.setBackgroundResource(R.drawable.history);

		cun_btn.img_icon.setVisibility(View.VISIBLE);
		qu_btn.img_icon.setVisibility(View.VISIBLE);
		jieyue_btn.img_icon.setVisibility(View.VISIBLE);
		history_btn.img_icon.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only action_back has this activity registered as its listener in initView; the four
		// cells use setOnCellClick instead.
		case R.id.action_back:
			currentActivity.finish();
			break;
		case R.id.cun_btn: {
			cunOrqu = 0;
			cunOrquMoney();
		}
			break;
		case R.id.qu_btn: {
			cunOrqu = 1;
			cunOrquMoney();
		}
			break;
		case R.id.jieyue_btn: {
			intent = new Intent(this, BullJieyueActivity.class);
			intent.putExtra("sa", sa);
			startActivity(intent);
		}
			break;
		case R.id.history_btn: {
			intent = new Intent(this, BullChurjinHistoryActivity.class);
			startActivity(intent);
		}
		default:
			break;
		}
	}

	/**
	 * 存取款按钮事件
	 */
	private void cunOrquMoney() {
		intent = new Intent(this, BullCunquMoneyActivity.class);
		intent.putExtra("sa", sa);
		intent.putExtra("cunOrqu", cunOrqu);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = this;
		// The static flag is cleared before finishing, so a later instance of this screen is not
		// closed by the same cancel.
		if (BullJieyueActivity.isJieyue) {
			BullJieyueActivity.isJieyue = false;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * 选择时间
	 */
	class OnDateClickListener implements View.OnClickListener {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			View timepickerview = LayoutInflater
					.from(BullChuruMoneyActivity.this).inflate(
							R.layout.timepicker, null);
			// A new WheelMain replaces the field on each tap. Its screenheight is set before
			// SetQueryTime uses the picker.
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = new ScreenInfo(BullChuruMoneyActivity.this)
					.getHeight();

			// Mode 1 targets the begin field and mode 2 the end field; both TextViews are passed
			// so the picker can write into the right one.
			INBUtils.SetQueryTime(timepickerview, wheelMain,
					BullChuruMoneyActivity.this,
					v.getId() == R.id.begintime ? 1 : 2, begin, end);
		}

	}

}
