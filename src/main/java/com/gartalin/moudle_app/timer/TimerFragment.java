/*
 * Lists the current user's timers gathered from every stored room and scene, and lets the user
 * add, switch, edit and delete them. onResume and swipe-to-refresh both run onRefresh, which
 * clears the list, asks TimerPresenter for each room's and scene's timers on the io scheduler and
 * handles the results on the main thread, merging them by timer id. listDone counts the finished
 * lists of each refresh round. Once the last list of the current round ends with no error, it
 * replaces the user's stored Timer rows with the merged set. Switch, edit and delete calls go
 * through TimerPresenter and stop once the view is destroyed; edit and delete reload the list when
 * a response arrives.
 */
package com.gartalin.moudle_app.timer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.base.db.Timer_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.timer.edit.EditTimerActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kyleduo.switchbutton.SwitchButton;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives both its own swipe gesture and the adapter's switch, edit and delete callbacks, so
 * onViewCreated and initViews must register it as the listener on each.
 */
public class TimerFragment extends RxFragment implements SwipeRefreshLayout.OnRefreshListener, TimerAdapter.OnItemListener {
    TimerAdapter timerAdapter;

    Unbinder unbinder;
    @BindView(R.id.add_btn)
    ImageButton addBtn;
    @BindView(R.id.timer_list_view)
    RecyclerView timerListView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * The arguments are an empty Bundle, and nothing in this class reads them.
     */
    public static TimerFragment newInstance() {
        Bundle bundle = new Bundle();
        TimerFragment fragment = new TimerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Created in onViewCreated; onResume, which triggers the first onRefresh, runs after that, so
     * the presenter exists before any list is requested.
     */
    private TimerPresenter timerPresenter;
    private ModelAdapter<Timer> modelAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer, container, false);
        // Binding fills addBtn, timerListView and refreshLayout and wires add_btn to onClick; the
        // returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timerPresenter = new TimerPresenter();
        // The layout's end_btn is not used on this screen and is hidden.
        view.findViewById(R.id.end_btn).setVisibility(View.GONE);
        initViews();
        refreshLayout.setOnRefreshListener(this);
    }

    private void initViews() {
        // The adapter starts over the data list, and items arrive later through addData as each
        // room or scene list comes in.
        timerAdapter = new TimerAdapter(data);
        timerAdapter.setOnItemListener(this);
        timerListView.setItemViewCacheSize(15);
        timerListView.setHasFixedSize(true);
        timerListView.setLayoutManager(new LinearLayoutManager(getContext()));
        timerListView.setAdapter(timerAdapter);
        // saveToDB uses this DBFlow adapter for its bulk delete and insert.
        modelAdapter = FlowManager.getModelAdapter(Timer.class);
        timerListView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also picks up a timer created in EditTimerActivity once the
        // user comes back to this screen.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and detaches the add button's click listener.
        unbinder.unbind();
    }


    @OnClick(R.id.add_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn: {
                // Opens the editor for a new timer; the string argument is passed as it stands.
                EditTimerActivity.start(getContext(), "anthero");
            }
            break;
        }
    }

    /**
     * Maps each timer id to the first Timer seen with that id in the current refresh. It both
     * suppresses duplicates across the room and scene lists and becomes the set that saveToDB
     * writes.
     */
    HashMap<String, Timer> dataHashMap = new HashMap<>();
    List<MultiItemEntity> data = new ArrayList<>();
    /**
     * The current refresh, and how many of its room and scene lists (plus its own start) are still
     * to finish; a late list of an earlier refresh counts for nothing.
     */
    int refreshRound, pendingLists;
    /**
     * Set when any list of the current round ends in onError; a round with any failure skips
     * saveToDB, so the stored timers stay as they were.
     */
    boolean listFailed;

    @Override
    public void onRefresh() {
        // Before reloading, posts a device time update built with 0XFFFF to the RxBus as a
        // PanelControlEvent.
        MeshCommon.CommonData commonData = MeshCommon.updateDeviceTime(0XFFFF);
        PanelControlEvent controlEvent = new PanelControlEvent(commonData);
        RxBus.getInstance().post(controlEvent);
        // Clearing the map, the list and the adapter first makes each refresh start from an empty
        // screen, so a timer that no list reports any more disappears.
        dataHashMap.clear();
        data.clear();
        timerAdapter.getData().clear();
        timerAdapter.notifyDataSetChanged();

        // Rooms and scenes are read from the local database by the logged-in user's email, and
        // each one yields one list request.
        List<Scene> sceneList = SQLite.select().from(Scene.class).where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
        List<Room> roomList = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
        // Each refresh gets a new round number that its subscribers capture. pendingLists counts
        // one per room and scene plus one for this method itself, and the final listDone call
        // releases that one, so the count cannot reach zero while subscriptions are still being
        // made. Example: 2 rooms and 1 scene give 4; the closing call leaves 3, and the third
        // finished list ends the round.
        final int round = ++refreshRound;
        pendingLists = roomList.size() + sceneList.size() + 1;
        listFailed = false;
        for (Room room : roomList) {
            // When a request fails, the presenter falls back to the stored timers, so onError here
            // means that fallback failed too.
            timerPresenter.getRoomTimerList(room).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Timer>>() {
                        @Override
                        public void onCompleted() {
                            listDone(round, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("onError", "getSceneTimerList: " + e);
                            listDone(round, true);
                        }

                        @Override
                        public void onNext(List<Timer> timersData) {
                            Log.e("onNext", "getSceneTimerList: " + timersData.size());
                            if (timersData.size() != 0) {
                                for (int i = 0; i < timersData.size(); i++) {
                                    Timer timer = timersData.get(i);
                                    timer.user = GlobalCache.getInstance().getUser();
                                    // A timer id already in dataHashMap is skipped, so a timer
                                    // reported by several rooms or scenes, or by the stored-timer
                                    // fallback, shows only once. Each new timer becomes a level-0
                                    // item holding itself as its only sub item.
                                    if (dataHashMap.get(timersData.get(i).getId()) == null) {
                                        dataHashMap.put(timersData.get(i).getId(),timer);
                                        TimerLevel0Item item = new TimerLevel0Item(timersData.get(i));
                                        item.addSubItem(timersData.get(i));
                                        timerAdapter.addData(item);
                                    }
                                }
                            }
                        }
                    });
        }
        // Scene lists are handled just like room lists and share the same dataHashMap, so which
        // copy of a shared timer is kept depends on which list arrives first.
        for (Scene scene : sceneList) {
            timerPresenter.getSceneTimerList(scene).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Timer>>() {
                        @Override
                        public void onCompleted() {
                            listDone(round, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("onError", "getSceneTimerList: " + e);
                            listDone(round, true);
                        }

                        @Override
                        public void onNext(List<Timer> timersData) {
                            Log.e("onNext", "getSceneTimerList: " + timersData.size());
                            if (timersData.size() != 0) {
                                for (int i = 0; i < timersData.size(); i++) {
                                    Timer timer = timersData.get(i);
                                    timer.user = GlobalCache.getInstance().getUser();
                                    if (dataHashMap.get(timersData.get(i).getId()) == null) {
                                        dataHashMap.put(timersData.get(i).getId(), timer);
                                        TimerLevel0Item item = new TimerLevel0Item(timersData.get(i));
                                        item.addSubItem(timersData.get(i));
                                        timerAdapter.addData(item);
                                    }
                                }
                            }
                        }
                    });
        }
        // Releases the start count taken above. With no rooms and no scenes, this call alone ends
        // the round, and saveToDB then writes an empty set, deleting the user's stored timers.
        listDone(round, false);
    }

    /**
     * The refresh ends when its last list has finished, and only a refresh whose lists all arrived
     * replaces the stored timers.
     */
    private void listDone(int round, boolean failed) {
        // Example: a second swipe raises refreshRound to 2; a round-1 list that finishes
        // afterwards arrives with round 1 and returns here.
        if (round != refreshRound) {
            return;
        }
        // One failed list is enough to keep this round from being saved.
        listFailed |= failed;
        if (--pendingLists > 0) {
            return;
        }
        // refreshLayout is null once the view is unbound, because a list can arrive after the
        // view is gone.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (!listFailed) {
            // A copy of the map's values is saved, one Timer per id.
            saveToDB(new ArrayList<>(dataHashMap.values()));
        }
    }

    private void saveToDB(List<Timer> data) {
        // Every stored timer of the user is deleted and the new set inserted, so timers missing
        // from this refresh are dropped from the database.
        List<Timer> deleteTimers = SQLite.select().from(Timer.class).where(Timer_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
        Log.e("saveToDB", "saveToDB: " + data.size());
        modelAdapter.deleteAll(deleteTimers);
        modelAdapter.insertAll(data);
    }


    @Override
    public void enable(final Timer item, final SwitchButton swEnable) {
        // Sends the switch's current checked state; the presenter posts a device time update first
        // and waits 500 ms before the request. Errors are only logged.
        timerPresenter.enableTimer(item, swEnable.isChecked())
                .subscribeOn(Schedulers.io())
                .compose(this.<ResponseBody>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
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
                    public void onNext(ResponseBody result) {
                    }
                });
    }

    @Override
    public void edit(Timer item, int enabled) {
        timerPresenter.editTimer(item, enabled)
                .subscribeOn(Schedulers.io())
                .compose(this.<ResponseBody>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        // A response reloads the whole list rather than patching the edited row;
                        // onError does nothing.
                        onRefresh();
                    }
                });
    }

    @Override
    public void del(Timer item, int pos) {
        timerPresenter.removeTimer(item)
                .subscribeOn(Schedulers.io())
                .compose(this.<Response<Void>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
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
                    public void onNext(Response<Void> result) {
                        // The list is emptied and reloaded on any response, including a
                        // non-successful one for which the presenter sent no mesh command.
                        timerAdapter.getData().clear();
                        timerAdapter.notifyDataSetChanged();
                        onRefresh();
                    }
                });
    }
}
