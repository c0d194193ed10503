/*
 * Records from the microphone with MediaRecorder and polls the recorder's peak amplitude every
 * SPACE ms on a Handler. Each reading is converted to decibels. When the level moves enough, a
 * random hue is picked, its brightness is set from the level, and the color is sent to the
 * listener. Otherwise a fixed triplet is sent. startRecord begins the polling loop and stopRecord
 * cancels it; after MAX_LENGTH the recording is restarted.
 */
package com.gartalin.moudle_app.control.mic;

import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.gartalin.utils.ColorHelper;

import java.util.Random;

class MicPresenter {
    private final String TAG = "MediaRecord";
    /**
     * 600,000 ms, ten minutes. It is the cap passed to setMaxDuration and the point at which
     * updateMicStatus restarts the recording.
     */
    private static final int MAX_LENGTH = 1000 * 60 * 10;

    private long startTime;
    private boolean isRecording = false;

    private MediaRecorder mMediaRecorder;

    /**
     * Bound to the creating thread's looper; it reschedules updateMicStatus every SPACE ms while
     * recording.
     */
    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    private OnSoundRecorderListener onSoundRecorderListener;

    private static final int SPACE = 300;// 间隔取样时间
    private static final int BASE = 1;//分贝基准值
    private static final int MAX_VOLUME= 90;//最大分贝值

    /**
     * Hue, saturation, value. Saturation stays 1, while hue and value are rewritten on each color
     * change.
     */
    private float[] lastHSVColor = new float[]{0, 1, 1};
    private Random random;
    /**
     * Decibel value at the last color change; a new color is picked only when the level moves more
     * than 0.7 dB away from it.
     */
    private double lastVolume;
    private int lastColor;

    MicPresenter(OnSoundRecorderListener onSoundRecorderListener) {
        this.onSoundRecorderListener = onSoundRecorderListener;
        random = new Random();
    }

    void startRecord(String path) {
        // Reuses an existing recorder. The failure path below releases and nulls it, so the next
        // call creates a fresh one.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            // 设置音频编码
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 设置输出文件
            mMediaRecorder.setOutputFile(path);
            // 设置最大录制时长
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            // 准备、开始
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            isRecording = true;
            // Takes the first sample at once and starts the polling loop.
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            isRecording = false;
        }
    }

    long stopRecord() {
        // Removing the pending poll first stops the loop before the recorder is released.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        if (mMediaRecorder == null) {
			// Returns 0 when nothing is recording; otherwise it returns the elapsed milliseconds.
			return 0;
        }
        long endTime = System.currentTimeMillis();
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        isRecording = false;
        return endTime - startTime;
    }

    boolean isRecording() {
        return isRecording;
    }

    private void updateMicStatus() {
        // Past MAX_LENGTH the recording is restarted, always to /dev/null.
        if (System.currentTimeMillis() - startTime > MAX_LENGTH) {
            stopRecord();
            startRecord("/dev/null");
        }

        if (mMediaRecorder != null) {
            // getMaxAmplitude reports the peak since the previous call, so each poll measures its
            // own window. With BASE 1, an amplitude of 1000 gives 20 × log10(1000) = 60 dB.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            Log.e(TAG, "分贝值：" + db);
            Random random = new Random();
            if (Math.abs(lastVolume - db) > 0.7) {
                lastVolume = db;
                int a = Math.abs((int) System.currentTimeMillis());
                // Random hue in the range 0–359.
                lastHSVColor[0] = random.nextInt(a) % 360;

                // Brightness comes from the level relative to MAX_VOLUME. For 50 dB, v ≈ 0.556 and
                // the value is 0.556³ ≈ 0.17. For 60 dB, v ≈ 0.667 is used as is. Below 0.5 or
                // above 0.75, the value is 1.
                double v = (float) (db / MAX_VOLUME);

                if (v >= 0.5 && v <= 0.6) {
                    lastHSVColor[2] = (float) Math.pow(v, 3);
                } else if (v > 0.6 && v <= 0.75) {
                    lastHSVColor[2] = (float) Math.pow(v, 1);
                } else {
                    lastHSVColor[2] = 1;
                }



                int c = Color.HSVToColor(lastHSVColor);



                ColorHelper.ColorTriplet colorTriplet = ColorHelper.translateColor(Color.red(c), Color.green(c), Color.blue(c));
                if (onSoundRecorderListener != null) {
                    onSoundRecorderListener.onUpdate(colorTriplet.R, colorTriplet.G, colorTriplet.B, (int) db);
                }
            } else {
                // When the level barely changed, the fixed triplet (5, 0, 0) is sent instead of a
                // new color.
                if (onSoundRecorderListener != null) {
                    onSoundRecorderListener.onUpdate(5, 0, 0, (int) db);
                }
            }
        }
        // Schedules the next poll even when the recorder is null.
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }

    interface OnSoundRecorderListener {
        /**
         * Receives the color triplet and the level in whole decibels.
         */
        void onUpdate(int R, int G, int B, int volume);
    }

}
