/*
 * An Android screen for creating a new scheduled timer or editing a stored one, where the timer
 * targets either a room group or a scene. onCreate reads the timer id extra, setupData loads the
 * matching Timer row for the current user from the local DBFlow database, and setupView fills the
 * hour wheel, on/off choice and weekday toggles from that row or from defaults. The target is
 * picked in a bottom sheet that lists rooms from the presenter or scenes from the database.
 * Pressing the end button fetches rooms again, submit resolves the target, on/off flag and day
 * mask into fields, then addTimer or updateTimer sends the change, stores it locally, sets result
 * code 1 and finishes.
 */
package com.gartalin.moudle_app.myTimer.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.base.db.Timer_Table;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.myTimer.MyTimerPresenter;
import com.gartalin.moudle_app.weight.WheelView;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyEditTimerActivity extends RxAppCompatActivity {
    @BindView(R.id.min_wheel_view)
    WheelView minWheelView;
    @BindView(R.id.hour_wheel_view)
    WheelView hourWheelView;
    @BindView(R.id.room_title_tx)
    TextView roomTitleTx;
    @BindView(R.id.room_tx)
    TextView roomTx;
    @BindView(R.id.onOffRadioGroup)
    RadioGroup onOffRadioGroup;
    @BindView(R.id.expand_ic)
    ImageView expandIc;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;
    @BindView(R.id.day_sun_text)
    TextView daySunText;
    @BindView(R.id.day_mon_text)
    TextView dayMonText;
    @BindView(R.id.day_tue_text)
    TextView dayTueText;
    @BindView(R.id.day_wed_text)
    TextView dayWedText;
    @BindView(R.id.day_thu_text)
    TextView dayThuText;
    @BindView(R.id.day_fri_text)
    TextView dayFriText;
    @BindView(R.id.day_sat_text)
    TextView daySatText;
    @BindView(R.id.guideline5)
    Guideline guideline5;
    @BindView(R.id.repeat_tx)
    TextView repeatTx;
    @BindView(R.id.frameLayout6)
    FrameLayout frameLayout6;
    @BindView(R.id.repeat_radio_group)
    LinearLayout repeatRadioGroup;
    @BindString(R.string.failed)
    String failed;
    @BindString(R.string.success)
    String success;

    /**
     * Set by submit just before addTimer or updateTimer runs, which read it instead of the radio
     * group.
     */
    private boolean onoff;
    /**
     * Weekday bitmask from getSelectDays; 0 means no day is selected and makes the repeat string
     * "none".
     */
    private int mode;
    /**
     * Null while adding; non-null only when setupData found a row for the id, which switches the
     * screen into edit mode.
     */
    Timer timer;
    boolean isEdit;
    /**
     * 1 means the bottom sheet is choosing a room and 2 a scene; it also selects the 100 or 254
     * arguments passed when adding a timer.
     */
    int typeToChoose = 1;
    private List<Scene> scenes;
    /**
     * A non-null scene makes submit use its sceneId as the target; picking a room in the sheet
     * clears it.
     */
    Scene scene;
    MyEditTimerPresenter presenter;
    String timerSetId;
    /**
     * Replaced by each room fetch; submit looks up the room whose name equals the displayed text
     * in this list.
     */
    List<Room> roomList = new ArrayList<>();
    /**
     * Reused buffer that getSelectDaysString clears and refills on every call.
     */
    List<String> repeatDay = new ArrayList<>();
    /**
     * Group or scene id resolved by submit; addTimer sends it and updateTimer uses it to find the
     * room row.
     */
    private int finalTarget;
    private int roomName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_timer);
        ButterKnife.bind(this);
        presenter = new MyEditTimerPresenter();

        // The key matches the one written by start(); the value must not be null because setupData
        // calls equals on it.
        timerSetId = getIntent().getStringExtra("timeSetId");
        setupData();
        endBtn.setImageResource(R.mipmap.tab_btn_ok);
    }

    void setupData() {
        // The literal "anthero" asks for a new timer. Any other value is looked up for the current
        // user, and if no row matches, timer stays null and the screen falls back to add mode.
        if (!timerSetId.equals("anthero")) {
            timer = SQLite.select().from(Timer.class)
                    .where(Timer_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Timer_Table.id.eq(timerSetId))
                    .querySingle();
            setupView();
        } else {
            setupView();
        }
    }

    void setupView() {
        // Zero-padded labels keep index and hour equal, so "07" sits at index 7 and
        // setCurrentItem(hour) picks the right entry.
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                strings.add("0" + i);
            } else {
                strings.add(String.valueOf(i));
            }
        }
        hourWheelView.setDatas(strings);
        if (timer != null) {
            titleTx.setText(getString(R.string.edit_timer));
            // Stored time has the form "HH:mm"; "07:30" gives hour 7 and minute 30, used directly
            // as wheel positions.
            int hour = Integer.parseInt(timer.getTime().split(":")[0]);
            int min = Integer.parseInt(timer.getTime().split(":")[1]);
            hourWheelView.setCurrentItem(hour);
            minWheelView.setCurrentItem(min);
            boolean isOn;
            // The remark has the form "prefix:flag"; a flag of "1" means on, anything else off.
            // updateTimer keeps the prefix and rewrites only the flag.
            if (timer.getRemark().split(":")[1].equals("1"))
                isOn = true;
            else
                isOn = false;
            onOffRadioGroup.check(isOn ? R.id.onRadio : R.id.offRadio);

            roomTx.setText(getRoomName());


            setUpRepeatDay(timer.getRepeat());

            isEdit = true;

        } else {
            // A new timer defaults to every weekday selected, the current clock time and the on
            // state.
            dayMonText.setSelected(true);
            dayTueText.setSelected(true);
            dayWedText.setSelected(true);
            dayThuText.setSelected(true);
            dayFriText.setSelected(true);
            daySatText.setSelected(true);
            daySunText.setSelected(true);
            titleTx.setText(getString(R.string.add_timer));
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            hourWheelView.setCurrentItem(hour);
            minWheelView.setCurrentItem(min);
            onOffRadioGroup.check(R.id.onRadio);
            isEdit = false;
        }
    }

    private void setUpRepeatDay(String repeat) {
        // "none" clears every day. Otherwise the value is a comma list such as "sun, mon", where
        // trim removes the space after each comma; unknown tokens are ignored and listed days are
        // only ever set, never cleared.
        if (repeat.equals("none")) {
            dayMonText.setSelected(false);
            dayTueText.setSelected(false);
            dayWedText.setSelected(false);
            dayThuText.setSelected(false);
            dayFriText.setSelected(false);
            daySatText.setSelected(false);
            daySunText.setSelected(false);
        } else {
            String[] days = repeat.split(",");
            for (String day : days)
                switch (day.trim()) {
                    case "mon":
                        dayMonText.setSelected(true);
                        break;

                    case "tue":
                        dayTueText.setSelected(true);
                        break;

                    case "wed":
                        dayWedText.setSelected(true);
                        break;

                    case "thu":
                        dayThuText.setSelected(true);
                        break;

                    case "fri":
                        dayFriText.setSelected(true);
                        break;

                    case "sat":
                        daySatText.setSelected(true);
                        break;

                    case "sun":
                        daySunText.setSelected(true);
                        break;
                }

        }
    }

    /**
     * Opens this screen for a result with request code 1; both save paths reply with result code
     * 1.
     */
    public static void start(FragmentActivity activity, String timeId) {
        Intent intent = new Intent(activity, MyEditTimerActivity.class);
        intent.putExtra("timeSetId", timeId);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Each weekday toggle only flips its view's selected state, which is the single source read
     * later by getSelectDays and getSelectDaysString.
     */
    @OnClick({R.id.start_btn, R.id.day_sun_text, R.id.day_mon_text, R.id.day_tue_text, R.id.day_wed_text, R.id.day_thu_text, R.id.day_fri_text, R.id.day_sat_text, R.id.end_btn, R.id.room_tx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.day_mon_text:
                dayMonText.setSelected(!dayMonText.isSelected());
                break;
            case R.id.day_tue_text:
                dayTueText.setSelected(!dayTueText.isSelected());
                break;
            case R.id.day_wed_text:
                dayWedText.setSelected(!dayWedText.isSelected());
                break;
            case R.id.day_thu_text:
                dayThuText.setSelected(!dayThuText.isSelected());
                break;
            case R.id.day_fri_text:
                dayFriText.setSelected(!dayFriText.isSelected());
                break;
            case R.id.day_sat_text:
                daySatText.setSelected(!daySatText.isSelected());
                break;
            case R.id.end_btn:
                handleSubmit();
                break;
            case R.id.day_sun_text:
                daySunText.setSelected(!daySunText.isSelected());
                break;
            // The target can be changed only while adding; an existing timer keeps its room.
            case R.id.room_tx:
                if (timer == null) {
                    handleChangeRoom();
                } else {
                    Toast.makeText(MyEditTimerActivity.this, "Not support change room.", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * Builds the target picker sheet. It starts in room mode (typeToChoose 1), and switching the
     * radio group reloads the shared wheel with rooms or scenes, so the wheel position always
     * indexes the list that was loaded last.
     */
    public void handleChangeRoom() {
        typeToChoose = 1;
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(daySatText.getContext());
        View contentView = LayoutInflater.from(daySatText.getContext()).inflate(R.layout.dialog_bottom_timer, null);
        bottomSheetDialog.setContentView(contentView);

        final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheel_view);

        RadioGroup typeChooseRadio = (RadioGroup) contentView.findViewById(R.id.choose_type);


        typeChooseRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.choose_room:
                        typeToChoose = 1;
                        syncRoomList(wheelView);
                        break;
                    case R.id.choose_scene:
                        typeToChoose = 2;
                        syncSceneList(wheelView);
                        break;
                }
            }
        });

        // Starts empty; the room fetch at the end fills it once results arrive.
        wheelView.setDatas(new ArrayList<String>());
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In room mode the sheet closes even when no rooms are loaded, leaving the text
                // unchanged. In scene mode it closes only once a scene is set, so with no scenes
                // and none chosen earlier it stays open.
                if (typeToChoose == 1) {
                    if (roomList.size() > 0) {
                        scene = null;
                        Room room = roomList.get(wheelView.getPosition());
                        roomTx.setText(room.name);
                    }
                    bottomSheetDialog.dismiss();
                } else {
                    if (scenes.size() > 0) {
                        scene = scenes.get(wheelView.getPosition());
                    }
                    if (scene != null) {
                        roomTx.setText(scene.name);
                        bottomSheetDialog.dismiss();
                    }
                }

            }
        });
        bottomSheetDialog.show();
        // Loads rooms after showing the sheet, matching the default room mode.
        syncRoomList(wheelView);

    }

    /**
     * Scenes come straight from the local database for the current user; the scenes field keeps
     * the same order as the wheel labels, so a wheel position maps back to a Scene.
     */
    private void syncSceneList(final WheelView wheelView) {
        scenes = SQLite.select().from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();

        List<String> sceneList = new ArrayList<String>();
        for (Scene scene : scenes) {
            sceneList.add(scene.name);
        }
        wheelView.setDatas(sceneList);
        wheelView.setCurrentItem(0);

    }

    /**
     * Stores the fetched rooms in the field and shows their names; the local name list hides the
     * field of the same name. When the fetch yields no rooms, it asks again through getRoomList.
     */
    public void syncRoomList(final WheelView wheelView) {

        presenter.getRoomList(this).compose(this.<List<Room>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Room>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Room> rooms) {
                roomList = rooms;
                List<String> roomList = new ArrayList<String>();
                for (Room room : rooms) {
                    roomList.add(room.name);
                }
                wheelView.setDatas(roomList);
                wheelView.setCurrentItem(0);
                if (roomList.size() == 0) {
                    getRoomList(wheelView); // reget room name
                }
            }
        });
    }

    /**
     * Second fetch that skips rooms whose groupId is 65535, the same value submit uses as its
     * default target, and appends the rest to the roomList field instead of replacing it.
     */
    public void getRoomList(final WheelView wheel) {
        presenter.getRoomList(this).compose(this.<List<Room>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Room>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: " + e);
                    }

                    @Override
                    public void onNext(List<Room> meshUsers) {
                        List<String> roomList = new ArrayList<String>();

                        for (Room room : meshUsers) {
                            if (room.groupId != 65535) {
                                roomList.add(room.name);
                                MyEditTimerActivity.this.roomList.add(room);
                            }
                        }
                        wheel.setDatas(roomList);
                        wheel.setCurrentItem(0);
                    }
                });
    }

    /**
     * Refreshes roomList before submit so the name lookup runs against the latest rooms; submit
     * runs only if a list arrives.
     */
    void handleSubmit() {
        presenter.getRoomList(this)
                .compose(this.<List<Room>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Room>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Room> rooms) {
                        roomList = rooms;
                        submit();
                    }
                });


    }

    /**
     * Sunday is bit 0 through Saturday bit 6; for example Mon, Wed and Fri give 0x02 | 0x08 | 0x20
     * = 0x2A, which is 42.
     */
    public int getSelectDays() {
        int res = 0x00;

        if (daySunText.isSelected()) {
            res |= 0x01; // select sunday, add sunday
        }

        if (dayMonText.isSelected()) {
            res |= 0x02; // select monday, add monday
        }

        if (dayTueText.isSelected()) {
            res |= 0x04; // select tuesday, add tuesday
        }

        if (dayWedText.isSelected()) {
            res |= 0x08; // select wednesday, add wednesday
        }

        if (dayThuText.isSelected()) {
            res |= 0x10; // select thursday, add thursday
        }

        if (dayFriText.isSelected()) {
            res |= 0x20; // select friday, add friday
        }

        if (daySatText.isSelected()) {
            res |= 0x40; // select saturday, add saturday
        }

        return res;
    }

    /**
     * Builds the text form of the selected days in Sunday-to-Saturday order, which setUpRepeatDay
     * reads back.
     */
    public String getSelectDaysString() {
        repeatDay.clear();
        if (daySunText.isSelected()) {
            repeatDay.add("sun");
        }

        if (dayMonText.isSelected()) {
            repeatDay.add("mon");
        }

        if (dayTueText.isSelected()) {
            repeatDay.add("tue");
        }

        if (dayWedText.isSelected()) {
            repeatDay.add("wed");
        }

        if (dayThuText.isSelected()) {
            repeatDay.add("thu");
        }

        if (dayFriText.isSelected()) {
            repeatDay.add("fri");
        }

        if (daySatText.isSelected()) {
            repeatDay.add("sat");
        }

        Log.e("getSelectDaysString", "getSelectDaysString: " + repeatDay.toString().split("\\[")[1].split("]")[0]);

        // ArrayList.toString gives "[sun, mon]"; splitting off the brackets leaves "sun, mon". At
        // least one day must be selected, which callers ensure by calling this only when mode is
        // not 0.
        return repeatDay.toString().split("\\[")[1].split("]")[0];
    }

    /**
     * Works out the target and the form state, then chooses between adding and updating a timer.
     */
    void submit() {
        int roomId = -1;
        int target = 65535;
        // With no scene chosen, the room is found by comparing names with the displayed text; if
        // several rooms share a name, the last one wins. If none matches, roomId stays -1.
        if (scene == null) {
            for (Room room : roomList) {
                if (room.name.equals(roomTx.getText().toString())) {
                    roomId = room.groupId;
                    target = room.groupId;
                }
            }
        } else {
            roomId = scene.sceneId;
            target = scene.sceneId;
        }

        // With no room or scene resolved, a prompt is shown and nothing is saved.
        if (roomId < 0) {
            PromptDialog.newInstance(101, getString(R.string.prompt_room_not_exist)).show(getSupportFragmentManager(), "");
            return;
        }
        this.onoff = true;
        if (onOffRadioGroup.getCheckedRadioButtonId() == R.id.onRadio) {
            this.onoff = true;
        } else {
            this.onoff = false;
        }

        mode = getSelectDays();

        finalTarget = target;

        // Add mode covers both the literal new-timer id and an id that found no stored timer.
        if (timerSetId.equals("anthero") || timer == null) {
            addTimer();
        } else {
            updateTimer();
        }
    }

    /**
     * Writes the repeat text, time, on/off flag and room onto the loaded timer, sends it with the
     * day bitmask, and stores the local row only after the request returns a response.
     */
    private void updateTimer() {
        String day;
        if (mode == 0) {
            day = "none";
        } else {
            day = getSelectDaysString();
        }
        timer.setRepeat(day);
        // The wheel labels are reused as-is, so positions 7 and 5 yield "07:05" when the minute
        // wheel uses the same zero-padded labels.
        String hour = (String) hourWheelView.getDatas().get(hourWheelView.getPosition());
        String minute = (String) minWheelView.getDatas().get(minWheelView.getPosition());
        timer.setTime(hour + ":" + minute);
        // For a remark "x:1" with the off option chosen, this writes "x:0".
        timer.setRemark(timer.getRemark().split(":")[0] + ":" + (onoff ? 1 : 0));
        // Looks up the room whose groupId equals the resolved target so that the timer stores that
        // row's id as group_id, which getRoomName later looks up by id.
        Room room = SQLite.select().from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Room_Table.groupId.eq(finalTarget))
                .querySingle();
        timer.setGroup_id(room.id);//modify timer group from timer ui.
        MyTimerPresenter mPresenter = new MyTimerPresenter();
        mPresenter.editTimer(timer, getSelectDays()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: " + e);

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        FlowManager.getModelAdapter(Timer.class).update(timer);
                        setResult(1);
                        finish();
                    }
                });
    }


    /**
     * Asks the presenter for a free timer id, then uses flatMap to build and send the new timer
     * with that id. The resulting Timer is inserted locally and the progress dialog shows success
     * or failure.
     */
    private void addTimer() {
        presenter.getAvailableTimerId().flatMap(new Func1<Integer, Observable<Timer>>() {
            @Override
            public Observable<Timer> call(Integer id) {
                String hour = (String) hourWheelView.getDatas().get(hourWheelView.getPosition());
                String minute = (String) minWheelView.getDatas().get(minWheelView.getPosition());
                String day;
                if (mode == 0) {
                    day = "none";
                } else {
                    day = getSelectDaysString();
                }
                // Weekday text and bitmask both come from the same toggles; the last two arguments
                // depend on whether a room (100) or a scene (254) was chosen.
                return presenter.addTimer(day,
                        finalTarget, id, true, hour, minute, mode, onoff, typeToChoose == 1 ? 100 : 254, typeToChoose == 1 ? 100 : 254);
            }
        }).compose(MyEditTimerActivity.this.<Timer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Timer>() {
                    ProgressFragment progressDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog is shown when the subscription starts, before any id
                        // or timer arrives, so onError and onNext can always set its result.
                        progressDialog = new ProgressFragment();
                        progressDialog.setMessage(getString(R.string.saving_timer));
                        progressDialog.show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: " + e);
                        progressDialog.setResult(false, failed);
                    }

                    @Override
                    public void onNext(Timer timer) {
                        Log.e("onNext", "onNext: " + timer.toString());
                        // Inserted locally only after the add call emits; the launching intent
                        // gets the extra "addTimer" = 1 so the caller can tell an add from an
                        // edit.
                        FlowManager.getModelAdapter(Timer.class).insert(timer);
                        setResult(1, getIntent().putExtra("addTimer", 1));
                        progressDialog.setResult(true, success);
                        finish();
                    }
                });


    }


    /**
     * Resolves the display name by matching the timer's group_id against Room.id, the primary key,
     * not groupId.
     */
    public String getRoomName() {
        Room room = SQLite.select().from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Room_Table.id.eq(timer.getGroup_id()))
                .querySingle();
        return room.name;
    }
}
