/*
 * Draws a vertical level slider, twice as tall as it is wide, whose light fill rises from the
 * bottom to show a ratio from 0 to 1. The level is stored as the bottom edge of progressRect, the
 * cleared top band. setBrightness, taps and vertical drags move that edge, onDraw punches the band
 * out of the fill, and the ratio 1 - bottom/height goes to OnChangedListener. onSizeChanged
 * creates the rectangles and then calls the listener, because setBrightness does nothing until
 * they exist.
 */
package com.gartalin.moudle_app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class BriView extends View implements GestureDetector.OnGestureListener {
    Paint bgPaint;
    Paint progressPaint;
    int   color = Color.GRAY;
    //背景、内容背景RectF
    RectF bgRect;
    RectF progressRect;

    PorterDuffXfermode xfermode2;

    LinearGradient   linearGradient;
    private int[]    colors;
    private GestureDetector mDetector;
    /**
     * Last bottom edge in pixels set by setBrightness or a drag; 0 means not yet set.
     */
    float value;
    OnChangedListener listener;
    public BriView(Context context) {
        super(context);
        init(context);
    }

    public BriView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BriView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {

        mDetector = new GestureDetector(context, this);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.GRAY);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        xfermode2 = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        colors = new int[]{
                Color.parseColor("#424950"),
                Color.parseColor("#424950")
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is forced to twice the width; the listener check in onScroll compares against
        // width * 2 on that basis.
        setMeasuredDimension(width, width * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //设置背景矩形和内容矩形

        bgRect = new RectF(0, 0, w, h);
        progressRect = new RectF(0, 0, w, h / 2);

        //背景渐变

        linearGradient = new LinearGradient(0, 0, 0, h, colors, new float[]{0.15f, 1f}, Shader.TileMode.CLAMP);
        if (listener != null) {
            listener.onSizeChanged();
        }

    }

    public void setColor(int color) {
        this.color = Color.GRAY;
        bgPaint.setColor(color);
        invalidate();
    }

    /**
     * 按亮度比例(0~1)设置进度矩形的下边界
     */
    public void setBrightness(float bright, boolean b) {
        if (progressRect == null) return;
        // Example: height 400 and bright 0.25 give bottom 300, so the lower 100 pixels, a quarter,
        // stay filled.
        progressRect.bottom = getHeight() * (1 - bright);
        value = progressRect.bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画外层背景

        canvas.save();
        canvas.drawRoundRect(bgRect, 50, 50, bgPaint);
        canvas.restore();

        //画内容背景

        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        progressPaint.setColor(Color.LTGRAY);
        progressPaint.setAlpha(230);
        canvas.drawRoundRect(bgRect, 50, 50, progressPaint);
        //画内容

        progressPaint.setAlpha(255);
        progressPaint.setXfermode(xfermode2);
        // DST_OUT clears the layer under progressRect, so gray shows above the level and the light
        // fill stays below it.
        canvas.drawRect(progressRect, progressPaint);
        progressPaint.setXfermode(null);

        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture; otherwise ACTION_DOWN would return false and no
        // scroll or tap would arrive.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap sets the level from its y and, like a drag, reports it to the listener.
        setBrightness(1 - e.getY() / getHeight(), true);
        if (progressRect != null && listener != null) {
            listener.onBriChanged(1 - progressRect.bottom / getHeight());
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The parent may not intercept while sideways travel is under a tenth of the width, so a
        // mostly vertical drag stays here.
        getParent().requestDisallowInterceptTouchEvent(Math.abs(e2.getX() - e1.getX()) < getWidth() * 0.1);
        if (!bgRect.contains(e1.getX(), e1.getY())) {
            return false;
        }
        // distanceY is previous y minus current y, so dragging down lowers the level. The edge is
        // clamped between the top and 99% of the height: with height 400 the lowest edge is 396,
        // reported as 0.01.
        if (progressRect.bottom - distanceY < progressRect.top) {
            progressRect.bottom = progressRect.top;
        } else if (progressRect.bottom - distanceY > bgRect.bottom * 0.99) {
            progressRect.bottom = (float) (bgRect.bottom * 0.99);
        } else
            progressRect.bottom = progressRect.bottom - distanceY;
        // With the measured height of twice the width, the 0.99 clamp always keeps the edge under
        // this bound.
        if (progressRect.bottom < getWidth() * 2 && listener != null) {
            value = progressRect.bottom;
            listener.onBriChanged(1 - progressRect.bottom / getHeight());
        }
        invalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    public float getBrightnessRate() {
        // Example: value 300 with height 400 gives 0.25; an edge at the very top also yields 1.
        return value == 0 ? 1 : 1 - value / getHeight();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public interface OnChangedListener {
        void onBriChanged(float bright);

        void onSizeChanged();
    }

    public void setListener(OnChangedListener listener) {
        this.listener = listener;
    }
}
