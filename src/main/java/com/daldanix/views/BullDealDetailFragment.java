/*
 * Shows the cached tick list of the ware selected on the detail screen in a ListView. The ware id
 * and the ticks both come from static shared state, BullPortfolioDetailActivity.wareId and
 * AppDataSource.wareTickMap, so reloadData picks up whichever ware is current when it is called.
 * onCreateView builds the adapter and fills it once. Later updates depend on a caller invoking
 * reloadData, which only swaps the list and notifies the adapter.
 */
package com.daldanix.views;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.BullPortfolioDetailActivity;
import com.daldanix.R;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.TagQCWareTickAnsw;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tick list (time, price, quantity) of the ware open on the detail screen, newest first as kept in
 * AppDataSource.wareTickMap. Rows look like BullDealDetailActivity's: the price is coloured
 * against the previous close and the quantity is halved.
 */
public class BullDealDetailFragment extends Fragment {
	private ListView mListView;
	private DealDetailAdapter mAdapter;
	private List<TagQCWareTickAnsw> wareTickList = new ArrayList<TagQCWareTickAnsw>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_deal_detail, container, false);
		mListView = (ListView) view.findViewById(R.id.deal_list);
		mAdapter = new DealDetailAdapter();
		mListView.setAdapter(mAdapter);
		reloadData();
		return view;
	}

	/**
	 * Re-reads the ticks of the current ware and redraws the list.
	 */
	public void reloadData() {
		List<TagQCWareTickAnsw> ticks = AppDataSource.wareTickMap.get(BullPortfolioDetailActivity.wareId);
		// A ware with no ticks yet gets an empty list, so the adapter never works on null.
		wareTickList = ticks != null ? ticks : new ArrayList<TagQCWareTickAnsw>();
		// reloadData may be called before onCreateView; then only the list is replaced, and it is
		// drawn once the adapter exists.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private class DealDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return wareTickList.size();
		}

		@Override
		public TagQCWareTickAnsw getItem(int position) {
			return wareTickList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_detail2,
						parent, false);
				holder = new ViewHolder();
				holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
				holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
				holder.quantityTv = (TextView) convertView.findViewById(R.id.tv_quantity);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TagQCWareTickAnsw tick = wareTickList.get(position);
			holder.timeTv.setText(INBUtils.getTimeByInt(tick.getM_nTime() + "", true));
			holder.priceTv.setText(INBUtils.switchZeroToSign(INBUtils.getFloat2(
					tick.getM_nLastPrice(), Config.WARE_PRICE_HAND) + ""));
			// Integer division: a quantity of 7 is shown as 3.
			holder.quantityTv.setText(tick.getM_nQuantity() / 2 + "");
			QCWareQuotAnsw quot = AppDataSource.wareQuotMap.get(BullPortfolioDetailActivity.wareId);
			// The price is coloured against the previous close from the cached quote; when no
			// quote is cached, this call is skipped.
			if (quot != null) {
				holder.priceTv.setTextColor(INBUtils.setFieldTextColor(tick.getM_nLastPrice(),
						quot.getM_nPrePrice()));
			}
			holder.quantityTv.setTextColor(Color.rgb(246, 214, 71));
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView timeTv, priceTv, quantityTv;
	}
}
