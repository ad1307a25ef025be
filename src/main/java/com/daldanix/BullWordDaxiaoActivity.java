/*
 * Shows a one-column list of choices selected by the "act" intent extra, with a title to match,
 * and lets the user mark one visible row by showing its icon. onCreate picks the option array and
 * title, init wraps each option in a DataContent and builds the adapter, and initView binds that
 * adapter to the list and installs the back and row-click listeners. Because initView passes
 * list_adapter to the ListView, init has to run first or the list would get a null adapter.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BullWordDaxiaoActivity extends BullBaseActivity {

	private ListView list_view;
	private TextView txt_title;
	private List<DataContent> data_list;
	private DataAdapter list_adapter;
	private ImageButton backImgBtn;
	private String act;
	/**
	 * Holds one of WORD, FRESH, UPDOWN or VERSION according to the "act" extra; it keeps its
	 * default of 0 when the extra matches none of them.
	 */
	private int actID;
	private final int WORD = 1;
	private final int FRESH = 2;
	private final int UPDOWN = 3;
	private final int VERSION = 4;
	private int title_id;
	/**
	 * Starts empty, and the "version" branch leaves it that way, so that screen shows a list with
	 * no rows.
	 */
	private String[] datas = new String[]{};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsend_info);
		currentActivity = this;
		AppAplication.addActivity(this);
		act = getIntent().getStringExtra("act");
		
		if("word".equals(act)){
			actID = WORD;
			datas = new String[]{"巨无霸","巨大","超大","大","中","小"};
			title_id = R.string.set_news2;
		}else if("fresh".equals(act)){
			actID = FRESH;
			datas = new String[]{"5秒","10秒","30秒","60秒","2分钟","手动刷新"};
			title_id = R.string.set_market1;
		}else if("updown".equals(act)){
			actID = UPDOWN;
			datas = new String[]{"红色","橙色","黄色","绿色","蓝色","靛色","紫色"};
			title_id = R.string.set_market2;
		}else if("version".equals(act)){
			actID = VERSION;
			title_id = R.string.set_system3;
		}
		
		init();
		initView();
	}
	
	/**
	 * 初始化
	 */
	@Override
	public void initView() {
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText(title_id);
		
		list_view = (ListView)findViewById(R.id.list_view);
		list_view.setAdapter(list_adapter);
		
		//返回按钮的监听器
		backImgBtn = (ImageButton)findViewById(R.id.action_back);
		backImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentActivity.finish();
			}
		});
		
		/**---单击后只显示所选项的图标----**/
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// Converts the adapter position into an index among the rows currently on screen:
				// with first visible position 3, a click on position 5 picks child 2.
				View child = parent.getChildAt(position - parent.getFirstVisiblePosition());
				TextView tv = (TextView) child.findViewById(R.id.word_icon);
				
				// Only the visible children are walked, so rows scrolled off screen keep whatever
				// icon state their recycled view had.
				for(int i = 0; i < parent.getChildCount();i++){
					View v = parent.getChildAt(i);
					TextView t = (TextView)v.findViewById(R.id.word_icon);
					// TextView does not override equals, so this is an identity test that matches
					// only the icon inside the clicked row.
					if(tv.equals(t)){
						t.setVisibility(View.VISIBLE);
					}else{
						t.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}
	
	@Override
	public void init() {
		data_list = new ArrayList<DataContent>();
		for(int i = 0;i < datas.length;i++){
			// Gives each row a size that shrinks by 2 per index: the first option gets 22, the
			// sixth gets 22 - 5*2 = 12.
			DataContent dc = new DataContent(datas[i], 22-i*2);
			data_list.add(dc);
		}
		list_adapter = new DataAdapter();
	}
	
	/* 创建适配器 */
	class DataAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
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

		/**
		 * Uses the holder pattern: a new row view is inflated and its two TextViews cached in its
		 * tag only when there is no recycled view, and every call re-applies the text and icon
		 * visibility from the row's DataContent.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(currentActivity,
						R.layout.worddaxiao_item, null);
				vh = new ViewHolder();
				vh.contenttxt = (TextView) convertView.findViewById(R.id.wordtxt);
				vh.icon = (TextView) convertView.findViewById(R.id.word_icon);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			DataContent dc = data_list.get(position);
			vh.contenttxt.setText("" + dc.content);
			if (dc.show) {
				vh.icon.setVisibility(View.VISIBLE);
			} else {
				vh.icon.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}
	
	class ViewHolder {
		TextView icon;
		TextView contenttxt;

	}

	class DataContent {
		String content;
		int contentSize;
		/**
		 * Defaults to false, and getView shows the row's icon only when it is true.
		 */
		boolean show;

		public DataContent() {
			super();
		}

		public DataContent(String content, int size) {
			super();
			this.content = content;
			this.contentSize = size;
		}
	}
	
}
