/*
 * Shows a hue ring with a dot on the chosen hue and reports the picked color. onSizeChanged fixes
 * the center and ring thickness, the first onDraw renders the ring once into a cached bitmap, and
 * touches inside the ring turn their angle into colorHsv[0], move the dot and notify
 * OnChangedListener. The angle used for the hue and the angle used to draw the ring share one
 * origin, so the reported color matches the ring under the finger.
 */
package com.gartalin.moudle_app.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View{

	//当前色相值
	private float[] colorHsv = {0, 1, 1};
	private Bitmap bitmap;
	private Paint  colorWheelPaint;
	private RectF  wheelRect;
	private float  wheelStrokeWith;
	private Matrix matrix = new Matrix();
	//圆心坐标
	private PointF centerPoint;
	//当前颜色选中点的坐标
	PointF indicatorPointF;

	//颜色改变的回调接口
	private OnChangedListener listener;
	public ColorPicker(Context context) {
		super(context);
		init(context);
	}

	public ColorPicker(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	void init(Context context){
		setLayerType(LAYER_TYPE_HARDWARE,null);
		centerPoint=new PointF();
		indicatorPointF=new PointF();
		colorWheelPaint=new Paint();
		colorWheelPaint.setAntiAlias(true);
		colorWheelPaint.setDither(true);
		wheelRect=new RectF();
		paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh){
		super.onSizeChanged(w,h,oldw,oldh);
		//就是圆中心点的坐标
		centerPoint.set(w/2,h/2);
		indicatorPointF.set(w/2,h/2);

		// Example: width 400 gives 44, so wheelRect is inset 44 pixels and the ring drawn with
		// stroke 88 spans radii 112 to 200.
		wheelStrokeWith = (float) (getWidth() * 0.11);
		wheelRect=new RectF(wheelStrokeWith,wheelStrokeWith,getWidth()-wheelStrokeWith,getWidth()-wheelStrokeWith);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Keeps the view square at the smaller offered size, which wheelRect and the bitmap, both
		// sized from the width alone, rely on.
		if(w<h){
			setMeasuredDimension(w,w);
		}else{
			setMeasuredDimension(h,h);
		}
	}
	PaintFlagsDrawFilter paintFlagsDrawFilter;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(paintFlagsDrawFilter);
		drawRotatingWheel(canvas);//画颜色转盘

		//灰色的圆环。

		colorWheelPaint.setColor(Color.GRAY);
		colorWheelPaint.setStyle(Paint.Style.STROKE);
		// Radius width/2 - 2*stroke is the ring's inner edge, 112 for width 400.
		canvas.drawCircle(centerPoint.x,centerPoint.y,getWidth()/2-wheelStrokeWith*2,colorWheelPaint);

		//颜色小圆点。

		colorWheelPaint.setStyle(Paint.Style.FILL);
		colorWheelPaint.setColor(Color.HSVToColor(colorHsv));
		canvas.drawCircle(indicatorPointF.x,indicatorPointF.y,(float)(wheelStrokeWith*0.25),colorWheelPaint);

		//小圆点的灰色外圈

		colorWheelPaint.setStyle(Paint.Style.STROKE);
		colorWheelPaint.setColor(Color.GRAY);
		canvas.drawCircle(indicatorPointF.x,indicatorPointF.y,(float)(wheelStrokeWith*0.26),colorWheelPaint);



	}

	public float[] getCurrentColor(){
		// Returns the live array, so a caller writing to it changes the dot color on the next
		// draw.
		return colorHsv;
	}

	//上次回调颜色的时间
	long lastCallBackTimeMils;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				//得到颜色和(当前的颜色表和坐标)

				if(isRotatingRange(event)){
					float angle = mDegree(event);
					float h = (float)(angle);
					colorHsv[0] = h;
					//圆圈的位置还是取得位置
					indicatorPointF.set(event.getX(),event.getY());
					// Listener calls during a drag are limited to one per 100 ms; the timestamp
					// moves only when a listener is set.
					if(System.currentTimeMillis()-lastCallBackTimeMils>100){
						//(当前的颜色值)
						if(listener!=null){
							listener.onColor(Color.HSVToColor(colorHsv));//回调
							lastCallBackTimeMils = System.currentTimeMillis();
						}

					}
					Log.e("onTouchEvent: ", "----------------------------" + colorHsv[0]);
					invalidate();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Sending the color on release lets a throttled drag still end on the exact final
				// value.
				if(listener!=null){
					listener.onColor(Color.HSVToColor(colorHsv));//回调
					lastCallBackTimeMils = System.currentTimeMillis();
				}
				break;
			default:
				break;
		}
		// False on ACTION_DOWN outside the ring means the rest of that gesture, including its
		// ACTION_UP, is not delivered here.
		return false;
	}

	/*
	判断坐标是否在颜色转盘上
	 */
	private boolean isRotatingRange(MotionEvent event) {
		float r = getWidth() / 2; // 外圆半径
		double rr = (float) (wheelStrokeWith * 0.25); // 外圆减去后的半径
		float w = getWidth();
		double rrr = (float) (w * 0.28) + (float) (wheelStrokeWith * 0.25); // 内圆半径

		float x = event.getX() - centerPoint.x; // 触摸位置距离圆心的x距离
		float y = event.getY() - centerPoint.y; // 触摸位置距离圆心的y距离
		//当前坐标距离圆中心的距离
		double c = Math.sqrt(x * x + y * y); // 触摸的点到圆心的直线距离
		// Example: width 400, stroke 44: accepted distances run from 112 + 11 = 123 to 200 - 11 =
		// 189, keeping the dot, whose radius is a quarter stroke, on the ring.
		if (c <= (r - rr) && c >= rrr) { // 触摸点到圆心的直线距离 小于 外圆减去指示器的外半径 并且 触摸点到圆心的直线距离 大于内圆的半径时 计算颜色
			return true;
		}
		return false;
	}

	private float mDegree(MotionEvent event) {
		float x = event.getX() - centerPoint.x;
		float y = event.getY() - centerPoint.y;
		double angle = Math.atan2(y, x); // 得到结果是弳度 对应角度是以余弦0度角所在位置起有正负180度的数字，上半象限为正，下半象限为负
		angle = Math.toDegrees(angle); // 将弳度转为角度
		// atan2 is 0 to the right and grows clockwise with y pointing down. Example: a touch
		// straight below the center gives 90 + 180 = 270, the same hue the sweep gradient draws
		// there.
		return (float) (angle + 180); // 返回0到360度角，顺时针增大
	}

	/**
	 * 画彩色的颜色转盘
	 * canvas
	 */
	private void drawRotatingWheel(Canvas canvas) {
		// Built once on first draw from the width and wheelRect at that moment, so onSizeChanged
		// must have run; a later resize does not rebuild it.
		if (bitmap == null) { // 如果图片没画 先给它画出来
			bitmap = createRotatingWheelBitmap(getWidth());
		}

		canvas.drawColor(Color.parseColor("#00000000"));
		//转盘不用旋转
		canvas.drawBitmap(bitmap, matrix, colorWheelPaint);
	}


	/**
	 * 画位图转盘
	 */
	private Bitmap createRotatingWheelBitmap(int size) {
		//从这里开始画彩色的颜色转盘并缓冲起来
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		//线粗
		paint.setStrokeWidth(wheelStrokeWith*2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFilterBitmap(true);

		float centerX = size / 2;
		float centerY = size / 2;
		float r = centerX-0;
		//返回一个位图转盘
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// 绘制彩色环
		Canvas canvas = new Canvas(bitmap);
		SweepGradient colorSweepGradient = getColorSweepGradient(size); // 根据指定半径绘制彩色环
		// White at 57% of the radius, about 114 of 200 and close to the ring's inner edge, fades
		// to clear at the rim.
		RadialGradient radialGradient = new RadialGradient(centerX, centerY, r, new int[] { 0xFFFFFFFF, Color.parseColor("#00000000") }, new float[] { 0.57F, 1.0F },
				Shader.TileMode.MIRROR); // 重复渲染
		// SRC_ATOP keeps the sweep's alpha, so the ring runs from nearly white inside to pure hue
		// outside.
		ComposeShader composeShader = new ComposeShader(colorSweepGradient, radialGradient, PorterDuff.Mode.SRC_ATOP); // 图片要与彩色环重叠获得最终效果
		paint.setShader(composeShader);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawArc(wheelRect, 0, 360, false, paint);
		return bitmap;
	}

	/**
	 * 获取彩色环。
	 *
	 */
	private SweepGradient getColorSweepGradient(float size) {
		int[] colors = new int[13];
		float[] hsv = { 0.0f, 1.0f, 1.0f };
		for (int i = 0; i < colors.length; i++) {
			// Stops lie 30 degrees apart from hue 180, matching mDegree's 180 at the right where
			// the sweep starts; the thirteenth stop repeats the first to close the circle.
			hsv[0] = (float) ((i * 30 + 180) % 360);
			colors[i] = Color.HSVToColor(hsv);
		}
		colors[12] = colors[0];
		return new SweepGradient(size / 2, size / 2, colors, null);
	}

	private int getColor(int startColor, int endColor, float rate) {
		int redStart = Color.red(startColor);
		int blueStart = Color.blue(startColor);
		int greenStart = Color.green(startColor);

		int redEnd = Color.red(endColor);
		int blueEnd = Color.blue(endColor);
		int greenEnd = Color.green(endColor);

		// Per-channel linear interpolation with rounding: red 0 to 255 at rate 0.5 gives 128;
		// alpha is always opaque.
		int red = (int) (redStart + ((redEnd - redStart) * rate) + 0.5);
		int greed = (int) (greenStart + ((greenEnd - greenStart) * rate) + 0.5);
		int blue = (int) (blueStart + ((blueEnd - blueStart) * rate) + 0.5);
		return Color.argb(255, red, greed, blue);
	}
	//当颜色改变的时候
	public interface OnChangedListener {
		void onColor(int rgb);
	}

	public void setListener(OnChangedListener listener) {
		this.listener = listener;
	}
}
