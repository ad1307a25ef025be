/*
 * Shows a list of BeanPortfolio entries as rows with name, code, buy price, sale price and a
 * change value. getView reuses recycled rows through a ViewHolder tag and fills the five TextViews
 * from the entry at that position. The sign of gapuad picks one shared color for the three value
 * fields and adds a "+" to rising values.
 */
package com.daldanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldanix.R;
import com.daldanix.beans.BeanPortfolio;
import com.daldanix.config.Config;
import com.daldanix.utils.INBUtils;

import java.util.List;

public class AdapterPortfolio extends BaseAdapter {
	private Context mContext;
	private List<BeanPortfolio> mList;
	private LayoutInflater inflater;

	public AdapterPortfolio(Context context, List<BeanPortfolio> lists) {
		super();
		this.mContext = context;
		this.mList = lists;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_list_portfolio_item, null);
			viewholder = new ViewHolder();
			viewholder.tvName = (TextView) convertView.findViewById(R.id.tv_port_name);
			viewholder.tvCode = (TextView) convertView.findViewById(R.id.tv_port_code);
			viewholder.tvPrices = (TextView) convertView.findViewById(R.id.tv_buy_price);
			viewholder.tvSalePrices = (TextView) convertView.findViewById(R.id.tv_sale_price);
			viewholder.tvPercent = (TextView) convertView.findViewById(R.id.tv_port_updown);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		BeanPortfolio port = mList.get(position);
		viewholder.tvName.setText(port.name+"");
		viewholder.tvCode.setText(port.code+"");
		// Both prices go through INBUtils.getFloat2 with Config.WARE_PRICE_HAND before display.
		// The "" concatenation turns the result into text.
		viewholder.tvPrices.setText(INBUtils.getFloat2(port.buy_price, Config.WARE_PRICE_HAND)+"");
		viewholder.tvSalePrices.setText(INBUtils.getFloat2(port.sale_price, Config.WARE_PRICE_HAND)+"");
		// This default text stands for zero and negative values. A negative product already prints
		// its own minus sign, for example -0.5 shows as "-0.5".
		viewholder.tvPercent.setText(port.gapuad*Config.WARE_PRICE_HAND + "");
		// Each branch sets the color of all three value fields, so a recycled row never keeps the
		// color of the entry it showed before.
		if (port.gapuad > 0) {
			viewholder.tvPrices.setTextColor(Color.rgb(165, 42, 42));
			viewholder.tvSalePrices.setTextColor(Color.rgb(165, 42, 42));
			viewholder.tvPercent.setTextColor(Color.rgb(165, 42, 42));
			// Positive values are rewritten with a leading "+", for example a product of 0.5 shows
			// as "+0.5".
			viewholder.tvPercent.setText("+"+port.gapuad*Config.WARE_PRICE_HAND);
		} else if (port.gapuad < 0) {
			viewholder.tvPrices.setTextColor(Color.rgb(44, 248, 152));
			viewholder.tvSalePrices.setTextColor(Color.rgb(44, 248, 152));
			viewholder.tvPercent.setTextColor(Color.rgb(44, 248, 152));
		} else {
			viewholder.tvPercent.setTextColor(Color.rgb(64, 119, 182));
			viewholder.tvPrices.setTextColor(Color.rgb(64, 119, 182));
			viewholder.tvSalePrices.setTextColor(Color.rgb(64, 119, 182));
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tvName;
		private TextView tvCode;
		private TextView tvPrices;
		private TextView tvSalePrices;
		private TextView tvPercent;
	}
}
