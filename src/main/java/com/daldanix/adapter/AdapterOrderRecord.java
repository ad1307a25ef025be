/*
 * Binds a list of BeanOrderRecord items to list rows, one row per record. getView inflates
 * layout_list_order_record_item only when no recycled row is offered, keeps its four TextViews in
 * a ViewHolder stored as the view tag, and then fills them from the record at that position. The
 * list is held by reference, so a caller changes it and then notifies the adapter.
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
import com.daldanix.beans.BeanOrderRecord;

import java.util.List;

public class AdapterOrderRecord extends BaseAdapter {
	private Context mContext;
	private List<BeanOrderRecord> mList;
	private LayoutInflater inflater;

	public AdapterOrderRecord(Context context, List<BeanOrderRecord> lists) {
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
		// Ids are plain positions, so they do not stay with a record when the list is reordered or
		// shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_list_order_record_item, null);
			viewholder = new ViewHolder();
			viewholder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewholder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_orderno);
			viewholder.tvBuyOrSale = (TextView) convertView.findViewById(R.id.tv_buyorsale);
			viewholder.tvQoutity = (TextView) convertView.findViewById(R.id.tv_quotity);
			convertView.setTag(viewholder);
		} else {
			// Every row this adapter creates gets its ViewHolder tag in the branch above, so the
			// cast holds for rows it recycles.
			viewholder = (ViewHolder) convertView.getTag();
		}
		BeanOrderRecord record = mList.get(position);
		// Only the characters 'B' and 'S' set a color here.
		if('B'==record.M_cBuyOrSal){
			viewholder.tvBuyOrSale.setTextColor(Color.RED);
		}else if('S'==record.M_cBuyOrSal){
			viewholder.tvBuyOrSale.setTextColor(Color.GREEN);
		}
		viewholder.tvName.setText(record.M_cWareID);
		viewholder.tvOrderNo.setText(record.getContNo());
		// Concatenating with "" turns the char and the quantity into text, so a numeric value is
		// not taken by the setText(int) overload as a string resource id.
		viewholder.tvBuyOrSale.setText(record.M_cBuyOrSal+"");
		viewholder.tvQoutity.setText(record.M_nQuotity+"");
		return convertView;
	}
	public class ViewHolder {
		private TextView tvName;
		private TextView tvOrderNo;
		private TextView tvBuyOrSale;
		private TextView tvQoutity;
	}
}
