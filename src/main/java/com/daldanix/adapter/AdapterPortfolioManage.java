/*
 * Lists BeanPortfolio entries for a management screen, showing only each entry's name and code.
 * Rows from layout_list_portfoliomanage_item are reused through a ViewHolder kept as the view tag.
 */
package com.daldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldanix.R;
import com.daldanix.beans.BeanPortfolio;

import java.util.List;

public class AdapterPortfolioManage extends BaseAdapter {
	private Context mContext;
	private List<BeanPortfolio> mList;
	private LayoutInflater inflater;

	public AdapterPortfolioManage(Context context, List<BeanPortfolio> lists) {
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
			convertView = inflater.inflate(R.layout.layout_list_portfoliomanage_item, null);
			viewholder = new ViewHolder();
			viewholder.tvName = (TextView) convertView.findViewById(R.id.tv_port_name);
			viewholder.tvCode = (TextView) convertView.findViewById(R.id.tv_port_code);
			convertView.setTag(viewholder);
		} else {
			// A recycled row already holds the two TextViews found when it was first inflated, so
			// no lookup is repeated.
			viewholder = (ViewHolder) convertView.getTag();
		}
		BeanPortfolio port = mList.get(position);
		viewholder.tvName.setText(port.name);
		// The code is concatenated with "" so a numeric value is shown as text and is not treated
		// as a resource id.
		viewholder.tvCode.setText(port.code + "");
		return convertView;
	}

	public class ViewHolder {
		private TextView tvName;
		private TextView tvCode;
	}
}
