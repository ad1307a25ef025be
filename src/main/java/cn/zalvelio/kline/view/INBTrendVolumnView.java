/*
 * Draws a volume sub-chart with a dashed grid, a volume scale on each side, one vertical line per
 * bar and a frame. onDraw recomputes maxVolume from the full data before drawing anything else,
 * because both the labels and the bar heights are scaled by it. Bars advance one column width at a
 * time from the content's left edge and stop at its right edge. computeValues builds 5- and 10-bar
 * moving averages of volume into lines.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import cn.zalvelio.kline.INBKLineView;

import java.util.ArrayList;
import java.util.List;

public class INBTrendVolumnView extends INBBaseView {
	/**
	 * Largest absolute volume in m_kData, truncated to an int; it is also the top value of the
	 * label scale.
	 */
	public int maxVolume;

	private final int[] maPeriods = { 5, 10 };

	public INBTrendVolumnView(Context origContext, INBKLineView ctrl) {
		super(origContext, ctrl);
		// computeVolumeRange works maxVolume out afresh from the data on each redraw.
		maxVolume = 0;
		label = "VOL";
		lineCount = 0;
		lineNames = new String[maPeriods.length];
		for (int i = 0; i < maPeriods.length; i++) {
			lineNames[i] = "MA" + maPeriods[i];
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		computeVolumeRange();
		drawGrid(canvas);
		drawAxisLabels(canvas);
		drawVolumeBars(canvas);
		drawFrame3(canvas);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void computeValues() {

		lines = new float[maPeriods.length][];
		for (int i = 0; i < maPeriods.length; i++) {
			computeMASeries(i);
		}

		lines = new float[maPeriods.length][];
		for (int i = 0; i < maPeriods.length; i++) {
			computeMASeries(i);
		}
	}

	/**
	 * Scans every bar, not just the visible ones. highestPrice takes the largest raw volume, while
	 * maxVolume takes the absolute value cast to int, so a volume of 12.7 counts as 12.
	 */
	private void computeVolumeRange() {
		maxVolume = 0;
		if (m_kData == null || m_kData.size() <= 0) {
			return;
		}

		highestPrice = 0;
		lowestPrice = 0;
		for (int i = 0; i < m_kData.size(); i++) {
			maxVolume = Math.max((int) Math.abs(m_kData.get(i).Volume),
					maxVolume);

			if (m_kData.get(i).Volume > highestPrice) {
				highestPrice = m_kData.get(i).Volume;
			}
		}
	}

	/**
	 * Fills lines[index] with a trailing mean of Volume over k bars. It primes the sum with bars
	 * 0..k-2, then for each i adds bar i, drops the bar that left the window and divides by k. For
	 * example, with k = 5 and volumes 1 to 5, index 4 holds 15 / 5 = 3. Entries before k-1 stay 0,
	 * and with fewer than k bars the row stays null.
	 */
	private void computeMASeries(int index) {
		if (m_kData == null || m_kData.size() == 0)
			return;
		int k = maPeriods[index];
		if ((k > m_kData.size()) || (k < 1))
			return;
		lines[index] = new float[m_kData.size()];

		float[] dataMA = lines[index];
		double sum = 0;
		for (int i = 0; i < k - 1; i++) {
			sum += m_kData.get(i).Volume;
		}

		float lastIndexValue = 0;
		for (int i = k - 1; i < m_kData.size(); i++) {
			sum -= lastIndexValue;
			sum += m_kData.get(i).Volume;
			dataMA[i] = (float) (sum / k);
			lastIndexValue = m_kData.get(i - k + 1).Volume;
		}
	}

	// 画矩形
	private void drawFrame3(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(this.klineCtrl.rhColor.clFrameGrid);
		paint.setStyle(Paint.Style.STROKE);

		float left = this.contentRect.left;
		float top = this.contentRect.top;
		float right = this.contentRect.right;
		// bottom is the content height minus top plus two offset heights; with bottom 100, top 10
		// and offset 5 it comes to 100.
		float bottom = this.contentRect.bottom - this.contentRect.top
				+ this.klineCtrl.KLineViewOffsetHeight * 2;

		canvas.drawRect(left, top, right, bottom, paint);

	}

	private void drawGrid(Canvas canvas) {
		Paint paint = new Paint();
		DashPathEffect dash = new DashPathEffect(new float[] {
				5.0F, 5.0F, 5.0F, 5.0F }, 1.0F);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.klineCtrl.rhColor.clGrid);
		paint.setPathEffect(dash);

		// The lines split the height into PolyLineVolHorizontalLineCount + 1 bands; with 3 lines
		// and a height of 100 they fall at top + 25, 50 and 75.
		for (int i = 1; i <= this.klineCtrl.PolyLineVolHorizontalLineCount;) {
			int y = this.contentRect.top
					+ this.contentRect.bottom
					* i
					/ (this.klineCtrl.PolyLineVolHorizontalLineCount + 1);
			canvas.drawLine(this.contentRect.left, y, this.contentRect.right,
					y, paint);
			i++;

		}

		// Vertical lines use the same TrendGridCount column spacing as the time labels of the
		// trend mode.
		for (int i = 1; i <= this.klineCtrl.PolyLineVerticalLineCount;) {
			float x = this.contentRect.left
					+ i
					* (this.klineCtrl.TrendGridCount * super.getColumnWidth());
			canvas.drawLine(x, this.contentRect.top, x,
					this.contentRect.top + this.contentRect.bottom
							+ 2 * this.klineCtrl.KLineViewOffsetHeight,
					paint);
			i++;
		}
	}

	private void drawAxisLabels(Canvas canvas) {
		List<String> rightLabels = new ArrayList();
		List<String> leftLabels = new ArrayList();
		// fullRange is the volume per band and is taken before the zero guard below, so with no
		// volume every label reads 0.
		float fullRange = maxVolume * 1.0f / (klineCtrl.PolyLineVolHorizontalLineCount + 1);

		if (this.maxVolume == 0)
			this.maxVolume = 1;
		// Runs from the top value down to 0, giving count + 2 labels; with 3 lines and maxVolume
		// 400 the positions are 400, 300, 200, 100 and 0.
		for (int i = this.klineCtrl.PolyLineVolHorizontalLineCount + 1; i >= 0; i--) {
			float position = 0 + i * fullRange;
			rightLabels
					.add(String.format("%.2f", (float) (position / 2.)));
			leftLabels
					.add(String
							.format("%.2f%%",
									position / (maxVolume * 1.0F) * 100.0F));
		}

		Paint paint = new Paint();
		paint.setColor(klineCtrl.rhColor.clNumber);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		for (int k = 0; k < rightLabels.size(); k++) {
			String text = rightLabels.get(k);
			float x = 5.0F;
			// With integer division, a bottom of 100 and 5 labels puts the baselines at -2, 23,
			// 48, 73 and 98.
			float y = this.contentRect.bottom * k / (rightLabels.size() - 1)
					- 2;
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawText(text, x, y, paint);
		}

		for (int k = 0; k < leftLabels.size(); k++) {
			String text = leftLabels.get(k);
			float y = this.contentRect.bottom * k / (leftLabels.size() - 1) + 5;
			float x = contentRect.right + 2;
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawText(text, x,
					(float) (y + getTextHeight(text, paint) * 0.25), paint);
		}
	}

	private void drawVolumeBars(Canvas canvas) {
		// Nothing is drawn until computeVolumeRange finds a non-zero volume, and this check also
		// keeps the division below valid.
		if (m_kData == null || maxVolume == 0)
			return;

		Paint paint = new Paint();
		paint.setColor(this.klineCtrl.rhColor.clTrendVolumn);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		float nextX = this.contentRect.left;
		for (int i = 0; i < this.m_kData.size()
				&& nextX <= this.contentRect.right; i++) {
			float x = nextX;
			nextX += super.getColumnWidth();
			// A bar with zero volume draws nothing but still takes up its column.
			if (this.m_kData.get(i).Volume != 0) {

				// The line runs from the scaled height down into the offset padding; a volume of
				// 200 with a maximum of 400 and a height of 100 starts at y = 50.
				canvas.drawLine(x,
						this.contentRect.bottom
								- (float) this.m_kData.get(i).Volume
								/ this.maxVolume
								* this.contentRect.bottom, x,
						this.contentRect.bottom + 2
								* this.klineCtrl.KLineViewOffsetHeight,
						paint);
			}
		}
	}

}
