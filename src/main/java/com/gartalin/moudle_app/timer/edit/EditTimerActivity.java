/*
 * Collects a time, a target, repeat days and a power state on one screen and turns them into one
 * timer. onCreate fills the wheels with the current time and sets the defaults; chooseTarget sets
 * target and targetType from a bottom sheet. addTimer refuses to go on without a target, builds
 * the day mask and the 24 h time, then asks the presenter for a free slot and adds the timer in
 * it. The add runs on the io scheduler and is cut off if the screen is destroyed; on success the
 * timer is inserted locally and the screen closes.
 */
package com.gartalin.moudle_app.timer.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.weight.WheelView;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adds a timer from the timer tab: a 12 h time with AM/PM, a room or scene, the repeat days and
 * whether the timer turns the target on or off. The views are bound by EditTimerActivity_ViewBinding.
 */
public class EditTimerActivity extends RxAppCompatActivity {
    WheelView hourWheelView;
    WheelView minWheelView;
    WheelView apmWheelView;
    LinearLayout repeatRadioGroup;
    TextView roomTx;
    SwitchButton powerSwitchBtn;
    ImageButton cancelBtn;
    TextView titleTx;
    ImageButton addBtn;
    FrameLayout frameLayout5;
    Guideline guideline5;
    TextView roomTitleTx;
    ImageView expandIc;
    FrameLayout frameLayout6;
    TextView daySunText;
    TextView dayMonText;
    TextView dayTueText;
    TextView dayWedText;
    TextView dayThuText;
    TextView dayFriText;
    TextView daySatText;
    CheckBox repeatTx;
    /**
     * Shown as the progress dialog's result text; nothing in this class assigns them.
     */
    String success;
    String failed;

    /**
     * Day names in the order of the day mask bits, Sunday first, as the timer lists store them.
     */
    private static final String[] DAY_NAMES = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    EditTimerPresenter presenter;
    /**
     * Group id of the chosen room or scene id of the chosen scene; -1 until one is chosen.
     */
    int target = -1;
    /**
     * 1 when the target is a room, 2 when it is a scene.
     */
    int targetType = 1;

