/*
 * Keeps one Matrix as the image transform. fitImage rebuilds it whenever the drawable or the view
 * size changes, and scale gestures post further scales and moves onto it. Every touch goes to the
 * ScaleGestureDetector first. A one-finger down or move that is not part of a scale then inverts
 * the current image matrix to find the bitmap pixel, whose colour goes to the listener. zoom is
 * measured relative to the fitted scale, and every refit resets it.
 */
package com.gartalin.moudle_app.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Colour picker on a picture: the picture is fitted into the view, two fingers zoom (up to 5x)
 * and move it, and one finger reports the colour of the bitmap pixel under it, on touch and while
 * dragging. Touches outside the picture, or with no bitmap shown, report nothing.
 */
public class ZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_ZOOM = 5f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /**
     * fitScale is the factor that fits the drawable to the view; zoom is the extra factor on top
     * of it, kept between 1 and MAX_ZOOM.
     */
    private float fitScale = 1f;
    private float zoom = 1f;
    /**
     * Focus point of the previous scale step, used to move the image by as far as the fingers'
     * centre has moved.
     */
    private float lastFocusX;
    private float lastFocusY;
    private OnColorChangeListener onColorChangeListener;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, this);
        // The MATRIX scale type makes the view draw with setImageMatrix instead of fitting the
        // image itself.
        setScaleType(ScaleType.MATRIX);
        // The view has no size yet at this point, so this usually installs an identity matrix;
        // onSizeChanged fits the image later.
        fitImage();
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can set a drawable before init has run.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A rotation or relayout refits the image and drops any zoom, so the picture starts whole
        // again.
        fitImage();
    }

    /**
     * Shows the whole picture centred in the view and resets the zoom.
     */
    private void fitImage() {
        matrix.reset();
        zoom = 1f;
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            // The smaller ratio fits both sides: a 1000x500 picture in a 500x500 view gives 0.5,
            // so it is drawn 500x250 with 125 px above and below.
            fitScale = Math.min(getWidth() / dw, getHeight() / dh);
            matrix.postScale(fitScale, fitScale);
            matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
        }
        // The matrix is set even when nothing fits, so a missing or empty drawable leaves an
        // identity transform.
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those that pick a colour, so a second finger
        // can start a scale in the middle of a drag.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A colour is picked only with one finger, outside a scale, on down or move; up and cancel
        // pick nothing.
        if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()
                && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            pickColor(event.getX(), event.getY());
        }
        // Every event is consumed, so the view receives the rest of each gesture.
        return true;
    }

    /**
     * Maps the view point back through the image matrix to a bitmap pixel and reports its ARGB
     * colour.
     */
    private void pickColor(float x, float y) {
        Drawable drawable = getDrawable();
        if (onColorChangeListener == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with zero scale, has no mapping back, so
        // nothing is reported.
        if (!getImageMatrix().invert(inverse)) {
            return;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Drawable units differ from bitmap pixels when the bitmap's density is not the screen's.
        int px = (int) Math.floor(point[0] * bitmap.getWidth() / drawable.getIntrinsicWidth());
        int py = (int) Math.floor(point[1] * bitmap.getHeight() / drawable.getIntrinsicHeight());
        // Points in the empty bands around the fitted picture map outside the bitmap and are
        // dropped.
        if (px < 0 || py < 0 || px >= bitmap.getWidth() || py >= bitmap.getHeight()) {
            return;
        }
        onColorChangeListener.onChanged(bitmap.getPixel(px, py));
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        lastFocusX = detector.getFocusX();
        lastFocusY = detector.getFocusY();
        // Returning false when there is no drawable makes the detector ignore the gesture, so
        // onScale never runs.
        return getDrawable() != null;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        // Clamps the total zoom and recomputes the step: zoom 4.5 with factor 1.5 clamps to 5, and
        // the factor becomes 5 / 4.5 ≈ 1.11. At the limit the factor is 1, so pinching further
        // only moves the picture.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Moving by the change in focus lets two fingers drag the picture while they pinch.
        matrix.postTranslate(detector.getFocusX() - lastFocusX, detector.getFocusY() - lastFocusY);
        lastFocusX = detector.getFocusX();
        lastFocusY = detector.getFocusY();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    public interface OnColorChangeListener {
        void onChanged(int color);
    }
}
