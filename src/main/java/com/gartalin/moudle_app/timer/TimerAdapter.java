/*
 * Binds a two-level expandable list of timers. Each collapsed row shows a timer's 12-hour time,
 * its room or scene name and an enable switch, and tapping it expands an edit row for the same
 * Timer. The edit row lets the user toggle weekdays, pick a time in a bottom-sheet wheel dialog,
 * choose a room or scene from the database, and save or delete through OnItemListener. Binding an
 * edit row stores its views in adapter fields, and the dialogs, submit and the day methods read
 * those fields, so they act on whichever edit row was bound last. Weekdays travel as a comma list
 * such as "sun, mon" in the timer's repeat value, and as a bitmask passed to the listener.
 */
package com.gartalin.moudle_app.timer;

import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.weight.WheelView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kyleduo.switchbutton.SwitchButton;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the seven weekday views of the edit row; see onClick.
 */
public class TimerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements View.OnClickListener {
    /**
     * View type of a collapsed TimerLevel0Item row, laid out with item_timer. Level 1 is the Timer
     * itself, shown as the expanded edit row.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private int type;
    /**
     * Time, AM/PM and repeat views of the most recently bound edit row; showTimerDialog and
     * onClick write to them.
     */
    private TextView timeText;
    private OnItemListener onItemListener;
    private TextView apmTx;
    private CheckBox cb_repeat;

    /**
     * Callbacks for row actions. edit receives the weekday bitmask from getSelectDays, and del
     * receives the position of the owning level-0 row.
     */
    interface OnItemListener {
        void edit(Timer timer, int repeat);

        void enable(Timer timer, SwitchButton sb);

        void del(Timer timer, int parentPosition);
    }

    public TimerAdapter(List<MultiItemEntity> results) {
        super(results);
        addItemType(TYPE_LEVEL_0, R.layout.item_timer);
        addItemType(TYPE_LEVEL_1, R.layout.item_timer_edit);
    }

    /**
     * Day views of the last bound edit row, replaced on every edit-row bind.
     */
    TextView dayFriText, daySatText, daySunText, dayMonText, dayTueText, dayWedText, dayThuText;

    /**
     * Scratch list rebuilt by each getSelectDaysString call.
     */
    List<String> repeatDay = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                TimerLevel0Item level0Item = (TimerLevel0Item) item;
                final Timer timer = level0Item.getTimer();
                // Time is "HH:mm" in 24-hour form. For example, 0 shows as "00" AM, 9 as "09" AM,
                // 12 as "12" PM and 13 as "01" PM.
                int h = Integer.parseInt(timer.getTime().split(":")[0]);
                String hour = h <= 12 ? "" + h : "" + (h - 12);
                int m = Integer.parseInt(timer.getTime().split(":")[1]);
                String min = m < 10 ? "0" + m : String.valueOf(m);
                if (h < 10)
                    hour = "0" + h;
                if (h < 12)
                    helper.setText(R.id.apm, "AM");
                else
                    helper.setText(R.id.apm, "PM");
                if (h > 12)
                    hour = h - 12 >= 10 ? "" + (h - 12) : "0" + (h - 12);

