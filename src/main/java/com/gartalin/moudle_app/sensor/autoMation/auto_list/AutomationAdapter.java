/*
 * Shows the user's automations as swipeable rows and keeps each linked device's stored
 * configuration in step when a row is toggled or removed. Binding fills the icons, title and
 * switch from the Automation list, and tapping a row opens EditAutomationActivity. Toggling the
 * switch or pressing remove finds the matching Device for the current user in the local database,
 * rewrites one field of its JSON, saves it through modelAdapter and sends it to the server with
 * GizHttpMethod. Removal also posts a mesh link command on RxBus and drops the row only after the
 * server answers. Device data is written only for the IR light sensor and one-key button pids.
 */
package com.gartalin.moudle_app.sensor.autoMation.auto_list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DeviceProductHelper;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.event.ControlEvent;
import com.gartalin.moudle_app.model.IRLightSensor;
import com.gartalin.moudle_app.model.OneKeyButton;
import com.gartalin.moudle_app.sensor.autoMation.EditAutomationActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import com.gartalin.moudle_app.base.DevicePKHelper;

class AutomationAdapter extends RecyclerSwipeAdapter<AutomationAdapter.ItemViewHolder> {
    /**
     * Supplied by the caller and replaced by setAutomationList; the remove handlers delete from it
     * in place.
     */
    private List<Automation> automationList;
    /**
     * Converts device.json to and from the IRLightSensor and OneKeyButton models.
     */
    private Gson gson;
    /**
     * Writes changed Device rows back to the local database.
     */
    private ModelAdapter<Device> modelAdapter;

    /**
     * Scene ids start at 1: getSceneIconRes maps id n to entry n-1, so ids 1 to 16 each have an
     * image.
     */
    private int[] sceneImg = {
            R.mipmap.scener_img01,
            R.mipmap.scener_img02,
            R.mipmap.scener_img03,
            R.mipmap.scener_img04,
            R.mipmap.scener_img05,
            R.mipmap.scener_img06,
            R.mipmap.scener_img07,
            R.mipmap.scener_img08,
            R.mipmap.scener_img09,
            R.mipmap.scener_img10,
            R.mipmap.scener_img11,
            R.mipmap.scener_img12,
            R.mipmap.scener_img13,
            R.mipmap.scener_img14,
            R.mipmap.scener_img15,
            R.mipmap.scener_img16,
    };

    AutomationAdapter(List<Automation> automationList, Gson gson, ModelAdapter<Device> modelAdapter) {
        this.automationList = automationList;
        this.gson = gson;
        this.modelAdapter = modelAdapter;
    }

    /**
     * notifyDataSetChanged redraws every row, since the whole list may differ.
     */
    void setAutomationList(List<Automation> automationList) {
        this.automationList = automationList;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_automation, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        Automation automation = automationList.get(position);
        holder.sensorIcon.setImageResource(DeviceProductHelper.getOnIcon(automation.pid));
        holder.titleTx.setText(automation.name);
        holder.sceneIcon.setImageResource(getSceneIconRes(automation.sceneId));
        // setChecked fires the checked listener below, which ignores a state the row already has.
        holder.switchButton.setChecked(automation.enable);
        // PullOut slides the hidden remove area out together with the row content.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // mItemManger, from RecyclerSwipeAdapter, tracks which rows are swiped open, so a recycled
        // holder does not show another row's swipe state.
        mItemManger.bindView(holder.swipeLayout, position);
    }

    @Override
    public int getItemCount() {
        return automationList.size();
    }


