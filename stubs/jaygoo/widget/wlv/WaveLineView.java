/*
 * Stand-in for WaveLineView (jaygoo.widget.wlv), which no registry serves: a replacement written
 * for this project, with only the members this app calls.
 */
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three moving sine lines across the view whose height follows the volume (0..100) while the
 * animation runs; stopped, paused or released, it shows the idle line through the middle.
 */
public class WaveLineView extends View {
    private static final int LINES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private boolean paused;
    private int volume;
    private float phase;

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Line colour and stroke width are fixed here and attrs only reaches View, whereas the
        // library's WaveLineView reads its own XML attributes for line colour, background and
        // speed.
        paint.setColor(Color.rgb(46, 209, 132));
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    public void stopAnim() {
        running = false;
        invalidate();
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void release() {
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float middle = getHeight() / 2f;
        boolean moving = running && !paused;
        if (!moving) {
            canvas.drawLine(0, middle, width, middle, paint);
            return;
        }
        float amplitude = (middle - paint.getStrokeWidth()) * volume / 100f;
        for (int line = 0; line < LINES; line++) {
            path.reset();
            float height = amplitude * (LINES - line) / LINES;
            for (float x = 0; x <= width; x += 4) {
                float t = x / width;
                // 4t(1-t) pins both ends to the middle line
                float y = middle + height * 4 * t * (1 - t)
                        * (float) Math.sin(t * 3 * Math.PI + phase + line * 0.8f);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        phase += 0.15f;
        postInvalidateOnAnimation();
    }
}
