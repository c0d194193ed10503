/*
 * Lists the user's saved scenes in a two-column grid and reloads them on every resume, so edits
 * made in EditOldSceneActivity show on return. A tap asks for a room in a bottom-sheet wheel and
 * posts a mesh command for that room's group as a PanelControlEvent on RxBus; a long press opens
 * the editor. Rooms come from the local database for the user's email, with a fallback to
 * RoomPresenter when none are stored. The field rooms is shared between the loading code and the
 * dialog's OK handler, and its order must match the wheel's entries.
 */
package com.gartalin.moudle_app.oldscene;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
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
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.room.RoomPresenter;
import com.gartalin.moudle_app.weight.WheelView;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.kongzue.dialog.v2.Notification;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OldSceneFragment extends RxFragment{

    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.start_btn)
    ImageButton leftBtn;
    @BindView(R.id.end_btn)
    ImageButton rightBtn;
    @BindView(R.id.scene_list_view)
    RecyclerView sceneListView;
    /**
     * Set in onCreateView and released in onDestroyView, which clears the bound views.
     */
    Unbinder unbinder;

    /**
     * Assigned in onViewCreated; onResume checks for null so it reloads only once the adapter
     * exists.
     */
    SceneAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_old_scene,container,false);
        unbinder = ButterKnife.bind(this, view);
        rightBtn.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setImageResource(R.mipmap.tab_btn_add);
        titleTx.setText(R.string.scene);

        // Used by getRoomList when the local room table is empty.
        presenter = new RoomPresenter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null){
            mAdapter.load();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter=new SceneAdapter();
        sceneListView.setLayoutManager(new GridLayoutManager(view.getContext(),2));
        sceneListView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SceneAdapter.OnItemClickListener() {

            @Override
            public void onClick(OldScene oldScene) {
                showChooseRoom(oldScene);
            }

            @Override
            public void onLongClick(OldScene oldScene) {
                EditOldSceneActivity.start(getContext(), oldScene.id);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.start_btn, R.id.end_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                break;
            case R.id.end_btn:
                // Posts event code 400 on the app-wide bus; this fragment does nothing else for
                // the add button.
                RxBus.getInstance().post(new MessageEvent(400));
                break;
        }
    }

    /**
     * Rooms backing the wheel, index for index; syncRoomList replaces it and getRoomList appends
     * to it.
     */
    List<Room> rooms = new ArrayList<>();
    private void showChooseRoom(OldScene oldScene){

        BottomSheetDialog dialog = new BottomSheetDialog(sceneListView.getContext());
        View v = LayoutInflater.from(sceneListView.getContext()).inflate(R.layout.dialog_bottom_timer,null);
        dialog.setContentView(v);

        // This local wheel shadows the field of the same name, so the field is reached as
        // this.rooms below.
        WheelView rooms = (WheelView) v.findViewById(R.id.wheel_view);
        List<String> list =  new ArrayList<String>();

        // The wheel starts empty and is filled by syncRoomList after the dialog is shown.
        rooms.setDatas(list);
        v.findViewById(R.id.cancel_btn).setOnClickListener((v2)-> dialog.dismiss());
        v.findViewById(R.id.ok_btn).setOnClickListener((v2)-> {

            if(this.rooms == null || this.rooms.size() <= 0){
                dialog.dismiss();
                Notification.show(v2.getContext(),0,getString(R.string.not_found_room));
                return;
            }
            // The wheel position indexes this.rooms directly, which relies on names and rooms
            // being added in the same order.
            Room room = this.rooms.get(rooms.getPosition());
            if (oldScene.isColor){
                int color = oldScene.color;
                // Sends the stored color's 8-bit components; Color.RED gives 255, 0, 0.
                RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setColor(room.groupId, Color.red(color), Color.green(color), Color.blue(color))));

            }else {
                // A white-mode scene with both levels at zero turns the group off instead of
                // sending a zero light level; otherwise y is sent before w.
                if (oldScene.w + oldScene.y > 0){
                    RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setLight(room.groupId,oldScene.y,oldScene.w)));
                }else {
                    RxBus.getInstance().post(new PanelControlEvent(MeshCommon.power(room.groupId,false)));
                }
            }
            dialog.dismiss();
        });
        dialog.show();
        syncRoomList(rooms);
    }

    RoomPresenter presenter;
    /**
     * Replaces the shared room list with the user's stored rooms, then shows their names in the
     * same order with the first selected.
     */
    private void syncRoomList(WheelView rooms){
        this.rooms = SQLite.select()
                .from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();

        List<String> names = new ArrayList<>();
        for (Room r : this.rooms) {
            names.add(r.name);
        }
        rooms.setDatas(names);
        rooms.setCurrentItem(0);
        // Only when nothing is stored locally is the remote list fetched, so a non-empty local
        // table is never refreshed here.
        if (names.size() == 0){
            getRoomList(rooms);
        }
    }

    public void getRoomList(WheelView rooms) {
        // The subscription ends when the view is destroyed, so onNext never touches a released
        // view; the fetch runs on the IO scheduler and results arrive on the main thread.
        presenter.getRoomList(getContext())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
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
                        // Failures are only logged; the wheel stays empty and OK then reports that
                        // no room was found.
                        Log.e("onError", "onError: " +e);
                    }

                    @Override
                    public void onNext(List<Room> list) {
                        List<String> names = new ArrayList<>();
                        for (Room r : list) {
                            // Rooms with group 0xffff are left out of both the names and the
                            // shared list, keeping wheel positions and list indexes aligned.
                            if (r.groupId != 0xffff){
                                names.add(r.name);
                                OldSceneFragment.this.rooms.add(r);
                            }
                        }
                        rooms.setDatas(names);
                        rooms.setCurrentItem(0);
                    }
                });
    }
}