    /**
     * Listeners are set once per holder and look up their row through getAdapterPosition when an
     * event fires, so they follow the holder when it is rebound to a different row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        SwipeLayout swipeLayout;
        ImageView sensorIcon;
        ImageView sceneIcon;
        SwitchButton switchButton;
        TextView titleTx;
        Button removeBtn;
        RelativeLayout relativeLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            sensorIcon = (ImageView) itemView.findViewById(R.id.sensor_iv);
            sceneIcon = (ImageView) itemView.findViewById(R.id.scene_iv);
            switchButton = (SwitchButton) itemView.findViewById(R.id.linkage_sb);
            titleTx = (TextView) itemView.findViewById(R.id.linkage_tx);
            removeBtn = (Button) itemView.findViewById(R.id.remove_btn);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);


            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on a row that is being removed or is not laid out yet are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Automation automation = automationList.get(getAdapterPosition());
                    // The edit screen gets the device code plus 1 when tiggerOrNot is true, or 2
                    // otherwise.
                    EditAutomationActivity.start(v.getContext(), automation.deviceCode, automation.tiggerOrNot ? 1 : 2);
                }
            });

            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = getAdapterPosition();

                    Automation automation = automationList.get(position);
                    if (automation.enable == isChecked) {
                        return;
                    }
                    // The row changes before the device lookup, so it keeps the new state even
                    // when no device is found.
                    automation.enable = isChecked;

                    // Matched by the signed-in user's email and the automation's deviceCode;
                    // querySingle returns null when nothing matches.
                    Device device = SQLite.select().from(Device.class)
                            .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                            .and(Device_Table.did.eq(automation.deviceCode))
                            .querySingle();
                    if (device == null) {
                        return;
                    }
                    // Only these two pids write anything; for other kinds the device row is left
                    // as it is.
                    switch (device.pid) {
                        case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                            IRLightSensor irLightSensor = gson.fromJson(device.json, IRLightSensor.class);
                            // An IR light sensor keeps two scene states, and tiggerOrNot picks
                            // which one this switch controls. A one-key button has only the
                            // trigger state.
                            if (automation.tiggerOrNot) {
                                irLightSensor.triggerSceneState = isChecked;
                            } else {
                                irLightSensor.notTriggerSceneState = isChecked;
                            }
                            // The local row is saved before the server call. The response is not
                            // acted on, so the local state stands whatever the server returns.
                            device.json = gson.toJson(irLightSensor);
                            modelAdapter.update(device);
                            GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                                    .subscribe(new Subscriber<ResponseBody>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(ResponseBody responseBody) {

                                        }
                                    });
                            break;
                        case DevicePKHelper.BUTTON_ONE_KEY_PID:
                            OneKeyButton oneKeyButton = gson.fromJson(device.json, OneKeyButton.class);
                            oneKeyButton.triggerSceneState = isChecked;

                            device.json = gson.toJson(oneKeyButton);
                            modelAdapter.update(device);
                            GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                                    .subscribe(new Subscriber<ResponseBody>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(ResponseBody responseBody) {

                                        }
                                    });
                            break;
                    }
                }
            });
    
            removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's automation is read now; the response looks its index up again,
                    // since rows may have moved.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Captured before the asynchronous call; the response handlers search by
                    // object rather than reuse this index.
                    final int posi = getAdapterPosition();
                    Automation automation = automationList.get(posi);

                    Device device = SQLite.select().from(Device.class)
                            .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                            .and(Device_Table.did.eq(automation.deviceCode))
                            .querySingle();
                    if (device == null) {
                        return;
                    }
                    switch (device.pid) {
                        case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                            IRLightSensor irLightSensor = gson.fromJson(device.json, IRLightSensor.class);
                            if (automation.tiggerOrNot) {
                                // A scene id of 0 clears only the side this row stands for; the
                                // other scene id is kept.
                                irLightSensor.triggerSceneId = 0;
                            } else {
                                irLightSensor.notTriggerSceneId = 0;
                            }
                            // The earlier JSON is kept so onError can restore the local row.
                            final String oldJson = device.json;
                            device.json = gson.toJson(irLightSensor);
                            modelAdapter.update(device);
                            GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<ResponseBody>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            device.json = oldJson;
                                            modelAdapter.update(device);
                                        }

                                        @Override
                                        public void onNext(ResponseBody responseBody) {
                                            ControlEvent controlEvent = new ControlEvent();
                                            controlEvent.deviceCode = device.did;
                                            // The link command carries both current scene ids, so
                                            // the cleared side is sent as 0 and the other side is
                                            // sent unchanged.
                                            controlEvent.commonData = MeshCommon.linkScenes(0, device.pid, 0xffff, irLightSensor.triggerSceneId, irLightSensor.notTriggerSceneId);
                                            controlEvent.type = 1;
                                            RxBus.getInstance().post(controlEvent);
                                            // The row is dropped only once the server answers; on
                                            // error it stays and the local JSON is restored.
                                            int index = automationList.indexOf(automation);
                                            // Automation does not override equals, so indexOf
                                            // matches this exact object. A result of -1 removes
                                            // nothing, for example when setAutomationList has
                                            // swapped in a new list in the meantime.
                                            if (index >= 0) {
                                                automationList.remove(index);
                                                notifyItemRemoved(index);
                                            }
                                        }
                                    });
                            break;
                        case DevicePKHelper.BUTTON_ONE_KEY_PID:
                            OneKeyButton oneKeyButton = gson.fromJson(device.json, OneKeyButton.class);
                            // A one-key button has a single scene link, so removal clears
                            // triggerSceneId whatever tiggerOrNot holds.
                            oneKeyButton.triggerSceneId = 0;

                            final String oldButtonJson = device.json;
                            device.json = gson.toJson(oneKeyButton);
                            modelAdapter.update(device);
                            GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<ResponseBody>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Restores the local row only; the row stays in the
                                            // list.
                                            device.json = oldButtonJson;
                                            modelAdapter.update(device);
                                        }

                                        @Override
                                        public void onNext(ResponseBody responseBody) {
                                            ControlEvent controlEvent = new ControlEvent();
                                            controlEvent.deviceCode = device.did;
                                            // For the button, the command uses fixed arguments
                                            // rather than values read from the edited model.
                                            controlEvent.commonData = MeshCommon.linkScenes(0, device.pid, 0, 1, 0);
                                            controlEvent.type = 1;
                                            RxBus.getInstance().post(controlEvent);
                                            // Same object lookup as in the sensor case, with the
                                            // same result when the row is already gone.
                                            int index = automationList.indexOf(automation);
                                            if (index >= 0) {
                                                automationList.remove(index);
                                                notifyItemRemoved(index);
                                            }
                                        }
                                    });
                            break;
                    }
                }
            });
        }

    }

    /**
     * A sceneId outside 1..16 throws ArrayIndexOutOfBoundsException; for example, 0 gives index
     * -1.
     */
    private int getSceneIconRes(int sceneId) {
        return sceneImg[sceneId - 1];
    }

    /**
     * Tells the swipe library which view in each row is the SwipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