                TextView timeTx = helper.getView(R.id.time_text);
                TextView roomNameTx = helper.getView(R.id.room_name_tx);
                SwitchButton sbItem = helper.getView(R.id.recycler_item_sb);
                // Remark holds two colon-separated parts. A second part of 0 dims time and name to
                // dark gray, and any other number shows them white.
                if (Integer.parseInt(timer.getRemark().split(":")[1]) == 0) {
                    timeTx.setTextColor(Color.DKGRAY);
                    roomNameTx.setTextColor(Color.DKGRAY);
                } else {
                    timeTx.setTextColor(Color.WHITE);
                    roomNameTx.setTextColor(Color.WHITE);
                }
                timeTx.setText(hour + ":" + min);
                roomNameTx.setText(getRoomName(timer));
                // Dropping the listener before setChecked keeps a recycled row's previous listener
                // from firing for this timer during binding.
                sbItem.setOnCheckedChangeListener(null);
                sbItem.setChecked(timer.isEnabled());
                sbItem.setOnCheckedChangeListener((sb, isChecked) -> {
                    // The listener runs before timer.setEnabled, so enable sees the timer's
                    // previous state together with the button's new one.
                    if (onItemListener != null)
                        onItemListener.enable(timer, sbItem);
                    timer.setEnabled(isChecked);
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time because the row may have moved since
                        // binding. Expanding or collapsing happens only when a listener is set.
                        int pos = helper.getAdapterPosition();
                        if (onItemListener != null) {
                            if (level0Item.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                // Edit rows are the Timer objects themselves, held as subitems of a level-0 item.
                final Timer timers = (Timer) item;
                int hours = Integer.parseInt(timers.getTime().split(":")[0]);
                int mins = Integer.parseInt(timers.getTime().split(":")[1]);
                apmTx = helper.getView(R.id.apm);
                cb_repeat = helper.getView(R.id.repeat);
                // Unchecking repeat clears all seven day views; checking it leaves them as they
                // are.
                cb_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            dayMonText.setSelected(false);
                            dayTueText.setSelected(false);
                            dayWedText.setSelected(false);
                            dayThuText.setSelected(false);
                            dayFriText.setSelected(false);
                            daySatText.setSelected(false);
                            daySunText.setSelected(false);
                        }
                    }
                });
                // Same 12-hour conversion as the collapsed row, with AM for hours below 12.
                String hr = hours <= 12 ? "" + hours : "" + (hours - 12);
                if (hours < 12) {
                    apmTx.setText("AM");
                } else {
                    apmTx.setText("PM");
                }
                String mi = mins < 10 ? "0" + mins : String.valueOf(mins);
                if (hours < 10)
                    hr = "0" + hours;
                if (hours > 12)
                    hr = hours - 12 >= 10 ? "" + (hours - 12) : "0" + (hours - 12);

