/*
 * Draws a vertical scroll wheel of text rows, by default the sixty strings 00 to 59, with the row
 * at the vertical centre drawn largest and most opaque. currentY is the scroll offset in pixels:
 * row i sits at the centre minus currentY plus i row heights, so the centred row is currentY
 * divided by the row height. Touch moves currentY between minFinalOffset and maxFinalOffset.
 * Lifting the finger snaps it to the nearest row and reports that index to the listener. The row
 * height is the font height at the configured text size, measured once in init.
 */
package com.gartalin.moudle_app.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gartalin.moudle_app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 * 设置文字字号单位 px
 */

public class WheelView extends View {

    /**
     * Values of the alignment attribute; any other value draws the text centred.
     */
    static final int GRAVITY_LEFT = -1;
    static final int GRAVITY_CENTER = 0;
    static final int GRAVITY_RIGHT = 1;

    List<String> datas = new ArrayList<>();

    PointF centerPoint;
    Paint paint;

    /**
     * Row height in pixels, the unit for scrolling, snapping and index math.
     */
    float oneScaleDistance;
    /**
     * Side inset for left- or right-aligned text, equal to one row height.
     */
    float padding;

    /**
     * Scroll limits: 0 puts the first row at the centre, and (size - 1) row heights puts the last
     * row there.
     */
    float minFinalOffset;
    float maxFinalOffset;
    float currentY;

    /**
     * Previous touch event; each move is measured from it.
     */
    MotionEvent lastEvent;
    float textSize = 100;

    onItemSelectedListener onItemSelectedListener;
    int defaultColor = Color.BLUE;

    boolean isShowSelectedLine;//是否显示选中区分线

    int alignment;

