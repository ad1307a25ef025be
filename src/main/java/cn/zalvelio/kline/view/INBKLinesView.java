/*
 * Draws the main price pane of the K-line chart in the mode chosen by kLineType. Outside the trend
 * mode, onDraw paints axis labels, optional MA and BOLL overlays through lazily created helper
 * views, then candles, OHLC bars or a close-price polyline, and finishes with the touch crosshair,
 * a last-price marker and a frame. The trend mode instead recomputes MaxDiff from the closes
 * against klineCtrl.preClose. It then draws a dashed grid, price and percent labels, a close line
 * and a running average-price line, all scaled symmetrically around preClose. The candle-style
 * methods map prices to pixels through highestPrice, lowestPrice, contentRect, textSize and
 * visibleRange, which they read but never set.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import cn.zalvelio.kline.ChartUtils;
import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;

import java.util.ArrayList;
import java.util.List;

public class INBKLinesView extends INBBaseView{
	public static final int LineType_K = 0;
	public static final int LineType_USA = 1;
	public static final int LineType_POLY = 2;
	public static final int LineType_TREND_POLY = 3; //分时图是一种走势线  走势图

	public int kLineType = INBKLinesView.LineType_K;

	/**
	 * Largest absolute distance of any close from preClose, worked out afresh by calcPriceRange on
	 * each trend redraw.
	 */
	public int MaxDiff = 0;

	// 是否显示 MA 线
	public boolean isShowMA = true;
	INBMAView maView = null;
	
	// 是否显示 BOLL 线
	public boolean isShowBOLL = false;
	INBBOLLView bollView = null;
	
	/**
	 * One moving average per entry; computeValues gives lines one row for each, so there are five
	 * rows.
	 */
	private final int[] maPeriods = { 5, 10, 20, 30, 60 };

	public INBKLinesView(Context context, INBKLineView parent) {
		super(context, parent);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Trend mode skips the axis labels, MA, BOLL, last price and drawFrame; drawTrend paints
		// its own grid, labels and frame through drawFrame2, and the crosshair comes last so it
		// sits on top.
		if( kLineType == INBKLinesView.LineType_TREND_POLY){
			drawTrend(canvas);
			drawOverlay(canvas);
		} else {
			drawAxisLabels(canvas,lineCount,1000);
			
			// 绘制 MA 线
			if( isShowMA )
				drawMA(canvas);

			// 绘制 BOLL 线
			if( isShowBOLL )
				drawBOLL(canvas);
			
			// Any other value draws no series, but the overlay, last price and frame are still
			// drawn.
			switch (kLineType) {
			case LineType_K: // 蜡烛图
				drawCandles(canvas);
				break;
			case LineType_USA: // 美国线
				drawOhlcBars(canvas);
				break;
			case LineType_POLY: // 折线图
				drawPolyLine(canvas);
				break;
			}

			drawOverlay(canvas);
			drawLastPrice(canvas);
			drawFrame(canvas);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
	}
	
	/**
	 * Built on first use with klineCtrl and handed this view as subView, then reused on every
	 * later draw; drawBOLL follows the same pattern with baseView.
	 */
	private void drawMA(Canvas canvas){
		if( maView == null ){
			maView = new INBMAView(getContext(), klineCtrl);
			maView.subView = this;
		}
		maView.drawMA(canvas);
	}
	
	private void drawBOLL(Canvas canvas){
		if( bollView == null ){
			bollView = new INBBOLLView(getContext(), klineCtrl);
			bollView.baseView = this;
		}
		bollView.drawBollLines(canvas);
	}

	/**
	 * 绘制蜡烛图
	 * 
	 * @param canvas
	 */
	private void drawCandles(Canvas canvas) {

		// Walks visibleRange.start to visibleRange.end inclusive, one bar per slot of width
		// visibleRange.spacing, with x at the centre of each slot.
		Paint paint = new Paint();

		int startIndex = visibleRange.start;
		int endIndex = visibleRange.end;

		// Both checks keep stepPrice below from dividing by zero or turning negative.
		if (this.highestPrice - this.lowestPrice == 0 || (contentRect.bottom - textSize) <= 0) // 画蜡烛的绘图区大小不能小于0
			return;

		// Body half-width is a third of spacing+1, made odd by the next step, so a filled body
		// spans 2*bkWidth+1 pixels; spacing 10 gives 11/3 = 3, spacing 14 gives 5, spacing 5 gives
		// 2 and then 1, and spacing under 3 leaves 0, so the body shrinks to a line.
		int bkWidth = 0;
		if (visibleRange.spacing >= 3f)
			bkWidth = (int) ((visibleRange.spacing + 1) / 3f);

		if (bkWidth%2 == 0 && bkWidth > 0)
			bkWidth--;

		float x = contentRect.left + visibleRange.spacing / 2f;
		// Price units per pixel; a price p lands at top + textSize + (highestPrice - p)/stepPrice,
		// so highestPrice sits textSize below the top. With highest 12000, lowest 10000, bottom
		// 220 and textSize 20, stepPrice is 10 and a close of 11000 maps to top + 120.
		float stepPrice = (this.highestPrice - this.lowestPrice)
				/ (contentRect.bottom - textSize);

		int iPerOpenY, iPerCloseY, iPerHighY, iPerLowY;

		while (startIndex <= endIndex && m_kData != null && startIndex < m_kData.size() && m_kData.get(startIndex) != null) {
			iPerOpenY = contentRect.top
					+ textSize
					+ (int) ((this.highestPrice - m_kData.get(startIndex).OpenPrice) / stepPrice);

			iPerHighY = contentRect.top
					+ textSize
					+ (int) ((this.highestPrice - m_kData.get(startIndex).HighPrice) / stepPrice);
			iPerLowY = contentRect.top
					+ textSize
					+ (int) ((this.highestPrice - m_kData.get(startIndex).LowPrice) / stepPrice);
			iPerCloseY = contentRect.top
					+ textSize
					+ (int) ((this.highestPrice - m_kData.get(startIndex).ClosePrice) / stepPrice);

			// Flat bar: a horizontal tick the width of the body at the open/close price, plus the
			// high-low wick, both in clEqual.
			if (m_kData.get(startIndex).OpenPrice == m_kData.get(startIndex).ClosePrice /*
																						 * OpenPrice(开盘价)等于ClosePrice(收盘价)
																						 * = 平盘 = K线画一横线
																						 */) {
				paint.setColor(klineCtrl.rhColor.clEqual);
				paint.setStyle(Style.STROKE);
				canvas.drawLine((int) x - bkWidth, iPerOpenY, (int) x + bkWidth,
						iPerCloseY, paint);

				canvas.drawLine((int) x, iPerHighY, x, iPerLowY, paint);
			} else if (m_kData.get(startIndex).OpenPrice > m_kData
					.get(startIndex).ClosePrice /*
												 * OpenPrice(开盘价)大于
												 * ClosePrice
												 * (收盘价) = 下跌 = K线画实心阴线
												 */) {
				// Falling bar: wick from high to low, then a filled body from the open down to the
				// close.
				paint.setColor(klineCtrl.rhColor.clDecrease);
				// 画上下影线
				canvas.drawLine((int) x, iPerHighY, (int) x, iPerLowY, paint);
				// 填充实体
				paint.setStyle(Style.FILL);
				// If the low's y sits above the open's y, the body's top edge is taken from the
				// low instead of the open.
				if( iPerLowY < iPerOpenY )
				canvas.drawRect((int) (x - bkWidth), iPerLowY, (int) (x - bkWidth
						+ bkWidth * 2 + 1), iPerCloseY, paint);
				else 
					canvas.drawRect((int) (x - bkWidth), iPerOpenY, (int) (x - bkWidth
							+ bkWidth * 2 + 1), iPerCloseY, paint);
			} else if (m_kData.get(startIndex).OpenPrice < m_kData
					.get(startIndex).ClosePrice /*
												 * OpenPrice(开盘价)小于 ClosePrice
												 * ( 收盘价) = 上涨 = K线画空心阳线
												 */) {
				// A rising bar is hollow, so the wick is split: high to the close (the body's top)
				// and, only when the low lies below the open, open to low, which keeps the line
				// out of the body.
				paint.setColor(klineCtrl.rhColor.clIncrease);

				canvas.drawLine((int) x, iPerHighY, (int) x, iPerCloseY, paint);

				if (iPerLowY > iPerOpenY)
					canvas.drawLine((int) x, iPerOpenY, (int) x, iPerLowY, paint);
				
				// 绘制空心实体
				paint.setStyle(Style.STROKE);

				canvas.drawRect((int) (x - bkWidth), iPerCloseY,
						(int) (x - bkWidth) + bkWidth * 2, iPerOpenY, paint);
			}

			x += visibleRange.spacing;
			startIndex++;
		}
	}

	/**
	 * 绘制美国线条
	 * 
	 * @param canvas
	 */
	private void drawOhlcBars(Canvas canvas) {
		// 美国线 具体画法

		Paint paint = new Paint();

		// Same layout and price mapping as drawCandles, but each bar is a high-low line with an
		// open tick bkWidth pixels to the left and a close tick bkWidth+1 pixels to the right, all
		// in blue.
		int startIndex = visibleRange.start;
		int endIndex = visibleRange.end;

		int iContentHeight = 0;
		int iContentY = 0;
		int iContentX = 0;

		if (contentRect != null) {
			iContentHeight = contentRect.bottom;
			iContentY = contentRect.top;
			iContentX = contentRect.left;
		}

		if (this.highestPrice - this.lowestPrice == 0
				|| (iContentHeight - textSize) <= 0f) // 画美国线的绘图区大小不能小于0
			return;

		int bkWidth = 0;
		if (visibleRange.spacing >= 3f)
			bkWidth = (int) ((visibleRange.spacing + 1) / 3f);

		if (bkWidth%2 == 0 && bkWidth > 0)
			bkWidth--;

		float x = iContentX + visibleRange.spacing / 2f;
		float stepPrice = (this.highestPrice - this.lowestPrice)
				/ (iContentHeight - textSize);
		// textSize is added once, in each row below, so bars sit where candles do at the same price.
		int topErrorPos = iContentY;

		int iPerOpenY, iPerCloseY, iPerHighY, iPerLowY;

		paint.setColor(Color.BLUE);
		while (startIndex <= endIndex && startIndex < m_kData.size()) {
			iPerOpenY = topErrorPos
					+ textSize
					+ (int) ((this.highestPrice - m_kData.get(startIndex).OpenPrice) / stepPrice);

			iPerHighY = topErrorPos
					+ textSize
					+ (int) ((this.highestPrice - m_kData.get(startIndex).HighPrice) / stepPrice);
			iPerLowY = topErrorPos
					+ textSize
					+ (int) ((this.highestPrice - m_kData.get(startIndex).LowPrice) / stepPrice);
			iPerCloseY = topErrorPos
					+ textSize
					+ (int) ((this.highestPrice - m_kData.get(startIndex).ClosePrice) / stepPrice);

			canvas.drawLine((int) x, iPerHighY, (int) x, iPerLowY, paint);
			canvas.drawLine((int) x - bkWidth, iPerOpenY, (int) x, iPerOpenY,
					paint);
			canvas.drawLine((int) x + bkWidth + 1, iPerCloseY, (int) x,
					iPerCloseY, paint);
			x += visibleRange.spacing;
			startIndex++;
		}
	}

	/**
	 * 绘制折线图
	 * 
	 * @param canvas
	 */
	private void drawPolyLine(Canvas canvas) {

		// Joins the close prices of the visible items with an anti-aliased line in clPolyLine,
		// using the same price-to-pixel mapping as drawCandles.
		int startIndex = visibleRange.start;
		int endIndex = visibleRange.end;

		int iContentHeight = 0;
		int iContentY = 0;
		int iContentX = 0;

		if (contentRect != null) {
			iContentHeight = contentRect.bottom;
			iContentY = contentRect.top;
			iContentX = contentRect.left;
		}

		if (this.highestPrice - this.lowestPrice == 0
				|| (iContentHeight - textSize) <= 0) // 画蜡烛的绘图区大小不能小于0
			return;

		int bkWidth = 0;
		if (visibleRange.spacing >= 3f)
			bkWidth = (int) ((visibleRange.spacing + 1) / 3f);

		if (bkWidth%2 == 0 && bkWidth > 0)
			bkWidth--;

		float x = iContentX + visibleRange.spacing / 2f;
		float stepPrice = (this.highestPrice - this.lowestPrice)
				/ (iContentHeight - textSize);

		int iPerClosePrice;

		Paint paint;
		paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(klineCtrl.rhColor.clPolyLine);

		
		drawLastPrice(canvas);
		
		// -1 marks that there is no previous point, so the first visible item only sets the
		// starting point and draws nothing.
		int beforeX = -1;
		int beforeY = -1;

		while (startIndex <= endIndex && startIndex < m_kData.size()) {
			iPerClosePrice = iContentY
					+ textSize
					+ (int) ((this.highestPrice - m_kData.get(startIndex).ClosePrice) / stepPrice);

			if( beforeX != -1 && beforeY != -1 ){
				// 连接相邻两点，并按斜率方向再画两条偏移一像素的线加粗
				canvas.drawLine( beforeX, beforeY, (int) x, iPerClosePrice, paint);
				// Steep segments, whose rise or fall in pixels exceeds the horizontal step, are
				// widened by copies shifted one pixel sideways; shallower ones by copies shifted
				// one pixel up and down. With spacing 10, a 30-pixel climb gets the sideways
				// copies and a 4-pixel climb the vertical ones.
				if( beforeY - iPerClosePrice  > x - beforeX ){
					canvas.drawLine( beforeX - 1, beforeY, (int) x - 1, iPerClosePrice, paint);
					canvas.drawLine( beforeX + 1, beforeY, (int) x + 1, iPerClosePrice, paint);
				}else if( iPerClosePrice - beforeY  > x - beforeX ){
					canvas.drawLine( beforeX - 1, beforeY, (int) x - 1, iPerClosePrice, paint);
					canvas.drawLine( beforeX + 1, beforeY, (int) x + 1, iPerClosePrice, paint);
				}else{
					canvas.drawLine( beforeX, beforeY - 1, (int) x, iPerClosePrice - 1, paint);
					canvas.drawLine( beforeX, beforeY + 1, (int) x, iPerClosePrice + 1, paint);
				}
			}
			beforeX = (int) x;
			beforeY = iPerClosePrice;
			
			x += visibleRange.spacing;
			startIndex++;
		}

	}
	
	/**
	 * Marks the newest item's close: a gray line across the content area, a gray box from x=3 to
	 * contentRect.left, and the price text at x=5 in clNumber, drawn only while both price bounds
	 * are nonzero.
	 */
	private void drawLastPrice( Canvas canvas ){
		if( m_kData != null ){
			if( m_kData.size() > 0 ){
				Paint paint = new Paint();
				paint.setColor(Color.GRAY);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				INBKLineItemModel LastItem = m_kData.get( m_kData.size()-1 );

				float price = LastItem.ClosePrice;
				float highestPrice = this.highestPrice;
				float lowestPrice = this.lowestPrice;
				
				int iContentX = 0;
				int iContentW = 0;
				
				if( contentRect != null ){
					iContentX = contentRect.left;
					iContentW = contentRect.right;
				}
				
				if (highestPrice != 0 && lowestPrice != 0) {
					float y = valueToY( LastItem.ClosePrice );
					
					// The close is divided by klineCtrl.WARE_PRICE_HAND before ChartUtils.format
					// turns it into the label.
					String priceText = ChartUtils.format( price/klineCtrl.WARE_PRICE_HAND );
					
					canvas.drawLine(iContentX, y, iContentW + iContentX, y, paint);

					paint.setStyle(Style.FILL);
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					canvas.drawRect(new Rect( 3, (int) y - getTextHeight(priceText, paint)/2,
							iContentX, (int) y + getTextHeight(priceText, paint)/2  ), paint);
					
					paint = new Paint();
					paint.setColor(klineCtrl.rhColor.clNumber);
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					paint.setStyle(Style.STROKE);
					canvas.drawText( priceText, 5,
										(float) ( y + (getTextHeight( priceText, paint )*.25) ) , paint );
				}
			}
		}
	}
	
	/**
	 * Rows are replaced before the empty check, so with no data lines holds five null rows;
	 * otherwise each row has one slot per item and computeMovingAverage fills it for its period.
	 */
	@Override
	public void computeValues() {
		// 每个周期计算一条 MA 线
		lines = new float[maPeriods.length][];

		if (m_kData == null || m_kData.size() == 0)
			return;

		for (int i = 0; i < maPeriods.length; i++) {
			lines[i] = new float[m_kData.size()];

			computeMovingAverage( maPeriods[i], lines[i] );
		}
	}

	private void drawTrend(Canvas canvas) {

		// Must run first: every later step scales against MaxDiff, which is rebuilt here on each
		// redraw.
		calcPriceRange();

		drawGrid(canvas);

		drawTrendAxisLabels(canvas);

		drawAvgLine(canvas);

		drawVolumeLine(canvas);

		drawFrame2(canvas);
	}

	/**
	 * Scans every item: MaxDiff becomes the largest |preClose - close| and highestPrice the
	 * largest positive close, while lowestPrice is left at 0. With preClose 10000 and closes 9800
	 * and 10300, MaxDiff is 300 and highestPrice 10300. Null or empty data keeps the previous
	 * values.
	 */
	private void calcPriceRange() {
		if( m_kData != null ){
			if( m_kData.size() > 0 ){
				highestPrice = 0;
				lowestPrice = 0;
				MaxDiff = 0;

				for (int i = 0; i < m_kData.size(); i++) {
					MaxDiff = Math.max( Math.abs( klineCtrl.preClose - m_kData.get(i).ClosePrice ) , MaxDiff );
	
					if (this.highestPrice < m_kData.get(i).ClosePrice
							&& m_kData.get(i).ClosePrice > 0)
						this.highestPrice = m_kData.get(i).ClosePrice;
				}
			}
		}

	}

	/**
	 * Dashes are 5 pixels on and 5 off. Horizontal lines split contentRect.bottom into
	 * PolyLineHorizontalLineCount+1 bands: with a count of 3 and bottom 400 they fall at top+100,
	 * top+200 and top+300. Vertical lines sit every TrendGridCount columns and run past the bottom
	 * by 2*KLineViewOffsetHeight.
	 */
	private void drawGrid(Canvas canvas) {
		Paint paint = new Paint();
		float[] intervals = new float[] { 5, 5, 5, 5 };

		DashPathEffect e = new DashPathEffect(intervals, 1);
		paint.setStyle(Style.STROKE);
		paint.setColor(klineCtrl.rhColor.clGrid);
		paint.setPathEffect(e);

		int iXXCount = klineCtrl.PolyLineHorizontalLineCount + 1;
		for (int i = 1; i <= klineCtrl.PolyLineHorizontalLineCount; i++) {
			canvas.drawLine(this.contentRect.left, this.contentRect.top + i
					* this.contentRect.bottom / iXXCount, this.contentRect.right,
					this.contentRect.top + i
					* this.contentRect.bottom / iXXCount, paint);
		}

		int iYYCount = klineCtrl.PolyLineVerticalLineCount + 1;
		for (int i = 1; i <= klineCtrl.PolyLineVerticalLineCount; i++) {
			canvas.drawLine(this.contentRect.left + i
					* (klineCtrl.TrendGridCount * super.getColumnWidth()),
					this.contentRect.top,
					this.contentRect.left + i * (klineCtrl.TrendGridCount
							* super.getColumnWidth()), this.contentRect.top
							+ this.contentRect.bottom + 2 * klineCtrl.KLineViewOffsetHeight,
					paint);
		}
	}

	private void drawTrendAxisLabels(Canvas canvas) {

	
		List<String> PriceStrLists = new ArrayList<String>();
		List<String> PercentStrLists = new ArrayList<String>();
		
		float valueStep = 0.0f;
		// Labels run from preClose-MaxDiff to preClose+MaxDiff, and the step uses integer
		// division, so it truncates. With preClose 10000, MaxDiff 300 and a count of 2, the step
		// is 600/3 = 200, and the loop yields, top down, 10.30, 10.10, 9.90 and 9.70 (price/1000)
		// with 3.00%, 1.00%, -1.00% and -3.00%.
		float startPrice = klineCtrl.preClose - MaxDiff;
		valueStep = ((MaxDiff * 2)
				/ (klineCtrl.PolyLineHorizontalLineCount + 1));
		
		// 添加坐标 Y 轴的标签
		for (int i = klineCtrl.PolyLineHorizontalLineCount+1; i >=0; i--) {
			float currentPrice = startPrice + i * valueStep;
			PriceStrLists.add( String.format( "%.2f", currentPrice/1000f ) );
			PercentStrLists.add( String.format( "%.2f%%", ( currentPrice - klineCtrl.preClose ) * 100f/klineCtrl.preClose ) );
		}

		Paint paint = new Paint();
		paint.setColor(klineCtrl.rhColor.clNumber);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// 绘制 Y 轴
		for (int i = 0; i < PriceStrLists.size(); i++) {
			// Labels are spread evenly from y=6 down to contentRect.bottom+6, the highest first;
			// the list has count+2 entries, so size-1 is nonzero whenever the count is not
			// negative.
			String price = PriceStrLists.get(i);
			// 文字纵坐标
			float currentLineY = contentRect.bottom * i
					/ (PriceStrLists.size() - 1) + 6;
			paint.setStyle(Style.STROKE);
			canvas.drawText( price, 5, (float) ( currentLineY + ( getTextHeight( price, paint )*.25 ) ), paint);
		}
		
		// 绘制 Y 轴百分比
		for (int i = 0; i < PercentStrLists.size(); i++) {
			// Percent labels use the same spacing with a 5-pixel offset and sit just right of the
			// content area.
			String percent = PercentStrLists.get(i);
			// 文字纵坐标
			float currentLineY = contentRect.bottom * i
					/ (PercentStrLists.size() - 1) + 5;
			// 文字横坐标
			float currentLineX = contentRect.right + 2;

			paint.setStyle(Style.STROKE);
			canvas.drawText( percent, currentLineX, (float) ( currentLineY + ( getTextHeight( percent, paint )*.25 ) ), paint);
		}
	}

	private void drawFrame2(Canvas canvas) {
		Paint paint = new Paint();
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		paint.setColor(klineCtrl.rhColor.clFrameGrid);
		paint.setStyle(Style.STROKE);

		left = contentRect.left;
		top = contentRect.top;
		right = contentRect.right;
		// This bottom is the content height, and the frame extends 2*KLineViewOffsetHeight below
		// it.
		bottom = contentRect.bottom - contentRect.top;

		canvas.drawRect(left, top, right, bottom
				+ 2 * klineCtrl.KLineViewOffsetHeight, paint);
	}

	/**
	 * Plots each close against preClose in white: y = top + bottom/2 - (close -
	 * preClose)*(bottom/2)/MaxDiff, so preClose sits in the middle and ±MaxDiff at the edges. With
	 * top 0, bottom 400, MaxDiff 300 and a close 150 above preClose, y is 200 - 100 = 100. Points
	 * are one column width apart, and plotting stops once x passes contentRect.right.
	 */
	private void drawAvgLine(Canvas canvas) {
		if (m_kData != null) {
			float offsetHeight_2 = contentRect.bottom / 2;
			float sx = contentRect.left;
			float sy = offsetHeight_2;
			// ex starts equal to sx, so the first segment has zero length and only sets the start
			// of the line.
			float ex = sx;
			float ey = 0;

			Paint paint = new Paint();
			paint.setColor( Color.WHITE);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
			for (int i = 0; i < m_kData.size(); i++) {
				if( ex > contentRect.right )
					break;
				
				float ave = m_kData.get(i).ClosePrice - klineCtrl.preClose; // 收盘价减昨收
				if( MaxDiff == 0 )
					ey = contentRect.bottom / 2;
				else 
					ey = contentRect.top + (contentRect.bottom / 2)
					+ ( 0 - ave * contentRect.bottom/2 / MaxDiff );
				
				canvas.drawLine(sx, sy, ex, ey, paint);
				
				sx = ex;
				sy = ey;
				ex = sx + super.getColumnWidth() ;
			}
		}
	}

	/**
	 * Same scaling as drawAvgLine, in green, but each point is the running average price:
	 * cumulative Amount over cumulative Volume, minus preClose. While the cumulative volume is 0
	 * the offset is 0, which plots at the preClose level.
	 */
	private void drawVolumeLine(Canvas canvas) {
		if( m_kData != null ){
			float offsetHeight_2 = contentRect.bottom / 2;
			float sx = contentRect.left;
			float sy = offsetHeight_2;
			float ex = sx;
			float ey = 0;

			Paint paint = new Paint();
			paint.setColor( Color.GREEN);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
			double currentAverage = 0;
			double sumt = 0f;
			double volumet = 0f;
			for(int i = 0 ;i < m_kData.size(); i++){
				if( ex > contentRect.right )
					break;
				
				// 累计金额 / 累计成交量 = 均价
				volumet += m_kData.get(i).Volume ;
				sumt += m_kData.get(i).Amount;
				if( volumet == 0 )
					currentAverage =	 0;
				else
					currentAverage =	 sumt / volumet - (float) klineCtrl.preClose;
				
				
				if( MaxDiff == 0 )
					ey = contentRect.bottom / 2f;
				else 
					ey = (float) ( contentRect.top + (contentRect.bottom / 2f)
					+ ( 0 - currentAverage * contentRect.bottom / 2.0 / MaxDiff ) );
				
				canvas.drawLine(sx, sy, ex, ey, paint);
				
				sy = ey;
				sx = ex;
				ex = sx + super.getColumnWidth() ;
			}
		}
	}

	/**
	 * 绘制鼠标经过时的叉线和相关信息数据
	 * 
	 * @param canvas
	 */
	@Override
	public void drawOverlay(Canvas canvas) {

		// Draws the touch crosshair and the touched item's values at (contentRect.left, 20); with
		// no touched item only an empty string is drawn.
		Paint paint = new Paint();
		paint.setColor(klineCtrl.rhColor.clNumber);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.STROKE);
		
		if( klineCtrl.MouseStayKlineItemModel == null ){
			canvas.drawText( "", contentRect.left, 20, paint);
		}else{
			if ( kLineType == INBKLinesView.LineType_TREND_POLY ) {
				float newCrossLineXCoord = contentRect.left
							+ (klineCtrl.mousePointX - contentRect.left) / getColumnWidth()
							* getColumnWidth();
				// The crosshair x is clamped between contentRect.left and contentRect.left +
				// contentRect.right - ContentOffsetX.
				float right = contentRect.left + ( contentRect.right - klineCtrl.ContentOffsetX );

				if (newCrossLineXCoord >= right) {
					newCrossLineXCoord = right;
				} else if (newCrossLineXCoord <= (contentRect.left)) {
					newCrossLineXCoord = contentRect.left;
				}
				// 绘制叉线 纵向、横向
				canvas.drawLine( newCrossLineXCoord, 0, newCrossLineXCoord,
										contentRect.bottom, paint);
				
				canvas.drawLine( contentRect.left, klineCtrl.mousePointY , contentRect.right, klineCtrl.mousePointY, paint);
				System.out.println( "1--------------> Kline View Draw CrossXLine!!!!" );

				canvas.drawText( String.format( "%d %d 价:%d",
									klineCtrl.MouseStayKlineItemModel.Date ,
									klineCtrl.MouseStayKlineItemModel.Time,
									klineCtrl.MouseStayKlineItemModel.ClosePrice ),
								 contentRect.left, 20, paint);
			} else {

				// 根据当前触摸X位置，取最接近的数据位置
				int w = (int) ( ( klineCtrl.mousePointX - contentRect.left ) / klineCtrl.ItemSpace ) + klineCtrl.ShowKLineStartIndex;
				

				// 根据接近的数据位置，显示叉线位置
					float newCrossLineXCoord = klineCtrl.ContentOffsetX + 
							(w - klineCtrl.ShowKLineStartIndex)*klineCtrl.ItemSpace;


				// Centres the line in the touched slot: the index is (mouseX - left)/ItemSpace,
				// truncated, plus ShowKLineStartIndex, and x is ContentOffsetX plus the slot
				// offset. With left 0, ItemSpace 10 and mouseX 37 the slot is 3, so x is
				// ContentOffsetX + 35.
				newCrossLineXCoord += klineCtrl.ItemSpace/2f;

				float right = contentRect.left + ( contentRect.right - klineCtrl.ContentOffsetX );

				if (newCrossLineXCoord >= right) {
					newCrossLineXCoord = right;
				} else if (newCrossLineXCoord <= (contentRect.left)) {
					newCrossLineXCoord = contentRect.left;
				}
				
				// 绘制叉线 纵向、横向
				canvas.drawLine( newCrossLineXCoord, 0, newCrossLineXCoord,
										contentRect.bottom, paint);
				canvas.drawLine( contentRect.left, klineCtrl.mousePointY , contentRect.right, klineCtrl.mousePointY, paint);
				System.out.println( "2--------------> Kline View Draw CrossXLine!!!!" );
				
				canvas.drawText(
						String.format( "%d %d 开:%d 高:%d 低:%d 收:%d" ,
										klineCtrl.MouseStayKlineItemModel.Date ,
										klineCtrl.MouseStayKlineItemModel.Time,
										klineCtrl.MouseStayKlineItemModel.OpenPrice,
										klineCtrl.MouseStayKlineItemModel.HighPrice,
										klineCtrl.MouseStayKlineItemModel.LowPrice,
										klineCtrl.MouseStayKlineItemModel.ClosePrice)
				, contentRect.left, 20, paint);
				
			}
		}
	}

	/** 分时图每个数据点的横向间距 */
	public float getTrendItemSpace() {
		return getColumnWidth();
	}

}
