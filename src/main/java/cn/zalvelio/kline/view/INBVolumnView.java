/*
 * Draws volume columns for the visible bars. Each column is coloured by whether the bar closed
 * below, above or at its open. onDraw recomputes the 5- and 10-bar volume averages and sets the
 * range from 0 to the largest visible volume. It then widens that range through updateRange with
 * each average before drawing the separator, axis labels, columns and frame.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;

public class INBVolumnView extends INBBaseView {
	private final int[] maPeriods = { 5, 10 };

	public INBVolumnView(Context origContext, INBKLineView ctrl) {
		super(origContext, ctrl);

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
		// 计算各条均线
		computeValues();
		computeVolumeRange();
		for (int i = 0; i < maPeriods.length; i++) {
			updateRange(lines[i], maPeriods[i] - 1);
		}
		drawSeparator(canvas, 0);
		drawAxisLabels(canvas, lineCount, 1);
		drawVolumeBars(canvas);
		drawFrame(canvas);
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
	 * Reads only visibleRange.start..end and skips indexes past the data or null items;
	 * lowestPrice is set to 0 here before onDraw passes the averages to updateRange.
	 */
	private void computeVolumeRange() {
		highestPrice = 0;
		lowestPrice = 0;
		int i;
		for (i = this.visibleRange.start; i <= this.visibleRange.end; i++) {
			if (m_kData == null || i >= m_kData.size()
					|| m_kData.get(i) == null) {
				continue;
			}
			if (m_kData.get(i).Volume > highestPrice)
				highestPrice = m_kData.get(i).Volume;
		}
	}

	private void drawVolumeBars(Canvas canvas) {
		Paint paint = new Paint();

		// An empty range or a content height no taller than the text band would make stepVolume
		// zero, undefined or negative.
		if (this.highestPrice - this.lowestPrice == 0.0F
				|| contentRect.bottom - this.textSize <= 0)
			return;
		// halfWidth is about a third of the spacing and kept odd: spacing 8 gives 9 / 3 = 3, and
		// spacing 11 gives 4, lowered to 3. Below 3 it stays 0, so filled columns are 1 pixel
		// wide.
		int halfWidth = 0;
		if (this.visibleRange.spacing >= 3.0F) {
			halfWidth = (int) ((this.visibleRange.spacing + 1.0F) / 3.0F);
		}
		if ((halfWidth % 2 == 0) && (halfWidth > 0)) {
			halfWidth--;
		}
		float x = contentRect.left + this.visibleRange.spacing
				/ 2.0F;
		// Volume per pixel below the text band; a range of 1000 over 100 - 12 = 88 pixels gives
		// about 11.4 per pixel.
		float stepVolume = (this.highestPrice - this.lowestPrice)
				/ (contentRect.bottom - this.textSize);

		for (int index = this.visibleRange.start; (index <= this.visibleRange.end)
				&& (index < this.m_kData.size()); index++) {
			INBKLineItemModel item = this.m_kData.get(index);
			// The largest visible volume starts at textSize + contentRect.top, and smaller volumes
			// start lower by their gap from highestPrice divided by stepVolume.
			int top = this.textSize
					+ (int) ((this.highestPrice - item.Volume) / stepVolume)
					+ (contentRect.top);
			if (item.OpenPrice > item.ClosePrice) {
				paint.setColor(klineCtrl.rhColor.clKLineDown);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect((int) x - halfWidth, top,
						(int) (x - halfWidth + (halfWidth * 2 + 1)),
						this.contentRect.bottom, paint);
			} else if (item.OpenPrice < item.ClosePrice) {
				paint.setColor(this.klineCtrl.rhColor.clKLineUp);// 阳线颜色
				// Up columns are outlined, not filled, and their right edge stops one pixel short
				// of the filled columns.
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect((int) x - halfWidth, top,
						(int) (x - halfWidth + halfWidth * 2),
						this.contentRect.bottom, paint);
			} else {
				paint.setColor(this.klineCtrl.rhColor.clKLineEqual);// 十字线
				canvas.drawRect((int) x - halfWidth, top,
						(int) (x - halfWidth + (halfWidth * 2 + 1)),
						this.contentRect.bottom, paint);
			}
			x += this.visibleRange.spacing;
		}
	}

	/**
	 * Trailing mean of Volume over k bars across the whole data set, kept by adding each new bar
	 * and subtracting the one leaving the window; entries before k-1 stay 0.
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

}
