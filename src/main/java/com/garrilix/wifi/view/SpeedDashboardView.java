/*
 * Draws a circular speed gauge: a 240° track starting at 150° (measured clockwise from the
 * positive x axis, so the middle of the dial is straight up), a progress arc with a glowing end
 * knob, major and minor ticks, labels laid along the arc, and centred speed, caption, network type
 * and network name text. onMeasure must run before onDraw because it computes the radius, centre
 * and rectangles that drawing relies on. setSpeedValue accepts values from 0 to 80 (Mbit/s per its
 * comment), derives a bytes-per-second figure for the centre text, and schedules a redraw.
 * speedToAngle maps speed to a sweep offset non-linearly, so the low range takes most of the dial.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NumberUtils;

import java.text.DecimalFormat;

import unnamed.SpeedFormatter;

public class SpeedDashboardView extends View {
	
	/**
	 * Taken from colors[0] in initPaints and painted over the whole canvas at the start of each
	 * draw.
	 */
	private int backgroundColor;
	/**
	 * 绘制画笔
	 */
	private Paint paint;
	
	/**
	 * 起始角度
	 */
	private int startAngle = 150;
	/**
	 * 绘制的总角度
	 */
	private int sweepAngle = 240;
	/**
	 * 最小值
	 */
	private int minValue = 0;
	/**
	 * 最大值
	 */
	private int maxValue = 80;
	/**
	 * 刻度数量
	 */
	private int tickCount = 10;
	/**
	 * 每个刻度下的子刻度数量
	 */
	private int subTickCount = 3;
	
	/**
	 * 颜色
	 */
	private int[] colors;
	
	/**
	 * 中心X坐标
	 */
	private float centerX;
	/**
	 * 中心Y坐标
	 */
	private float centerY;
	
	/**
	 * 外环的宽度
	 */
	private int ringWidth;
	/**
	 * 外弧的宽度
	 */
	private int arcStrokeWidth;
	/**
	 * 刻度的宽度
	 */
	private int tickStrokeWidth;
	/**
	 * 内边距，用于计算所有图形半径
	 */
	private int padding;
	/**
	 * 半径
	 */
	private int radius;
	/**
	 * 外弧的绘制区域
	 */
	private RectF outerRect;
	/**
	 * 内弧的绘制区域
	 */
	private RectF innerRect;
	/**
	 * 数字刻度值绘制区域
	 */
	private RectF labelRect;
	/**
	 * 数字刻度值
	 */
	private String[] scaleLabels;
	/**
	 * 数字刻度值显示文本区域
	 */
	private Rect textBounds;
	
	/**
	 * 文本绘制路径
	 */
	private Path arcPath;
	
	/**
	 * 当前速度文本
	 */
	private String speedText = "";
	/**
	 * 内弧偏移量
	 */
	private float arcOffset;
	
	/**
	 * Set in onMeasure to arcOffset + tickStrokeWidth + 6dp; labelRect is inset by this plus one
	 * digit's height.
	 */
	private float innerMargin;
	
	/**
	 * 当前速度
	 */
	private float speedValue = 50;
	/**
	 * Compared in setSpeedValue to skip repeated values; every accepted update sets it equal to
	 * speedValue.
	 */
	private float targetSpeedValue = 50;
	/**
	 * Read only when showProgressArc is false, where it is an absolute canvas angle, not an offset
	 * from startAngle.
	 */
	private float targetAngle;
	
	/**
	 * 显示进度弧还是rate指针
	 */
	private boolean showProgressArc = true;
	private String netName = "";
	private String netType = "";

	/**
	 * 1 shows the centre value converted to bits per second with a bps unit; any other value shows
	 * the formatter's number and unit as they are.
	 */
	private int displayMode = 1;
	/**
	 * Derived from speedValue in setSpeedValue; values below 2 also switch the tick colouring to
	 * the sweep gradient.
	 */
	private long speedBytes;

	public SpeedDashboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpeedDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		new DecimalFormat("#.#");
		initPaints();
	}
	
	/**
	 * TextUtils.isEmpty also treats null as empty, so drawText always receives a non-null string
	 * here.
	 */
	private String getNetName() {
		if(!TextUtils.isEmpty(netName)) {
			return netName;
		}else {
			return "";
		}
	}

	/**
	 * Uses the system display metrics rather than this view's resources and truncates toward zero;
	 * spToPx below does the same for sp.
	 */
	private int dipToPx(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				Resources.getSystem().getDisplayMetrics());
	}
	
	private int spToPx(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				Resources.getSystem().getDisplayMetrics());
	}
	
	/**
	 * 创建流光渐变
	 */
	private SweepGradient createSweepGradient() {
		// The gradient runs from fully transparent white at fraction 0 to mostly opaque white at
		// the current sweep as a fraction of a full turn. For example, speed 20 gives 96°, so the
		// stop is at 96 / 360 ≈ 0.27. The matrix rotates the gradient's zero to startAngle - 1, so
		// the bright end lands on the progress tip.
		SweepGradient gradient = new SweepGradient(centerX, centerY, new int[] { Color.argb(0, 255, 255, 255), Color.argb(200, 255, 255, 255) }, new float[] { 0, 
				speedToAngle(speedValue) / (float) 360 });
		Matrix matrix = new Matrix();
		// 设置旋转中心
		matrix.setRotate(startAngle - 1, centerX, centerY);
		gradient.setLocalMatrix(matrix);
		return gradient;
	}
	
	/**
	 * 取得辐射渐变
	 */
	private RadialGradient createRadialGradient(float x, float y) {
		// The gradient's radius is half the ring width, matching the knob circle drawn at the same
		// centre, so the knob fades from solid at 40% of its radius to translucent at the rim.
		return new RadialGradient(x, y, (ringWidth) / (float) 2, new int[] { Color.argb(255, 255, 255, 255), Color.argb(80, 255, 255, 255) }, new float[] { 0.4f, 1f },
				Shader.TileMode.CLAMP);
	}
	
	/**
	 * 速度转角度
	 * @param speedOrRssi 速度值
	 */
	private float speedToAngle(float speedOrRssi) {
		// The result is an offset from startAngle, not an absolute angle, so callers add
		// startAngle. The two formulas meet at 40 (192°), so the mapping is continuous.
		float angle = 0;
		// unitAngle = 240/10 = 24°. Up to 40 the angle is 4.8° per unit, so 20 → 96° and 40 →
		// 192°. Above 40 it is 192 + 1.2 × (s − 40), so 80 → 240°, the full sweep.
		float unitAngle = sweepAngle * 1f / tickCount;
		if (speedOrRssi > 40) {
			angle = unitAngle * 8;
			angle += unitAngle * 2 / 40f * (speedOrRssi - 40);
		} else {
			angle = unitAngle * 10 / 50f * (speedOrRssi - 0f);
		}

		return angle;
	}
	
	private void initPaints() {
		ringWidth = dipToPx(10);
		arcStrokeWidth = dipToPx(3);
		tickStrokeWidth = dipToPx(10);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);

		outerRect = new RectF();
		innerRect = new RectF();
		labelRect = new RectF();
		arcPath = new Path();
		textBounds = new Rect();
		
		// Eleven entries, one per major tick position i = 0..10 used by the label loop in onDraw.
		scaleLabels = new String[] { "", "", "", "", "", "", "", "", "", "", "" };
		colors = new int[] { 
				ContextCompat.getColor(getContext(),R.color.transparent),
				ContextCompat.getColor(getContext(),R.color.color_orange),
				ContextCompat.getColor(getContext(),R.color.color_yellow),
				ContextCompat.getColor(getContext(),R.color.color_green),
				ContextCompat.getColor(getContext(),R.color.color_blue)
		};
		backgroundColor = colors[0];
	}


	public float getSpeedValue(){
		return this.speedValue;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(backgroundColor);

		//绘制外框
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(arcStrokeWidth);
		paint.setAlpha(80);
		// The track is trimmed by 1° at each end; the progress arc below uses the same 1° offset
		// and 2° trim.
		canvas.drawArc(outerRect, startAngle + 1, sweepAngle - 2, false, paint);

		paint.setAlpha(255);
		//绘制进度弧及端点
		if(showProgressArc){
			paint.setShader(createSweepGradient());
			canvas.drawArc(outerRect, startAngle+1, speedToAngle(speedValue)-2, false, paint);
			// Speed 50 gives 192 + 1.2 × 10 = 204°, so the knob sits at 150 + 204 = 354°, just
			// above the positive x axis.
			float[] point = getPointOnArc(radius - ringWidth / 2f, startAngle + speedToAngle(speedValue));
			paint.setStyle(Paint.Style.FILL);
			paint.setShader(createRadialGradient(point[0], point[1]));
			canvas.drawCircle(point[0], point[1], ringWidth / 2f, paint);
		}else{
			paint.setShader(createSweepGradient());
			canvas.drawArc(outerRect, startAngle+1, targetAngle-startAngle-2, false, paint);
			float[] point = getPointOnArc(radius - ringWidth / 2f, targetAngle);
			paint.setStyle(Paint.Style.FILL);
			paint.setShader(createRadialGradient(point[0], point[1]));
			canvas.drawCircle(point[0], point[1], ringWidth / 2f, paint);
		}
		
		// 绘制表盘刻度背景线
		if(speedBytes < 2) {
			paint.setShader(createSweepGradient());
		}else {
			paint.setShader(null);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setAlpha(80);
		// Only the later cap, width and alpha calls take effect for the major ticks: a round cap,
		// 2dp width and alpha 120.
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(tickStrokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(dipToPx(2));
		paint.setAlpha(120);
		// 大刻度线起点坐标
		float tickStartX = centerX;
		// One vertical tick is drawn at the top of the dial (270°, the middle of the sweep), then
		// copies are rotated about the centre to each side.
		float tickStartY = padding + arcOffset + dipToPx(1);
		// 大刻度线终点坐标（由起点向下延伸一个刻度宽度）
		float tickEndX = centerX;
		float tickEndY = tickStartY + tickStrokeWidth;

		canvas.save();

		canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);
		// Integer division gives 240 / 10 = 24°; five rotations each way reach ±120°, matching the
		// ends at 150° and 30°, for 11 major ticks.
		float rotateAngle = sweepAngle / tickCount;
		//绘制左半边刻度
		for (int i = 0; i < tickCount / 2; i++) {
			canvas.rotate(-rotateAngle, centerX, centerY);
			canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);
		}
		canvas.restore();
		canvas.save();
		//绘制剩余的右半边刻度
		for (int i = 0; i < tickCount / 2; i++) {
			canvas.rotate(rotateAngle, centerX, centerY);
			canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);
		}
		canvas.restore();
		//绘制小刻度线
		paint.setStrokeWidth(dipToPx(1));
		paint.setAlpha(80);
		float subTickEndX = centerX;
		// Minor ticks are 2dp shorter than major ones and drawn on top of them at the shared
		// angles.
		float subTickEndY = tickStartY + tickStrokeWidth - dipToPx(2);
		
		canvas.save();
		canvas.drawLine(tickStartX, tickStartY, subTickEndX, subTickEndY, paint);
		
		// 240 / 30 = 8° per minor step, with 15 steps per side covering the same ±120°.
		rotateAngle = sweepAngle / (tickCount * subTickCount);
		//绘制左半边刻度
		for (int i = 0; i < tickCount * subTickCount / 2; i++) {
			canvas.rotate(-rotateAngle, centerX, centerY);
			canvas.drawLine(tickStartX, tickStartY, subTickEndX, subTickEndY, paint);
		}
		canvas.restore();
		canvas.save();
		//绘制剩余的右半边刻度
		for (int i = 0; i < tickCount * subTickCount / 2; i++) {
			canvas.rotate(rotateAngle, centerX, centerY);
			canvas.drawLine(tickStartX, tickStartY, subTickEndX, subTickEndY, paint);
		}
		canvas.restore();

	    // 绘制数字刻度值
		paint.setTextSize(spToPx(10));
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(160);
		for (int i = 0; i < scaleLabels.length; i++) {
			// 测量文本长度（以像素为单位）
			paint.getTextBounds(scaleLabels[i], 0, scaleLabels[i].length(), textBounds);
			// 计算文本所占角度的一半（公式：文本长度 * 180 / 2 / PI / 半径）
			float angleOfScale = (float) (textBounds.width() * 180 / 2 / (Math.PI * (radius - innerMargin - textBounds.height())));
			// 绘制将文本沿着指定弧度排列
			arcPath.reset();
			// The path starts at tick i's angle minus that half-angle; a full 240° sweep gives the
			// text enough path length.
			arcPath.addArc(labelRect, startAngle + (sweepAngle / tickCount * i) - angleOfScale, sweepAngle);
			canvas.drawTextOnPath(scaleLabels[i], arcPath, 0, 0, paint);
		}

		//数字文本
	    paint.setAlpha(255);
		paint.setTextSize(spToPx(29));
		paint.setTextAlign(Paint.Align.CENTER);
		// The result is used as a numeric string in index 0 and a unit string in index 1.
		String[] arr = SpeedFormatter.formatSpeed(speedBytes);
		if(displayMode == 1){
			//KB/s显示为Kbps，其余显示为Mbps
			String unit = "Mbps";
			if(!"MB/s".equals(arr[1])){
				if("KB/s".equals(arr[1])){
					unit = "Kbps";
				}else{
					unit = "Mbps";
				}
			}
			String rate = NumberUtils.parseFloat(arr[0]) * 8.0F + unit;
			canvas.drawText(rate, centerX, centerY + dipToPx(5), paint);
		}else{
			canvas.drawText(arr[0] + arr[1], centerX, centerY + dipToPx(5), paint);
		}

		paint.setAlpha(160);
		paint.setTextSize(spToPx(12));
	    canvas.drawText(speedText, centerX, centerY - dipToPx(20), paint);

		paint.setAlpha(255);
		paint.setTextSize(spToPx(20));
		canvas.drawText(getNetType(), centerX, centerY + dipToPx(52), paint);

		paint.setAlpha(160);
		paint.setTextSize(spToPx(15));
		canvas.drawText(getNetName(), centerX, centerY + dipToPx(75), paint);


	}

	/**
	 * 在弧线上获取指定角度的坐标点（角度从x轴正方向起顺时针计算）
	 * @param arcRadius 弧线半径
	 * @param angle 弧线上的角度
	 * @return 返回float数组，0下标为x坐标，1下标为y坐标
	 */
	private float[] getPointOnArc(float arcRadius, float angle) {
		float[] point = new float[2];
		double arcAngle = Math.toRadians(angle);
		if (angle < 90) {
			point[0] = (float) (centerX + Math.cos(arcAngle) * arcRadius);
			point[1] = (float) (centerY + Math.sin(arcAngle) * arcRadius);
		} else if (angle == 90) {
			point[0] = centerX;
			point[1] = centerY + arcRadius;
		} else if (angle > 90 && angle < 180) {
			arcAngle = Math.PI * (180 - angle) / 180.0;
			point[0] = (float) (centerX - Math.cos(arcAngle) * arcRadius);
			point[1] = (float) (centerY + Math.sin(arcAngle) * arcRadius);
		} else if (angle == 180) {
			point[0] = centerX - arcRadius;
			point[1] = centerY;
		} else if (angle > 180 && angle < 270) {
			arcAngle = Math.PI * (angle - 180) / 180.0;
			point[0] = (float) (centerX - Math.cos(arcAngle) * arcRadius);
			point[1] = (float) (centerY - Math.sin(arcAngle) * arcRadius);
		} else if (angle == 270) {
			point[0] = centerX;
			point[1] = centerY - arcRadius;
		} else {
			arcAngle = Math.PI * (360 - angle) / 180.0;
			point[0] = (float) (centerX + Math.cos(arcAngle) * arcRadius);
			point[1] = (float) (centerY - Math.sin(arcAngle) * arcRadius);
		}
		
		return point;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The largest of the four paddings is applied on all sides so the dial stays centred.
		padding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
		
		setPadding(padding, padding, padding, padding);
		arcOffset = padding + ringWidth / 2f + dipToPx(8);
		innerMargin = arcOffset + tickStrokeWidth + dipToPx(1) + dipToPx(5);
		
		// The size comes from the width spec (default 220dp) and is used for both axes. The height
		// is cut by 30dp because the arc's ends sit only half a radius below the centre. For
		// example, 440 px with no padding gives a radius of 220 and a height of 440 minus 30dp.
		int size = View.resolveSize(dipToPx(220), widthMeasureSpec);
		radius = (size - (padding * 2)) / 2;
		setMeasuredDimension(size, size - dipToPx(30));
		
		// Both centre coordinates use the width, since the drawing is laid out on a square of that
		// side even though the measured height is shorter.
		centerX = centerY = getMeasuredWidth() / 2f;
		
		// The outer track is inset by half the ring width so the stroke stays inside the padding.
		outerRect.set(padding + ringWidth / 2f, padding + ringWidth / 2f, getMeasuredWidth() - padding - ringWidth / 2f, getMeasuredWidth() - padding - ringWidth / 2f);
		
		innerRect.set(arcOffset + tickStrokeWidth / 2f, arcOffset + tickStrokeWidth / 2f, getMeasuredWidth() - arcOffset - tickStrokeWidth / 2f, getMeasuredWidth() - arcOffset - tickStrokeWidth / 2f);

		paint.setTextSize(spToPx(10));
		paint.getTextBounds("0", 0, 1, textBounds);
		// The height of "0" at the label text size insets labelRect so the labels sit just inside
		// the ticks.
		labelRect.set(innerMargin + textBounds.height(), innerMargin + textBounds.height(), getMeasuredWidth() - innerMargin - textBounds.height(),
				getMeasuredWidth() - innerMargin - textBounds.height());
	}
	
	public void setNetName(String netName) {
		this.netName = netName;
	}
	
	public void setNetType(String netType) {
		this.netType = netType;
	}

	private String getNetType(){
		return this.netType;
	}

	/**
	 * Values outside minValue..maxValue are dropped silently, leaving the previous reading.
	 * postInvalidate allows calls from a non-UI thread.
	 */
	public void setSpeedValue(float speedValue) {
		if(targetSpeedValue != speedValue){
			if(speedValue < minValue) {
				return;
			}
			if(speedValue > maxValue) {
				return;
			}
			targetSpeedValue = speedValue;
			this.speedValue = speedValue;
			// The dial reads Mbit/s; the centre text is formatted from bytes per second.
			speedBytes = (long) (speedValue * 1024 * 1024 / 8);
			postInvalidate();
		}
	}

}
