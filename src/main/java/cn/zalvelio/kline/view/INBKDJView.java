/*
 * Computes the KDJ stochastic lines from highs, lows and closes and draws them. onDraw lets the
 * base class paint the background and refresh state. drawKdjLines then computes the lines, reseeds
 * the price range and widens it over the visible values before drawing axis labels and the three
 * series. The separator and frame are drawn afterwards.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;

import cn.zalvelio.kline.INBKLineView;

/**
 * KDJ指标视图
 * 
 * 
 */
public class INBKDJView extends INBBaseView {
	/** 默认包括的KDJ天数 */
	private final int[] periods = { 9, 3, 3 };

	public INBKDJView(Context context, INBKLineView klineControl) {
		super(context, klineControl);
		label = "KDJ(" + periods[0] + "," + periods[1] + "," + periods[2]
				+ ")";
		lineNames = new String[] { "K", "D", "J" };
		lineCount = 2;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawKdjLines(canvas);
		drawSeparator(canvas, 0);
		drawAxisLabels(canvas, lineCount, 1);
		drawFrame(canvas);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	public void drawKdjLines(Canvas canvas) {
		computeValues();
		// Seeds the range inverted so the first visible values replace both bounds.
		this.highestPrice = 0.0F;
		this.lowestPrice = 10000.0F;
		for (int i = 0; i < 3; i++)
			updateRange(lines[i], periods[i]);

		drawAxisLabels(canvas, 2, 1);
		for (int i = 0; i < this.periods.length; i++)
			drawLineSeries(canvas, lines[i], periods[i],
					klineCtrl.rhColor.clIndicator[i]);
	}

	/**
	 * 计算KDJ指标的K、D、J值
	 */
	@Override
	public void computeValues() {
		lines = new float[3][m_kData.size()];

		int days, k1, d1;
		days = periods[0];
		k1 = periods[1];
		d1 = periods[2];

		if (m_kData == null)
			return;
		if (days > m_kData.size() || days < 1)
			return;
		float[] K = lines[0];
		float[] D = lines[1];
		float[] J = lines[2];
		float longestHigh = 0, shortestLow = 0;
		// Non-positive smoothing periods fall back to 3, which keeps the divisions below finite.
		if (k1 <= 0)
			k1 = 3;
		if (d1 <= 0)
			d1 = 3;
		longestHigh = m_kData.get(days - 1).HighPrice;
		shortestLow = m_kData.get(days - 1).LowPrice;
		for (int i = days - 1; i >= 0; i--) {
			longestHigh = longestHigh < m_kData.get(i).HighPrice ? m_kData.get(i).HighPrice : longestHigh;
			shortestLow = shortestLow < m_kData.get(i).LowPrice ? shortestLow
					: m_kData.get(i).LowPrice;
		}
		float rsv = 50;
		if (longestHigh <= shortestLow) {
			rsv = 50;
		} else {
			// rsv places the close within the window's low..high range as a percentage: high 20,
			// low 10 and close 15 give 50. A flat window keeps 50.
			rsv = (m_kData.get(days - 1).ClosePrice - shortestLow)
					/ (longestHigh - shortestLow) * 100f;
		}
		K[days - 1] = D[days - 1] = J[days - 1] = rsv;
		// Zeroes the warm-up slots before the seed written at days-1.
		for (int i = 0; i < days - 1; i++) {
			K[i] = D[i] = J[i] = 0;
		}

		float prvrsv = rsv;
		for (int i = days; i < m_kData.size(); i++) {
			longestHigh = m_kData.get(i).HighPrice;
			shortestLow = m_kData.get(i).LowPrice;
			// Together with index i, this scans the last days items, i-days+1..i.
			for (int j = i - 1; j > (i - days); j--) {
				longestHigh = longestHigh < m_kData.get(j).HighPrice ? m_kData.get(j).HighPrice : longestHigh;
				shortestLow = shortestLow > m_kData.get(j).LowPrice ? m_kData.get(j).LowPrice : shortestLow;
			}
			if (longestHigh <= shortestLow) {
				// On a flat window, rsv falls back to prvrsv, which is the value rsv had before
				// its latest recomputation.
				rsv = prvrsv;
			} else {
				prvrsv = rsv;
				rsv = (m_kData.get(i).ClosePrice - shortestLow)
						/ (longestHigh - shortestLow) * 100f;
			}
			// With k1 = d1 = 3, a prior K of 50 and an rsv of 80 give K = 60. A prior D of 50 then
			// gives D = 20 + 33.33 = 53.33, and J = 180 - 106.67 = 73.33.
			K[i] = K[i - 1] * (k1 - 1) / k1 + rsv / k1;
			D[i] = K[i] / d1 + D[i - 1] * (d1 - 1) / d1;
			J[i] = K[i] * 3 - D[i] * 2;
		}
	}
}
