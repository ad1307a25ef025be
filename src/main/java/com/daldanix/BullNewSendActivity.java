/*
 * Shows the push-message settings list, one row per entry in datas, each row with a title and a
 * toggle. onCreate calls init first, which builds a DataContent for each title and creates the
 * adapter. It then calls initView, which hands that adapter to the ListView and makes the back
 * button finish the activity.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息设置页面
 */
public class BullNewSendActivity extends BullBaseActivity {
	private List<DataContent> data_list;//定义一个list数据集合
	private DataAdapter list_adapter;//定义一个适配器
	private ListView list_view;
	private ImageButton backImgBtn;
	/**
	 * Each title becomes one row, and its array index is stored as that row's state, so the first
	 * row shows checked and the second unchecked.
	 */
	private String[] datas = new String[] { "要闻推送", "原创推送" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsend_info);
		currentActivity = this;
		AppAplication.addActivity(this);

		// init must run before initView, or list_adapter would still be null when it is passed to
		// setAdapter.
		init();

		initView();
	}

	@Override
	public void initView() {
		// 显示定义的listview
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(list_adapter);

		// 返回按钮
		backImgBtn = (ImageButton) findViewById(R.id.action_back);
		backImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentActivity.finish();
			}
		});
	}

	@Override
	public void init() {

		data_list = new ArrayList<DataContent>();
		for (int i = 0; i < datas.length; i++) {
			// With the two titles here, the rows are (title 0, state 0) and (title 1, state 1).
			data_list.add(new DataContent(datas[i], i));
		}
		list_adapter = new DataAdapter();
	}

	//用来存储title及ToggleButton的状态
	class DataContent {
		String newcontent;
		int newstate;

		public DataContent() {
		}

		public DataContent(String content, int state) {
			this.newcontent = content;
			this.newstate = state;
		}

		public boolean getState() {
			// Even states map to checked: state 0 gives true and state 1 gives false.
			return newstate % 2 == 0;
		}
	}

	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows data_list, so it always equals the number of titles in datas.
			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return data_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Row views are recycled: a null convertView is inflated and its child views are
			// cached in a ViewHolder stored as the tag, and a reused view reads them back from the
			// tag.
			if (convertView == null) {
				convertView = View.inflate(currentActivity,
						R.layout.newsend_item, null);
				vh = new ViewHolder();
				vh.newtxt = (TextView) convertView.findViewById(R.id.newtxt);
				vh.statetbtn = (ToggleButton) convertView.findViewById(R.id.newstate);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			DataContent dc = data_list.get(position);
			// Concatenating with an empty string makes a null title show as the text "null"
			// instead of passing null to setText.
			vh.newtxt.setText(dc.newcontent + "");

			// The toggle is set on every bind, because a recycled view still holds the checked
			// state of the row it last showed.
			vh.statetbtn.setChecked(dc.getState());//根据不同状态，显示不同状态

			return convertView;
		}
	}

	//ListView优化
	class ViewHolder {
		TextView newtxt;
		ToggleButton statetbtn;

	}
}
