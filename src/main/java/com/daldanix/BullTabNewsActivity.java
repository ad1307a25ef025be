/*
 * Shows a paged news list and loads it from the server. The shared static mNewsList is both the
 * adapter's data and the place each fetched page lands. queryZixun builds a binary frame holding a
 * JSON paging request, Base64-encodes it and posts it. Its handler appends the parsed items to
 * mNewsList and calls dataChanged to redraw. Pull-to-refresh resets pageIndex to 1, and load-more
 * raises it before each request.
 */
package com.daldanix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanNewItem;
import com.daldanix.config.Config;
import com.daldanix.network.entity.HEAD;
import com.daldanix.network.entity.ReportRequest;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.inblistview.INBListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BullTabNewsActivity extends BullBaseActivity implements AdapterView.OnItemClickListener,
		BullMainActivity.OnTabActivityResultListener, INBListView.IXListViewListener {

	/**
	 * Tells the response handler why a request was made; only REFRESHCODE changes how the results
	 * are merged.
	 */
	private final int INITCODE = 0;
	private final int REFRESHCODE = 1;
	private final int LOADMORECODE = 2;
	private INBListView mPullRefreshView;
	private ImageView mImageView;
	private AdapterList mNewsAdapter;

	/**
	 * Static, so the list outlives this activity and is shared by every instance; onCreate fetches
	 * only while it is empty.
	 */
	public static List<BeanNewItem> mNewsList = new ArrayList<BeanNewItem>();

	/**
	 * 1-based page number sent to the server; onRefresh resets it and onLoadMore raises it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_zixun);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);

		// Skips the first fetch when an earlier instance already filled the static list.
		if (mNewsList.size() == 0) {
			queryZixun(null, INITCODE);
		}
		initView();
		init();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		currentActivity = this;
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void initView() {
		mPullRefreshView = (INBListView) findViewById(R.id.zixun_gridview);
		mImageView = (ImageView) findViewById(R.id.img_title);

		mPullRefreshView.setOnItemClickListener(this);
		mPullRefreshView.setXListViewListener(this);
	}

	@Override
	public void init() {
		// The adapter keeps the same list object, so later changes to mNewsList appear after
		// notifyDataSetChanged.
		mNewsAdapter = new AdapterList(this, mNewsList);
		mPullRefreshView.setAdapter(mNewsAdapter);

		mNewsAdapter.notifyDataSetChanged();
	}

	private void queryZixun(ReportRequest req, final int code) {
		// With pageIndex 1 and pageSize 10 this gives {"PageIndex":1,"PageSize":10}, 29
		// characters.
		String strInfo = "{\"PageIndex\":" + pageIndex + ",\"PageSize\":" + pageSize + "}";

		short length = (short) strInfo.length();

		HEAD head = new HEAD();

		// Total frame size is the header's own length plus the JSON length.
		head.m_nLen = (short) (head.getLength() + length);

		byte headBytes[] = new byte[4];
		headBytes[0] = 0x7E;
		headBytes[1] = -78;
		// The length is written low byte first into bytes 2 and 3, after the two fixed leading
		// bytes.
		headBytes[2] = (byte) (head.m_nLen & 0xFF);
		headBytes[3] = (byte) ((head.m_nLen >> 8) & 0xFF);

		byte[] frame = new byte[head.m_nLen];

		System.arraycopy(headBytes, 0, frame, 0, headBytes.length);

		// The JSON bytes start at offset 4, right after the four header bytes.
		System.arraycopy(strInfo.getBytes(), 0, frame, 4, strInfo.getBytes().length);

		String encoded = Base64.encodeToString(frame, 0);
		// Line breaks and spaces are stripped from the Base64 text and each '+' is replaced by the
		// text "%2B".
		String args = encoded.replace("\n", "").replace(" ", "").replace("+", "%2B");

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", args);
		params.put("type", "TC");

		client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {
			protected Object parseResponse(byte[] responseBody) throws JSONException {
				// The raw response bytes go through INBUtils.parseData before the normal JSON
				// parsing.
				byte[] data = INBUtils.parseData(responseBody);
				return super.parseResponse(data);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					INBUtils.logE("JSONObject==========>", response.toString());
					// getJSONArray throws if "Infos" is missing, which sends control to the ErrMsg
					// branch below.
					JSONArray infos = response.getJSONArray("Infos");
					if (infos != null) {
						int length = infos.length();
						if (length > 0) {
							List<BeanNewItem> dataList = new ArrayList<BeanNewItem>();
							JSONObject item;
							for (int i = 0; i < length; i++) {
								item = infos.getJSONObject(i);
								// The title is turned into bytes with the platform default charset
								// and read back as UTF-8.
								dataList.add(new BeanNewItem(new String(item.getString("Title")
										.getBytes(), "UTF-8"), item.getString("Href"), item
										.getString("Date"), item.getString("Source")));
							}
							switch (code) {
							case REFRESHCODE:
								// On a refresh the list is cleared only when the new page differs
								// from what is shown; the page is appended in every case.
								if (!dataList.equals(mNewsList)) {
									mNewsList.clear();
								}
								break;

							default:
								break;
							}
							mNewsList.addAll(dataList);
							dataChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					String errMsg;
					try {
						// Shows the server's ErrMsg text, if the response has one, as a toast.
						errMsg = (String) response.get("ErrMsg");
						if (errMsg != null) {
							showToast(errMsg);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Sends closeCode to the base class handler after a failed request.
				handler.sendEmptyMessage(closeCode);
			}
		});
	}

	private void dataChanged() {
		// An empty list after an update gets a fixed notice toast.
		if (mNewsList.size() == 0) {
			showToast("暂无数据...");
		}
		mNewsAdapter.notifyDataSetChanged();
	}

	/* 重写adapter */
	class AdapterList extends BaseAdapter {
		private Context mContext;
		private List<BeanNewItem> mList;
		private LayoutInflater inflater;

		public AdapterList(Context context, List<BeanNewItem> lists) {
			mContext = context;
			mList = lists;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A new row view is inflated only when there is no recycled one; its views are
				// cached in a ViewHolder tag.
				convertView = inflater.inflate(R.layout.layout_list_news_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.img_title);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
				holder.tvSourceFrom = (TextView) convertView.findViewById(R.id.tv_sourceFrom);
				holder.tvDatetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				holder.btn_more = (Button) convertView.findViewById(R.id.btn_more);
				holder.btn_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap advances pageIndex before the request, so the next page is
						// asked for. A refresh starts again from the first page.
						pageIndex++;
						queryZixun(null, LOADMORECODE);
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == mList.size() - 1) {
				holder.btn_more.setVisibility(View.GONE);
			} else {
				holder.btn_more.setVisibility(View.GONE);
			}
			// The activity's own title image is hidden once rows are drawn, and only the first row
			// shows its image.
			mImageView.setVisibility(View.GONE);
			if (position==0) {
				holder.iv.setVisibility(View.VISIBLE);
			}else {
				holder.iv.setVisibility(View.GONE);
			}
			
			
			BeanNewItem newsItem = mList.get(position);
			holder.tvTitle.setText(newsItem.name);
			holder.tvSourceFrom.setText(newsItem.SourceFrom);
			holder.tvDatetime.setText(newsItem.Date);

			return convertView;
		}
	}

	public class ViewHolder {
		private ImageView iv;
		private TextView tvTitle;
		private TextView tvSourceFrom;
		private TextView tvDatetime;
		private Button btn_more;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// id is the row id, which getItemId sets to the position; a value past the end of the
		// list is ignored.
		if (mNewsList == null || mNewsList.size() <= id) {
			return;
		}
		if (id >= 0) {
			Intent intent = new Intent(this, BullNewsDetailActivity.class);
			intent.putExtra("news", mNewsList.get((int) id).summery);
			startActivity(intent);
		} else {
			// A negative id, which no list item has, is taken as a request for the next page.
			onLoadMore();
		}

	}

	private void onLoad() {
		// Ends both the refresh and the load-more animations and sets the refresh-time label to a
		// fixed string.
		mPullRefreshView.stopRefresh();
		mPullRefreshView.stopLoadMore();
		mPullRefreshView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// A refresh always asks again for page 1.
		pageIndex = 1;
		queryZixun(null, REFRESHCODE);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		queryZixun(null, LOADMORECODE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any toast still showing once the activity leaves the foreground.
		closeToast();
	}

}