    /**
     * The timer tab passes "anthero", which means a new timer; this screen only adds.
     */
    public static void start(Context context, String timerId) {
        // The id travels as "timeSetId"; nothing in this class reads it back.
        Intent intent = new Intent(context, EditTimerActivity.class);
        intent.putExtra("timeSetId", timerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_timer);
        // Binding must come before any view field is used below.
        ButterKnife.bind(this);
        presenter = new EditTimerPresenter();

        // Hour wheel index i holds hour i+1, "01" to "12"; the minute wheel keeps its "00" to "59".
        List<String> hours = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            hours.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        hourWheelView.setDatas(hours);
        apmWheelView.setDatas(Arrays.asList("AM", "PM"));
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Maps a 0-23 hour to the wheel index of its 12 h hour: 0 gives 11 ("12"), 13 gives 0
        // ("01"), 12 gives 11 ("12").
        hourWheelView.setCurrentItem((hour + 11) % 12);
        // Minute m sits at index m, since the minute wheel lists its values in order.
        minWheelView.setCurrentItem(cal.get(Calendar.MINUTE));
        // Hours 0-11 are AM (index 0) and 12-23 PM; with the hour index above, 0:xx shows as 12
        // AM.
        apmWheelView.setCurrentItem(hour < 12 ? 0 : 1);

        // A new timer repeats every day and turns its target on, as on the other timer list.
        for (TextView day : days()) {
            day.setSelected(true);
        }
        repeatTx.setChecked(true);
        // Unchecking repeat clears every day; checking it again does not reselect them.
        repeatTx.setOnCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) {
                for (TextView day : days()) {
                    day.setSelected(false);
                }
            }
        });
        powerSwitchBtn.setChecked(true);
    }

    private TextView[] days() {
        // A new array on each call, in Sunday-first order, the same order as DAY_NAMES and the
        // mask bits.
        return new TextView[]{daySunText, dayMonText, dayTueText, dayWedText, dayThuText, dayFriText, daySatText};
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.add_btn:
                addTimer();
                break;
            case R.id.room_tx:
                chooseTarget();
                break;
            default:
                // A weekday toggles, and choosing days turns repeat on, as on the list's edit row.
                repeatTx.setChecked(true);
                // The selected state is the day's on flag that addTimer reads.
                view.setSelected(!view.isSelected());
        }
    }

    /**
     * Bottom sheet with the user's rooms, or scenes once that tab is checked; OK takes the item at
     * the wheel's position.
     */
    void chooseTarget() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheet = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_timer, null);
        dialog.setContentView(sheet);
        WheelView wheelView = sheet.findViewById(R.id.wheel_view);
        RadioGroup chooseType = sheet.findViewById(R.id.choose_type);

        // toBlocking waits on the calling thread, here the main thread, for the presenter's first
        // emitted room list.
        List<Room> rooms = presenter.getRoomList(this).toBlocking().first();
        List<Scene> scenes = SQLite.select().from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        List<String> roomNames = new ArrayList<>();
        for (Room room : rooms) {
            roomNames.add(room.name);
        }
        List<String> sceneNames = new ArrayList<>();
        for (Scene scene : scenes) {
            sceneNames.add(scene.name);
        }
        // Rooms are shown first, matching targetType's default of 1.
        wheelView.setDatas(roomNames);
        chooseType.setOnCheckedChangeListener((group, checkedId) -> {
            wheelView.setDatas(checkedId == R.id.choose_room ? roomNames : sceneNames);
            // The position resets to 0 on each tab switch so it cannot point past the end of the
            // shorter list.
            wheelView.setCurrentItem(0);
        });

        sheet.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());
        sheet.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            int position = wheelView.getPosition();
            if (chooseType.getCheckedRadioButtonId() == R.id.choose_room) {
                // The bounds check covers an empty list: with no items, OK just closes the sheet
                // and the target is left unchanged.
                if (position < rooms.size()) {
                    targetType = 1;
                    target = rooms.get(position).groupId;
                    roomTx.setText(rooms.get(position).name);
                }
            } else if (position < scenes.size()) {
                targetType = 2;
                // For a scene the target takes the scene's sceneId.
                target = scenes.get(position).sceneId;
                roomTx.setText(scenes.get(position).name);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Takes the first free timer slot and adds the timer to the cloud and the mesh. Rooms are sent
     * with 100 and scenes with 254 in the last two values. The saved timer goes into the local
     * table and the screen closes.
     */
    void addTimer() {
        // A target of -1 means nothing has been chosen; any id below 0 is refused the same way.
        if (target < 0) {
            PromptDialog.newInstance(PromptDialog.TYPE_PROMPT, getString(R.string.prompt_room_not_exist)).show(getSupportFragmentManager(), "");
            return;
        }
        // Day mask: Sunday is bit 0 through Saturday bit 6; the repeat text lists the same days.
        int dayMask = 0;
        List<String> names = new ArrayList<>();
        TextView[] days = days();
        for (int i = 0; i < days.length; i++) {
            if (days[i].isSelected()) {
                // For example Mon, Wed and Fri set bits 1, 3 and 5: 2 + 8 + 32 = 42, with repeat
                // text "mon, wed, fri".
                dayMask |= 1 << i;
                names.add(DAY_NAMES[i]);
            }
        }
        // Copied into an effectively final local so the lambda below can use it; dayMask itself is
        // reassigned in the loop.
        int mask = dayMask;
        // With no day selected the mask is 0 and the text is "none".
        String repeat = mask == 0 ? "none" : TextUtils.join(", ", names);
        // 12 AM is hour 0 and 12 PM hour 12; PM adds 12 to the others.
        int hour = (hourWheelView.getPosition() + 1) % 12 + (apmWheelView.getPosition() == 1 ? 12 : 0);
        String hh = hour < 10 ? "0" + hour : String.valueOf(hour);
        // The minute is the wheel's own label text, already two digits.
        String mm = minWheelView.getDatas().get(minWheelView.getPosition());
        boolean powerOn = powerSwitchBtn.isChecked();
        // The same value is passed for both of the last two arguments.
        int kind = targetType == 1 ? 100 : 254;
        presenter.getAvailableTimerId()
                .flatMap(id -> presenter.addTimer(repeat, target, id, true, hh, mm, mask, powerOn, kind, kind))
                .compose(this.<Timer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Timer>() {
                    ProgressFragment progressDialog;

                    @Override
                    public void onStart() {
                        // onStart runs on the subscribing thread, here the main thread, before any
                        // work starts.
                        progressDialog = new ProgressFragment();
                        progressDialog.setMessage(getString(R.string.saving_timer));
                        progressDialog.show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "addTimer: " + e);
                        // On failure the failed text is shown and the screen stays open, so the
                        // user can try again.
                        progressDialog.setResult(false, failed);
                    }

                    @Override
                    public void onNext(Timer timer) {
                        // The timer as returned by the add is inserted into the local Timer table
                        // before the screen closes.
                        FlowManager.getModelAdapter(Timer.class).insert(timer);
                        progressDialog.setResult(true, success);
                        finish();
                    }
                });
    }
}
