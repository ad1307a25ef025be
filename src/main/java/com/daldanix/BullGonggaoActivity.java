/*
 * Shows a list of notices fetched from the server once, when the screen is created. Tapping a row
 * opens the detail screen with that row's bean. onCreate builds the adapter before initView
 * attaches it to the ListView, then init starts the request and wires the item clicks. The
 * response handler appends each parsed item to dataList, which the adapter reads directly.
 * dataChanged then redraws the list, or shows a toast when nothing arrived.
 */
package com.daldanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bradetro.libs.utility.BlueLog;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanGongGaoData;
import com.daldanix.config.Config;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告初始化界面
 */
public class BullGonggaoActivity extends BullBaseActivity {

	/**
	 * Created in onCreate before initView, because initView hands it to the ListView.
	 */
	private DataAdapter dataAdapter;

	private ListView lsit_context;

	/**
	 * Shared by the adapter and the item click listener, so a row's position is also its index
	 * here and both stay in step.
	 */
	private ArrayList<BeanGongGaoData> dataList = new ArrayList<BeanGongGaoData>();

	private ImageButton backImgBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gonggao);
		AppAplication.addActivity(this);

		// Must exist before initView calls setAdapter; otherwise the ListView would be given null.
		dataAdapter = new DataAdapter();

		initView();
		init();

	}

	@Override
	public void initView() {
		lsit_context = (ListView) findViewById(R.id.lsit_context);
		lsit_context.setAdapter(dataAdapter);

		backImgBtn = (ImageButton) findViewById(R.id.action_back);
		backImgBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		// The request runs asynchronously, so the click listener is set before any data arrives;
		// until then the list is empty and no row can be tapped.
		selectData();
		lsit_context.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(BullGonggaoActivity.this,
						BullGonggaoDetailActivity.class);
				// The bean travels as an extra; the detail screen reads it back with
				// getSerializableExtra under the same key "bggd".
				it.putExtra("bggd", dataList.get(position));
				startActivity(it);
			}
		});
	}

	private void dataChanged() {
		// The toast fires only when the fetch produced zero items, for example an empty JSON array
		// or every element failing to parse; the adapter is notified either way.
		if (dataList != null && dataList.size() == 0) {
			showToast("暂无数据...");
		}

		dataAdapter.notifyDataSetChanged();
	}

	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which onItemClick receives but does not use.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BeanGongGaoData hd = (BeanGongGaoData) getItem(position);

			ViewHolder vh = null;

			// Rows are inflated once and then reused; the holder kept in the tag spares three
			// findViewById lookups each time a row is rebound.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.gonggao_item, null);
				vh = new ViewHolder();
				vh.tv_theme = (TextView) convertView
						.findViewById(R.id.gonggao_title);
				vh.tv_theme_time = (TextView) convertView
						.findViewById(R.id.gonggao_time);
				vh.tv_remark = (TextView) convertView
						.findViewById(R.id.gonggao_remark);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Joining with "" turns a null field into the text "null" instead of throwing.
			vh.tv_theme.setText("" + hd.Theme);
			vh.tv_theme_time.setText("" + hd.Theme_time);
			vh.tv_remark.setText("" + hd.Remark);
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_theme;

		TextView tv_theme_time;

		TextView tv_remark;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closing here keeps a toast, such as the empty-data one, from lingering after the screen
		// leaves the foreground.
		closeToast();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 访问服务器查询公告数据
	 */
	private void selectData() {
		// showCode and closeCode bracket the request. Both the success and the failure path send
		// closeCode, so whatever showCode starts is always ended.
		handler.sendEmptyMessage(showCode);
		String jsonReq = "{\"Choosed\":true}";
		INBUtils.logE(currentActivity.getClass() + ".java中的 selectData()"
				+ " jsonReq==", jsonReq);
		// The JSON body passes through INBUtils.reqPara with a fixed byte argument, then goes out
		// as the "body" form field next to type "TC".
		jsonReq = INBUtils.reqPara(jsonReq, (byte) -80);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("body", jsonReq);
		params.put("type", "TC");

		client.post(Config.MS_SERVER_URL, params,
				new JsonHttpResponseHandler() {
					// The response bytes go through INBUtils.parseData before the base class
					// parses them as JSON.
					protected Object parseResponse(byte[] responseBody)
							throws JSONException {
						byte[] data = INBUtils.parseData(responseBody);
						return super.parseResponse(data);
					}

					public void onSuccess(int statusCode, Header[] headers,
							org.json.JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						BlueLog.e("公告收取数据==========>",
								"" + response.toString());
						// Each element is parsed on its own, so a missing or wrongly typed field
						// skips only that notice and the others are still added.
						for (int i = 0; i < response.length(); i++) {
							BeanGongGaoData notice = new BeanGongGaoData();
							try {
								JSONObject item = (JSONObject) response.get(i);
								notice.Id = item.getInt("Id");
								notice.Theme = item.getString("Theme");
								notice.Theme_time = item
										.getString("Theme_time");
								notice.Remark = item.getString("Remark");
								dataList.add(notice);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Refreshing after the loop redraws the list once rather than once per
						// item.
						dataChanged();
						handler.sendEmptyMessage(closeCode);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable,
							org.json.JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// On failure dataList is left as it was and dataChanged is not called, so
						// no empty-data toast appears.
						handler.sendEmptyMessage(closeCode);
					}
				});
	}
}
