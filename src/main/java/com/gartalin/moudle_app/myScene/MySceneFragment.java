/*
 * Shows the user's scenes in a three-column grid and keeps them in step with the local database.
 * onResume reloads from the database through MyScenePresenter, while swipe-to-refresh fetches the
 * list through the presenter off the main thread, replaces the user's stored rows and redraws the
 * grid. The add button opens AddSceneActivity with the lowest free scene id from 1 to 16. A tap
 * posts a start-scene command on RxBus and a long press opens MySceneActivity for that scene.
 */
package com.gartalin.moudle_app.myScene;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.myScene.add.AddSceneActivity;
import com.gartalin.moudle_app.myScene.device_list.MySceneActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MySceneFragment extends RxFragment implements MySceneAdapter.onItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.scene_list_view)
    RecyclerView sceneListView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    MySceneAdapter sceneAdapter;
    Unbinder unbinder;
    MyScenePresenter scenePresenter = new MyScenePresenter();
    private ModelAdapter<Scene> modelAdapter;
    private Object existSceneId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        // Binding must happen before the views are configured below; unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        sceneListView.setHasFixedSize(true);
        sceneListView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        sceneAdapter = new MySceneAdapter();
        sceneAdapter.setListener(this);
        sceneListView.setAdapter(sceneAdapter);
        refreshLayout.setOnRefreshListener(this);
        modelAdapter = FlowManager.getModelAdapter(Scene.class);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume shows changes saved while another screen was in front.
        getSceneFromDB();
    }

    public void getSceneFromDB() {
        List<Scene> list = scenePresenter._getSceneListFromSQL();
        // When the database has no scenes, the presenter is asked to remove what a second query
        // returns before the empty list is shown.
        if (list.size() == 0) {
            scenePresenter.removeSQLScene(scenePresenter._getSceneListFromSQL());
        }
        sceneAdapter.refreshSceneAndSaveDB(list);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

    @OnClick(R.id.add_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                int id = getExistSceneId();
                // Any other value is a free id from 1 to 16, handed to the add screen.
                if (id == 404) {
                    Toast.makeText(getContext(), getString(R.string.no_more_scene), Toast.LENGTH_SHORT).show();
                } else {
                    AddSceneActivity.start(getContext(), "anthero", id);
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        //发送执行场景
        PanelControlEvent panelControlEvent = new PanelControlEvent(MeshCommon.startScene(65535, sceneAdapter.geData().get(position).sceneId));
        RxBus.getInstance().post(panelControlEvent);
    }

    @Override
    public void onItemLongClick(int position) {
        MySceneActivity.start(getContext(), sceneAdapter.geData().get(position).sceneId);
    }

    @Override
    public void onRefresh() {
        // The fetch runs on an io thread, results come back on the main thread, and
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed.
        scenePresenter.getSceneList()
                .subscribeOn(Schedulers.io())
                .compose(this.<List<Scene>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Scene>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs on the thread that calls subscribe, here the UI thread
                        // handling the swipe; the check avoids restarting a spinner the swipe
                        // already showed.
                        if (!refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onCompleted() {
                        // Null checks matter because onDestroyView clears refreshLayout through
                        // the unbinder while the subscription lives on until DESTROY.
                        if (refreshLayout != null && refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: " + e);
                        if (refreshLayout != null && refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<Scene> scenes) {
                        if (refreshLayout != null && refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        // An empty result clears the local copy, otherwise the stored rows are
                        // replaced by the fetched ones; the grid shows the result in both cases.
                        if (scenes.size() == 0) {
                            scenePresenter.removeSQLScene(scenePresenter._getSceneListFromSQL());
                        } else {
                            saveToDB(scenes);
                        }

                        sceneAdapter.refreshSceneAndSaveDB(scenes);

                    }
                });
    }

    /**
     * Deletes every row of the current user, then inserts the fetched scenes, on the main thread
     * since onNext is observed there. Example: stored ids 1, 2, 5 and fetched 1, 3 leave exactly 1
     * and 3.
     */
    private void saveToDB(List<Scene> scenes) {
        List list = SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        modelAdapter.deleteAll(list);
        modelAdapter.insertAll(scenes);
    }


    /**
     * Indexes the shown scenes by sceneId and returns the first id from 1 to 16 with no scene.
     * Example: ids 1, 2 and 4 give 3; duplicate ids overwrite one another, and ids outside 1 to 16
     * never count.
     */
    public int getExistSceneId() {
        ArrayList<Scene> list = sceneAdapter.geData();
        SparseArray<Scene> array = new SparseArray<>();
        for (Scene scene : list) {
            array.put(scene.sceneId, scene);
        }
        //1~16id返回不存在的id
        for (int i = 1; i <= 16; i++) {
            Scene scene = array.get(i);
            if (scene == null) {
                return i;
            }
        }
        //404代表都存在
        return 404;
    }

}
