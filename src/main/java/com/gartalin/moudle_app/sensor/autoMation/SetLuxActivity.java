/*
 * Lets the user pick a light threshold from 1 to 300 by dragging on the number, choose a direction
 * with a radio group, and send the result back to the caller. start launches it for a result with
 * request code 300, passing the current value as the "lux" extra. onCreate shows that value and
 * attaches a drag listener that steps it. finish_btn returns the value, negated unless the
 * "greater" radio is checked. A first-run guide overlay appears from onResume until the user
 * dismisses it; a shared-preferences flag then keeps it hidden.
 */
package com.gartalin.moudle_app.sensor.autoMation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;

public class SetLuxActivity extends AppCompatActivity {

    /**
     * Holds the current threshold as text, and the drag listener and finish_btn both parse it
     * back, so it must always contain a plain integer.
     */
    @BindView(R.id.lux_tx)
    TextView luxTx;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    /**
     * This layout, the four arrow icons, the prompt and the dismiss text make up the first-run
     * guide, which setMask shows or hides as a whole.
     */
    @BindView(R.id.mask_layout)
    FrameLayout maskLayout;
    @BindView(R.id.right_ic)
    ImageView rightIc;
    @BindView(R.id.left_ic)
    ImageView leftIc;
    @BindView(R.id.up_ic)
    ImageView upIc;
    @BindView(R.id.down_ic)
    ImageView downIc;
    @BindView(R.id.propmt_tx)
    TextView promptTx;
    @BindView(R.id.iknowTx)
    TextView iKnowTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lux);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // A default of 10 applies when the caller sets no "lux" extra.
        int lux = intent.getIntExtra("lux", 10);
        luxTx.setText(String.valueOf(lux));
        luxTx.setOnTouchListener(new View.OnTouchListener() {
            // Reference point of the last counted step, set on ACTION_DOWN.
            float lastX;
            float lastY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The value is read back from the text on every event, so the text is the
                // counter's only state.
                int num = Integer.parseInt(luxTx.getText().toString());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Right or up counts as +1 and left or down as -1. The right/up test runs
                        // first, so a diagonal wins it: dx = +6 with dy = +6 passes the first test
                        // and gives +1.
                        if (event.getX() - lastX > 5 || event.getY() - lastY < -5) {
                            num++;
                        } else if (event.getX() - lastX < -5 || event.getY() - lastY > 5) {
                            num--;
                        }
                        // Clamped after every step, so dragging past 1 or 300 leaves the value at
                        // that end.
                        if (num < 1) {
                            num = 1;
                        } else if (num > 300) {
                            num = 300;
                        }
                        luxTx.setText(String.valueOf(num));
                        // The reference point moves only when a step counts, so each move of more
                        // than 5 pixels from it counts once, however many events it spans; e.g. a
                        // 24 pixel swipe right in 2 pixel events gives +4.
                        if (Math.abs(event.getX() - lastX) > 5 || Math.abs(event.getY() - lastY) > 5) {
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
                // coming to this listener.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to true, so the guide shows on every resume until setMask(false) has
        // stored false.
        boolean isFirstIn = GlobalCache.getInstance().getSharedPreferences().getBoolean("isFirstIn", true);
        setMask(isFirstIn);
    }

    /**
     * Only the hiding branch writes the flag, so showing the guide never resets it and a dismissed
     * guide stays dismissed in later sessions.
     */
    void setMask(boolean isShow) {
        if (isShow) {
            maskLayout.setVisibility(View.VISIBLE);
            rightIc.setVisibility(View.VISIBLE);
            leftIc.setVisibility(View.VISIBLE);
            upIc.setVisibility(View.VISIBLE);
            downIc.setVisibility(View.VISIBLE);
            promptTx.setVisibility(View.VISIBLE);
            iKnowTx.setVisibility(View.VISIBLE);
        } else {
            maskLayout.setVisibility(View.GONE);
            rightIc.setVisibility(View.GONE);
            leftIc.setVisibility(View.GONE);
            upIc.setVisibility(View.GONE);
            downIc.setVisibility(View.GONE);
            promptTx.setVisibility(View.GONE);
            iKnowTx.setVisibility(View.GONE);
            SharedPreferences.Editor editor = GlobalCache.getInstance().getSharedPreferences().edit();
            editor.putBoolean("isFirstIn", false);
            editor.apply();
        }
    }

    /**
     * Wired by SetLuxActivity_ViewBinding for the three ids listed here.
     */
    @OnClick({R.id.back_btn, R.id.finish_btn, R.id.iknowTx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.finish_btn:
                // The text holds either the value passed in or a drag result clamped to 1..300.
                int lux = Integer.valueOf(luxTx.getText().toString());
                int id = radioGroup.getCheckedRadioButtonId();
                // The direction travels in the sign. The greater radio gives +lux, and any other
                // choice gives -lux, including none checked, whose id is -1. For example, 25 with
                // another radio checked returns -25.
                int num = id == R.id.greater_radio ? 1 : -1;
                Intent intent = new Intent();
                intent.putExtra("lux", lux * num);
                // Result code 300, the same number start uses as its request code.
                setResult(300, intent);
                finish();
                break;
            case R.id.iknowTx:
                setMask(false);
                break;
        }
    }

    /**
     * The value arrives back in the caller's onActivityResult with request code 300.
     */
    public static void start (FragmentActivity activity, int lux) {
        Intent intent = new Intent(activity, SetLuxActivity.class);
        intent.putExtra("lux", lux);
        activity.startActivityForResult(intent, 300);
    }
}
