/*
 * Image view that turns vertical drags into callbacks: each scroll step passes the finger's y,
 * truncated to an int, to onCurListener.OnSolling, and each ACTION_UP calls onSollEnd.
 */
package com.gartalin.moudle_app.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CurImagView extends AppCompatImageView implements GestureDetector.OnGestureListener{
    private GestureDetector mDetector;
    public CurImagView(Context context) {
        super(context);
        init(context);
    }

    public CurImagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurImagView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context){
        mDetector=new GestureDetector(context,this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP is checked before the detector runs and with no null check, so a listener must
        // be set before the view is touched.
        if (event.getAction()==MotionEvent.ACTION_UP){
            listener.onSollEnd();
        }
        return this.mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true keeps the rest of the gesture coming to the detector.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Parent interception is blocked while horizontal travel stays under a tenth of the width.
        getParent().requestDisallowInterceptTouchEvent(Math.abs(e2.getX()-e1.getX())<getWidth()*0.1);
        // This is the absolute y within the view, not the step distance.
        listener.OnSolling((int) e2.getY());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public interface  onCurListener{
        void OnSolling(int currenty);
        void onSollStart();
        void onSollEnd();
    }

    onCurListener listener;
    public void setListener(onCurListener listener) {
        this.listener = listener;
    }
}
