/*
 * Stand-in for AndroidSwipeLayout (com.daimajia.swipe), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row whose last child (the surface) a leftward drag moves aside to reveal the first child (the
 * bottom view, e.g. buttons) at the right edge. Released past half the bottom's width it opens,
 * otherwise it closes. PullOut slides the bottom in with the surface; LayDown keeps it in place
 * under the surface.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {LayDown, PullOut}

    /** Told when the row opens or closes. */
    public interface SwipeListener {
        /**
         * Only onOpen and onClose exist here; the library's SwipeListener also has onStartOpen,
         * onStartClose, onUpdate and onHandRelease.
         */
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    /** How far the surface is moved: 0 when closed, minus the bottom's width when open. */
    private float offset;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the surface at once with no animation, while the library's open() and close() slide it
     * smoothly by default.
     */
    public void open() {
        setOffset(-bottomWidth());
        for (SwipeListener listener : listeners) {
            listener.onOpen(this);
        }
    }

    public void close() {
        setOffset(0);
        for (SwipeListener listener : listeners) {
            listener.onClose(this);
        }
    }

    private int bottomWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getMeasuredWidth();
    }

    private void setOffset(float value) {
        offset = Math.max(-bottomWidth(), Math.min(0, value));
        if (getChildCount() >= 2) {
            getChildAt(getChildCount() - 1).setTranslationX(offset);
            getChildAt(0).setTranslationX(showMode == ShowMode.PullOut ? offset : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() >= 2) {
            View bottomView = getChildAt(0);
            int bottomLeft = showMode == ShowMode.PullOut ? getWidth() : getWidth() - bottomWidth();
            bottomView.layout(bottomLeft, bottomView.getTop(), bottomLeft + bottomWidth(), bottomView.getBottom());
            setOffset(offset);
        }
    }

    /** Follows a horizontal drag; true while one is under way or has just been released. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    cancelLongPress();
                    setPressed(false);
                }
                if (dragging) {
                    setOffset(downOffset + dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset < -bottomWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled && getChildCount() >= 2 && track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        if (!track(event)) {
            super.onTouchEvent(event);
        }
        return true;
    }
}
