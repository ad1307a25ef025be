/*
 * Draws the x-axis labels under the chart. In the trend poly-line mode it writes fixed session
 * times at the vertical grid positions. Otherwise it draws a tick every 2 * ScaleXGapX pixels
 * across the visible items. Each tick is labelled with the item's date for day and longer periods,
 * or its time for shorter ones.
 */
package cn.zalvelio.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.zalvelio.kline.ChartUtils;
import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;
import cn.zalvelio.kline.datasource.INBKLineDataCenter;

public class INBTimeView extends INBBaseView {

	String[] timeLabels  = { "09:30","11:30/13:00", "15:00" };
	public INBTimeView(Context origContext, INBKLineView ctrl) {
		super(origContext, ctrl);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTimeLabels(canvas);
	}

	private void drawTimeLabels(Canvas canvas) {
		// The trend type draws the three fixed session labels; the loop reads timeLabels[i], so
		// PolyLineVerticalLineCount + 2 must not exceed 3.
		if (klineCtrl.klineView.kLineType == INBKLinesView.LineType_TREND_POLY) {
			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			float width = 0;
			for (int i = 0; i < this.klineCtrl.PolyLineVerticalLineCount + 2; i++) {
				// Each grid line sits TrendGridCount columns after the one before it; the text
				// starts 15 pixels to its left, on baseline y = 15.
				width = contentRect.left + i
						* (this.klineCtrl.TrendGridCount * this.getColumnWidth());
				canvas.drawText(timeLabels[i], width - 15, 15, paint);
			}

		} else if (klineCtrl.ShowKLineItems != null
				&& klineCtrl.ShowKLineItems.size() != 0) {
			Paint paint = new Paint();

			// slotCount is how many label slots of width 2 * ScaleXGapX fit the visible items, at
			// least 1 to keep the division below valid.
			int slotCount = (int) (this.klineCtrl.ShowKLineItems.size()
					* this.klineCtrl.ItemSpace / (this.klineCtrl.ScaleXGapX * 2));
			if (slotCount < 1) {
				slotCount = 1;
			}
			// step is the item step between labels; 100 items over 4 slots gives a step of 25.
			int step = this.klineCtrl.ShowKLineItems.size() / slotCount;
			if (step == 33) {
				step = 32;
			}
			int itemCount = this.klineCtrl.ShowKLineItems.size();

			// Uses <= so a tick is also drawn one slot past the last; with 4 slots, ticks fall at
			// slots 0 to 4.
			for (int slot = 0; slot <= slotCount; slot++) {
				float x = this.klineCtrl.ContentOffsetX + slot
						* this.klineCtrl.ScaleXGapX * 2.0F;
				// Shifts the tick right by half the item spacing.
				x += this.klineCtrl.ItemSpace / 2;
				paint.setColor(this.klineCtrl.rhColor.clNumber);
				canvas.drawLine(x, 0.0F, x, this.klineCtrl.ScaleSmallXYWidth * 2,
						paint);

				// The tick is drawn before this check, so the last tick can be left without a
				// label once slot * step runs past the items.
				if (slot * step >= itemCount) {
					return;
				}

				paint.setColor(this.klineCtrl.rhColor.clNumber);

				// 周期和日线以上 显示日期，其余显示时间
				if( klineCtrl.period >= INBKLineDataCenter.shareInstance().EK_DAY){
					// The label comes from the item at slot * step; with a step of 25, the ticks
					// read items 0, 25, 50 and 75.
					canvas.drawText(
							ChartUtils.formatDate(
									((INBKLineItemModel) this.klineCtrl.ShowKLineItems.get(slot * step)).Date),	
							this.klineCtrl.ContentOffsetX + slot * this.klineCtrl.ScaleXGapX * 2
							- 5.0F, this.klineCtrl.ScaleSmallXYWidth + 15.0F,
							paint);
				}else {
					canvas.drawText(
							ChartUtils.formatTime(
									((INBKLineItemModel) this.klineCtrl.ShowKLineItems.get(slot * step)).Time),	
							this.klineCtrl.ContentOffsetX + slot * this.klineCtrl.ScaleXGapX * 2
							- 5.0F, this.klineCtrl.ScaleSmallXYWidth + 15.0F,
							paint);
				}
			}
		}
	}
}
