/*
 * Stacks a candle chart, an optional lower pane (MACD, KDJ, RSI or volume view) and a time view
 * vertically. It keeps the layout and scroll state in public fields and passes itself to each
 * child's constructor. Data set through setDataList is windowed: computeVisibleRange fits the
 * newest candles to the width, and updateVisibleData clamps that window, copies it into
 * ShowKLineItems and derives the price range. refreshSubViews then redraws every child. Drags pan
 * the window, pinches step through widthRatioTable rows to resize candles, and a long press makes
 * later moves select the candle under the finger.
 */
package cn.zalvelio.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.zalvelio.kline.constant.RHColor;
import cn.zalvelio.kline.view.INBBaseView;
import cn.zalvelio.kline.view.INBKDJView;
import cn.zalvelio.kline.view.INBKLinesView;
import cn.zalvelio.kline.view.INBMACDView;
import cn.zalvelio.kline.view.INBRSIView;
import cn.zalvelio.kline.view.INBTimeView;
import cn.zalvelio.kline.view.INBTrendVolumnView;
import cn.zalvelio.kline.view.INBVolumnView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class INBKLineView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{
	
	public float FrameWidth;
	public float FrameHeight;
	
	public float ScaleYOffsetX;
	public float ScaleYOffsetY;
	public float ScaleXOffsetX;
	public float ScaleXOffsetY;
	
	public float KLineFrameOffsetX;
	public float KLineFrametOffsetY;
	public float KLineFrametWidth;
	public float KLineFrametHeight;
	/**
	 * Set by updateVisibleData to the frame size minus the content margins; with the defaults the
	 * width is FrameWidth - 53.
	 */
	public float ContentFrameWidth;
	public float ContentFrameHeight;
	
	public float StepScaleYPriceVal;		//每份Y轴价格
	public float StepScaleXTimeVal;		//每份X轴时间
	
	public float ContentOffsetX;			//整体X偏移
	public float ContentOffsetY;			//整体Y偏移
	public float ContentFrameOffsetY;		//内容区Y偏移
	public float ContentBottomOffsetY;	//底部Y偏移
	public float ContentRightOffsetX;		//右侧空白距离
	
	public float KLineViewOffsetHeight;
	
	public float GridBorderWidth;			//格子边框宽度
	public float ScaleYGapY;				//横向格子高
	public float ScaleXGapX;				//竖向格子宽
	public int ScaleXCnt;					//竖向格子数
	public int ScaleYCnt;					//横向格子数
	public float ScaleSmallXYWidth;
	public float ScaleFontSize;
	
	
	public float FontSize;				//字体大小
	/**
	 * Kept unless the background is a plain colour.
	 */
	public int bgColor = Color.BLACK;		//背景色
	
	public float mousePointX;
	public float mousePointY;
	
	public float lastMousePointX;
	
	/**
	 * Highest high and lowest low across ShowKLineItems, recomputed by updateVisibleData; they
	 * keep their old values when the slice is empty.
	 */
	public float HighestPrice;
	public float LowestPrice;
	public float BetweenHighAndLowPriceDotVal;
	
	/**
	 * Created in initView; its kLineType and MA/BOLL flags are driven from this class.
	 */
	public INBKLinesView klineView = null;
	INBTimeView timeView = null;
	/**
	 * Null until one of the Draw pane methods runs; only one pane is attached at a time.
	 */
	INBBaseView subView = null;
	private LayoutParams klineLayoutParams;
	private LayoutParams timeLayoutParams;
	private LayoutParams subViewLayoutParams;
	
	/**
	 * Raw-typed; every element is cast to INBKLineItemModel when read, and a null list makes the
	 * windowing steps skip their data work.
	 */
	public List KlinesModels = new ArrayList();
	/**
	 * Copy of KlinesModels from ShowKLineStartIndex for min(ShowKLineItemCnt, size) items;
	 * non-trend hover lookups index into it by screen column.
	 */
	public Vector ShowKLineItems = new Vector();
	public int AllKLineItemCnt;
	/**
	 * How many candles fit the width, which can exceed the data size; the copied slice is capped
	 * separately.
	 */
	public int ShowKLineItemCnt;
	public int ShowKLineStartIndex;
	public int LastKLineItemCnt;
	public int period = 0; //周期
	/**
	 * DrawType_CrossXLine after a long press, DrawType_None once the finger lifts.
	 */
	public int DrawLineType;
	/**
	 * ItemGap and ItemWidth come from computeItemSize; ItemSpace is their sum, the horizontal
	 * pitch of one candle.
	 */
	public float ItemGap;
	public float ItemWidth;
	public float ItemSpace;
	public int ShowStepCnt;
	public int RightOffsetCount;
	public boolean IsShrinkageIn;
	public float EnlargeAndLessenItemWidthStep;
	public float EnlargeAndLessenItemGapStep;
	/**
	 * Row index into widthRatioTable; computeItemSize clamps it to 0..4, so pinching past either
	 * end recomputes the same size.
	 */
	public int MT4WIDTH_IDX;
	public float MaxItemWidth;
	public float MinItemWidth;
	public float MaxItemGap;
	public float MinItemGap;
	
	public float TrendGridCount;		//分时图总格数
	
	public int PolyLineHorizontalLineCount;		//分时图横线
	public int PolyLineVerticalLineCount;			//分时图竖线
	public int PolyLineVolHorizontalLineCount;	//分时图横线Vol
	
	public int preClose;

	public RHColor rhColor = new RHColor(0);
	
	/**
	 * Read in rows of three by computeItemSize: gap parts, width parts and a divisor of
	 * ScaleXGapX.
	 */
	byte[] widthRatioTable = {1,1,16
							  ,1,3,8
							  ,3,5,4
							  ,5,11,2
							  ,7,25,1
							  }; 	//蜡烛图宽度表

	public int WARE_PRICE_HAND = 1000;
	
	/**
	 * Candle under the finger in crosshair mode; cleared on ACTION_UP.
	 */
	public INBKLineItemModel MouseStayKlineItemModel = null;
	
	public int DrawType_None = 0;
	public int DrawType_CrossXLine = 11; 

	public INBKLineView(Context context) {
		super(context);
		initView(context);
	}
	
	public INBKLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public INBKLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		ScaleYOffsetX = ScaleYOffsetY = 10.0f;
		ScaleXOffsetX = ScaleXOffsetY = 10.0f;
		ScaleYGapY = 20.0f;
		ScaleXGapX = 20.0f;
		ScaleSmallXYWidth = 2.0f;
		ScaleFontSize = 7.0f;
		FontSize = 7.0f;
		
		mousePointX = 0.0f;
		mousePointY = 0.0f;
		lastMousePointX = 0.0f;
		
		ContentOffsetX = 52.0f;
		ContentOffsetY = 1.0f;
		ContentFrameOffsetY = 1.0f;
		ContentBottomOffsetY = 1.0f;
		ContentRightOffsetX = 1.0f;
		GridBorderWidth = 1.0f;
		KLineViewOffsetHeight = 10.0f;
		
		TrendGridCount = 120.0f; //120个分时图粒度
		
		//预设K线图初始粗细
		MT4WIDTH_IDX = 4;
		ShowStepCnt = 4; //单指移动时点移动步长
		RightOffsetCount = 2; //右侧空白占竖列pitch数
		IsShrinkageIn = true; //是否允许收缩
		EnlargeAndLessenItemWidthStep = 4.0f; //K线变宽步长
		EnlargeAndLessenItemGapStep = 1.0f; //K线间距变化步长
		MaxItemWidth = 30.0f; //K线最大宽度
		MinItemWidth = 2.0f; //K线最小宽度
		MaxItemGap = 5.0f; //K线最大间距
		MinItemGap = 1.0f; //K线最小间距
		
		PolyLineHorizontalLineCount = 3; //横线数为3
		PolyLineVerticalLineCount = 1; //竖线数为1
		PolyLineVolHorizontalLineCount = 1; //分时成交量下横线数为1
		
		preClose = 1;
		
		// 无纯色背景时保留默认背景色
		if (getBackground() instanceof ColorDrawable) {
			bgColor = ((ColorDrawable) getBackground()).getColor();
		}
		
		setOrientation(LinearLayout.VERTICAL);
		
		// The chart fills the space left by weight, while the time view keeps a fixed 60 dp
		// height.
		klineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
		
		timeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ChartUtils.dpToPx(getContext(), 60.0f));
		klineView = new INBKLinesView(context, this);
		klineView.setLayoutParams(klineLayoutParams);
		addView(klineView);
		
		// Shared by every lower pane created later; nothing is attached with it here.
		subViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 2f);
		timeView = new INBTimeView(context, this);
		timeView.setLayoutParams(timeLayoutParams);
		addView(timeView);

		setOnClickListener(this);
		this.setOnLongClickListener(this);
		
		// Fills ItemWidth and ItemGap from row 4 before any data arrives, since
		// computeVisibleRange needs them for ItemSpace.
		computeItemSize();
	}
	
	/**
	 * Called after any change to the window or the hovered candle.
	 */
	private void refreshSubViews() {
		klineView.refresh();
		if(subView != null)
			subView.refresh();
		timeView.refresh();
	}
	
	public List getDataList() {
		return KlinesModels;
	}
	
	/**
	 * Replaces the data and jumps to the newest candles; computeVisibleRange must run first
	 * because updateVisibleData uses the ItemSpace and start index it sets.
	 */
	public void setDataList(List list) {
		KlinesModels = list;
		computeVisibleRange();
		updateVisibleData();
		refreshSubViews();
	}
	
	public void setDataList(List list, int period) {
		this.period = period;
		this.setDataList(list);
	}
	
	/**
	 * Changing the chart type also resets the window to the newest candles.
	 */
	public void setKLineType(int kLineType) {
		klineView.kLineType = kLineType;
		computeVisibleRange();
		updateVisibleData();
		refreshSubViews();
	}
	
	/**
	 * A list set before layout saw a width of 0; the window is rebuilt once the width is known.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeVisibleRange();
		updateVisibleData();
		refreshSubViews();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public boolean onLongClick(View v) {
		System.out.println("On Long Click....!!!!");
		// Enters crosshair mode so later ACTION_MOVE events select a candle instead of panning;
		// returning true consumes the long press.
		DrawLineType = DrawType_CrossXLine;
		return true;
	}
	
	/**
	 * Divides one grid column (ScaleXGapX) by the row's divisor, then splits that slot into gap
	 * and width by the row's ratio. Default row 4 (7, 25, 1) gives parts 32 and slot 20, so
	 * ItemGap 4.375 and ItemWidth 15.625, a pitch of 20; row 0 (1, 1, 16) gives slot 1.25 and
	 * 0.625 for each.
	 */
	private void computeItemSize() {
		// Keeps the index inside the five rows, so EnlargeKLine and LessenKLine cannot step out of
		// the table.
		if (MT4WIDTH_IDX >= widthRatioTable.length/3) {
			MT4WIDTH_IDX = widthRatioTable.length/3-1;
		}
		if (MT4WIDTH_IDX <= 0) {
			MT4WIDTH_IDX = 0;
		}
		
		int parts = widthRatioTable[MT4WIDTH_IDX*3+0]+widthRatioTable[MT4WIDTH_IDX*3+1];
		float slot = ScaleXGapX / widthRatioTable[MT4WIDTH_IDX*3+2];
		
		ItemGap = widthRatioTable[MT4WIDTH_IDX*3+0]*slot/parts;
		ItemWidth = widthRatioTable[MT4WIDTH_IDX*3+1]*slot/parts;
	}
	
	/**
	 * With width 1080 and pitch 20, (1080 - 52 - 1 - 2*20) / 20 = 49.35 truncates to 49 candles
	 * starting at size - 49; with fewer items, all are shown from index 0.
	 */
	private void computeVisibleRange() {
		FrameWidth = this.getWidth();
		// Height is taken from the candle chart alone, not the whole layout.
		FrameHeight = klineView.getHeight();
		ItemSpace = ItemWidth + ItemGap;
		if (KlinesModels != null) {
			int itemCnt = KlinesModels.size();
			// Before layout the width is 0: (0 - 93) / 20 truncates to -4, so the start index
			// becomes size + 4 and updateVisibleData falls back to an empty slice.
			ShowKLineItemCnt = Math.min((int)((FrameWidth-ContentOffsetX-ContentRightOffsetX-RightOffsetCount*ScaleXGapX)/ItemSpace), itemCnt);
			ShowKLineStartIndex = itemCnt - ShowKLineItemCnt;
			LastKLineItemCnt = itemCnt;
		}
	}
	
	/**
	 * Tolerates a start index pushed out of range by MoveLeft or MoveRight.
	 */
	private void updateVisibleData() {
		// Uses the count from the previous pass, before that count is recomputed below.
		if (KlinesModels != null && ShowKLineStartIndex + ShowKLineItemCnt > KlinesModels.size()) {
			ShowKLineStartIndex = KlinesModels.size() - ShowKLineItemCnt;
		}
		ShowKLineStartIndex = ShowKLineStartIndex < 0 ? 0 : ShowKLineStartIndex;
		ContentFrameHeight = FrameHeight-ContentOffsetY-ContentBottomOffsetY;
		ContentFrameWidth = FrameWidth-ContentOffsetX-ContentRightOffsetX;
		// Derived from width alone and not capped by the data size.
		ShowKLineItemCnt = (int)((ContentFrameWidth - RightOffsetCount*ScaleXGapX)/(ItemSpace)); 
		// Number of 20 px grid rows and columns that fit inside the content area.
		ScaleYCnt = (int)(ContentFrameHeight/ScaleYGapY);
		ScaleXCnt = (int)(ContentFrameWidth/ScaleXGapX);
		
		if (KlinesModels != null && KlinesModels.size()>0) {
			AllKLineItemCnt = KlinesModels.size();
			if (ShowKLineStartIndex >= 0) {	
				// A start past the end resets to the first candle, not to the last window.
				if(ShowKLineStartIndex >= AllKLineItemCnt){
					ShowKLineStartIndex = 0;
				}
				// Shifts the window left so the slice ends exactly at the last candle, then floors
				// the start at 0.
				if (ShowKLineStartIndex+Math.min(ShowKLineItemCnt, AllKLineItemCnt) > AllKLineItemCnt) {
					ShowKLineStartIndex = AllKLineItemCnt - Math.min(ShowKLineItemCnt, AllKLineItemCnt);
					ShowKLineStartIndex = ShowKLineStartIndex < 0 ? 0 : ShowKLineStartIndex;
				}
				ShowKLineItemCnt = ShowKLineItemCnt < 0 ? 0 : ShowKLineItemCnt;
				ShowKLineItems.clear();
				ShowKLineItems.addAll(KlinesModels.subList(ShowKLineStartIndex, ShowKLineStartIndex+Math.min(ShowKLineItemCnt, AllKLineItemCnt)));
			}
			
			// The first item seeds both extremes, so earlier values carry over only when the slice
			// is empty.
			int cnt = ShowKLineItems.size();
			for (int i=0; i<cnt; i++) {
				INBKLineItemModel model = (INBKLineItemModel)ShowKLineItems.get(i);
				if (i == 0) {
					HighestPrice = model.HighPrice;
					LowestPrice = model.LowPrice;
				}
				HighestPrice = Math.max(model.HighPrice, HighestPrice);
				LowestPrice = Math.min(model.LowPrice, LowestPrice);
			}
			
			BetweenHighAndLowPriceDotVal = HighestPrice - LowestPrice;
			// Price per grid row; content under 20 px high makes ScaleYCnt 0, and float division
			// then gives Infinity or NaN rather than throwing.
			StepScaleYPriceVal = BetweenHighAndLowPriceDotVal/ScaleYCnt;
		}
	}
	
	/**
	 * The item size changes, then the newest candles that fit the new width are shown.
	 */
	public void EnlargeKLine() {
		MT4WIDTH_IDX++;
		computeItemSize();
		computeVisibleRange();
		updateVisibleData();
		refreshSubViews();
	}
	
	/**
	 * Steps one row down the table, clamped at row 0, and re-anchors the window to the newest
	 * candles.
	 */
	public void LessenKLine() {
		MT4WIDTH_IDX--;
		computeItemSize();
		computeVisibleRange();
		updateVisibleData();
		refreshSubViews();
	}
	
	/**
	 * Shows older candles by ShowStepCnt (4) items; updateVisibleData floors the index at 0.
	 */
	public void MoveLeft() {
		ShowKLineStartIndex -= ShowStepCnt;
		updateVisibleData();
		refreshSubViews();
	}
	
	/**
	 * Shows newer candles; updateVisibleData stops the window at the last candle.
	 */
	public void MoveRight() {
		ShowKLineStartIndex += ShowStepCnt;
		updateVisibleData();
		refreshSubViews();
	}
	
	private void removeSubView() {
		if(subView != null) {
			removeView(subView);
			subView = null;
		}
	}
	
	/**
	 * Re-adds the time view after the new pane so the order stays chart, pane, time view.
	 */
	private void reattachViews() {
		if(timeView != null)
			removeView(timeView);
		if(subView != null)
			addView(subView);
		addView(timeView);
	}
	
	/**
	 * Replaces any current pane; the data window is left unchanged.
	 */
	public void DrawMACD() {
		removeSubView();
		subView = new INBMACDView(getContext(), this);
		subView.setLayoutParams(subViewLayoutParams);
		reattachViews();
	}
	
	public void DrawKDJ() {
		removeSubView();
		subView = new INBKDJView(getContext(), this);
		subView.setLayoutParams(subViewLayoutParams);
		reattachViews();
	}
	
	public void DrawRSI() {
		removeSubView();
		subView = new INBRSIView(getContext(), this);
		subView.setLayoutParams(subViewLayoutParams);
		reattachViews();
	}
	
	public void DrawVolumn() {
		removeSubView();
		subView = new INBVolumnView(getContext(), this);
		subView.setLayoutParams(subViewLayoutParams);
		reattachViews();
	}
	
	public void DrawTrendVolumn() {
		removeSubView();
		subView = new INBTrendVolumnView(getContext(), this);
		subView.setLayoutParams(subViewLayoutParams);
		reattachViews();
	}
	
	/**
	 * Toggles the overlay and redraws only the main chart.
	 */
	public void DrawBOLL() {
		klineView.isShowBOLL = !klineView.isShowBOLL;
		klineView.refresh();
	}
	
	public void DrawMA() {
		klineView.isShowMA = !klineView.isShowMA;
		klineView.refresh();
	}
	
	/**
	 * Sets the flag directly instead of toggling it.
	 */
	public void DrawMA(boolean isShowMA) {
		klineView.isShowMA = isShowMA;
		klineView.refresh();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	public void drawWithFingerClick(Canvas canvas, Rect rect) {
	}
	
	/**
	 * Fingers currently down, counted from the actions, and the spread between first and last
	 * pointer taken at the latest ACTION_POINTER_DOWN.
	 */
	int pointerCount=0;
	float initialPointerDistance=0.0f;
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Masking strips the pointer index, so secondary-finger down and up actions match their
		// cases.
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("On Touch Event Action DOWN !");
			pointerCount = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			System.out.println("On Touch Event ACTION_POINTER_DOWN !");
			pointerCount++;
			initialPointerDistance = getPointerDistance(e);
			break;
		case MotionEvent.ACTION_UP:
			pointerCount = 0;
			// Lifting the last finger leaves crosshair mode and clears the hovered candle; the
			// redraw removes it from the screen.
			DrawLineType = DrawType_None;
			MouseStayKlineItemModel = null;
			refreshSubViews();
			System.out.println("On Touch Event Action UP !");
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pointerCount--;
			System.out.println("On Touch Event ACTION_POINTER_UP !");
			break;
		case MotionEvent.ACTION_MOVE:
			mousePointX = e.getX();
			mousePointY = e.getY();
			System.out.println("On Touch Event ACTION_MOVE !");
			// Trend mode indexes the whole data list with the chart's trend pitch; the break skips
			// panning.
			if (DrawLineType == DrawType_CrossXLine && klineView.kLineType == INBKLinesView.LineType_TREND_POLY)
			{
				int hoverIdx = (int)((e.getX() - ContentOffsetX) / (klineView.getTrendItemSpace()));
				if (KlinesModels != null && hoverIdx >=0 && hoverIdx < KlinesModels.size()) {
					System.out.println("1. ------------>CrossXLine ...........hoverIdx = " + hoverIdx);
					MouseStayKlineItemModel = (INBKLineItemModel)KlinesModels.get(hoverIdx);
					refreshSubViews();
				}
				break;
			}
			else if (DrawLineType == DrawType_CrossXLine) 
			{
				// With x = 152, offset 52 and pitch 20, index 5 selects ShowKLineItems[5].
				int hoverIdx = (int)((e.getX() - ContentOffsetX) / (ItemSpace));
				System.out.println("2. ------------>CrossXLine ...........hoverIdx = " + hoverIdx);
				if (ShowKLineItems != null && hoverIdx >=0 && hoverIdx < ShowKLineItems.size()) {
					MouseStayKlineItemModel = (INBKLineItemModel)ShowKLineItems.get(hoverIdx);
					refreshSubViews();
					lastMousePointX = e.getX();
					// Returning here keeps a valid hover from also panning, so lastMousePointX
					// must be set first.
					return super.onTouchEvent(e);
				}
			}
			
			// Each move compares against the spread from pointer down, not the previous move, so a
			// held pinch changes one row per event until the clamp stops it.
			if (pointerCount >= 2) {
				float distance = getPointerDistance(e);
				if(distance > initialPointerDistance){					
					EnlargeKLine();
				}
				else {
					LessenKLine();
				}
				return super.onTouchEvent(e);
			}else if((mousePointX - lastMousePointX)>0) {	//手指轨迹向右滑
				// Each move event shifts by ShowStepCnt, whatever the drag distance.
				MoveLeft();
			}
			else if((mousePointX - lastMousePointX)<0) {
				MoveRight();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			System.out.println("On Touch Event ACTION_CANCEL !");
			break;
		}
		lastMousePointX = e.getX();
		// Passing events on to View.onTouchEvent keeps its built-in click and long-press detection
		// working.
		return super.onTouchEvent(e);
	}
	
	/**
	 * Straight-line distance between the first and last active pointers.
	 */
	private float getPointerDistance(MotionEvent e){
		float x = e.getX(0) - e.getX(e.getPointerCount()-1);
		float y = e.getY(0) - e.getY(e.getPointerCount()-1);
		return FloatMath.sqrt(x*x + y * y);
	}

}
