/*
 * Draws a time-series line chart as an Android View: a left and a right title, Y-axis labels,
 * X-axis circles with labels, a polyline through values snapped to a 500 ms grid, a
 * gradient-filled area under it, and an optional marker with a value bubble. Subclasses supply
 * colours, titles and the bubble text through the abstract getters. Callers feed data through
 * setXAxis, setYAxis and setLineItems. Each onDraw rebuilds mPointList in pixel space from mItems.
 * touchDown and touchUp then choose or clear mShowPoint from that list and schedule a redraw
 * through the handler.
 */
package com.pelvalio.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class VipSkiLineChart extends View implements IChart {
	private static final String TAG = "Chart";
	/**
	 * Drawing statistics: starttime is stamped at the start of each onDraw, totalTime sums the
	 * frame durations in milliseconds, and drawCycles counts the frames.
	 */
	protected long totalTime = 0;
	protected long drawCycles = 0;
	protected long starttime = 0;

	/**
	 * Sets the value drawn at the top of the chart area. It does not invalidate, so it takes
	 * effect on the next draw.
	 */
	public void setHightValue(double hightValue) {
		this.maxY = (float) hightValue;
	}
	/**
	 * drawPoints divides mChartheight by this value, so a value equal to maxY lands on the top
	 * edge of the chart area and 0 lands on the baseline.
	 */
	private float maxY = 120f;	// 速度高值

	private static final int WHAT_INVALIDATE = 0; // 控制画图
	/**
	 * Any message triggers postInvalidate. handlerInvalidate is the only sender and uses it to
	 * delay and coalesce redraws.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			postInvalidate();
		};
	};

	// 轴Y标题高度
	private static final float AXIS_Y_TITLE_HEIGHT = 40;
	// 交叉线的竖线的高度
	private static final float CROSS_HEIGHT = 80;
	// 轴圆点半径
	private static final float AXIS_CIRCLE_RADIUS = 5;
	// 轴文字大小
	private static final float AXIS_SIZE = 36;
	// 点大小
	private static final float POINT_SIZE = 6;
	// 右下角 x 轴文字
	private static final String RIGHT_TEXT = "时间";
	// x 轴每个点的时间间隔（毫秒）
	private static final int X_POINT = 500;
	// 左边标题大小
	private static final int TITLE_SIZE = 38;
	// 值大小
	private static final int VALUE_SIZE = 40;
	Paint mPaintAxisYLeftTitle = new Paint();
	Paint mPaintAxis;
	Paint mPaintAxisCircle;
	Paint mPaintPoint;
	Paint mPaintCross;
	Paint mPaintValue;
	Paint mPaintAreas;
	private HashMap<Float, Float> mPointMap;
	/**
	 * Pixel positions of the drawn line, rebuilt on every onDraw in ascending x order. touchDown
	 * relies on that order to find the touched segment.
	 */
	private List<Point> mPointList;
	/**
	 * A copy of the selected point. Null means no cross or bubble is drawn.
	 */
	private Point mShowPoint;
	private List<String> mAxisX;
	private List<String> mAxisY;
	private List<LineItem> mItems;
	/**
	 * mWidth and mHeight are set only in onMeasure. With an UNSPECIFIED spec they keep their
	 * previous value, which is 0 at first.
	 */
	private int mWidth;
	private int mHeight;
	private float mChartWidth;
	private float mChartheight;
	/**
	 * The width of the last Y label; drawAxis later adds 5 to it. Points and the area use it as
	 * the left edge of the plot.
	 */
	private int mMaxAxisYWidth;

	/**
	 * Java runs the subclass overrides of the getters called here before the subclass's own fields
	 * are initialised, so those getters must not depend on subclass instance state.
	 */
	public VipSkiLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaintAxisYLeftTitle.setColor(Color.parseColor("#ffffff"));
		mPaintAxisYLeftTitle.setTextSize(TITLE_SIZE);
		mPaintAxis = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintAxis.setColor(Color.parseColor("#66ffffff"));
		mPaintAxis.setTextSize(AXIS_SIZE);
		mPaintAxisCircle = new Paint();
		mPaintAxisCircle.setColor(Color.parseColor("#66ffffff"));
		mPaintAxisCircle.setAntiAlias(false);
		mPaintPoint = new Paint();

		mPaintPoint.setColor(Color.parseColor(getLineColor()));
		mPaintPoint.setStrokeWidth(POINT_SIZE);
		mPaintPoint.setAntiAlias(true);
		mPaintPoint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaintCross = new Paint();
		mPaintCross.setColor(Color.parseColor(getLineColor()));
		mPaintCross.setStyle(Paint.Style.FILL);
		mPaintCross.setStrokeWidth(4);
		mPaintCross.setAntiAlias(true);
		mPaintValue = new Paint();
		mPaintValue.setAntiAlias(true);
		mPaintValue.setTextSize(VALUE_SIZE);

		mPaintValue.setColor(Color.parseColor(getValueColor()));
		mPaintAreas = new Paint();
		mPaintAreas.setAntiAlias(true);

		mPointMap = new HashMap<Float, Float>();
		mPointList = new ArrayList<Point>();
		mAxisX = new ArrayList<String>();
		mAxisY = new ArrayList<String>();
		mItems = new ArrayList<IChart.LineItem>();
		// Sample data for the layout editor preview. There are 20 items, so drawCross can read
		// mPointList index 10.
		if (isInEditMode()) {
			mAxisX.add("20");
			mAxisX.add("40");
			mAxisX.add("60");
			mAxisX.add("80");
			mAxisX.add("100");
			mAxisY.add("0");
			mAxisY.add("40");
			mAxisY.add("80");
			mAxisY.add("120");

			long dateTime=System.currentTimeMillis();
			mItems.add(new LineItem((2000+dateTime), 0.0));
			mItems.add(new LineItem((4000+dateTime), 20.0));
			mItems.add(new LineItem((6000+dateTime), 66.0));
			mItems.add(new LineItem((8000+dateTime), 22.0));
			mItems.add(new LineItem((10000+dateTime), 77.0));
			mItems.add(new LineItem((12000+dateTime), 66.0));
			mItems.add(new LineItem((14000+dateTime), 44.0));
			mItems.add(new LineItem((16000+dateTime), 11.0));
			mItems.add(new LineItem((18000+dateTime), 99.0));
			mItems.add(new LineItem((20000+dateTime), 55.0));
			mItems.add(new LineItem((22000+dateTime), 120.0));
			mItems.add(new LineItem((24000+dateTime), 22.0));
			mItems.add(new LineItem((26000+dateTime), 88.0));
			mItems.add(new LineItem((28000+dateTime), 0.0));
			mItems.add(new LineItem((30000+dateTime), 33.0));
			mItems.add(new LineItem((32000+dateTime), 32.0));
			mItems.add(new LineItem((34000+dateTime), 14.0));
			mItems.add(new LineItem((36000+dateTime), 55.0));
			mItems.add(new LineItem((38000+dateTime), 59.0));
			mItems.add(new LineItem((50000+dateTime), 90.0));
		}
		// The background uses the same colour as the lower end of the area gradient, so the filled
		// area fades into the view.
		this.setBackgroundColor(Color.parseColor(getBottomColor()));
	}

	public VipSkiLineChart(Context context) {
		this(context, null);
	}

	public VipSkiLineChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Only EXACTLY specs are accepted. AT_MOST (for example wrap_content) throws.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			throw new IllegalArgumentException("width must be EXACTLY,"
					+ "you should set like android:" + "width=\"200dp\"");
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			throw new IllegalArgumentException("height must be EXACTLY,"
					+ "you should set like android:" + "height=\"200dp\"");
		}
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	public void setXAxis(List<String> Xaxis) {
		mAxisX.clear();
		mAxisX.addAll(Xaxis);
		postInvalidate();
	}

	@Override
	public void setYAxis(List<String> Yaxis) {
		mAxisY.clear();
		mAxisY.addAll(Yaxis);
		postInvalidate();
	}

	/**
	 * Lists with fewer than 3 items are ignored and the old items stay. The list is stored by
	 * reference, not copied as the axes are, so later changes by the caller show up on the next
	 * draw.
	 */
	@Override
	public void setLineItems(List<LineItem> items) {
		if (items.size() >= 3) {
			this.mItems = items;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until both axes have labels and there is a line item, as drawPoints
		// reads mItems.get(0). Keep the call order below: drawAxis clears mPointList and sets the
		// sizes, drawPoints refills it, and drawAreas and drawCross read it.
		if (mAxisX.isEmpty() || mAxisY.isEmpty() || mItems.isEmpty()) {
			return;
		}
		starttime=System.currentTimeMillis();
		// draw y title
		drawAxisYTitle(canvas);
		// right title
		drawAxisRightTitle(canvas);
		// draw axis
		drawAxis(canvas);
		// draw points and line
		drawPoints(canvas);
		// draw areas
		drawAreas(canvas);
		// draw cross
		drawCross(canvas);

		// 统计绘制耗时
		long averageTime=0L;
		// The average uses integer division: for example, a totalTime of 45 over 4 cycles gives
		// 11. The log line is written at error level on every frame.
		long drawtime= System.currentTimeMillis() - starttime;
		totalTime += drawtime;
		drawCycles++;
		averageTime= totalTime / drawCycles;
		Log.e(TAG, "drawtime = " + drawtime+" totalTime = " + totalTime+" drawCycles = " + drawCycles+"" +
				"  average = " + averageTime);
	}

	/**
	 * draw left title
	 *
	 * @param canvas
	 */
	private void drawAxisYTitle(Canvas canvas) {
		// The baseline is TITLE_SIZE below the top padding, which puts the text roughly flush with
		// the padding.
		canvas.drawText(getLeftTitle(), getPaddingLeft(), getPaddingTop()
				+ TITLE_SIZE - 0, mPaintAxisYLeftTitle);
	}

	/**
	 * draw right title
	 *
	 * @param canvas
	 */
	private void drawAxisRightTitle(Canvas canvas) {
		// The bold typeface is set on this shared paint only for the right title and is reset
		// afterwards, so the left title stays regular.
		mPaintAxisYLeftTitle.setTypeface(Typeface.DEFAULT_BOLD); // 文字加粗
		// Right-aligned: x is the view width minus the right padding minus the text width. The
		// width is measured with the bold typeface already set, so it matches the drawn text.
		canvas.drawText(getRightTitle(), mWidth- getPaddingRight()-getTextWidth(mPaintAxisYLeftTitle, getRightTitle()),getPaddingTop() + TITLE_SIZE,mPaintAxisYLeftTitle);
		mPaintAxisYLeftTitle.setTypeface(Typeface.DEFAULT);
	}

	/**
	 * draw axis lines
	 *
	 * @param canvas
	 */
	private void drawAxis(Canvas canvas) {
		// Clearing here drops the previous frame's points before drawPoints refills the list.
		mPointList.clear(); // 清理运动信息
		mPointMap.clear();

		// Y 坐标
		Paint.FontMetrics fm = mPaintAxis.getFontMetrics();
		float fontHeight = fm.descent - fm.ascent;

		// 获取最大 y 值的宽度
		mMaxAxisYWidth = getTextWidth(mPaintAxis,mAxisY.get(mAxisY.size() - 1));
		// The plot height is what remains after padding, the title band, two font heights, 10 px
		// and the cross band. For example, 600 - 40 - 2*40 - 10 - 80 = 390 with no padding and a
		// 40 px font height. The int cast truncates.
		mChartheight = (int) (mHeight
				- getPaddingTop()  // 顶部padding
				-getPaddingBottom() // 底部padding
				- AXIS_Y_TITLE_HEIGHT  // 轴Y标题 高度
				- 2 * fontHeight // y 轴底部时间轴高度
				- 10  //x轴 显示时间匹配高度
				- CROSS_HEIGHT// x轴
				);

		Log.i(TAG, "mchartheight = " + mChartheight);
		mChartWidth = mWidth - mMaxAxisYWidth -getPaddingLeft() - getPaddingRight();

		// 单位间隔距离
		float perHeight = mChartheight / (mAxisY.size() - 1);

		// draw y number
		for (int i = 0; i < mAxisY.size(); i++) {
			// Labels are spaced by their index, not by maxY, so they line up with the plotted
			// values only if they span 0..maxY evenly. Subtracting ascent and half the font height
			// centres each label on its grid line.
			float mYPosition=mChartheight- i * perHeight - fm.ascent+ CROSS_HEIGHT// 交叉线距离
					+ getPaddingTop()
					+ AXIS_Y_TITLE_HEIGHT // 轴Y标题高度
					-fontHeight / 2 ;

			// 加getPaddingLeft 轴的刻度距左边的距离
			canvas.drawText(mAxisY.get(i),mMaxAxisYWidth- getTextWidth(mPaintAxis, mAxisY.get(i))+getPaddingLeft(), mYPosition, mPaintAxis);
		}

		// 有点平移多一点 不然那个点画不上
		mMaxAxisYWidth += 5;

		// 计算 x 坐标轴单位距离
		float perWidth = mChartWidth / (mAxisX.size() + 1);
		// draw circle and number
		for (int i = 0; i < mAxisX.size(); i++) {
			// draw one circle
			float mCirclePosition= mMaxAxisYWidth + perWidth + perWidth * i
 								+getPaddingLeft();

			// Circles take slots 1..n of mChartWidth split into n+1 parts. For example, 5 labels
			// on 600 px gives steps of 100 px at 100..500 past the Y column. They are independent
			// of the data times.
			canvas.drawCircle(mCirclePosition, mChartheight + fontHeight + AXIS_CIRCLE_RADIUS  // 散点高度 
			+ CROSS_HEIGHT // 交叉线距离
			+getPaddingTop()
			+ AXIS_Y_TITLE_HEIGHT
			, AXIS_CIRCLE_RADIUS, mPaintAxisCircle);
			// draw x number
			canvas.drawText(mAxisX.get(i),
					mCirclePosition - getTextWidth(mPaintAxis, mAxisX.get(i))/ 2, // 宽度居中
					 mHeight
					-getPaddingBottom()
					, mPaintAxis);

		}

		// "时间" is right-aligned at the bottom, pushed 20 px into the right padding.
		canvas.drawText(RIGHT_TEXT,mWidth - getPaddingRight()-getTextWidth(mPaintAxis, RIGHT_TEXT)+20, mHeight
				-getPaddingBottom()
				, mPaintAxis);
	}

	/**
	 * draw points,line
	 *
	 * @param canvas
	 */
	private void drawPoints(Canvas canvas) {
		// 第一个原点要画出来
		LineItem itemOne = mItems.get(0);
		// 最后一个点
		LineItem itemLast = mItems.get(mItems.size() - 1);
		// count is the number of 500 ms grid slots from the first to the last item. For example, a
		// span of 48000 ms gives 97 slots and perWidth = mChartWidth / 96.
		long firstTime = itemOne.x;

		// 首末两个点 间隔时间长度
		long time = itemLast.x - firstTime;
		// x 时间点的数
		int count = (int) (time / X_POINT) + 1;
		// x轴 每个点间隔的距离    x轴宽度 ÷ (点数 - 1)
		float perWidth = mChartWidth / (count - 1);

		// y轴 点之间间隔的高度
		float perHeight = mChartheight / maxY;

		Log.i(TAG, "Count = " + count + " xInterval = " + perWidth
				+ " yInterval = " + perHeight);

		// not all points ,but x position has points

		// 游标 表示 集合中第几个最新轨迹
		int position = 0;

		// Each grid slot takes at most one item. Items are consumed in list order through
		// position.
		for (int i = 0; i < count; i++) {
			// 点x轴位置
			// mMaxAxisYWidth 轴Y的宽度   +  5 个像素
			float xPoint = mMaxAxisYWidth + (perWidth * i)+getPaddingLeft();

			// point x position, value
			// 第一个点+(每个点间隔 * 第i点)
			long time1 =0;
			time1=firstTime + X_POINT * i;
			LineItem next = mItems.get(position);

			// 当前数据点比该时刻晚半个间隔及以上时跳过这个时刻
			if ( next.x > time1 && (next.x - X_POINT / 2) >= time1 ) {
				continue;
			}

			// y position
			double yt = mItems.get(position).y;
			// The value is scaled by perHeight upward from the baseline. For example, with a 390
			// px plot and maxY 120 each unit is 3.25 px, so 60 is drawn 195 px above the baseline.
			float yPoint = (float) (mChartheight - yt * perHeight
					+ CROSS_HEIGHT // 交叉线距离
 					+getPaddingTop()
 					+ AXIS_Y_TITLE_HEIGHT);
			// 将所有点 的信息保存在其中
			mPointMap.put(xPoint, yPoint);
			// The raw value is kept so that drawCross can format it for the bubble.
			mPointList.add(new Point(xPoint, yPoint, next.y));
			position++;
		}

		// Segments join consecutive stored points, so skipped slots are bridged by one straight
		// line.
		for (int i = 0; i < mPointList.size(); i++) {
			if (i > 0) {
				// draw line
				canvas.drawLine(mPointList.get(i - 1).x,
						mPointList.get(i - 1).y, mPointList.get(i).x,
						mPointList.get(i).y, mPaintPoint);
			}
		}
	}

	/**
	 * draw areas
	 *
	 * @param canvas
	 */
	private void drawAreas(Canvas canvas) {
		// The vertical gradient runs from the top of the view to 2 px below the baseline, going
		// from the up colour to the bottom colour.
		LinearGradient mShader = new LinearGradient(0, 0, 0, mChartheight  // 不同高度 的 渐变
				+ CROSS_HEIGHT// x轴
 				+ getPaddingTop()
 				+ AXIS_Y_TITLE_HEIGHT // 轴Y标题
				+ 2, new int[] { Color.parseColor(getUpColor()),
				Color.parseColor(getBottomColor()) }, null, Shader.TileMode.REPEAT);
		mPaintAreas.setShader(mShader);
		// 从最左边开始横坐标 + 轴的宽度 + 5 为起始点
		Path path = new Path();
		// The path starts on the baseline at the left edge of the plot, follows every point, then
		// runs to the baseline at the right padding. close returns it to the start to form the
		// fill polygon.
		path.moveTo(mMaxAxisYWidth
				+ getPaddingLeft(),// 左边 padding
				mChartheight + CROSS_HEIGHT // X轴底部的 大小
				+ getPaddingTop()
				+ AXIS_Y_TITLE_HEIGHT // 轴Y标题
				);

		// draw points
		for (Point point : mPointList) {
			path.lineTo(point.x, point.y);
		}

		// 移动到底部x轴最后一个点
		path.lineTo(mWidth - getPaddingRight(),// 右边 padding
				mChartheight + CROSS_HEIGHT // X轴底部的 大小
						+ getPaddingTop()
						+ AXIS_Y_TITLE_HEIGHT // 轴Y标题 高度
				);

		path.close();
		// draw area
		canvas.drawPath(path, mPaintAreas);
	}

	/**
	 * draw cross when touch down in one point
	 *
	 * @param canvas
	 */
	private void drawCross(Canvas canvas) {
		// 编辑模式下显示示例交叉线
		if (isInEditMode()) {
			// The editor preview always shows a marker at point 10.
			Point mp=mPointList.get(10);
			mShowPoint=new Point(mp);
		}

		if (mShowPoint != null) {
			// cross line
			Point showPoint = mShowPoint;
			// shadow line
			Paint mPaintShadow = new Paint();
			mPaintShadow.setAntiAlias(true);
			// 文字绘制
			String separator = getCrossValue(showPoint.value);
			int valueLength = getTextWidth(mPaintValue, separator);
			Paint.FontMetrics fm = mPaintValue.getFontMetrics();
			float fontHeight = fm.descent - fm.ascent;
			// 居中对齐  这里是写文字
			float startX = showPoint.x - valueLength / 2;
			// The bubble baseline sits VALUE_SIZE plus 10 px below the title band. The text is
			// centred on the point's x.
			float startY = getPaddingTop() + AXIS_Y_TITLE_HEIGHT + 10 + VALUE_SIZE;
			mPaintShadow.setColor(Color.parseColor("#ffffff"));
			// text bg
			float bgStartX = showPoint.x - valueLength / 2 - 10;  // 当前点 居中 - 值宽度/2 再 - 10
			float bgStartY = startY - VALUE_SIZE;
			float bgEndX = showPoint.x + valueLength / 2 + 10;  // bg end x 点坐标
			float bgEndY = startY + 10;

			// 这个是绘制 有弧度的 速度背景块 （白色方块）
			canvas.drawRoundRect(new RectF(bgStartX, bgStartY, bgEndX, bgEndY),
					24, 20, mPaintShadow);
			canvas.drawText(separator, startX, startY, mPaintValue);
			// The vertical line runs from just above the X labels up to the bottom of the bubble.
			canvas.drawLine(
					showPoint.x,
					mHeight - 10 - AXIS_SIZE - 20 - getPaddingBottom(),
					showPoint.x,// 终点
					startY + 10,
					mPaintCross);

			// draw point
			mPaintShadow.setColor(Color.parseColor("#ffffff"));
			mPaintShadow.setStyle(Paint.Style.FILL);
			// A white disc of radius 12 is overdrawn by a value-coloured disc of radius 7, which
			// leaves a white ring.
			canvas.drawCircle(showPoint.x, showPoint.y, POINT_SIZE * 2,
					mPaintShadow);
			mPaintShadow.setColor(Color.parseColor(getValueColor()));
			canvas.drawCircle(showPoint.x, showPoint.y, POINT_SIZE * 2 - 5,
					mPaintShadow);
		}
	}

	/**
	 * Sums per-character widths, each rounded up, so the result is at least the drawn width. For
	 * example, 10.2 and 9.5 give 11 + 10 = 21. Null or empty strings give 0.
	 */
	public static int getTextWidth(Paint paint, String str) {
		int textWidth = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				textWidth += (int) Math.ceil(widths[j]);
			}
		}
		return textWidth;
	}

	/**
	 * Selects point i when x lies in [x_i, x_{i+1}). Touches left of the first point, or at or
	 * past the last point, leave mShowPoint unchanged. A redraw is scheduled either way.
	 */
	public void touchDown(float x) {
		int size = mPointList.size();
		for (int i = 0; i < size; i++) {
			if (i != size - 1) {
				if (x >= mPointList.get(i).x && x < mPointList.get(i + 1).x) {
					mShowPoint = new Point(mPointList.get(i));
					break;
				}
			}
		}
		handlerInvalidate();
	}

	/**
	 * Removing pending messages first means that rapid calls within 15 ms produce one redraw.
	 */
	private void handlerInvalidate() {
		handler.removeMessages(WHAT_INVALIDATE);
		handler.sendEmptyMessageDelayed(WHAT_INVALIDATE, 15);
	}

	public void touchUp() {
		mShowPoint = null;
		handlerInvalidate();
	}

	/**
	 * Pixel coordinates plus the raw value. The copy constructor keeps mShowPoint separate from
	 * the list entries.
	 */
	public class Point {
		float x, y;
		double value;

		public Point(float x, float y, double value) {
			this.x = x;
			this.y = y;
			this.value = value;
		}

		public Point(Point point) {
			this.x = point.x;
			this.y = point.y;
			this.value = point.value;
		}
	}

	/**
	 * Colour strings go through Color.parseColor, which throws IllegalArgumentException for text
	 * it cannot parse.
	 */
	protected abstract String getBottomColor();

	protected abstract String getUpColor();

	protected abstract String getLineColor();

	protected abstract String getValueColor();

	protected abstract String getLeftTitle();

	protected abstract String getRightTitle();

	/**
	 * Returns the text shown in the bubble for the selected point's raw value.
	 */
	protected abstract String getCrossValue(double value);
}
