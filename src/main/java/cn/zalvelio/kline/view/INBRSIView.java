/*
 * Plots three RSI lines, for periods 6, 12 and 24, from closing prices. onDraw calls drawRSI,
 * which recomputes every series, resets the value range and widens it through updateRange, and
 * then draws labels and the three lines. onDraw then adds the separator, labels and frame. Each
 * series keeps rolling totals of up and down moves and turns them into the up share as a
 * percentage.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;

import cn.zalvelio.kline.INBKLineView;

public class INBRSIView extends INBBaseView {
	private final int[] rsiPeriods = { 6, 12, 24 };
	public INBRSIView(Context origContext, INBKLineView ctrl) {
		super(origContext, ctrl);
		
		label	= "RSI(" + rsiPeriods[0] + "," + rsiPeriods[1] + "," + rsiPeriods[2] + ")";
		lineNames = new String[] { "RSI1", "RSI2", "RSI3" };
		lineCount = 2;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRSI(canvas);
		drawSeparator(canvas, 0);
		drawAxisLabels(canvas, lineCount, 1);
		drawFrame(canvas);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	public void drawRSI(Canvas canvas) {
		computeValues();
		// Resets the range so the high sits below and the low sits above any RSI value (0 to 100)
		// before updateRange sees the series.
		highestPrice = 0;
		lowestPrice = 10000;
		for (int j = 0; j < 3; j++) {
			updateRange(lines[j],
					rsiPeriods[j]);
		}

		drawAxisLabels(canvas, 2, 1);
		for (int i = 0; i < 3; i++) {
			drawLineSeries(canvas, lines[i],
					rsiPeriods[i], klineCtrl.rhColor.clIndicator[i]);
		}
	}

	@Override
	public void computeValues() {

		lines = new float[3][m_kData.size()];
		if (m_kData == null || m_kData.size() == 0)
			return;

		for (int i = 0; i < 3; i++) {
			int k = rsiPeriods[i];
			computeRsiSeries(k, lines[i]);
		}
	}
	
	/**
	 * Seeds Rsi[k-1] from the moves between bars 0 and k-1. For each later bar it adds the new
	 * move and subtracts the oldest-pair move saved on the pass before. If k is outside 1..size,
	 * the array is left untouched.
	 */
	private void computeRsiSeries(int k, float[] Rsi) {
		if ((k > m_kData.size()) || (k < 1))
			return;
		float DataUP = 0;
		float DataDOWN = 0;

		for (int i = 1; i < k; i++) {
			if (this.m_kData.get(i).ClosePrice > this.m_kData.get(i - 1).ClosePrice) {
				float tmpData = this.m_kData.get(i).ClosePrice
						- this.m_kData.get(i - 1).ClosePrice;

				DataUP += tmpData;
			} else {
				float tmpData = this.m_kData.get(i - 1).ClosePrice
						- this.m_kData.get(i).ClosePrice;

				DataDOWN += tmpData;
			}
		}
		if (DataDOWN + DataUP == 0) {
			Rsi[k - 1] = 50;
		} else {
			// For example, an up total of 3 and a down total of 1 give 3 / 4 * 100 = 75.
			Rsi[k - 1] = (DataUP / (DataDOWN + DataUP)) * 100;
		}

		float tmpUP = 0;
		float tmpDOWN = 0;
		for (int i = k; i < m_kData.size(); i++) {

			DataUP -= tmpUP;
			DataDOWN -= tmpDOWN;
			if (this.m_kData.get(i).ClosePrice > this.m_kData.get(i - 1).ClosePrice) {
				float tmpData = this.m_kData.get(i).ClosePrice
						- this.m_kData.get(i - 1).ClosePrice;
				DataUP += tmpData;
			} else {
				float tmpData = this.m_kData.get(i - 1).ClosePrice
						- this.m_kData.get(i).ClosePrice;
				DataDOWN += tmpData;
			}

			if (DataDOWN + DataUP == 0) {
				// A flat window repeats the previous value instead of dividing by zero.
				Rsi[i] = Rsi[i-1];
			} else {
				Rsi[i] = (DataUP / (DataDOWN + DataUP)) * 100;
			}

			// Saves the move of the pair (i-k, i-k+1) so the next pass can take it out of the
			// totals.
			if (this.m_kData.get(i - k + 1).ClosePrice > this.m_kData.get(i - k).ClosePrice) {
				tmpDOWN = 0;
				tmpUP = this.m_kData.get(i - k + 1).ClosePrice - this.m_kData.get(i - k).ClosePrice;
			} else {
				tmpDOWN = this.m_kData.get(i - k).ClosePrice - this.m_kData.get(i - k + 1).ClosePrice;
				tmpUP = 0;
			}
		}
	}
}
