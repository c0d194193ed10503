/*
 * Draws a row of fixed dots and a stretching indicator driven by the pager's scroll callbacks.
 * attachToViewpager reads the page count and current page and registers this view as listener.
 * onPageScrolled stores the page and scroll fraction and redraws, and onDraw turns that fraction
 * into head and tail positions, radii and a neck width. The view's size comes from the count,
 * radius and gap, so the count must be set before layout.
 */
package com.gartalin.moudle_app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots for a ViewPager: one grey dot per page and a blue indicator that stretches from the
 * current dot to the next while the pages scroll, joined by a Bezier neck, then lets go.
 */
public class BezierBannerDot extends View implements ViewPager.OnPageChangeListener {

    private static final int DOT_COLOR = 0xFF9E9E9E;
    private static final int INDICATOR_COLOR = 0xFF2196F3;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Dot radius and the gap between dots, in pixels, set from 4 dp and 10 dp.
     */
    private float radius;
    private float gap;
    private int count;
    /**
     * The page the indicator starts from, and the scroll fraction toward position + 1, as the
     * pager last reported them.
     */
    private int position;
    private float offset;

    public BezierBannerDot(Context context) {
        this(context, null);
    }

    public BezierBannerDot(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierBannerDot(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 10 * density;
        dotPaint.setColor(DOT_COLOR);
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    /**
     * Call after the pager has its adapter: the dot count is read from it once.
     */
    public void attachToViewpager(ViewPager viewPager) {
        // The count is not read again later, so pages added to the adapter afterwards show no new
        // dots until this is called again.
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        position = viewPager.getCurrentItem();
        offset = 0;
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is every dot's diameter plus count - 1 gaps: 3 dots at density 1 give 3 * 8 + 2 *
        // 10 = 44 px, plus padding.
        int width = (int) (count * 2 * radius + Math.max(count - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerX(int index) {
        float content = count * 2 * radius + Math.max(count - 1, 0) * gap;
        // Centres the row in the padded width, so a view wider than measured still shows the dots
        // in the middle.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2;
        return left + radius + index * (2 * radius + gap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(centerX(i), cy, radius, dotPaint);
        }
        float from = centerX(position);
        // On the last page there is no next dot, so head and tail both stay on the current one.
        float to = position + 1 < count ? centerX(position + 1) : from;
        // The head reaches the next dot in the first half of the scroll, the tail follows in the
        // second half; both shrink a little while they are apart.
        float headX = from + (to - from) * Math.min(1f, offset * 2);
        // At offset 0.25 the head is halfway across and the tail is still at from; at 0.75 the
        // head has arrived and the tail is halfway.
        float tailX = from + (to - from) * Math.max(0f, offset * 2 - 1);
        // sin(pi * offset) is 0 at both ends and 1 at 0.5, so the shapes are full size at rest and
        // thinnest mid-scroll, where the neck is 0.2 of the radius.
        float stretch = (float) Math.sin(Math.PI * offset);
        float headR = radius * (1 - 0.2f * stretch);
        float tailR = radius * (1 - 0.4f * stretch);
        float neck = radius * (1 - 0.8f * stretch);
        float midX = (headX + tailX) / 2;
        path.reset();
        // The path runs along the top from tail to head, down the head's side, and back along the
        // bottom, with each curve pulled toward the narrower neck at the midpoint.
        path.moveTo(tailX, cy - tailR);
        path.quadTo(midX, cy - neck, headX, cy - headR);
        path.lineTo(headX, cy + headR);
        path.quadTo(midX, cy + neck, tailX, cy + tailR);
        path.close();
        canvas.drawPath(path, indicatorPaint);
        // Circles at both ends round off the flat ends of the path.
        canvas.drawCircle(tailX, cy, tailR, indicatorPaint);
        canvas.drawCircle(headX, cy, headR, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The position is taken only when no scroll fraction is pending; during a swipe
        // onPageScrolled already sets it, so a selection made mid-swipe does not jump the
        // indicator ahead.
        if (offset == 0) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
