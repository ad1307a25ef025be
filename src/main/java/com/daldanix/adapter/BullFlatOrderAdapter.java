/*
 * Renders one row per BeanFlatReport (a flat record) from a caller-supplied list. Each row shows
 * thirteen fields from adapter_ex_flat_order_group_item, reused through an ExViewHolder tag. The
 * ware name is looked up in AppDataSource.wareNameMap. Money fields are scaled by
 * Config.WARE_PRICE_HAND and formatted by INBUtils.DoubleFormatTwoPoint. The open and flat date
 * and time come from INBUtils.YYMMDDFromInt and HHMMSSFromInt.
 */
package com.daldanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldanix.R;
import com.daldanix.beans.BeanFlatReport;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;
import java.util.List;

public class BullFlatOrderAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this initial list with the caller's list, so the adapter reads that
	 * list directly and sees the caller's later changes after a notify.
	 */
	List<BeanFlatReport> groupList = new ArrayList<BeanFlatReport>();
	private Context context;

	public BullFlatOrderAdapter(Context con,List<BeanFlatReport> userReportList) {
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
			// Inflating with a null parent means the row takes its layout params from the ListView
			// when it is added.
			convertView = View.inflate(context, R.layout.adapter_ex_flat_order_group_item, null);
			evh = new ExViewHolder();
			evh.dhao = (TextView) convertView.findViewById(R.id.dhao);
			evh.huoname = (TextView) convertView.findViewById(R.id.huoname);
			evh.cjliang = (TextView) convertView.findViewById(R.id.cjliang);
			evh.dhjia = (TextView) convertView.findViewById(R.id.dhjia);
			evh.ccjia = (TextView) convertView.findViewById(R.id.ccjia);
			evh.pcjia = (TextView) convertView.findViewById(R.id.pcjia);
			evh.kcsxfei = (TextView) convertView.findViewById(R.id.kcsxfei);
			evh.pcsxfei = (TextView) convertView.findViewById(R.id.pcsxfei);
			evh.cxi = (TextView) convertView.findViewById(R.id.cxi);
			evh.jyykui = (TextView) convertView.findViewById(R.id.jyykui);
			evh.ganggan = (TextView) convertView.findViewById(R.id.ganggan);
			evh.jctime = (TextView) convertView.findViewById(R.id.jctime);
			evh.pctime = (TextView) convertView.findViewById(R.id.pctime);
			convertView.setTag(evh);
		} else {
			evh = (ExViewHolder) convertView.getTag();
		}

		BeanFlatReport br = groupList.get(position);
		if (br != null) {

			// Only 'B' gives red; every other side value, 'S' included, gives green.
			if ('B' == br.M_cBuyOrSal) {
				evh.cjliang.setTextColor(Color.RED);
			} else {
				evh.cjliang.setTextColor(Color.GREEN);
			}
			// The (int) cast drops any fractional part before the value is shown.
			evh.ganggan.setText((int) br.m_nBailValue+"");
			// The flat number is followed by M_nFlatIndex in parentheses, for example 1001 and 2
			// give "1001(2)".
			evh.dhao.setText(br.getFlatNo()+"("+br.M_nFlatIndex+")");
			// A ware id with no entry in the map concatenates null, so the row shows the text
			// "null".
			evh.huoname.setText(AppDataSource.wareNameMap.get(br.M_cWareID)	+ "");
			evh.cjliang.setText(br.getM_nFlatNum() + "");
			// This and the next six money fields follow one pattern: multiply by
			// Config.WARE_PRICE_HAND, then format with DoubleFormatTwoPoint.
			evh.dhjia.setText(INBUtils.DoubleFormatTwoPoint(br.M_nOPrice* Config.WARE_PRICE_HAND) + "");
			evh.ccjia.setText(INBUtils.DoubleFormatTwoPoint(br.M_nPositionPrice* Config.WARE_PRICE_HAND) + "");
			evh.pcjia.setText(INBUtils.DoubleFormatTwoPoint(br.M_nNPrice* Config.WARE_PRICE_HAND) + "");
			evh.kcsxfei.setText(INBUtils.DoubleFormatTwoPoint(br.M_nOpenBrokerage* Config.WARE_PRICE_HAND) + "");
			evh.pcsxfei.setText(INBUtils.DoubleFormatTwoPoint(br.M_nFlatBrokerage* Config.WARE_PRICE_HAND) + "");
			evh.cxi.setText(INBUtils.DoubleFormatTwoPoint(br.M_nInterest* Config.WARE_PRICE_HAND) + "");
			evh.jyykui.setText(INBUtils.DoubleFormatTwoPoint(br.M_nFlatLose* Config.WARE_PRICE_HAND) + "");
			// The date and time are joined by two spaces and a tab. The next line builds the flat
			// time the same way.
			evh.jctime.setText(INBUtils.YYMMDDFromInt(br.M_nODate)+"  \t"+INBUtils.HHMMSSFromInt(br.M_nOTime));
			evh.pctime.setText(INBUtils.YYMMDDFromInt(br.M_nNDate)+"  \t"+INBUtils.HHMMSSFromInt(br.M_nNTime));
		}
		return convertView;
	}

	// 定义一个显示控件
	class ExViewHolder {
		TextView dhao;// 单号
		TextView huoname;// 名称
		TextView dhjia;
		TextView ccjia;
		TextView pcjia;
		TextView kcsxfei;
		TextView pcsxfei;
		TextView cjliang;
		TextView cxi;
		TextView jyykui;
		TextView ganggan;
		TextView jctime;// 时间
		TextView pctime;// 时间
	}
}
