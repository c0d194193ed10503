/*
 * Draws a vertical bar, twice as tall as it is wide, filled with a rounded gradient between the
 * two colors in colors, and greys out the part below a movable level line. The level is the bottom
 * edge of progressRect: a tap sets it through setHue, a drag sets it through onScroll, and onDraw
 * reads it again on every frame. onSizeChanged builds the gradient and both rectangles, so they
 * exist only once the view has a size, and the gradient bitmap is made on the first draw. Drags
 * report the level to the listener as a fraction of the height, counted from the top.
 */
package com.gartalin.moudle_app.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色温控件
 * Shader.TileMode.MIRROR 表示水平或垂直方向上 后边的像素以翻转方式排列，达到镜像效果
 */

public class HueView extends View implements GestureDetector.OnGestureListener {

    /**
     * Gradient image made on the first draw and reused on every later frame; its size is fixed
     * from the width at that first draw.
     */
    Bitmap bitmap;

    Paint bgPaint,progressPaint;
    LinearGradient linearGradient;

    /**
     * DST_OUT mode, used to cut the level area out of the grey overlay layer.
     */
    PorterDuffXfermode xfermode2;

    RectF bgRect;
    RectF progressRect;

    /**
     * Last level bottom in pixels from the top, written by setHue and by onScroll when it
     * notifies; getRate divides it by the height.
     */
    float value;
    OnChangedListener listener;

    private GestureDetector mDetector; // 手势检测器
    private int[] colors;

    public HueView(Context context) {
        super(context);
        init(context);
    }

    public HueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        mDetector = new GestureDetector(context, this);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xfermode2 = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        colors = new int[] {Color.parseColor("#fcd95d"), Color.parseColor("#FCF9F9")};

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always twice the measured width and the height spec is not used: a width of
        // 300 gives a 300 x 600 view.
        setMeasuredDimension(width, width * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bgRect = new RectF(0, 0, w, h);
        // The level starts at half height, so a new view shows the top half uncovered.
        progressRect = new RectF(0, 0, w, h / 2);

        // The gradient runs top to bottom over the full height: the first color is solid over the
        // top quarter, then blends into the second color by the bottom edge.
        linearGradient = new LinearGradient(0, 0, 0, h, colors,
                new float[]{0.25f, 1f}, Shader.TileMode.MIRROR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制色轮
        if (bitmap == null) {
            // Built on the first draw because it needs linearGradient and bgRect, which
            // onSizeChanged has set by then.
            bitmap = createColorWheelBitmap(getWidth(), getWidth() * 2);
        }
        canvas.save();
        canvas.drawBitmap(bitmap, progressRect.left, progressRect.top, bgPaint);
        canvas.restore();

        // 新建图层绘制遮罩
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // 绘制圆角背景
        progressPaint.setColor(Color.LTGRAY);
        progressPaint.setAlpha(200);
        canvas.drawRoundRect(bgRect, 50, 50, progressPaint);
        // The paint still has alpha 200, and DST_OUT keeps the grey alpha times (1 - 200/255), so
        // inside the level area the 200-alpha overlay drops to about 43 rather than vanishing.
        progressPaint.setXfermode(xfermode2);
        // 挖掉进度区域
        canvas.drawRect(progressRect, progressPaint);

        // 重置操作模式
        progressPaint.setXfermode(null);

        // 合并图层
        canvas.restoreToCount(layer);
    }

    /**
     * Paints the rounded gradient into an offscreen bitmap of the given size with bgPaint, which
     * keeps the shader afterward; onDraw then draws this bitmap with the same paint.
     */
    private Bitmap createColorWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        bgPaint.setFilterBitmap(true);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        bgPaint.setShader(linearGradient);

        c.drawRoundRect(bgRect, 50, 50, bgPaint);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes GestureDetector keep tracking this gesture, so the later tap and
        // scroll callbacks arrive.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The tap y is mapped so the level bottom lands under the finger: y 300 on a height of 800
        // gives rate 0.625, and setHue sets bottom to 800 x 0.375 = 300. No listener is notified
        // here.
        setHue(1 - e.getY() / getHeight(), true);
        return false;
    }

    /**
     * rate counts from the bottom, so bottom = height x (1 - rate), while getRate returns bottom /
     * height in the opposite sense: after setHue(0.25), getRate gives 0.75. Does nothing until
     * onSizeChanged has created progressRect.
     */
    public void setHue(float rate, boolean anim) {
        if (progressRect == null) {
            return;
        }
        progressRect.bottom = getHeight() * (1 - rate);
        value = progressRect.bottom;
        invalidate();
    }

    /**
     * distanceY is the previous y minus the current y, so subtracting it moves the bottom edge
     * with the finger. The parent is told not to intercept while the signed horizontal step is
     * under a tenth of the width, so a horizontal parent can still take wide swipes.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //针对 ScrollView ViewPger 这些有水平滑动控件
        getParent().requestDisallowInterceptTouchEvent(distanceX < getWidth() * 0.1);
        // Only a gesture that began inside the view's rectangle moves the level.
        if (!bgRect.contains(e1.getX(), e1.getY())) {
            return false;
        }

        // Clamps the bottom between the level's top (0) and the view's bottom: with bottom at 20
        // and a 50 px upward step, it stops at 0 instead of -30.
        if (progressRect.bottom - distanceY < progressRect.top) {
            progressRect.bottom = progressRect.top;
        } else if (progressRect.bottom - distanceY > bgRect.bottom) {
            progressRect.bottom = bgRect.bottom;
        } else {
            progressRect.bottom -= distanceY;
        }
        Log.e("onScroll", "onScroll:" + bitmap.getWidth() + bitmap.getHeight());

        // The listener gets bottom / height, a fraction counted from the top. A level that reaches
        // the bitmap height is neither reported nor stored in value.
        if (progressRect.bottom < bitmap.getHeight() && listener != null) {
            value = progressRect.bottom;
            listener.onHueChanged(progressRect.bottom / getHeight());
        }

        invalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public float getRate() {
        return value / getHeight();
    }

    /**
     * 传递值
     */
    public interface OnChangedListener {
        void onHueChanged(float rate);//色温率
    }

    public void setListener(OnChangedListener listener) {
        this.listener = listener;
    }
}
