/*
 * Lists the current user's scenes from the local database so one can be picked as an automation
 * action. Names and icons are built into parallel arrays for TargetAdapter. Tapping a row returns
 * that scene's name and sceneId with result code 200 to the caller, which opened it with request
 * code 200.
 */
package com.gartalin.moudle_app.sensor.autoMation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class ActionActivity extends AppCompatActivity implements TargetAdapter.OnItemListener{

    @BindView(R.id.sensor_list_view)
    RecyclerView sensorListView;
    TargetAdapter adapter;
    List<Scene> scenes;
    /**
     * Indexed by sceneId - 1, so sceneId 1 shows the first image; a sceneId outside 1..16 throws
     * ArrayIndexOutOfBoundsException in onCreate.
     */
    private int[] sceneImg = new int[]{R.mipmap.scener_img01, R.mipmap.scener_img02, R.mipmap.scener_img03, R.mipmap.scener_img04,
            R.mipmap.scener_img05, R.mipmap.scener_img06, R.mipmap.scener_img07, R.mipmap.scener_img08,
            R.mipmap.scener_img09, R.mipmap.scener_img10, R.mipmap.scener_img11, R.mipmap.scener_img12,
            R.mipmap.scener_img13, R.mipmap.scener_img14, R.mipmap.scener_img15, R.mipmap.scener_img16};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automation_target);
        ButterKnife.bind(this);
        scenes = SQLite.select().from(Scene.class).where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();

        // Both arrays follow the query order of scenes, which lets onClick map an adapter position
        // straight back to a Scene.
        String[] data = new String[scenes.size()];
        int[] resData = new int[scenes.size()];
        for (int i = 0; i < scenes.size(); i++) {
            data[i] = scenes.get(i).name;
            resData[i] = sceneImg[scenes.get(i).sceneId - 1];
        }
        adapter =new TargetAdapter(data, resData);
        sensorListView.setHasFixedSize(true);
        sensorListView.setLayoutManager(new LinearLayoutManager(this));
        sensorListView.setAdapter(adapter);
        adapter.setOnItemListener(this);
    }

    public static void start(FragmentActivity activity) {
        Intent intent = new Intent(activity, ActionActivity.class);
        activity.startActivityForResult(intent, 200);
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finish();
    }

    /**
     * position indexes scenes directly, which stays correct only while the adapter shows the
     * arrays built in onCreate.
     */
    @Override
    public void onClick(int position) {
        Scene scene = scenes.get(position);
        Intent intent = new Intent();
        intent.putExtra("sceneName", scene.name);
        intent.putExtra("sceneId", scene.sceneId);
        setResult(200, intent);
        finish();
    }
}
