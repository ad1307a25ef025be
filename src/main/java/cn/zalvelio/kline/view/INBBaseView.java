/*
 * Base chart view that copies drawing state from the kline control and supplies the helpers that
 * indicator subclasses build on. updateData pulls in the visible index range, item spacing,
 * content size, price range and kline list. onDraw paints the background and calls updateData, and
 * refresh calls it before invalidating. Subclasses fill lines in computeValues, widen highestPrice
 * and lowestPrice with updateRange, and then draw with drawLineSeries, drawAxisLabels and
 * drawFrame, all of which map values to pixels from that shared state.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import cn.zalvelio.kline.ChartUtils;
import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;
import cn.zalvelio.kline.constant.ChartStyle;
import cn.zalvelio.kline.constant.IntBounds;

import java.util.List;

/**
 * 基础视图类-所有的视图的基类
 * 
 * 
 */
public class INBBaseView extends View {
	/** 基本画笔 **/
	protected Paint paint = new Paint();
	/** 背景颜色 */
	public int bgColor = Color.BLACK;
	/** K线数据操作类 **/
	public INBKLineView klineCtrl = null;
	/** 文本高度 */
	protected int textSize;
	/** 图像内容高度 **/
	protected float contentHeight;
	/** 图像内容宽度 **/
	protected float contentWidth;
	/** 最高值 **/
	protected float highestPrice;
	/** 最低值 **/
	protected float lowestPrice;
	/** 内容矩形 **/
	protected IntBounds contentRect;
	/** 坐标轴标签的刻度模式 */
	protected int lineCount = 0;
	/** 显示范围-表示当前显示区域 **/
	protected ChartStyle visibleRange = new ChartStyle();
	/** 线数据,每一条线都有多个浮点值 */
	protected float[][] lines;
	/** 各条线的名字 */
	protected String[] lineNames;
	/** 视图类的标签 */
	String label;
	/** K线数据 */
	public List<INBKLineItemModel> m_kData;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param klineCtrl
	 */
	public INBBaseView(Context context, INBKLineView klineCtrl) {
		super(context);

		this.klineCtrl = klineCtrl;
		// klineCtrl must be non-null, because its background color is read immediately.
		this.bgColor = this.klineCtrl.bgColor;
	}

	/**
	 * 更新数据
	 */
	public void updateData() {
		visibleRange.start = klineCtrl.ShowKLineStartIndex;
		visibleRange.end = klineCtrl.ShowKLineStartIndex
				+ klineCtrl.ShowKLineItems.size() - 1;
		visibleRange.spacing = klineCtrl.ItemSpace;
		// Removes an offset band above and below the content; contentRect.right and bottom then
		// hold a width and a height, not edges.
		contentHeight = this.getHeight() - 2.0F * klineCtrl.KLineViewOffsetHeight;
		contentWidth = klineCtrl.ContentFrameWidth;
		if (contentRect == null)
			contentRect = new IntBounds();
		contentRect.left = (int) klineCtrl.ContentOffsetX;
		contentRect.top = (int) klineCtrl.ContentOffsetY;
		contentRect.right = (int) contentWidth;
		contentRect.bottom = (int) contentHeight;
		textSize = 12;
		highestPrice = klineCtrl.HighestPrice;
		lowestPrice = klineCtrl.LowestPrice;
		m_kData = klineCtrl.KlinesModels;
	}

	/**
	 * 绘图方法
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(bgColor);
		updateData();
	}

	/**
	 * 刷新主视图
	 */
	public void refresh() {
		updateData();
		this.invalidate();
	}

	/**
	 * 计算指标数据
	 */
	public void computeValues() {

	}

	/**
	 * 绘制分隔符
	 */
	public void drawSeparator(Canvas canvas, int mode) {

	}

	/**
	 * 绘制矩形边框
	 */
	public void drawFrame(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(klineCtrl.rhColor.clFrameGrid);
		paint.setStyle(Paint.Style.STROKE);
		float _left = contentRect.left;
		float _top = contentRect.top;
		// contentRect.right holds a width, so the right edge is left plus that width. The bottom
		// works out to the view height minus top: height 200, offset 10 and top 5 give 180 - 5 +
		// 20 = 195.
		float _right = contentRect.left + contentRect.right;
		float _bottom = contentRect.bottom - contentRect.top + 2.0F
				* klineCtrl.KLineViewOffsetHeight;
		canvas.drawRect(_left, _top, _right, _bottom, paint);
	}

