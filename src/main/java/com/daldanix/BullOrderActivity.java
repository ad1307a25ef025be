/*
 * Trade-order screen where a button opens a single-choice dialog listing the ware names taken from
 * the keys of AppDataSource.wareNameMap. RadioOnClick keeps the chosen index between dialogs, so
 * each new dialog preselects the last choice. bullreq holds the trade instance of
 * BullRequestManager, fetched in onCreate.
 */
package com.daldanix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bradetro.libs.utility.BlueLog;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;

/**
 * 交易报单
 */
public class BullOrderActivity extends BullBaseActivity implements View.OnClickListener {

	private Button bt = null;
	private ListView areaRadioListView;
	/**
	 * Starts at index 1, so the second name is preselected before the user has made any choice.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(1);
	private String[] wareArray = new String[0];

	private BullRequestManager bullreq = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		currentActivity = this;
		AppAplication.addActivity(currentActivity);

		// 获取报单所有品种名称
		wareArray = AppDataSource.wareNameMap.keySet().toArray(wareArray);

		bt = (Button) findViewById(R.id.ware_check_bt);
		bt.setOnClickListener(new RadioClickListener());

		// The trade request manager is fetched after the view is set up and kept for this
		// activity's lifetime.
		bullreq = BullRequestManager.getTradeInstance();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = this;
	}

	@Override
	public void initView() {
	}

	@Override
	public void init() {
	}

	class RadioClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 创建一个AlertDialog对话框
			AlertDialog ad = new AlertDialog.Builder(BullOrderActivity.this).setTitle("选择区域")
					.setSingleChoiceItems(wareArray, radioOnClick.getIndex(), radioOnClick)
					.create();
			// 获取对话框中的ListView
			areaRadioListView = ad.getListView();
			// A new dialog is built on every click, preselecting the index stored in radioOnClick.
			ad.show();
		}
	}

	// 创建单选按钮事件监听器类
	class RadioOnClick implements DialogInterface.OnClickListener {
		// 标识选项值
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		// 重写onClick方法作为单选按钮事件处理方法
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// 设置选择项
			setIndex(whichButton);
			// 当用户选择项后取消该对话框
			Toast.makeText(BullOrderActivity.this, "您已经选择了： " + index + ":", Toast.LENGTH_LONG).show();
			// Tapping an item stores its position and closes the dialog at once, with no confirm
			// step.
			dialog.dismiss();
		}
	}

	// 单击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.profitright:
				BlueLog.out("==========profitright profitright========");
			break;
			default:
			break;
		}
	}

}