    public WheelView(Context context) {
        super(context);
        init(context, null);
    }

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    void init(Context context, AttributeSet attributeSet) {
        centerPoint = new PointF();
        paint = new Paint();
        paint.setAntiAlias(true);
        // Default rows are the two-digit strings 00 to 59.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                datas.add("0" + i);
            } else
                datas.add(String.valueOf(i));
        }

        // Attributes are read by index within the WheelView styleable: 4 alignment, 3 text size
        // (default 100 px), 0 color, 1 divider flag. Without attributes the divider stays off,
        // because the field defaults to false.
        TypedArray typedArray = attributeSet == null ? null : context.obtainStyledAttributes(attributeSet, R.styleable.WheelView);

        if (typedArray != null) {
            alignment = typedArray.getInt(4, 0);
            textSize = typedArray.getDimension(3, 100);
            defaultColor = typedArray.getColor(0, Color.BLUE);
            isShowSelectedLine = typedArray.getBoolean(1, true);
            typedArray.recycle();
        }
        paint.setTextSize(textSize);
        paint.setColor(defaultColor);

        //根据字体高度 设置默认间距
        oneScaleDistance = (int) getFontHeight(paint);
        padding = oneScaleDistance;

        // For the 60 default rows the limit is 59 row heights, e.g. 59 x 120 = 7080 px with 120 px
        // rows.
        maxFinalOffset = (datas.size() - 1) * oneScaleDistance;

    }


    /**
     * Keeps the caller's list by reference. For an empty list maxFinalOffset becomes negative, and
     * the clamp leaves currentY at 0.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;

        minFinalOffset = 0;
        // Replacing the list resets the scroll limits, and currentY is kept within them.
        maxFinalOffset = (datas.size() - 1) * oneScaleDistance;
        currentY = Math.max(minFinalOffset, Math.min(currentY, maxFinalOffset));
        invalidate();
    }

    /**
     * Centres the row at index by setting the offset to index row heights; an index past the end
     * is ignored.
     */
    public void setCurrentItem(int index) {
        if (index >= datas.size()) {
            return;
        }
        currentY = index * oneScaleDistance;
        invalidate();
    }

    /**
     * 根据画笔测量文字高度
     * 文字高度 = 行间距 = Math.ceil(fm.descent -fm.top) + 2
     * Math.ceil 向上取整
     */
    public int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With descent 25 and top -95 this gives ceil(120) + 2 = 122.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre is recomputed on every frame, so it follows the current size.
        centerPoint.set(getWidth() / 2, getHeight() / 2);
        // Row i is drawn at drawOffset + i row heights: with height 600, row height 100 and
        // currentY 300, drawOffset is 0, and row 3 lands at 300, the centre.
        int drawOffset = (int) (centerPoint.y - currentY);

        for (int i = 0; i < datas.size(); i++) {
            drawScaleText(canvas, datas.get(i), drawOffset + i * oneScaleDistance);
        }

        //画出中心区域分割线
        if (isShowSelectedLine) {
            // Divider lines sit 0.6 row heights above and below the centre, just outside half a
            // row; alpha is reset because drawing the rows lowered it.
            float offsetOneScale = (float) (centerPoint.y - oneScaleDistance * 0.6);
            float offsetAnotherOneScale = (float) (centerPoint.y + oneScaleDistance * 0.6);
            paint.setAlpha(255);


            canvas.drawLine(0, offsetOneScale, getWidth(), offsetOneScale, paint);
            canvas.drawLine(0, offsetAnotherOneScale, getWidth(), offsetAnotherOneScale, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {


            case MotionEvent.ACTION_DOWN:
                // A copy is kept because the framework may reuse the event object after dispatch.
                lastEvent = MotionEvent.obtain(event);

                break;

            case MotionEvent.ACTION_MOVE:
                //禁止父控件拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);

                //计算偏移量
                float deltaY = event.getY() - lastEvent.getY();
                // Dragging down (positive deltaY) lowers currentY and brings earlier rows to the
                // centre, clamped to the limits. The reference event advances only in this branch.
                if (currentY >= minFinalOffset && currentY <= maxFinalOffset) {
                    if (currentY - deltaY < minFinalOffset) {
                        currentY = minFinalOffset;
                    } else if (currentY - deltaY > maxFinalOffset) {
                        currentY = maxFinalOffset;
                    } else
                        currentY -= deltaY;
                    lastEvent = MotionEvent.obtain(event);
                    invalidate();


                } else {
                    // An offset already outside the limits is pulled back to the nearer limit, and
                    // this move is not applied.
                    if (currentY < minFinalOffset) {
                        currentY = minFinalOffset;
                        invalidate();
                    } else {
                        currentY = maxFinalOffset;
                        invalidate();
                    }

                }
                break;

            // Snaps to the nearest row. With a row height of 40, an offset of 95 has remainder 15,
            // not over 20, so it drops to 80 (row 2). An offset of 105 has remainder 25, so it
            // rises to 120 (row 3).
            case MotionEvent.ACTION_UP:
                //滑动停留的位置
                if (currentY % oneScaleDistance > oneScaleDistance / 2)
                    currentY += oneScaleDistance - currentY % oneScaleDistance;
                else
                    currentY -= currentY % oneScaleDistance;

                if (onItemSelectedListener != null) {
                    // After the snap the offset is a whole number of rows, so this division gives
                    // the centred index.
                    int index = (int) (currentY / oneScaleDistance);
                    Log.d("onItemSelectedListener", "onSelected:" + (index));
                    onItemSelectedListener.onSelected(datas, index);
                }

                invalidate();

        }

        // Returns true for every event, so this view keeps receiving the rest of the gesture.
        return true;
    }


    /**
     * 画刻度上文本
     */
    void drawScaleText(Canvas canvas, String text, float y) {

        // Scale is 1 at the centre and falls linearly to 0 at the top edge and at twice the centre
        // height; rows further out get negative values.
        float textScale = (float) y / centerPoint.y;
        if (textScale > 1)
            textScale = 2 - textScale;

        // Size goes from 30% of textSize at scale 0 to full size at the centre, and alpha goes
        // from 50 to 250.
        paint.setTextSize((float) (textSize * (0.3 + 0.7 * textScale)));
        paint.setAlpha((int) (200 * textScale + 50));

        // The baseline is pushed down a quarter row so the glyphs sit roughly centred on y.
        float textY = (float) (y + oneScaleDistance * 0.25);
        // Rows more than three row heights from the centre are not drawn, though the paint has
        // already been changed for them.
        if (Math.abs(y - centerPoint.y) > oneScaleDistance * 3) {
            return;
        }

        switch (alignment) {

            case GRAVITY_CENTER:
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, centerPoint.x, textY, paint);
                break;

            case GRAVITY_LEFT:
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, padding, textY, paint);
                break;

            case GRAVITY_RIGHT:
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, getWidth() - padding, textY, paint);
                break;
        }
    }

    /**
     * Index of the centred row, truncated; exact after the snap when the finger lifts.
     */
    public int getPosition() {
        return (int) (currentY / oneScaleDistance);
    }

    public List<String> getDatas() {
        return datas;
    }

    /**
     * 滑动选中监听
     */
    public interface onItemSelectedListener {
        /**
         * Receives the whole current list and the centred index.
         */
        void onSelected(List<String> items, int index);
    }


    public void setOnItemSelectedListener(WheelView.onItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
