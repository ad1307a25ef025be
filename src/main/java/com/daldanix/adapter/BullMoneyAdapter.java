/*
 * Renders one row per BeanMoneyReport from a caller-supplied list, using
 * adapter_ex_money_group_item rows reused through an ExViewHolder tag. Each row shows the trader,
 * the getInOutMoney result, two money amounts scaled by Config.WARE_PRICE_HAND and formatted by
 * INBUtils.DoubleFormatTwoPoint, and the date and time converted from their int forms.
 */
package com.daldanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldanix.R;
import com.daldanix.beans.BeanMoneyReport;
import com.daldanix.config.Config;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;
import java.util.List;

public class BullMoneyAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this initial list with the caller's list, which is then read
	 * directly.
	 */
	List<BeanMoneyReport> groupList = new ArrayList<BeanMoneyReport>();
	private Context context;

	public BullMoneyAdapter(Context con,List<BeanMoneyReport> userReportList) {
		context = con;
		groupList = userReportList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ExViewHolder evh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_ex_money_group_item, null);
			evh = new ExViewHolder();
			evh.datetime = (TextView) convertView.findViewById(R.id.datetime);
			evh.zhu = (TextView) convertView.findViewById(R.id.zhu);
			evh.lxing = (TextView) convertView.findViewById(R.id.lxing);
			evh.bbie = (TextView) convertView.findViewById(R.id.bbie);
			evh.changejine = (TextView) convertView.findViewById(R.id.changejine);
			evh.jine = (TextView) convertView.findViewById(R.id.jine);
			evh.bzhu = (TextView) convertView.findViewById(R.id.bzhu);
			convertView.setTag(evh);
		} else {
			evh = (ExViewHolder) convertView.getTag();
		}

		BeanMoneyReport br = groupList.get(position);
		if (br != null) {

			// Both values are concatenated with "" so numbers become text rather than resource ids
			// for setText.
			evh.zhu.setText(br.M_nTrader+"");
			evh.lxing.setText(br.getInOutMoney()+"");
			// jine shows M_nChangedMoney and changejine shows M_nMoney, each scaled and formatted
			// the same way.
			evh.jine.setText(INBUtils.DoubleFormatTwoPoint(br.M_nChangedMoney*Config.WARE_PRICE_HAND)+"");
			evh.changejine.setText(INBUtils.DoubleFormatTwoPoint(br.M_nMoney*Config.WARE_PRICE_HAND)+"");
			// The date and time are separated by a tab.
			evh.datetime.setText(INBUtils.YYMMDDFromInt(br.M_nDate)+"\t"+INBUtils.HHMMSSFromInt(br.M_nTime));
		}
		return convertView;
	}

	// 定义一个显示控件
	class ExViewHolder {
		TextView datetime;// 时间
		TextView zhu;
		TextView lxing;
		TextView bbie;
		TextView changejine;
		TextView jine;
		TextView bzhu;
	}
}