	/**
	 * 绘制坐标轴的标签
	 */
	void drawAxisLabels(Canvas canvas, int mode, int decimals) {
		if (highestPrice <= lowestPrice)
			return;
		// Label values are divided by decimals, so zero is raised to one.
		if (decimals == 0)
			decimals = 1;
		Paint paint = new Paint();
		float[] intervals = { 5, 5, 5, 5 };
		DashPathEffect dash = new DashPathEffect(intervals, 1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(klineCtrl.rhColor.clGrid);
		paint.setPathEffect(dash);
		Paint textpaint = new Paint();
		textpaint.setTextSize(12);
		// Grid lines must lie at least two text heights apart, which is 24 px with textSize 12.
		int levelSize = (textSize + textSize);
		int top = contentRect.top + textSize;
		int bottom = contentRect.bottom;
		if (top < contentRect.top + bottom) {
			float div = 10;

			// mode sets the starting step: 10, 0.1 or 0.01, and 10 for any other value.
			switch (mode) {
			case 1:
				div = 10;
				break;
			case 2:
				div = 0.1f;
				break;
			case 3:
				div = 0.01f;
				break;

			}

			int[] factors = { 2, 5, 2 };
			int factorIndex = 0;
			float div2 = div;
			int rang;
			// Grows the step in a 1-2-5 pattern (x2, then x5/2, then x2) until one step spans
			// levelSize pixels. With 100 px for a price range of 100 and a start of 0.1, the steps
			// run 0.2, 0.5, 1, 2, 5, 10, 20, 50 and stop at 50.
			while ((rang = (int) (div2 * bottom / (highestPrice - lowestPrice))) < levelSize) {
				div2 *= factors[factorIndex];
				if (factorIndex == 1) {
					div2 /= 2;
				}

				factorIndex++;
				factorIndex %= 3;
			}

			// Starts at the largest multiple of the step not above highestPrice for positive
			// prices; for example, 137 with a step of 50 gives 100.
			float v = (int) (highestPrice / div / (div2 / div)) * div2;
			int lowest = top + textSize;
			int highest = contentRect.top + bottom;

			while ((v <= highestPrice) && (v >= lowestPrice)) {
				int y = (int) (top + ((bottom - textSize) * (highestPrice - v))
						/ (highestPrice - lowestPrice));
				// Only grid lines that land between one text height below top and the content
				// bottom get a label and a dashed rule. v steps down in both branches, so the loop
				// ends once v drops below lowestPrice.
				if ((y >= lowest) && (y <= highest)) {
					textpaint.setColor(klineCtrl.rhColor.clNumber);
					String dis = ChartUtils.format(v / decimals);
					int left = (int) (contentRect.left - 3 - textpaint
							.measureText(dis));
					canvas.drawText(dis, left, textSize / 2 + y, textpaint);
					canvas.drawLine(contentRect.left, y, contentRect.left
							+ contentRect.right, y, paint);
					v -= div2;
				} else {
					v -= div2;
				}

			}
		}
	}

	/**
	 * 绘制叠加内容
	 */
	public void drawOverlay(Canvas canvas) {

	}

	/**
	 * 计算图形的坐标范围
	 * 
	 * @param lineValues
	 * @param startingPoint
	 */
	final void updateRange(float[] lineValues, int startingPoint) {
		if (lineValues == null)
			return;
		// Warm-up indices before startingPoint are skipped. The scan only widens the existing
		// highestPrice and lowestPrice, so callers must seed them first.
		int index = (visibleRange.start > startingPoint) ? visibleRange.start
				: startingPoint;
		for (; (index <= visibleRange.end) && (index < lineValues.length); index++) {
			if (lineValues[index] > highestPrice)
				highestPrice = lineValues[index];
			if (lineValues[index] < lowestPrice)
				lowestPrice = lineValues[index];
		}
	}

	/**
	 * 画线
	 * */
	final void drawLineSeries(Canvas canvas, float[] lineValues,
			int startingPoint, int color) {
		if ((lineValues == null) || (startingPoint > m_kData.size()))
			return;
		int left = 0;
		int top = 0;
		int bottom = 0;
		if (contentRect != null) {
			left = contentRect.left;
			top = contentRect.top;
			bottom = contentRect.bottom;
		}

		// A flat price range, or a plot height no larger than the text size, leaves nothing to
		// scale.
		if (highestPrice - lowestPrice <= 0)
			return;
		if (bottom - textSize <= 0)
			return;
		int i = (visibleRange.start > startingPoint) ? visibleRange.start
				: startingPoint;
		if (i <= visibleRange.end) {
			// x is the center of the first drawn item: half a spacing in from left, plus one
			// spacing for each item after visibleRange.start.
			float x = left + visibleRange.spacing / 2.0f
					+ (i - visibleRange.start) * visibleRange.spacing;
			int y1 = 0;
			int y2 = 0;
			// This is price per pixel. With a range of 90..110 over 200 px it is 0.1, so a value
			// of 100 sits 100 px below top, then shifts down by textSize.
			float vSpace = (highestPrice - lowestPrice)
					/ (bottom - textSize);
			int k;
			for (k = i + 1; (k <= visibleRange.end)
					&& (k < lineValues.length); k++, x += visibleRange.spacing) {
				// A segment is skipped when either end lies outside the price range. continue
				// still runs the update clause, so x keeps advancing and the following segments
				// stay aligned.
				if (!((highestPrice >= lineValues[k - 1])
						&& (lineValues[k - 1] >= lowestPrice)
						&& (highestPrice >= lineValues[k])
						&& (lineValues[k] >= lowestPrice)))
					continue;
				y1 = top + (int) ((highestPrice - lineValues[k - 1]) / vSpace);
				y2 = top + (int) ((highestPrice - lineValues[k]) / vSpace);
				paint.setColor(color);
				y1 += textSize;
				y2 += textSize;
				canvas.drawLine((int) x, y1, (int) (visibleRange.spacing + x),
						y2, paint);
			}
		}
	}

	/**
	 * 自动计算指定天数内均线的值
	 * 
	 * @param days
	 *            天数
	 * @param lineValues
	 *            数据存储列表
	 */
	protected void computeMovingAverage(int days, float[] lineValues) {
		if ((m_kData == null) || (m_kData.size() == 0))
			return;
		if (days > m_kData.size())
			return;
		if (days < 1)
			return;
		double sum = 0.0;
		// Pre-sums the first days-1 closes so the first loop pass completes a full window; entries
		// before index days-1 are left untouched.
		for (int i = 0; i < days - 1; i++)
			sum += m_kData.get(i).ClosePrice;

		float leftClose = 0.0f;
		for (int i = days - 1; i < m_kData.size(); i++) {
			// leftClose is the close that left the window on the previous step, zero on the first
			// pass; with days = 3 and closes 1,2,3,4 the averages at indices 2 and 3 are 2 and 3.
			sum -= leftClose;
			sum += m_kData.get(i).ClosePrice;
			lineValues[i] = (float) (sum / days);
			leftClose = m_kData.get(i - days + 1).ClosePrice;
		}
	}

	/**
	 * 获取文本高度
	 * 
	 * @param src
	 *            文本
	 * @param mPaint
	 *            画笔
	 * @return
	 */
	public int getTextHeight(String src, Paint mPaint) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// fm.top is negative, so this is the distance from top to descent, plus 2 px of padding.
		return (int) (Math.ceil(fm.descent - fm.top)) + 2;
	}

	/**
	 * 计算数值对应的Y坐标
	 */
	public float valueToY(int value) {
		float r = 0;
		float div = 0;

		// Uses the same mapping as drawLineSeries; a flat range or zero-height content returns 0
		// instead of dividing by zero.
		if ((highestPrice == lowestPrice) || (contentRect.bottom == 0)) {
			return 0;
		}
		div = (highestPrice - lowestPrice)
				/ (contentRect.bottom - textSize);
		r = contentRect.top + textSize
				+ (int) ((highestPrice - value) / div);
		return r;

	}

	/**
	 * 计算列宽度
	 * 
	 * @return 列宽度
	 * */
	public float getColumnWidth() {
		// Splits the width past the offset into PolyLineVerticalLineCount + 1 columns, then
		// divides by TrendGridCount. For example, width 600, offset 40, 3 lines and 2 grids give
		// 560 / 4 / 2 = 70.
		return (contentRect.right - klineCtrl.ContentOffsetX)
				/ (klineCtrl.PolyLineVerticalLineCount + 1)
				/ klineCtrl.TrendGridCount;
	}

}
