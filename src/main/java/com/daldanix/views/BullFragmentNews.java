/*
 * Loads the news feed a page at a time over HTTP and shows it in a pull-to-refresh list. queryNews
 * builds a framed, Base64-encoded request, and its response handler fills mNewsList. onLoad then
 * redraws the adapter and stops the list's refresh and load-more indicators. mNewsList and
 * pageIndex are shared by the request callbacks, the list listener methods and NewsAdapter, which
 * reads the list directly rather than holding a copy.
 */
package com.daldanix.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.BullNewsDetailActivity;
import com.daldanix.R;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanNewItem;
import com.daldanix.config.Config;
import com.daldanix.network.BullCommunication;
import com.daldanix.network.entity.HEAD;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.inblistview.INBListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the news pager: the news feed read the way BullTabNewsActivity reads it (request
 * -78 with a 4-byte head, {"PageIndex","PageSize"}, answer {Infos:[{Title,Href,Date,Source}]}).
 * Pulling down reloads the first page, the footer appends the next one, a row opens the article.
 */
public class BullFragmentNews extends Fragment implements AdapterView.OnItemClickListener,
		INBListView.IXListViewListener {
	/**
	 * Number of items asked for per request, sent as PageSize in the JSON body.
	 */
	private static final int PAGE_SIZE = 10;

	private INBListView mListView;
	private NewsAdapter mAdapter;
	/**
	 * Backing list for NewsAdapter. It belongs to the fragment, not the view, so items survive a
	 * re-created view and onCreateView fetches only while it is empty.
	 */
	private List<BeanNewItem> mNewsList = new ArrayList<BeanNewItem>();
	/**
	 * Last page that returned at least one item; onLoadMore asks for the one after it, so the
	 * first load-more asks for page 2.
	 */
	private int pageIndex = 1;

	/**
	 * The feed request carries no category, so the page index and title only name the tab.
	 */
	public static BullFragmentNews newInstance(int index, String title) {
		return new BullFragmentNews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		mListView = (INBListView) view.findViewById(R.id.news_list);
		mAdapter = new NewsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		if (mNewsList.isEmpty()) {
			queryNews(1);
		}
		return view;
	}

	private void queryNews(final int page) {
		// Built by hand; page 1 gives {"PageIndex":1,"PageSize":10}, which is 29 bytes.
		String strInfo = "{\"PageIndex\":" + page + ",\"PageSize\":" + PAGE_SIZE + "}";
		byte[] json = strInfo.getBytes();

		// Same frame as BullTabNewsActivity: 0x7E, -78, then the total length (head + JSON)
		// little-endian in two bytes.
		HEAD head = new HEAD();
		// Worked example: with the 4-byte head and the 29-byte page-1 body, m_nLen is 33, so byte
		// 2 is 33 and byte 3 is 0; the JSON is copied in right after the head.
		head.m_nLen = (short) (head.getLength() + json.length);
		byte[] bodys = new byte[head.m_nLen];
		bodys[0] = BullCommunication.BULL_PACKET_FLAG;
		bodys[1] = BullCommunication.BULL_HTTP_REQUESTPACKAGE_ZIXUN;
		bodys[2] = (byte) (head.m_nLen & 0xFF);
		bodys[3] = (byte) ((head.m_nLen >> 8) & 0xFF);
		System.arraycopy(json, 0, bodys, head.getLength(), json.length);

		// Flag 0 is Base64.DEFAULT, which inserts line breaks; line breaks and spaces are stripped
		// so the value is one token, and each '+' is sent as %2B.
		String args = Base64.encodeToString(bodys, 0).replace("\n", "").replace(" ", "")
				.replace("+", "%2B");
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");

		new AsyncHttpClient().post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {
			// The raw body goes through INBUtils.parseData before JSON parsing, so the callbacks
			// see the result of that step rather than the raw bytes.
			protected Object parseResponse(byte[] responseBody) throws JSONException {
				return super.parseResponse(INBUtils.parseData(responseBody));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONArray infos = response.getJSONArray("Infos");
					List<BeanNewItem> dataList = new ArrayList<BeanNewItem>();
					for (int i = 0; i < infos.length(); i++) {
						JSONObject info = infos.getJSONObject(i);
						dataList.add(new BeanNewItem(new String(info.getString("Title").getBytes(),
								"UTF-8"), info.getString("Href"), info.getString("Date"), info
								.getString("Source")));
					}
					// A first-page answer replaces the list, as pull-to-refresh needs; later pages
					// append.
					if (page == 1) {
						mNewsList.clear();
					}
					// An empty page leaves pageIndex alone, so the next load-more asks for the
					// same page again.
					if (dataList.size() > 0) {
						pageIndex = page;
						mNewsList.addAll(dataList);
					}
					// Shown only when nothing at all is listed, not when a later page comes back
					// empty.
					if (mNewsList.isEmpty()) {
						BullBaseActivity.showToast("暂无数据...");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					String errMsg = response.optString("ErrMsg", null);
					if (errMsg != null) {
						BullBaseActivity.showToast(errMsg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Reached after success and after either caught exception, so the indicators stop
				// in every case.
				onLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Failures also end through onLoad, which leaves the list ready for another pull
				// or load-more.
				onLoad();
			}
		});
	}

	private void onLoad() {
		// Guards a call made before any view has been created.
		if (mListView == null) {
			return;
		}
		mAdapter.notifyDataSetChanged();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The time of the last finished load, as hours:minutes:seconds, passed to the list's
		// refresh header.
		mListView.setRefreshTime(new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}

	@Override
	public void onRefresh() {
		queryNews(1);
	}

	@Override
	public void onLoadMore() {
		queryNews(pageIndex + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Only positions backed by a BeanNewItem open an article; anything else the list returns
		// is ignored.
		if (item instanceof BeanNewItem) {
			Intent intent = new Intent(getActivity(), BullNewsDetailActivity.class);
			intent.putExtra("news", ((BeanNewItem) item).summery);
			startActivity(intent);
		}
	}

	private class NewsAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		NewsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts mNewsList directly, so new items appear only after notifyDataSetChanged in
			// onLoad.
			return mNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder kept in the view's
			// tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_list_news_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.img_title);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
				holder.tvSourceFrom = (TextView) convertView.findViewById(R.id.tv_sourceFrom);
				holder.tvDatetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				holder.btnMore = (Button) convertView.findViewById(R.id.btn_more);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// As on the news screen: the picture only on the first row, paging by the footer.
			holder.iv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			holder.btnMore.setVisibility(View.GONE);
			BeanNewItem newsItem = mNewsList.get(position);
			holder.tvTitle.setText(newsItem.name);
			holder.tvSourceFrom.setText(newsItem.SourceFrom);
			holder.tvDatetime.setText(newsItem.Date);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView iv;
		TextView tvTitle;
		TextView tvSourceFrom;
		TextView tvDatetime;
		Button btnMore;
	}
}
