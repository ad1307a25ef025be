/*
 * Computes MACD from the close prices and draws it in its own pane. Each onDraw recomputes all
 * three series in computeValues, resets the price range and passes each series to updateRange with
 * its warm-up offset. It then draws DIF and DEA as lines and the histogram as bars around the zero
 * level, followed by the separator, axis labels and frame.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.zalvelio.kline.INBKLineView;

/**
 * MACD sub-pane. lines[0] holds DIF, lines[1] holds the signal (DEA) and lines[2] holds the
 * histogram.
 */
public class INBMACDView extends INBBaseView {
	private final int[] periods = { 12, 26, 9 };

	/**
	 * MACD 指标曲线 View
	 * 
	 * @param parent
	 *            父容器
	 */
	public INBMACDView(Context context, INBKLineView parent) {
		super(context, parent);
		label = "MACD(" + periods[0] + "," + periods[1] + "," + periods[2]
				+ ")";
		lineNames = new String[] { "DIF", "DEA", "MACD" };
		lineCount = 2;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawMacd(canvas);
		drawSeparator(canvas,0);
		drawAxisLabels(canvas,lineCount,1000);
		drawFrame(canvas);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * 绘制macd曲线
	 * 
	 * @param canvas
	 */
	public void drawMacd(Canvas canvas ) {
		computeValues();

		highestPrice = 0;
		lowestPrice = 10000;
		// Offsets 25 (26-1) and 33 (26+9-2) skip the leading entries that are filled before the
		// averages are seeded.
		updateRange(lines[0], periods[1] - 1 );
		updateRange(lines[1], periods[1] + periods[2] - 2 );
		updateRange(lines[2], periods[1] + periods[2] - 2 );

		drawLineSeries(canvas, lines[0], periods[1] - 1,
				klineCtrl.rhColor.clIndicator[0]);
		drawLineSeries(canvas, lines[1], periods[1] + periods[2] - 2,
				klineCtrl.rhColor.clIndicator[1]);
		drawMacdSeries(canvas, lines[2], periods[1] + periods[2] - 2,
				Color.YELLOW, Color.GREEN );
	}

	@Override
	public void computeValues() {
		int p;
		int j;
		lines = new float[3][];
		// Arrays are allocated before the length check, so data shorter than 26 items yields
		// all-zero series rather than nulls.
		lines[0] = new float[m_kData.size()];
		lines[1] = new float[m_kData.size()];
		lines[2] = new float[m_kData.size()];

		for (j = 0; j < periods.length; j++) {
			if (periods[j] > m_kData.size() || periods[j] < 1)
				return;
		}

		float[] dif = lines[0];
		float[] dea = lines[1];
		float[] macd = lines[2];

		float[] alpha = new float[3];
		float[] sum = new float[3];
		int[] period = new int[3];
		for (j = 0; j < 3; j++) {
			period[j] = periods[j];
			alpha[j] = 2f / (1 + period[j]);
			sum[j] = 0.0f;
		}

		float[] cur = new float[periods.length];

		for (p = 0; p < m_kData.size(); p++) {
			// Update the short and long EMAs and their running sums
			for (j = 0; j < 2; j++) {
				// Each EMA is seeded at index period-1 with the plain mean of the first period
				// closes, then moves by alpha = 2/(1+period): 2/13 for 12 and 2/27 for 26.
				if (p < period[j]) {
					sum[j] += m_kData.get(p).ClosePrice;
					cur[j] = p == period[j] - 1 ? (sum[j] / period[j]) : 0;
				} else {
					cur[j] += (m_kData.get(p).ClosePrice - cur[j])
							* alpha[j];
				}
			}

			// Compute DIF value
			dif[p] = p < (period[0] - 1) || (p < period[1]) ? 0 : (cur[0] - cur[1]);

			// Smooth the DIF series
			if (p < period[1] + period[2]) {
				sum[2] += dif[p];
				dea[p] = p == period[1] + period[2] - 1 ? sum[2] / period[2] : 0;
			} else {
				dea[p] = (float) ((dif[p] - dea[p - 1]) * 0.2)
						+ dea[p - 1];
			}
			macd[p] = (dif[p] - dea[p]);
		}
	}

	/**
	 * 绘制 MACD 柱线
	 * 
	 * @param canvas
	 * @param d
	 * @param offset
	 * @param color
	 * @param color2
	 */
	private void drawMacdSeries(Canvas canvas, float[] d, int offset, int color, int color2) {
		Paint paint = new Paint();
		if (d == null || offset > m_kData.size())
			return;
		if( highestPrice - lowestPrice <= 0 || (contentRect.bottom - textSize) <= 0 )	//不绘制
			return;
		
		// Bars start at the later of the visible start and offset, with x placed at that item's
		// slot, and run up or down from the pixel where 0 maps; positive values use color, zero
		// and negative values use color2.
		int j = visibleRange.start > offset ? visibleRange.start : offset;		//从可见起点与offset里大的一个开始
		// The end is exclusive, so visibleRange.end itself is not drawn.
		int to = visibleRange.end < d.length ? visibleRange.end : d.length;
		float x = contentRect.left + visibleRange.spacing / 2f + ( j-visibleRange.start )*visibleRange.spacing;
		float stepPrice = (this.highestPrice - this.lowestPrice)
				/ (contentRect.bottom - textSize);
		
		int zeroLinePosition = contentRect.top + textSize + (int)(( highestPrice - 0 )/stepPrice);
		
		paint.setColor( color );
		//画MACD线
		for( ; j < to ; j++ ){
			if( d[j] > 0 ){
				paint.setColor( color );
			}else{
				paint.setColor( color2 );
			}
			
			canvas.drawLine( (int)x, zeroLinePosition, (int)x, 
					contentRect.top + textSize + (int)(( highestPrice - d[j] )/stepPrice),
					paint );
			
			x += visibleRange.spacing;
		}
	}
}
