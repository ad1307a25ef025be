/*
 * Computes Bollinger bands over the kline closes and draws them as three lines. drawBollLines
 * refreshes shared state from the chart control, fills lines with computeValues, widens the
 * inherited price range with updateRanges and then plots each line. That order matters because
 * both the range scan and the plotting read the arrays computeValues builds.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;

import cn.zalvelio.kline.INBKLineView;
import cn.zalvelio.kline.constant.IntBounds;

/**
 * BOLL指标视图
 * 
 * 
 */
public class INBBOLLView extends INBBaseView {
	/**
	 * Its height sets contentHeight in updateData, so it must be assigned before that runs.
	 */
	public INBBaseView baseView = null;
	/** 默认的BOLL参数 */
	private final int[] periods = { 26, 26, 2 };

	public INBBOLLView(Context context, INBKLineView klineControl) {
		super(context, klineControl);
		label = "BOLL";
		// With the default periods the label reads BOLL(26,26,2).
		label += "(";
		for (int index = 0; index < periods.length; index++) {
			if (index > 0)
				label += ",";

			label += periods[index];
		}
		label += ")";
		lineNames = new String[] { "MID", "UPPER", "LOWER" };
		lineCount = 2;
	}

	@Override
	public void updateData() {
		// visibleRange.start holds the first visible item index and visibleRange.end the last, so
		// with 30 items from index 100 the range is 100..129.
		visibleRange.start = klineCtrl.ShowKLineStartIndex;
		visibleRange.end = klineCtrl.ShowKLineStartIndex
				+ klineCtrl.ShowKLineItems.size() - 1;
		visibleRange.spacing = klineCtrl.ItemSpace;
		// Unlike the base class, the full height of baseView is used, with no offset band removed.
		contentHeight = baseView.getHeight();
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

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	public void drawBollLines(Canvas canvas) {
		updateData();
		computeValues();
		updateRanges();
		// Each line's first drawable index is 2n-2, the first slot computeValues writes a band
		// value into.
		for (int index = 0; index < 3; index++)
			drawLineSeries(canvas, lines[index],
					periods[0] * 2 - 2,
					klineCtrl.rhColor.clIndicator[index]);
	}

	public void updateRanges() {
		for (int i = 0; i < 3; i++)
			updateRange(lines[i], periods[0] * 2 - 2);
	}

	/**
	 * 计算BOLL指标的中轨、上轨和下轨
	 */
	@Override
	public void computeValues() {
		// The arrays stay null on the early returns below, which updateRange and drawLineSeries
		// treat as nothing to draw.
		lines = new float[3][];

		if (m_kData == null || m_kData.size() <= 0)
			return;

		int n = periods[0];
		if (n > m_kData.size() || n < 1)
			return;
		// The bands need n-1 closes before the first average plus n-1 more deviations, so there
		// must be more than 2n-2 items; with n = 26 that means at least 51.
		if (n + n - 2 >= m_kData.size())
			return;

		for (int i = 0; i < 3; i++)
			lines[i] = new float[m_kData.size()];

		float[] MID = lines[0];
		float[] UPPER = lines[1];
		float[] LOWER = lines[2];
		float nStDiff = 1.805f;

		float pre = 0.0f, tmp;
		computeMovingAverage(n, MID);

		float sum = 0.0f;
		// Pre-sums n-1 squared deviations (indices 25..49 for n = 26), so the first pass below
		// completes an n-term window at index 50.
		for (int i = n - 1; i < n + n - 2; i++) {
			tmp = m_kData.get(i).ClosePrice;
			tmp -= MID[i];
			tmp *= tmp;
			sum += tmp;
		}

		for (int i = n + n - 2; i < m_kData.size(); i++) {
			tmp = m_kData.get(i).ClosePrice;
			tmp -= MID[i];
			tmp *= tmp;
			sum -= pre;
			sum += tmp;
			tmp = (float) Math.sqrt(sum / n);
			tmp *= nStDiff;
			UPPER[i] = MID[i] + tmp;
			LOWER[i] = MID[i] - tmp;
			// pre is the squared deviation of the oldest term, which is subtracted on the next
			// pass so that sum keeps covering indices i-n+1..i.
			pre = m_kData.get(i - n + 1).ClosePrice;
			pre -= MID[i - n + 1];
			pre *= pre;
		}
	}
}
