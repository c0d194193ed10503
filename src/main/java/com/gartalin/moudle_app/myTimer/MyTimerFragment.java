/*
 * Shows the current user's timers in a pull-to-refresh list. Each refresh posts a device-time
 * panel event and loads the user's rooms from the database ordered by groupId. getTimers then
 * fetches each room's timers one at a time, starting the next request from onNext or onError.
 * Results gather in tempTimers and dataHashMap and are rewritten to the local Timer table; when
 * the room queue is empty, the list is sorted by time and shown. Switch, edit and delete actions
 * from MyTimerAdapter go to MyTimerPresenter, and a delete removes its row only after a successful
 * response.
 */
package com.gartalin.moudle_app.myTimer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.base.db.Timer_Table;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.myTimer.edit.MyEditTimerActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.kyleduo.switchbutton.SwitchButton;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyTimerFragment extends RxFragment implements SwipeRefreshLayout.OnRefreshListener, MyTimerAdapter.OnItemListener {
    @BindView(R.id.timer_list_view)
    RecyclerView timerListView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.start_btn)
    ImageButton startBtn;

    /**
     * Initial list handed to the adapter; later passes replace the adapter's data through
     * setNewData or replaceData.
     */
    List<Timer> data = new ArrayList<>();
    /**
     * Timers by id. It is cleared only when a pass finishes, so during a new pass it still holds
     * the ids shown from the previous one.
     */
    HashMap<String, Timer> dataHashMap = new HashMap<>();
    /**
     * Timers gathered in the current pass; onRefresh clears it, and getTimers shows it once all
     * rooms are done.
     */
    List<Timer> tempTimers = new ArrayList<>();
    MyTimerAdapter timerAdapter;
    /**
     * Queue of rooms still to fetch; getTimers consumes it from the front.
     */
    List<Room> task = new ArrayList<>();

    private MyTimerPresenter timerPresenter;
    private ModelAdapter<Timer> modelAdapter;

    /**
     * The one in-flight room request, replaced on each step of the chain.
     */
    Subscription taskSub;
    Unbinder unbinder;

    public MyTimerFragment() {
    }

    public static MyTimerFragment newInstance() {
        Bundle args = new Bundle();
        MyTimerFragment fragment = new MyTimerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timer, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The start and add buttons are hidden on this screen.
        startBtn.setVisibility(View.GONE);
        view.findViewById(R.id.add_btn).setVisibility(View.GONE);
        titleTx.setText(R.string.tab_timer);
        timerPresenter = new MyTimerPresenter();
        initViews();
        refreshLayout.setOnRefreshListener(this);

    }


    private void initViews() {

        timerAdapter = new MyTimerAdapter(R.layout.item_my_timer, data);
        timerAdapter.setOnItemListener(this);
        timerListView.setHasFixedSize(true);
        // Keeps up to 255 off-screen rows ready without rebinding them.
        timerListView.setItemViewCacheSize(255);
        timerListView.setLayoutManager(new LinearLayoutManager(getContext()));
        timerListView.setAdapter(timerAdapter);
        // Used by saveToDB for bulk delete and insert of Timer rows.
        modelAdapter = FlowManager.getModelAdapter(Timer.class);
    }

    /**
     * 从本地读取数据
     */
    private void getTimerFromDB() {
        // Loads timers through the presenter on an io thread and hands them to the adapter; it
        // stops at PAUSE and ignores errors.
        timerPresenter._getRTimerFromShare()
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Timer>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<Timer> timers) {
                        timerAdapter.setNewData(timers);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen starts a full pass. Fetches are bound until PAUSE, so leaving
        // mid-pass stops the chain and the next resume restarts it.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.end_btn)
    public void onClick(View view) {
        if (view.getId() == R.id.end_btn) {
            // Posts MessageEvent(400) on RxBus for whichever subscriber handles it.
            RxBus.getInstance().post(new MessageEvent(400));
        }
    }

    private void sortList(List<Room> list) {
        Collections.sort(list, new Comparator<Room>() {
            @Override
            public int compare(Room a, Room b) {
                // Orders rooms by ascending groupId.
                return a.groupId - b.groupId;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Posts MeshCommon's update-device-time command on RxBus before loading the rooms.
        PanelControlEvent event = new PanelControlEvent(MeshCommon.updateDeviceTime(65535));
        RxBus.getInstance().post(event);

        tempTimers.clear();
        // The true argument sorts ascending, so rooms are fetched in groupId order.
        task = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).orderBy(Room_Table.groupId, true).queryList();
        getTimers();
    }

    void getTimers() {
        // Base case: with no rooms left, or none at all, the gathered timers are sorted by
        // getTimeMillis, so 07:30 appears before 08:00.
        if (task.size() <= 0) {
            Collections.sort(tempTimers, new Comparator<Timer>(){
                @Override
                public int compare(Timer o1, Timer o2) {
                    return o1.getTimeMillis().compareTo(o2.getTimeMillis());
                }
            });
            timerAdapter.replaceData(tempTimers);
            // Rebuilding the map from this pass drops ids that no room returned this time.
            dataHashMap.clear();
            for (Timer t : tempTimers) {
                dataHashMap.put(t.getId(), t);
            }
            // The null check covers the view being unbound after onDestroyView.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        // Cancelling first keeps at most one room request alive at a time.
        if (taskSub != null && !taskSub.isUnsubscribed()) {
            taskSub.unsubscribe();
        }
        // Each room is removed once, so the chain ends after as many steps as there were rooms.
        Room room = task.remove(0);
        // Each room gets a 5-second timeout. A timeout or error goes to onError, which moves on to
        // the next room, so one failing room does not stop the pass.
        taskSub = timerPresenter.getRoomTimerList(room)
                .subscribeOn(Schedulers.io())
                .timeout(5, TimeUnit.SECONDS)
                .compose(this.bindUntilEvent(FragmentEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Timer>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getTimers();
                    }

                    @Override
                    public void onNext(List<Timer> timers) {
                        if (timers.size() != 0) {
                            for (int i = 0; i < timers.size(); i++) {
                                Timer timer = timers.get(i);
                                // Tying each timer to the user and to room.id lets the adapter
                                // find the room name and the saved rows match the user filter.
                                timer.user = GlobalCache.getInstance().getUser();
                                timer.setGroup_id(room.id);
                                // A new id is appended to the visible list at once. A known id
                                // already has a row, so it only replaces the map entry and joins
                                // this pass's list.
                                if (dataHashMap.get(timers.get(i).getId()) == null) {
                                    dataHashMap.put(timers.get(i).getId(), timer);

                                    tempTimers.add(timer);
                                    timerAdapter.addData(timer);
                                } else {
                                    dataHashMap.put(timers.get(i).getId(), timer);
                                    tempTimers.add(timer);
                                }
                                // This runs once per timer, so a room with 3 timers deletes and
                                // reinserts all of the user's stored timers 3 times.
                                saveToDB(dataHashMap, false);
                            }

                        }
                        getTimers();
                    }
                });
    }

    /**
     * With hint true it only deletes the user's stored timers; with false it then inserts every
     * timer in the map.
     */
    private void saveToDB(HashMap<String, Timer> map, boolean hint) {
        List<Timer> timers = SQLite.select().from(Timer.class).where(Timer_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
        modelAdapter.deleteAll(timers);
        if (!hint) {
            ArrayList<Timer> saveList = new ArrayList<>(map.values());
            modelAdapter.insertAll(saveList);
        }
    }

    @Override
    public void enable(Timer item,SwitchButton button) {
        // Sends the switch state, which the adapter has already copied into the item. Failures are
        // only logged, and the switch keeps the value the user set.
        timerPresenter.enableTimer(item, button.isChecked())
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "enable: " + e);

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }
                });
    }

    @Override
    public void edit(Timer timer) {
        Log.e("edit", "edit: " + timer.getTime());
        Intent intent = new Intent(getContext(), MyEditTimerActivity.class);
        // The edit screen receives the timer id under "timeSetId", with request code 1.
        intent.putExtra("timeSetId", timer.getId());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only when the result carries addTimer=1, whatever the request or
        // result code.
        if (data != null) {
            if (data.getIntExtra("addTimer", 0) == 1) {
                onRefresh();
            }
        }
    }

    @Override
    public void del(Timer item, int position) {
        timerPresenter.removeTimer(item)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "removeTimer: " + e);
                    }

                    @Override
                    public void onNext(Response<Void> voidResponse) {
                        // Removes the row at the position captured at click time, only for a 2xx
                        // response; dataHashMap and the database catch up on the next refresh.
                        if (voidResponse.isSuccessful()) {
                            timerAdapter.remove(position);
                        }
                    }
                });
    }
}
