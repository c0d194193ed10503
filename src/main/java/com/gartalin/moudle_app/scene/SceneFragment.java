/*
 * Shows the current user's scenes as a refreshable list and handles the add, edit, room change,
 * rename and delete actions raised by each row. onResume and swipe-to-refresh both call onRefresh.
 * onRefresh subscribes to ScenePresenter.getSceneList, turns each emitted list into one
 * SceneLevel0Item per scene in the shared data list, and writes those scenes back to the local
 * database. A row action either opens SceneActivity or SelectRoomActivity, or calls the presenter
 * and then calls onRefresh again so the rows follow the server. After the server accepts a delete,
 * one mesh delScene command per group goes out over RxBus.
 */
package com.gartalin.moudle_app.scene;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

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
import com.gartalin.moudle_app.dialog.EditDialogFragment;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.model.GizCreatScene;
import com.gartalin.moudle_app.scene.room_list.SceneActivity;
import com.gartalin.moudle_app.scene.select_room.SelectRoomActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives row actions from SceneAdapter through the onItemClickListener methods and pull gestures
 * through onRefresh.
 */
public class SceneFragment extends RxFragment implements SceneAdapter.onItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    Unbinder unbinder;
    @BindView(R.id.scene_list_view)
    RecyclerView sceneListView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    SceneAdapter sceneAdapter;
    /**
     * Row list handed to SceneAdapter in onCreateView; onNext clears and refills this same list
     * before passing it to setNewData.
     */
    List<MultiItemEntity> data = new ArrayList<>();
    ScenePresenter scenePresenter = new ScenePresenter();
    private List<Room> roomList;
    @BindView(R.id.add_btn)
    ImageButton addBtn;

    /**
     * The arguments Bundle is empty, so every instance starts the same.
     */
    public static SceneFragment newInstance() {

        Bundle args = new Bundle();

        SceneFragment fragment = new SceneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        // Binding has to happen before the lines below, which use sceneListView and refreshLayout;
        // unbinder keeps the binding.
        unbinder = ButterKnife.bind(this, view);
        sceneListView.setHasFixedSize(true);
        sceneListView.setItemViewCacheSize(16);
        sceneListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter wraps the same data list that each refresh later clears and refills.
        sceneAdapter = new SceneAdapter(data);
        sceneAdapter.setListener(this);
        sceneListView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        sceneListView.setAdapter(sceneAdapter);
        refreshLayout.setOnRefreshListener(this);
        return view;
    }

    /**
     * A new scene needs a free slot, so when all 15 ids are taken only the toast is shown.
     * getAvailableSceneId is evaluated twice here, and each call queries the database.
     */
    @OnClick(R.id.add_btn)
    public void onViewClicked() {
        if (getAvailableSceneId()>0){
            // true marks a new scene, opened with the free slot id.
            SceneActivity.start(getContext(), true, getAvailableSceneId());
        }else {
            Toast.makeText(getContext(),R.string.max_scene,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the lowest scene id from 1 to 15 that no stored scene of the current user holds, or
     * -1 when all 15 are taken. Stored ids outside 1..15 are skipped, so they never block a slot.
     * Example: stored ids 1, 2, 4 and 20 mark indexes 0, 1 and 3, the first false index is 2, and
     * the result is 3.
     */
    int getAvailableSceneId() {
        int sceneId = -1;
        List<Scene> sceneListFromSQL = SQLite.select().from(Scene.class).where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
        boolean[] sceneVaild = new boolean[15];
        Arrays.fill(sceneVaild, false);
        for (Scene scene : sceneListFromSQL) {
            if (scene.sceneId > 15 || scene.sceneId <= 0) {
                continue;
            }
            // Id n maps to index n - 1.
            sceneVaild[scene.sceneId - 1] = true;
        }
        for (int i = 0; i < sceneVaild.length; i++) {
            if (!sceneVaild[i]) {
                sceneId = i + 1;
                break;
            }
        }
        return sceneId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the fragment returns to the foreground, for example after an
        // opened activity is closed.
        onRefresh();
    }

    /**
     * The latest list load, kept so the next onRefresh can cancel it.
     */
    private Subscription refreshSub;

    @Override
    public void onRefresh() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        Log.e("onRefresh", "onRefresh: " + format.format(date));
        // getSceneList emits the locally stored scenes first and then the server list. onNext can
        // run twice, and each run rebuilds the rows from scratch. An earlier load still running is
        // dropped, so its older server list can't come after this one's.
        if (refreshSub != null) {
            refreshSub.unsubscribe();
        }
        // The work runs on the io scheduler and results arrive on the main thread. The binding
        // ends delivery when the view is destroyed, so these callbacks don't run against a view
        // that is gone.
        refreshSub = scenePresenter.getSceneList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<List<Scene>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        sceneAdapter.getData().clear();
                        sceneAdapter.notifyDataSetChanged();
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: " + e);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(List<Scene> sceneList) {
                        // Each emission replaces all rows. The spinner turns off on the first
                        // emission, the stored list, so the server load goes on without it.
                        data.clear();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // An empty list deletes every stored scene of this user; saveToDB below
                        // also deletes them first.
                        if (sceneList.size() == 0) {
                            scenePresenter.removeSQLScene(scenePresenter.getSceneListFromSQL());
                        }
                        for (int i = 0; i < sceneList.size(); i++) {
                            String json = sceneList.get(i).json;
                            // A scene's json is its task list. Each group_id is looked up as a
                            // Room id of the current user, and a task whose room isn't stored adds
                            // nothing to the row's room list.
                            List<GizCreatScene.Tasksbean> tasksbeans = new Gson().fromJson(json, new TypeToken<List<GizCreatScene.Tasksbean>>() {
                            }.getType());
                            ArrayList<Room> roomLi = new ArrayList<>();
                            for (int j = 0; j < tasksbeans.size(); j++) {
                                Room room = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                                        .and(Room_Table.id.eq(tasksbeans.get(j).getGroup_id())).querySingle();
                                if (room != null) {
                                    roomLi.add(room);
                                }
                            }
                            SceneLevel0Item level0Item = new SceneLevel0Item(sceneList.get(i), roomLi);
                            // The scene itself is the row's only child item.
                            level0Item.addSubItem(sceneList.get(i));
                            data.add(level0Item);
                        }
                        // The emitted scenes are written to the database before the adapter shows
                        // them.
                        saveToDB(data);
                        sceneAdapter.setNewData(data);
                    }
                });

    }

    /**
     * Replaces all stored scenes of the current user with the scenes in the rows. The delete comes
     * first and each scene is then inserted, so a scene missing from the latest list is also gone
     * locally. Every entry must be a SceneLevel0Item or the cast throws.
     */
    private void saveToDB(List<MultiItemEntity> data) {
        scenePresenter.removeSQLScene(scenePresenter.getSceneListFromSQL());
        for (int i = 0; i < data.size(); i++) {
            SceneLevel0Item scene;
            scene = (SceneLevel0Item) data.get(i);
            scenePresenter.saveSceneToDB(true, scene.getScene());
        }
    }

    @Override
    public void save(Scene scene, final ArrayList<String> groups) {

    }

    @Override
    public void edit(final Scene scene, final ArrayList<Room> groups) {
        // false opens an existing scene by its sceneId, where the add button passes true and a
        // free id.
        SceneActivity.start(getContext(), false, scene.sceneId);
    }

    @Override
    public void changeRoom(final Scene scene, ArrayList<String> groups) {
        // Passes both the server id and the scene slot id.
        SelectRoomActivity.start(getContext(), scene.id, scene.sceneId);
    }

    @Override
    public void del(final Scene scene, final ArrayList<String> groups) {
        // The server delete is keyed by scene.id. The list reloads whether or not the delete
        // succeeded, but mesh commands are sent only on success.
        scenePresenter.removeScene(scene)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Response<Void> voidResponse) {
                if (voidResponse.isSuccessful()) {
                    removeRoomFromScene(groups, scene);
                }
                onRefresh();

            }
        });

    }

    /**
     * Posts one delScene command per group for this sceneId. Each group entry must parse as an
     * int. Example: three groups post at 0, 300 and 600 ms.
     */
    private void removeRoomFromScene(final ArrayList<String> groups, final Scene scene) {
        for (int i = 0; i < groups.size(); i++) {
            final int finalI = i;
            // stagger the mesh commands 300 ms apart
            sceneListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxBus.getInstance().post(new PanelControlEvent(MeshCommon.delScene(Integer.parseInt(groups.get(finalI)), scene.sceneId)));
                }
            }, i * 300);
        }
    }

    @Override
    public void changeName(final Scene scene, ArrayList<String> groups) {
        showChangeNameDialog(scene);
    }

    private void showChangeNameDialog(final Scene scene) {
        // The dialog opens with the current name filled in.
        final EditDialogFragment editDialogFragment = EditDialogFragment.newInstance(getString(R.string.please_input_the_scene_name), scene.name);
        editDialogFragment.show(getFragmentManager(), "");
        editDialogFragment.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                editDialogFragment.dismiss();
            }

            @Override
            public void onSubmit() {
                String name = editDialogFragment.getEditString();
                // An empty name returns without dismissing, so the dialog stays open.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // The Scene is renamed in place before the server answers; after a successful
                // update the list is reloaded.
                scene.name = name;
                updateScene(scene);
                editDialogFragment.dismiss();
            }
        });
    }

    private void updateScene(final Scene scene) {
        // Success reloads the list; failure is only logged.
        scenePresenter.updateScene(scene)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Scene>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: " + e);
                    }

                    @Override
                    public void onNext(Scene scene) {
                        onRefresh();
                    }
                });
    }
}
