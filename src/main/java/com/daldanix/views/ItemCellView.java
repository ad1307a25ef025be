/*
 * Builds a settings-style row from layout_itemcell_view, with a title, an optional summary, an
 * icon and a right-hand arrow, set from the caption, detail, isClick and icon XML attributes. Each
 * constructor runs init, which reads the attributes, inflates the row, adds it as a child of this
 * layout and passes clicks on it to the OnCellClick callback.
 */
package com.daldanix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldanix.R;

public class ItemCellView extends RelativeLayout {

	public TextView tvSummery;
	private String title;
	private String summery;
	public ImageView img_icon;
	private boolean isClick = true;
	private int iconResId = -1;

	public ItemCellView(Context context) {
		super(context);
		init(context, null);
	}

	public ItemCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ItemCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		/* 获取自定义属性 */
		if (attrs != null) {
			TypedArray attr = context.obtainStyledAttributes(attrs,
					R.styleable.ItemCellView);
			title = attr.getString(R.styleable.ItemCellView_caption);
			summery = attr.getString(R.styleable.ItemCellView_detail);
			// isClick defaults to true, so a row is clickable and shows its arrow unless the XML
			// sets the attribute to false.
			isClick = attr.getBoolean(R.styleable.ItemCellView_isClick, true);
			iconResId = attr.getResourceId(R.styleable.ItemCellView_icon, -1);
			
			// The TypedArray must be recycled once read; the values have already been copied into
			// the fields.
			attr.recycle();
		}

		/* 加载布局 */
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_itemcell_view, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.icv_title);// 标题
		ImageView ivArrow = (ImageView) view.findViewById(R.id.icv_arrow);// 右边箭头
		tvSummery = (TextView) view.findViewById(R.id.icv_summery);// 文本信息简介
		img_icon=(ImageView)view.findViewById(R.id.icv_icon);
		//如果没有点击事件
		if (!isClick) {
			setClickable(false);
			view.setClickable(false);
			// INVISIBLE rather than GONE keeps the arrow's space, so text lines up with clickable
			// rows.
			ivArrow.setVisibility(View.INVISIBLE);
		} else {
			setClickable(true);
			view.setClickable(true);
			ivArrow.setVisibility(View.VISIBLE);
		}
		tvTitle.setText(title);
		// A null or empty summary leaves whatever text the layout itself defines.
		if (!TextUtils.isEmpty(summery))
			tvSummery.setText(summery);
		addView(view, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks that arrive before setOnCellClick is called are dropped.
				if (onCellClick != null)
					onCellClick.onCellClick(v);
			}
		});

	}

	/* 点击事件的回调结口 */
	public interface OnCellClick {
		public void onCellClick(View v);
	}

	public OnCellClick onCellClick;

	public void setOnCellClick(OnCellClick onCellClick) {
		this.onCellClick = onCellClick;
	}
}
