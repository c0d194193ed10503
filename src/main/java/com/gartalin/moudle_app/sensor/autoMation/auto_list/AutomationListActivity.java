/*
 * Builds the automation list from the user's stored devices on each resume and relays control
 * events to the mesh while open. Every common-type ControlEvent is handled on the main thread, in
 * order; when it names a device other than the last linked one, the phone drops its connection,
 * connects to that device's MAC and waits for a type-1 login before sending. linkedDid remembers
 * the current link so further events for the same device go straight through, and onDestroy drops
 * the connection if a link was ever made.
 */
package com.gartalin.moudle_app.sensor.autoMation.auto_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.event.ControlEvent;
import com.gartalin.moudle_app.event.LoginEvent;
import com.gartalin.moudle_app.index.MeshManager;
import com.gartalin.moudle_app.model.IRLightSensor;
import com.gartalin.moudle_app.model.OneKeyButton;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import com.gartalin.moudle_app.base.DevicePKHelper;

/**
 * Lists every automation stored in the user's devices of the kinds AutomationAdapter handles: the
 * IR light sensor (16901) has a trigger and a not-trigger slot, the one-key button (17921) a
 * trigger slot. A slot with scene id 0 holds no automation. As SensorActivity does, it hands the
 * control events of its rows and of the editor it opens to the mesh while it is open, each
 * through a link to the event's own device (its destination 0 is the linked node).
 */
public class AutomationListActivity extends AppCompatActivity {
    private final Gson gson = new Gson();
    private AutomationAdapter adapter;
    private Subscription controlSubscription;
    /**
     * Did of the device last asked to link; null until the first event that names a device.
     */
    private String linkedDid;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AutomationListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automation_list);
        ((TextView) findViewById(R.id.title_tx)).setText(R.string.person_automation);
        findViewById(R.id.end_btn).setVisibility(View.GONE);
        findViewById(R.id.start_btn).setOnClickListener(v -> finish());
        RecyclerView listView = findViewById(R.id.automation_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; onResume fills it. The adapter shares this screen's Gson and gets Device's
        // model adapter.
        adapter = new AutomationAdapter(new ArrayList<>(), gson, FlowManager.getModelAdapter(Device.class));
        listView.setAdapter(adapter);
        // concatMap keeps events in order: a later event waits until an earlier event's login has
        // arrived. An event with no deviceCode is sent over whatever link is up.
        controlSubscription = RxBus.getInstance().toObserverable(ControlEvent.class)
                .filter(event -> event.type == ControlEvent.TYPE_COMMON)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(event -> event.deviceCode == null || event.deviceCode.equals(linkedDid)
                        ? Observable.just(event) : link(event.deviceCode).map(login -> event))
                .subscribe(event -> MeshManager.getInstance().sendMessage(event.commonData.getData(true)));
    }

    /**
     * Links the phone to the device as SensorActivity does; emits once the login is through.
     */
    private Observable<LoginEvent> link(String did) {
        // Set at once, before the login, so a following event for the same device is not linked
        // again; concatMap still holds that event until this login.
        linkedDid = did;
        // The did must be in the local Device table; the MAC is read from this row when the login
        // wait is subscribed.
        Device device = SQLite.select().from(Device.class).where(Device_Table.did.eq(did)).querySingle();
        // The current link is dropped before connecting to the new device.
        MeshManager.getInstance().setDisconnected();
        // connectDevice runs when the wait is subscribed, that is when concatMap reaches this
        // event, not when link is called; first() ends the wait after one type-1 login.
        return RxBus.getInstance().toObserverable(LoginEvent.class).filter(login -> login.getType() == 1).first()
                .doOnSubscribe(() -> MeshManager.getInstance().connectDevice(device.device_mac));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops relaying events; a login wait still pending is dropped with it.
        controlSubscription.unsubscribe();
        // Only a screen that made a link drops the connection on close.
        if (linkedDid != null) {
            MeshManager.getInstance().setDisconnected();
        }
    }

    /**
     * Reloaded on every resume, so an automation edited from a row shows its new state on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from scratch each time, so deleted or emptied slots drop out too.
        List<Automation> automations = new ArrayList<>();
        List<Device> devices = SQLite.select().from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        for (Device device : devices) {
            if (device.pid == DevicePKHelper.SENSOR_IR_LIGHT_PID) {
                // A null json gives a null sensor, and that device adds no rows.
                IRLightSensor sensor = gson.fromJson(device.json, IRLightSensor.class);
                if (sensor != null) {
                    // A sensor can give two rows, trigger first; each slot adds a row only if add
                    // accepts its scene id.
                    add(automations, device, true, sensor.triggerSceneId, sensor.triggerTitle, sensor.triggerSceneState);
                    add(automations, device, false, sensor.notTriggerSceneId, sensor.notTriggerTitle, sensor.notTriggerSceneState);
                }
            } else if (device.pid == DevicePKHelper.BUTTON_ONE_KEY_PID) {
                OneKeyButton button = gson.fromJson(device.json, OneKeyButton.class);
                if (button != null) {
                    add(automations, device, true, button.triggerSceneId, button.triggerTitle, button.triggerSceneState);
                }
            }
        }
        adapter.setAutomationList(automations);
    }

    private static void add(List<Automation> automations, Device device, boolean trigger, int sceneId, String name, boolean enable) {
        // Scene id 0 or below marks an empty slot; for example triggerSceneId 5 with
        // notTriggerSceneId 0 gives one trigger row.
        if (sceneId <= 0) {
            return;
        }
        Automation automation = new Automation();
        automation.pid = device.pid;
        automation.sceneId = sceneId;
        automation.deviceCode = device.did;
        automation.tiggerOrNot = trigger;
        automation.name = name;
        automation.enable = enable;
        automations.add(automation);
    }
}
