/*
 * Lets the user create a scene or edit an existing one by choosing a name, one of sixteen images
 * and a set of bulb devices. It then saves or deletes the scene through MyScenePresenter and
 * mirrors the result in the local Scene table. onCreate reads the "id" and "sceneId" extras, loads
 * the stored scene and its saved tasks, and fills the shared deviceCodes list. SelectDeviceAdapter
 * then toggles that list in place. An id of "anthero" selects the create path; any other id
 * selects the edit path and shows the delete button. Deleting the scene and unchecking a device
 * also post mesh commands on RxBus.
 */
package com.gartalin.moudle_app.myScene.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DeviceProductHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.model.GizScene;
import com.gartalin.moudle_app.myScene.MySceneBean;
import com.gartalin.moudle_app.myScene.MyScenePresenter;
import com.gartalin.moudle_app.utils.StringRegularUtils;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.WaitDialog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddSceneActivity extends AppCompatActivity {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.add_scene)
    TextView addScene;
    @BindView(R.id.img_list_view)
    RecyclerView imgListView;
    @BindView(R.id.device_list_view)
    RecyclerView deviceListView;
    @BindView(R.id.edit_scene_name)
    EditText editSceneName;
    @BindView(R.id.del_scene)
    TextView delScene;

    /**
     * Device ids currently checked. This same list instance becomes
     * SelectDeviceAdapter.checkDeviceCodeList, so taps in the device list change it directly, and
     * validInfo and saveScene read it.
     */
    private List<String> deviceCodes;
    /**
     * Image resources shown in the picker, in the same order as the names returned by getImg, so
     * the image at position i is stored as getImg(i).
     */
    private int[] sceneImg = new int[]{R.mipmap.scener_img01, R.mipmap.scener_img02, R.mipmap.scener_img03, R.mipmap.scener_img04,
            R.mipmap.scener_img05, R.mipmap.scener_img06, R.mipmap.scener_img07, R.mipmap.scener_img08,
            R.mipmap.scener_img09, R.mipmap.scener_img10, R.mipmap.scener_img11, R.mipmap.scener_img12,
            R.mipmap.scener_img13, R.mipmap.scener_img14, R.mipmap.scener_img15, R.mipmap.scener_img16};

    ProgressFragment progressFragment;
    private MyScenePresenter scenePresenter;
    private SelectDeviceAdapter selectDeviceAdapter;
    private ImgAdapter imgAdapter;
    private List<Integer> imgs;

    /**
     * Intent extra: "anthero" means a new scene, anything else an existing one.
     */
    String id;
    int sceneId;
    /**
     * Tasks parsed from the scene's JSON when the screen opened. The edit save reuses these
     * entries for devices that are still checked, so their settings are kept.
     */
    List<GizScene.TasksBean> lastSavedSubScene;
    /**
     * The stored scene for sceneId, or a fresh unsaved one built in onCreate when none exists.
     */
    Scene scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
        ButterKnife.bind(this);
        scenePresenter = new MyScenePresenter();
        id = getIntent().getStringExtra("id");
        // Defaults to 1 when the extra is missing.
        sceneId = getIntent().getIntExtra("sceneId", 1);
        scene = scenePresenter.getSceneFromSQL(sceneId);

        if (!id.equals("anthero")) {
            delScene.setVisibility(View.VISIBLE);
            editSceneName.setText(scene.name);
        }
        deviceCodes = new ArrayList<>();
        // A stored scene pre-checks every device that already has a task in it. A null task list
        // is replaced by an empty one, so later loops need no null check.
        if (scene != null) {
            lastSavedSubScene = scenePresenter.loadSceneBeans(scene);
            if (lastSavedSubScene == null) {
                lastSavedSubScene = new ArrayList<>();
            } else {
                for (GizScene.TasksBean s : lastSavedSubScene) {
                    deviceCodes.add(s.getDid());
                }
            }
        } else {
            // With no stored row, an in-memory scene is built with an empty JSON task array and
            // the presenter's default name; it is not written to the database here.
            scene = new Scene();
            scene.user = GlobalCache.getInstance().getUser();
            scene.id = "anthero";
            scene.name = scenePresenter.getSceneName(this,sceneId);
            scene.sceneId = sceneId;
            scene.json = "[]";
            lastSavedSubScene = new ArrayList<>();
        }
        initImgViews();
        // Preselects the image whose name matches the stored remark; with no match, the position
        // keeps its default of 0. This must run after initImgViews, which creates imgAdapter.
        if (!id.equals("anthero")) {
            for (int i = 0; i < sceneImg.length; i++) {
                if (getImg(i).equals(scene.remark)) {
                    imgAdapter.currentPostion = i;
                }
            }
        }
        // Runs after deviceCodes is filled, so the adapter shows saved devices as checked.
        initDeviceViews();
    }

    @OnClick({R.id.add_scene, R.id.del_scene, R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_scene:
                if (validInfo()) {
                    saveScene();
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.del_scene:
                delScene();
                break;
        }
    }

    /**
     * Removes the scene through the presenter. Only an HTTP success then posts the mesh delete,
     * drops the local row, sets result code 100 and closes the screen. A failed response or an
     * error keeps the screen open and shows the reason in a toast.
     */
    private void delScene() {
        scenePresenter.removeScene(scene)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Void>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        WaitDialog.show(AddSceneActivity.this, getString(R.string.deling));
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        Toast.makeText(AddSceneActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Response<Void> response) {
                        if (!response.isSuccessful()) {
                            WaitDialog.dismiss();
                            Toast.makeText(AddSceneActivity.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Mesh delete command for this sceneId, built with address 0xffff and
                        // posted on RxBus as a PanelControlEvent.
                        PanelControlEvent sceneEvent = new PanelControlEvent(MeshCommon.delScene(0xffff, sceneId));
                        RxBus.getInstance().post(sceneEvent);
                        WaitDialog.dismiss();
                        DialogSettings.unloadAllDialog();
                        FlowManager.getModelAdapter(Scene.class).delete(scene);
                        setResult(100);
                        // Finishes 500 ms later via the back button's handler, rather than
                        // immediately.
                        backBtn.postDelayed(() -> finish(), 500);

                    }
                });
    }

    /**
     * Runs all three checks without stopping early, so an empty name with no devices checked can
     * show more than one toast. Returns true only if no check failed.
     */
    private boolean validInfo() {
        boolean b = true;
        if (TextUtils.isEmpty(editSceneName.getText().toString())) {
            Toast.makeText(this, getString(R.string.device_name_can_not_be_empty), Toast.LENGTH_SHORT).show();
            b = false;
        }
        if (!StringRegularUtils.canUseName(editSceneName.getText().toString())) {
            Toast.makeText(this, getString(R.string.namenotnull_input), Toast.LENGTH_SHORT).show();
            b = false;
        }
        if (selectDeviceAdapter.getCheckDeviceList().size() == 0) {
            Toast.makeText(this, getString(R.string.choose_one_device), Toast.LENGTH_SHORT).show();
            b = false;
        }
        return b;
    }

    /**
     * The create path checks the name against this user's stored scenes, asks the presenter to add
     * the scene and inserts the returned Scene locally. The edit path rebuilds the task list from
     * the checked devices, writes the name, image and JSON into the existing scene, and updates
     * the local row with the presenter's result.
     */
    private void saveScene() {
        showProgDialog(true);
        if (id.equals("anthero")) {//新建
            // A duplicate name among this user's scenes (case-sensitive String.equals) aborts
            // before any presenter call and closes the progress dialog.
            List<Scene> scenes = SQLite.select().from(Scene.class).where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
            for (Scene scene : scenes) {
                if (scene.name.equals(editSceneName.getText().toString())) {
                    Toast.makeText(this, getString(R.string.scene_name_exist), Toast.LENGTH_SHORT).show();
                    showProgDialog(false);
                    return;
                }
            }

            MySceneBean mySceneBean = new MySceneBean();
            mySceneBean.sceneId = sceneId;
            mySceneBean.imageNamed = getImg(imgAdapter.getCurrentPostion());
            scenePresenter
                    .addMyScene(editSceneName.getText().toString(), mySceneBean, selectDeviceAdapter.checkDeviceCodeList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Scene>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("onError", "onError: " + e);
                            showProgDialog(false);
                            Toast.makeText(AddSceneActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Scene scene) {
                            FlowManager.getModelAdapter(Scene.class).insert(scene);
                            finish();
                        }
                    });
        } else {
            // Result order follows the checked list, and saved devices that are now unchecked are
            // left out, so their tasks are dropped. Example: saved tasks for A and B with B and C
            // now checked gives [B's saved task, a default task for C].
            List<GizScene.TasksBean> tasksBeans = new ArrayList<>();
            for (String selectDeviceCode : selectDeviceAdapter.getCheckDeviceList()) {
                boolean exit = false;
                for (GizScene.TasksBean tasksBean : lastSavedSubScene) {
                    if (tasksBean.getDid().equals(selectDeviceCode)) {
                        exit = true;
                        tasksBeans.add(tasksBean);
                        break;
                    }
                }
                // Device not in the saved scene yet: give it a default task
                if (!exit) {
                    // Default device task: the fixed raw payload and remark "idx(0)" bound to this
                    // device id.
                    GizScene.TasksBean tasksBean = new GizScene.TasksBean();
                    tasksBean.setTask_type("device");
                    tasksBean.setRemark("idx(0)");
                    tasksBean.setRaw("80f30000000480e4110206010200000a0a000000");
                    tasksBean.setDid(selectDeviceCode);
                    tasksBeans.add(tasksBean);
                }
            }
            scene.name = editSceneName.getText().toString();
            scene.remark = getImg(imgAdapter.getCurrentPostion());
            // The whole JSON is replaced, so the stored task list becomes exactly tasksBeans.
            scene.json = new Gson().toJson(tasksBeans);
            scenePresenter.updateMyScene(scene)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Scene>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            showProgDialog(false);
                            Toast.makeText(AddSceneActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Scene scene) {
                            showProgDialog(false);
                            FlowManager.getModelAdapter(Scene.class).update(scene);
                            finish();
                        }
                    });
        }
    }

    /**
     * Passing true creates and shows a new ProgressFragment on every call, while false dismisses
     * only the most recent one, so calls should be paired.
     */
    private void showProgDialog(boolean b) {
        if (b) {
            progressFragment = new ProgressFragment();
            progressFragment.show(getSupportFragmentManager(), "");
        } else {
            if (progressFragment != null) {
                progressFragment.dismiss();
            }
        }
    }

    /**
     * Lists the user's bulb devices with a state icon and a check mark. checkDeviceCodeList is the
     * activity's deviceCodes list, changed in place by row taps.
     */
    class SelectDeviceAdapter extends RecyclerView.Adapter<SelectDeviceAdapter.DeviceViewHolder> {
        private List<Device> deviceList;
        private List<String> checkDeviceCodeList;
        /**
         * Scene number used to build the per-device delete command when a device is unchecked.
         */
        private int sceneId;

        SelectDeviceAdapter(List<Device> deviceList, List<String> checkDeviceCodeList, int sceneId) {
            this.deviceList = deviceList;
            this.checkDeviceCodeList = checkDeviceCodeList;
            this.sceneId = sceneId;
        }

        List<String> getCheckDeviceList() {
            return checkDeviceCodeList;
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_device, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            Device device = deviceList.get(position);
            int pid = device.pid;
            // Live mesh state is looked up by mesh address. No entry, or sn of 0, gives the
            // offline icon; a status above 0 gives the on icon; otherwise the off icon is used.
            MeshDevice meshDevice = GlobalCache.getInstance().getDeviceArray().get(device.mesh_address);
            if (meshDevice == null) {
                holder.deviceIv.setImageResource(DeviceProductHelper.getOfflineIcon(pid));
            } else {
                int statu = meshDevice.status;
                if (meshDevice.sn == 0) {
                    holder.deviceIv.setImageResource(DeviceProductHelper.getOfflineIcon(pid));
                } else {
                    if (statu > 0) {
                        holder.deviceIv.setImageResource(DeviceProductHelper.getOnIcon(pid));
                    } else {
                        holder.deviceIv.setImageResource(DeviceProductHelper.getOffIcon(pid));
                    }
                }
            }
            holder.deviceNameTx.setText(device.name);
            // The check mark comes from membership in the list rather than stored view state, so
            // recycled rows show the right state.
            holder.checkBox.setSelected(checkDeviceCodeList.contains(device.did));
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView deviceIv;
            TextView deviceNameTx;
            ImageView checkBox;

            DeviceViewHolder(View itemView) {
                super(itemView);
                deviceIv = itemView.findViewById(R.id.device_iv);
                deviceNameTx = itemView.findViewById(R.id.device_tx);
                checkBox = itemView.findViewById(R.id.checkbox);
                // The check mark is display-only; taps are handled by the whole row.
                checkBox.setEnabled(false);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Ignores taps on a row that has no adapter position, such as one being removed.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Device device = deviceList.get(getAdapterPosition());
                String did = device.did;
                // Unchecking immediately posts a mesh delete of this scene for the device's own
                // address, before the scene is saved. Checking only adds the id.
                if (checkDeviceCodeList.contains(did)) {
                    checkDeviceCodeList.remove(did);
                    PanelControlEvent sceneEvent = new PanelControlEvent(MeshCommon.delScene(device.mesh_address, sceneId));
                    RxBus.getInstance().post(sceneEvent);
                } else {
                    checkDeviceCodeList.add(did);
                }
                notifyItemChanged(getAdapterPosition());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs are unloaded only when the activity is really ending, not when it is merely
        // hidden.
        if (this.isFinishing()) {
            DialogSettings.unloadAllDialog();
        }
    }


    /**
     * Opens the screen; pass "anthero" as id to create a new scene.
     */
    public static void start(Context context, String id, int sceneId) {
        Intent intent = new Intent(context, AddSceneActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("sceneId", sceneId);
        context.startActivity(intent);
    }

    private void initDeviceViews() {
        deviceListView.setHasFixedSize(true);
        // 0xff keeps up to 255 off-screen rows cached instead of rebinding them.
        deviceListView.setItemViewCacheSize(0xff);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        deviceListView.setLayoutManager(layoutManager);
        // Passes deviceCodes itself, not a copy, so selections made in the list are what validInfo
        // and saveScene see.
        selectDeviceAdapter = new SelectDeviceAdapter(getDeviceList(), deviceCodes, sceneId);
        deviceListView.setAdapter(selectDeviceAdapter);
    }

    private void initImgViews() {
        imgs = new ArrayList<>();
        for (int i = 0; i < sceneImg.length; i++) {
            imgs.add(sceneImg[i]);
        }
        imgAdapter = new ImgAdapter(R.layout.item_add_img_scene, imgs);
        imgListView.setHasFixedSize(true);
        // A single-row horizontal grid, so the images scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        imgListView.setLayoutManager(layoutManager);
        imgListView.setAdapter(imgAdapter);
    }

    /**
     * Single-choice image picker. currentPostion is the selected index into imgs and is set by
     * onCreate or by a tap.
     */
    class ImgAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        private RequestOptions myOptions = new RequestOptions().centerCrop();
        int currentPostion;

        public int getCurrentPostion() {
            return currentPostion;
        }

        public ImgAdapter(int layoutResId, @Nullable List<Integer> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            Glide.with(helper.itemView.getContext()).load(item).apply(myOptions).into((ImageView) helper.getView(R.id.pic_icon));
            ((ImageView) helper.getView(R.id.checkbox)).setSelected(currentPostion == helper.getAdapterPosition());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than capturing it at bind time. The
                    // full refresh then moves the check mark off the previously selected item.
                    currentPostion = helper.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Keeps this user's devices for which DeviceProductHelper.isBulb is true, one per did, with a
     * later row of the same did replacing an earlier one. The returned order follows the HashMap,
     * not the query.
     */
    public List<Device> getDeviceList() {
        List<Device> devices = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
        Map<String, Device> resultDevices = new HashMap<>();
        for (Device device : devices) {
            if (DeviceProductHelper.isBulb(device.pid)) {
                resultDevices.put(device.did, device);
            }
        }
        return new ArrayList<>(resultDevices.values());
    }

    /**
     * Maps a picker position to the image name stored in scene.remark: position 0 gives
     * scener_img01 and 15 gives scener_img16, so 9 gives scener_img10. Any other value, including
     * negatives or 16 and above, falls back to scener_img01.
     */
    public String getImg(int pos) {
        switch (pos) {
            case 1:
                return "scener_img02";
            case 2:
                return "scener_img03";
            case 3:
                return "scener_img04";
            case 4:
                return "scener_img05";
            case 5:
                return "scener_img06";
            case 6:
                return "scener_img07";
            case 7:
                return "scener_img08";
            case 8:
                return "scener_img09";
            case 9:
                return "scener_img10";
            case 10:
                return "scener_img11";
            case 11:
                return "scener_img12";
            case 12:
                return "scener_img13";
            case 13:
                return "scener_img14";
            case 14:
                return "scener_img15";
            case 15:
                return "scener_img16";
            default:
                return "scener_img01";
        }
    }
}
