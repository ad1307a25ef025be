/*
 * Renders the open order records of a BullReportContractActivity as rows, reading the activity's
 * recordList directly. Each row fills fifteen fields from adapter_ex_open_order_group_item, reused
 * through an ExViewHolder tag. When the activity's ishowBtn flag is set, the row's button stores
 * the orderContractList entry at the same position into the activity's contractAnsw. It then
 * starts BullFlatOrderFragmentActivity with that entry. recordList and orderContractList must
 * therefore line up index by index.
 */
package com.daldanix.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldanix.BullFlatOrderFragmentActivity;
import com.daldanix.BullReportContractActivity;
import com.daldanix.R;
import com.daldanix.beans.BeanOrderRecord;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;
import java.util.List;

public class BullOpenOrderRecordAdapter extends BaseAdapter {

	List<BeanOrderRecord> groupList = new ArrayList<BeanOrderRecord>();
	/**
	 * Typed as the concrete activity because getView reads its recordList, ishowBtn,
	 * orderContractList and contractAnsw fields.
	 */
	private BullReportContractActivity context;

	public BullOpenOrderRecordAdapter(BullReportContractActivity activity) {
		context = activity;
		// The adapter shares the activity's list reference, so the activity updates recordList and
		// then notifies the adapter.
		groupList = context.recordList;
	}
	
	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ExViewHolder evh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_ex_open_order_group_item, null);
			evh = new ExViewHolder();
			evh.dhao = (TextView) convertView.findViewById(R.id.dhao);
			evh.huoname = (TextView) convertView.findViewById(R.id.huoname);
			evh.cjliang = (TextView) convertView.findViewById(R.id.cjliang);
			evh.dhjia = (TextView) convertView.findViewById(R.id.dhjia);
			evh.ccjia = (TextView) convertView.findViewById(R.id.ccjia);
			evh.pcjia = (TextView) convertView.findViewById(R.id.pcjia);
			evh.zying = (TextView) convertView.findViewById(R.id.zying);
			evh.zsun = (TextView) convertView.findViewById(R.id.zsun);
			evh.fdykui = (TextView) convertView.findViewById(R.id.fdykui);
			evh.jgfei = (TextView) convertView.findViewById(R.id.jgfei);
			evh.cxi = (TextView) convertView.findViewById(R.id.cxi);
			evh.ganggan = (TextView) convertView.findViewById(R.id.ganggan);
			evh.yydfkuan = (TextView) convertView.findViewById(R.id.yydfkuan);
			evh.datetime = (TextView) convertView.findViewById(R.id.datetime);
			evh.pingcang = (TextView) convertView.findViewById(R.id.pingcang_btn);
			convertView.setTag(evh);
		} else {
			evh = (ExViewHolder) convertView.getTag();
		}

		BeanOrderRecord br = groupList.get(position);
		if (br != null) {
			// 成交数量字体颜色根据买卖不同显示
			if ('S' == br.M_cBuyOrSal) {
				evh.cjliang.setTextColor(Color.GREEN);
			} else if ('B' == br.M_cBuyOrSal) {
				evh.cjliang.setTextColor(Color.RED);
			}
			// The contract number is followed by the flat count, truncated to int, for example
			// 2001 and 3.0 give "2001(3)".
			evh.dhao.setText(br.getContNo() + "("	+ (int) br.getM_nFlatCount() + ")");
			evh.huoname.setText(AppDataSource.wareNameMap.get(br.M_cWareID)	+ "");
			evh.cjliang.setText((int) br.M_nContNum + "");
			evh.dhjia.setText(INBUtils.DoubleFormatTwoPoint(br.M_nContPrice* Config.WARE_PRICE_HAND) + "");
			evh.ccjia.setText(INBUtils.DoubleFormatTwoPoint(br.M_nPositionPrice* Config.WARE_PRICE_HAND) + "");
			// pcjia takes its value from getPingcangPrice and fdykui from getFYing(null). Both are
			// scaled and formatted like the stored fields.
			evh.pcjia.setText(INBUtils.DoubleFormatTwoPoint(br.getPingcangPrice()* Config.WARE_PRICE_HAND) + "");
			evh.zsun.setText(INBUtils.DoubleFormatTwoPoint(br.M_nLossPrice* Config.WARE_PRICE_HAND) + "");
			evh.zying.setText(INBUtils.DoubleFormatTwoPoint(br.M_nProfitPrice* Config.WARE_PRICE_HAND) + "");
			evh.fdykui.setText(INBUtils	.DoubleFormatTwoPoint(br.getFYing(null)	* Config.WARE_PRICE_HAND) + "");
			evh.jgfei.setText(INBUtils.DoubleFormatTwoPoint(br.M_nBrokerage* Config.WARE_PRICE_HAND) + "");
			evh.cxi.setText(INBUtils.DoubleFormatTwoPoint(br.M_nInterest* Config.WARE_PRICE_HAND) + "");
			evh.ganggan.setText((int) br.m_nBailValue + "");
			evh.yydfkuan.setText(INBUtils.DoubleFormatTwoPoint(br.M_nBailMoney * Config.WARE_PRICE_HAND)+ "");
			// The date and time are joined by a single space.
			evh.datetime.setText(INBUtils.YYMMDDFromInt(br.M_nDate)	+ " " + INBUtils.HHMMSSFromInt(br.M_nTime));
			// 按单平仓的点击事件
			if (context.ishowBtn) {
				evh.pingcang.setVisibility(View.VISIBLE);
				evh.pingcang.setEnabled(true);
				// Each bind sets a new listener, replacing the old one, so a recycled row's button
				// acts on the position it shows now.
				evh.pingcang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击的对象
						context.contractAnsw = context.orderContractList.get(position);
						Intent intent = new Intent(context,BullFlatOrderFragmentActivity.class);
						// The entry is passed under the key "contractAnsw" and also stays set on
						// the activity.
						intent.putExtra("contractAnsw", context.contractAnsw);
						context.startActivity(intent);
					}
				});
			}else{
				// INVISIBLE keeps the button's space in the layout, so the other columns keep
				// their place when it is hidden.
				evh.pingcang.setVisibility(View.INVISIBLE);
				evh.pingcang.setEnabled(false);
			}
		}
		return convertView;
	}

	// 定义一个显示控件
	class ExViewHolder {
		TextView dhao;// 单号
		TextView huoname;// 名称
		TextView dhjia;
		TextView zsun;
		TextView ccjia;
		TextView pcjia;
		TextView zying;
		TextView fdykui;
		TextView cjliang;
		TextView jgfei;// 手续费
		TextView cxi;
		TextView ganggan;
		TextView yydfkuan;
		TextView datetime;// 时间
		TextView pingcang;// 平仓
	}
}
