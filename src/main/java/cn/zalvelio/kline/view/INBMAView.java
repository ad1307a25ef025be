/*
 * Draws five moving-average lines, for periods 5, 10, 20, 30 and 60. drawMA first copies the
 * visible range, content bounds, price range and data from the owning control in updateData. It
 * then fills one array per period through computeMovingAverage and passes each array to
 * drawLineSeries. The content height is read from subView, so subView must be set before drawMA
 * runs.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;

import cn.zalvelio.kline.INBKLineView;
import cn.zalvelio.kline.constant.IntBounds;

public class INBMAView extends INBBaseView {

	public INBBaseView subView = null;
	private final int[] maPeriods = { 5, 10, 20, 30, 60 };

	public INBMAView(Context origContext, INBKLineView klineCtrl) {
		super(origContext, klineCtrl);
	}

	@Override
	public void updateData() {
		// The range covers ShowKLineItems.size() items from ShowKLineStartIndex; a start of 40
		// with 60 items gives an end of 99.
		visibleRange.start = this.klineCtrl.ShowKLineStartIndex;
		visibleRange.end = this.klineCtrl.ShowKLineStartIndex
				+ this.klineCtrl.ShowKLineItems.size() - 1;
		visibleRange.spacing = this.klineCtrl.ItemSpace;
		this.contentHeight = this.subView.getHeight();
		this.contentWidth = this.klineCtrl.ContentFrameWidth;
		if (this.contentRect == null) {
			this.contentRect = new IntBounds();
		}
		this.contentRect.left = (int) this.klineCtrl.ContentOffsetX;
		this.contentRect.top = (int) this.klineCtrl.ContentOffsetY;
		// right and bottom hold the content width and height themselves, not left plus width or
		// top plus height.
		this.contentRect.right = (int) this.contentWidth;
		this.contentRect.bottom = (int) this.contentHeight;
		this.textSize = 12;
		this.highestPrice = this.klineCtrl.HighestPrice;
		this.lowestPrice = this.klineCtrl.LowestPrice;
		this.m_kData = klineCtrl.KlinesModels;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	public void drawMA(Canvas canvas) {
		updateData();
		computeValues();

		// Draw each MA line
		for (int i = 0; i < maPeriods.length; i++) {
			// Passes period - 1, which is 4 for the 5-period line: the first index with a full
			// window of bars.
			drawLineSeries(canvas, lines[i], maPeriods[i] - 1,
					klineCtrl.rhColor.clIndicator[i]);
		}
	}

	@Override
	public void computeValues() {

		// Each row is as long as the whole data set, not just the visible part; with no data every
		// row stays null.
		lines = new float[maPeriods.length][];
		if (m_kData != null && m_kData.size() != 0) {
			for (int i = 0; i < maPeriods.length; i++) {
				lines[i] = new float[m_kData.size()];
				computeMovingAverage(maPeriods[i],
						lines[i]);
			}
		}
	}
}