                timeText = helper.getView(R.id.time_text);
                timeText.setText(timers.getTime());
                timeText.setText(hr + ":" + mi);
                TextView roomNameTxs = helper.getView(R.id.room_name_tx);
                TextView roomSceneTx = helper.getView(R.id.room_scene_tx);
                Switch swi = helper.getView(R.id.switch_item_sb);
                // Rewrites only the flag after the colon, so "x:0" becomes "x:1" when switched on.
                // The listener is attached before setChecked, so the bind call can also fire it,
                // and it then writes back the flag it read.
                swi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        timers.setRemark(timers.getRemark().split(":")[0]+":"+(isChecked?1:0));
                    }
                });
                swi.setChecked(Integer.parseInt(timers.getRemark().split(":")[1])==1);
                if (Integer.parseInt(timers.getRemark().split(":")[1]) == 0) {
                    timeText.setTextColor(Color.DKGRAY);
                    roomNameTxs.setTextColor(Color.DKGRAY);
                } else {
                    timeText.setTextColor(Color.WHITE);
                    roomNameTxs.setTextColor(Color.WHITE);
                }
                roomNameTxs.setText(getRoomName(timers));
                // Both labels get their name from getRoomName, which covers rooms and scenes
                // alike.
                roomSceneTx.setText(getRoomName(timers));

                // The shared onClick toggles whichever set of day views was assigned here last.
                daySunText = helper.getView(R.id.day_sun_text);
                dayMonText = helper.getView(R.id.day_mon_text);
                dayTueText = helper.getView(R.id.day_tue_text);
                dayWedText = helper.getView(R.id.day_wed_text);
                dayThuText = helper.getView(R.id.day_thu_text);
                dayFriText = helper.getView(R.id.day_fri_text);
                daySatText = helper.getView(R.id.day_sat_text);
                daySunText.setOnClickListener(this);
                dayMonText.setOnClickListener(this);
                dayTueText.setOnClickListener(this);
                dayWedText.setOnClickListener(this);
                dayThuText.setOnClickListener(this);
                dayFriText.setOnClickListener(this);
                daySatText.setOnClickListener(this);
                // setViews must follow the assignments above, since it reads the day fields.
                setViews(timers);
                // chooseType keeps this row's room/scene label, so the chooser can set its text
                // and submit can read it.
                chooseType = helper.getView(R.id.room_scene_tx);
                chooseType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChooseRoomOrScene(timers);
                    }
                });
                saveTx = helper.getView(R.id.save_tx);
                saveTx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getParentPosition finds the level-0 row that owns this edit item, and
                        // the listener receives it with the saved timer.
                        submit(timers, getParentPosition(item));
                    }
                });
                helper.getView(R.id.del_tx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemListener != null)
                            onItemListener.del(timers, getParentPosition(item));
                    }
                });
                helper.getView(R.id.time_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimerDialog(timers);
                    }
                });
                break;
        }
    }

    /**
     * Looks up the name among the current user's data. A non-empty group id selects the Room with
     * that id; otherwise the Scene with the timer's scene id is used. A missing row yields a fixed
     * literal in place of a name.
     */
    private String getRoomName(Timer timer) {
        if (!TextUtils.isEmpty(timer.getGroup_id())) {
            Room room = SQLite.select().from(Room.class)
                    .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Room_Table.id.eq(timer.getGroup_id()))
                    .querySingle();
            if (room != null)
                return room.name;
            else
                return "qwerttt";
        } else {
            Scene scene = SQLite.select().from(Scene.class)
                    .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Scene_Table.id.eq(timer.getScene_id()))
                    .querySingle();
            if (scene != null)
                return scene.name;
            else
                return "qwert";
        }
    }

    private void showTimerDialog(Timer timer) {
        // The dialog takes its context from an edit-row view, so an edit row must have been bound
        // before this runs.
        BottomSheetDialog dialog = new BottomSheetDialog(daySatText.getContext());
        View bottomView = LayoutInflater.from(daySatText.getContext()).inflate(R.layout.dialog_bottom_timerpicker, null);
        dialog.setContentView(bottomView);
        WheelView hourWheelView = bottomView.findViewById(R.id.hour_wheel_view);
        WheelView minWheelView = bottomView.findViewById(R.id.min_wheel_view);
        WheelView apmWheelView = bottomView.findViewById(R.id.apm_wheel_view);
        List<String> hours = new ArrayList<>();
        // Hour labels are "01" to "12", so wheel position p stands for hour p+1.
        for (int i = 1; i < 13; i++) {
            if (i < 10)
                hours.add("0" + i);
            else
                hours.add(String.valueOf(i));
        }
        hourWheelView.setDatas(hours);
        List<String> apms = new ArrayList<>();
        apms.add("AM");
        apms.add("PM");
        apmWheelView.setDatas(apms);
        hourWheelView.setDatas(hours);
        // Index i holds hour i+1, so the stored 24 h hour h is shown at (h + 11) % 12, AM below 12.
        hourWheelView.setCurrentItem((Integer.parseInt(timer.getTime().split(":")[0]) + 11) % 12);
        // Hours below 12 select AM at index 0, and 12 to 23 select PM. The minute wheel's index
        // equals the minute.
        apmWheelView.setCurrentItem(Integer.parseInt(timer.getTime().split(":")[0]) < 12 ? 0 : 1);
        minWheelView.setCurrentItem(Integer.parseInt(timer.getTime().split(":")[1]));
        bottomView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bottomView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String h, m;
                // AM stores hour position+1 with zero padding, so index 0 gives "01". PM stores
                // position+13, so index 0 gives "13" and index 10 gives "23". Hour 12 (index 11)
                // is "00" with AM and "12" with PM. Minutes are zero-padded, for example 5 becomes
                // "05".
                if (apmWheelView.getPosition() == 0) {
                    apmTx.setText("AM");
                    if ((hourWheelView.getPosition() + 1) % 12 < 10) {
                        h = "0" + (hourWheelView.getPosition() + 1) % 12;
                        m = minWheelView.getPosition() < 10 ? "0" + minWheelView.getPosition() : "" + minWheelView.getPosition();
                    } else {
                        h = "" + (hourWheelView.getPosition() + 1);
                        m = minWheelView.getPosition() < 10 ? "0" + minWheelView.getPosition() : "" + minWheelView.getPosition();
                    }
                } else {
                    apmTx.setText("PM");
                    // For example, position 2 gives 3 % 12 + 12 = 15.
                    h = "" + ((hourWheelView.getPosition() + 1) % 12 + 12);//12+1 12+2 12+3
                    m = minWheelView.getPosition() < 10 ? "0" + minWheelView.getPosition() : "" + minWheelView.getPosition();
                }
                timer.setTime(h + ":" + m);
                // The row label shows the hour label number and the minute position, so position 2
                // with minute 5 shows "3:5", while the stored time keeps the padded 24-hour form.
                timeText.setText(hourWheelView.getPosition() + 1 + ":" + minWheelView.getPosition());
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Chooser mode: 1 means room and 2 means scene. submit treats any value other than 1 as the
     * scene path. Opening the chooser resets the mode to 1.
     */
    int typeToChoose = 0;
    private Scene scene;
    /**
     * Timer that the last scene confirmation was made for. submit reapplies the scene only when it
     * gets this same object.
     */
    private Timer sceneTimer;

    void submit(Timer timer, int position) {
        // On the room path, the room is matched by the name shown in chooseType. Every room with
        // that name is applied, so the last match wins. The scene path uses the scene kept from
        // the last dialog confirmation, if it was made for this timer.
        if (typeToChoose == 1) {//room
            for (Room room : rooms) {
                if (room.name.equals(chooseType.getText().toString())) {
                    timer.setGroup_id(room.id);
                    timer.setScene_id("");
                }
            }
        } else {//scene
            if (scene != null && sceneTimer == timer) {
                timer.setScene_id(scene.id);
                timer.setGroup_id("");
            }
        }
            // A zero bitmask stores "none"; otherwise the day list is stored, so
            // getSelectDaysString runs only with at least one day selected.
            timer.setRepeat(getSelectDays() == 0 ? "none" : getSelectDaysString());
        if (onItemListener != null) {
            // The listener gets the bitmask, so Monday and Wednesday give 2 + 8 = 10.
            onItemListener.edit(timer, getSelectDays());
        }
    }

    /**
     * Collects the selected days in Sunday-to-Saturday order and strips the brackets from
     * List.toString. Sunday and Tuesday give "sun, tue", the form setViews splits and trims.
     */
    public String getSelectDaysString() {
        repeatDay.clear();
        if (daySunText.isSelected())
            repeatDay.add("sun");
        if (dayMonText.isSelected())
            repeatDay.add("mon");
        if (dayTueText.isSelected())
            repeatDay.add("tue");
        if (dayWedText.isSelected())
            repeatDay.add("wed");
        if (dayThuText.isSelected())
            repeatDay.add("thu");
        if (dayFriText.isSelected())
            repeatDay.add("fri");
        if (daySatText.isSelected())
            repeatDay.add("sat");
        Log.e("getSelectDaysString", "getSelectDaysString: " + repeatDay.toString().split("\\[")[1].split("]")[0]);
        return repeatDay.toString().split("\\[")[1].split("]")[0];
    }

    /**
     * Sunday is bit 0 (1) through Saturday bit 6 (64), so all seven days give 127.
     */
    public int getSelectDays() {
        int result = 0;
        if (daySunText.isSelected())
            result += 1;
        if (dayMonText.isSelected())
            result += 2;
        if (dayTueText.isSelected())
            result += 4;
        if (dayWedText.isSelected())
            result += 8;
        if (dayThuText.isSelected())
            result += 16;
        if (dayFriText.isSelected())
            result += 32;
        if (daySatText.isSelected())
            result += 64;
        return result;
    }


    private TextView chooseType;
    private TextView saveTx;
    private TextView delTx;
    /**
     * Filled by syncSceneList and syncRoomList and indexed by the chooser wheel position, so each
     * list must match the names last given to the wheel. rooms also feeds the name match in
     * submit.
     */
    private List<Scene> scenes;
    private List<Room> rooms;

    /**
     * Opens the chooser in room mode and loads rooms after showing it. The radio group switches
     * the mode and reloads the wheel with the matching list.
     */
    private void showChooseRoomOrScene(Timer timer) {
        typeToChoose = 1;
        BottomSheetDialog dialog = new BottomSheetDialog(daySatText.getContext());
        View bottomView = LayoutInflater.from(daySatText.getContext()).inflate(R.layout.dialog_bottom_timer, null);
        dialog.setContentView(bottomView);
        WheelView wheelView = bottomView.findViewById(R.id.wheel_view);
        // This local RadioGroup hides the chooseType field, which is reached below as
        // TimerAdapter.this.chooseType.
        RadioGroup chooseType = bottomView.findViewById(R.id.choose_type);
        chooseType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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

        wheelView.setDatas(new ArrayList<>());
        bottomView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bottomView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded for the current mode, confirming only closes the dialog and
                // leaves the timer unchanged.
                List<?> loaded = typeToChoose == 1 ? rooms : scenes;
                if (loaded == null || loaded.isEmpty()) {
                    dialog.dismiss();
                    return;
                }
                if (typeToChoose == 1) {//room
                    // Writes the choice into the timer at once and shows its name in the row's
                    // label, which submit later matches by text.
                    Room room = rooms.get(wheelView.getPosition());
                    TimerAdapter.this.chooseType.setText(room.name);
                    timer.setGroup_id(room.id);
                    timer.setScene_id("");
                    dialog.dismiss();
                } else {//scene
                    // The chosen scene and its timer are kept so submit can apply them again.
                    scene = scenes.get(wheelView.getPosition());
                    sceneTimer = timer;
                    if (scene != null) {
                        timer.setScene_id(scene.id);
                        timer.setGroup_id("");
                        TimerAdapter.this.chooseType.setText(scene.name);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
        syncRoomList(wheelView);
    }

    /**
     * Loads every scene of the current user, shows their names and resets the wheel to the first
     * entry.
     */
    private void syncSceneList(WheelView wheelView) {
        scenes = SQLite.select().from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        List<String> names = new ArrayList<>();
        for (Scene scene : scenes) {
            names.add(scene.name);
        }
        wheelView.setDatas(names);
        wheelView.setCurrentItem(0);
    }

    /**
     * Same as syncSceneList, but for the current user's rooms.
     */
    private void syncRoomList(WheelView wheelView) {
        rooms = SQLite.select().from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        List<String> names = new ArrayList<>();
        for (Room room : rooms) {
            names.add(room.name);
        }
        wheelView.setDatas(names);
        wheelView.setCurrentItem(0);
    }

    /**
     * Resets all seven day views, then selects each day named in the comma-separated repeat value.
     * "none" leaves all cleared, and unknown tokens are ignored.
     */
    private void setViews(Timer timer) {
        dayMonText.setSelected(false);
        dayTueText.setSelected(false);
        dayWedText.setSelected(false);
        dayThuText.setSelected(false);
        dayFriText.setSelected(false);
        daySatText.setSelected(false);
        daySunText.setSelected(false);
        String s = timer.getRepeat();
        Log.e("setViews", "setViews: "+s );
        if (s.equals("none")) {
            dayMonText.setSelected(false);
            dayTueText.setSelected(false);
            dayWedText.setSelected(false);
            dayThuText.setSelected(false);
            dayFriText.setSelected(false);
            daySatText.setSelected(false);
            daySunText.setSelected(false);
        } else {
            String[] items = s.split(",");
            for (String item : items) {
                // trim removes the space that List.toString puts after each comma in
                // getSelectDaysString.
                switch (item.trim()) {
                    case "sun":
                        daySunText.setSelected(true);
                        break;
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
                }
            }
        }
    }

    /**
     * 特别处理checkbox
     */
    @Override
    public void onClick(View view) {
        // Checking repeat first means touching any day turns repeat on. Its listener clears days
        // only on uncheck, so the toggle below is kept.
        cb_repeat.setChecked(true);
        switch (view.getId()) {
            case R.id.day_sun_text:
                daySunText.setSelected(!daySunText.isSelected());
                break;
            case R.id.day_fri_text:
                dayFriText.setSelected(!dayFriText.isSelected());
                break;
            case R.id.day_mon_text:
                dayMonText.setSelected(!dayMonText.isSelected());
                break;
            case R.id.day_sat_text:
                daySatText.setSelected(!daySatText.isSelected());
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
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Without a listener, collapsed rows do not expand, and edit, enable and del are not reported.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
