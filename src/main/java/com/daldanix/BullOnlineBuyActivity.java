/*
 * Menu screen for new-share subscription, built from five cells. The online cell opens the request
 * screen, and the issuance cell opens the search-info screen directly with searchInfo 0. The other
 * three cells set shenGouSearchTag to 1, 2 or 3 and go through clickToNextActivity. That method
 * shows a date-range dialog and starts the search-info screen with BeginTime, EndTime and
 * searchInfo only once the range passes its checks. The date fields are filled through a wheel
 * picker opened by OnDateClickListener, which works on the same begin and end views the dialog
 * reads.
 */
package com.daldanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.ItemCellView;
import com.daldanix.widget.ScreenInfo;
import com.daldanix.widget.WheelMain;

/**
 * 在线快购（包括在线快购，发售信息，申购查询，配号查询，中签查询）
 */
public class BullOnlineBuyActivity extends BullBaseActivity implements View.OnClickListener {
	private ItemCellView buyOnlineCell, fashouCell, shenGouSearchCell, peihaoSearchCell, zhongqianSearchCell;// 在线快购/申购/Layout
	private ImageButton backImgBtn;
	private WheelMain wheelMain;
	private TextView begin, end;
	private View select_time;
	/**
	 * Query kind sent as the searchInfo extra: 0 for fashouCell, 1 for shenGouSearchCell, 2 for
	 * peihaoSearchCell, 3 for zhongqianSearchCell.
	 */
	private int shenGouSearchTag;
	/**
	 * A single field that each click handler overwrites before it starts an activity.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_shengou);
		currentActivity = this;
		AppAplication.addActivity(this);
		// initView runs before init here; init has no body, so the order has no effect.
		initView();
		init();
	}

	@Override
	public void initView() {
		backImgBtn = (ImageButton) findViewById(R.id.action_back);
		backImgBtn.setOnClickListener(this);
		buyOnlineCell = (ItemCellView) findViewById(R.id.zaiXianShenGou);
		fashouCell = (ItemCellView) findViewById(R.id.faShouXinXi);
		shenGouSearchCell = (ItemCellView) findViewById(R.id.shenGouChaXun);
		peihaoSearchCell = (ItemCellView) findViewById(R.id.peiHaoChaXun);
		zhongqianSearchCell = (ItemCellView) findViewById(R.id.zhongQianChaXun);
		// 分别添加点击事件
		/**
		 * 在线申购
		 */
		buyOnlineCell.setOnCellClick(new ItemCellView.OnCellClick() {

			@Override
			public void onCellClick(View view) {
				intent = new Intent(BullOnlineBuyActivity.this, BullShenGouReqActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 发售信息
		 */
		fashouCell.setOnCellClick(new ItemCellView.OnCellClick() {

			@Override
			public void onCellClick(View view) {
				shenGouSearchTag = 0;
				intent = new Intent(BullOnlineBuyActivity.this, BullShenGouSearchInfoActivity.class);
				intent.putExtra("searchInfo", shenGouSearchTag);
				startActivity(intent);
			}
		});
		/**
		 * 申购查询
		 */
		shenGouSearchCell.setOnCellClick(new ItemCellView.OnCellClick() {

			@Override
			public void onCellClick(View view) {
				shenGouSearchTag = 1;
				clickToNextActivity(shenGouSearchTag);
			}
		});
		/**
		 * 配号查询
		 */
		peihaoSearchCell.setOnCellClick(new ItemCellView.OnCellClick() {

			@Override
			public void onCellClick(View view) {
				shenGouSearchTag = 2;
				clickToNextActivity(shenGouSearchTag);
			}
		});
		/**
		 * 中签查询
		 */
		zhongqianSearchCell.setOnCellClick(new ItemCellView.OnCellClick() {

			@Override
			public void onCellClick(View view) {
				shenGouSearchTag = 3;
				clickToNextActivity(shenGouSearchTag);
			}
		});
	}

	/**
	 * 配号查询、申购查询、中签查询的点击跳转到发售详情列表
	 * 
	 * @param tag
	 *            对应的是哪个查询
	 */
	public void clickToNextActivity(final int tag) {
		// 配号查询选择时间
		select_time = getLayoutInflater().inflate(R.layout.select_time, null);

		// A new dialog view is inflated on every call, and begin and end are pointed at its
		// TextViews. OnDateClickListener and the OK handler therefore work on the newest dialog's
		// fields.
		begin = (TextView) select_time.findViewById(R.id.begintime);
		begin.setOnClickListener(new OnDateClickListener());
		end = (TextView) select_time.findViewById(R.id.endtime);
		end.setOnClickListener(new OnDateClickListener());

		Button btn_can = (Button) select_time.findViewById(R.id.btn_can);
		Button btn_ok = (Button) select_time.findViewById(R.id.btn_ok);
		// Declared final so the cancel and OK handlers below can dismiss this same dialog.
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(select_time).create();
		dialog.show();
		// 取消
		btn_can.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String beginTime = begin.getText().toString();
				String endTime = end.getText().toString();
				// If either field still shows its placeholder text, that date was never picked.
				if (beginTime.equals("开始时间") || endTime.equals("结束时间")) {
					INBUtils.showToast(currentActivity, "请将时间信息填写完整");
				} else if (INBUtils.DateFromStringToInt(beginTime) == 0
						|| INBUtils.DateFromStringToInt(endTime) == 0
						|| INBUtils.DateFromStringToInt(beginTime) > INBUtils.DateFromStringToInt(endTime)) {
					// The range is rejected when either date converts to 0 or the begin value is
					// greater than the end value; equal values pass, so a single-day range is
					// allowed.
					INBUtils.showToast(currentActivity, "选择日期有误");
				} else {
					intent = new Intent(BullOnlineBuyActivity.this, BullShenGouSearchInfoActivity.class);
					intent.putExtra("BeginTime", beginTime);
					intent.putExtra("EndTime", endTime);
					intent.putExtra("searchInfo", tag);
					startActivity(intent);
					// The dialog closes only on success; a failed check leaves it open so the
					// dates can be corrected.
					dialog.dismiss();
				}
			}
		});

	}

	@Override
	public void init() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Points the shared currentActivity back at this screen, so toasts and finish calls made
		// through it target the visible activity.
		currentActivity = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_back:
				currentActivity.finish();
			break;
			default:
			break;
		}
	}

	class OnDateClickListener implements View.OnClickListener {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {

			View timepickerview = LayoutInflater.from(BullOnlineBuyActivity.this).inflate(R.layout.timepicker, null);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = new ScreenInfo(BullOnlineBuyActivity.this).getHeight();
			// The picker is told which field it fills, 1 for the begin field and 2 for the end
			// field; SetQueryTime also receives both TextViews.
			int viewId = v.getId() == R.id.begintime ? 1 : 2;
			INBUtils.SetQueryTime(timepickerview, wheelMain, BullOnlineBuyActivity.this, viewId, begin, end);
		}
	}
}
