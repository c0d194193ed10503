/*
 * Drives a door/window sensor on the mesh by posting ControlEvent commands on RxBus and collecting
 * its reported parameters. start() passes dst and pid as extras; onCreate reads them, subscribes
 * to SensorDataReportEvent and then registers the radio-group listener. The two buttons post
 * either a scene link or a request for all sensor parameters, both built by MeshCommon from pid. A
 * radio change posts a set-function command and, 500 ms later, a matching link command. Reports
 * numbered 0 to 2 each fill one 7-byte slice of cacheParams.
 */
package com.gartalin.moudle_app.sensor.door_magnetic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.event.ControlEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.SensorDataReportEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

/**
 * 门窗传感器
 */
public class DoorMagneticActivity extends RxAppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.func_radio_group)
    RadioGroup funcRadioGroup;
    int dst;
    /**
     * Every MeshCommon command here is built from this value; when the intent has no "pid" extra
     * it defaults to 0x4206.
     */
    int pid;
    /**
     * Holds three 7-byte report chunks side by side: sn 0 fills indexes 0..6, sn 1 fills 7..13 and
     * sn 2 fills 14..20, so 21 bytes hold exactly three chunks.
     */
    byte[] cacheParams = new byte[21];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_magnetic);
        ButterKnife.bind(this);
        dst = getIntent().getIntExtra("dst", 0);
        pid = getIntent().getIntExtra("pid", 0x4206);
        // The subscription is composed with bindToLifecycle(), so subscribing in onCreate ties it
        // to this activity's lifecycle.
        observerDataReport();
        // Must follow ButterKnife.bind, because funcRadioGroup stays null until binding has run.
        funcRadioGroup.setOnCheckedChangeListener(this);
    }


    public static void start(Context context,int dst,int pid) {
        Intent starter = new Intent(context, DoorMagneticActivity.class);
        starter.putExtra("dst",dst);starter.putExtra("pid",pid);
        context.startActivity(starter);
    }

    @OnClick({R.id.set_scene1_btn, R.id.set_scene2_btn})
    public void onViewClicked(View view) {
        ControlEvent controlEvent = new ControlEvent();
        // Every ControlEvent built in this class uses type 1.
        controlEvent.type = 1;
        switch (view.getId()) {
            case R.id.set_scene1_btn:
                controlEvent.commonData = MeshCommon.linkScenes(0,pid,0xffff,1,2);
                break;
            case R.id.set_scene2_btn:
                controlEvent.commonData = MeshCommon.getSensorAllParams(0,pid);
                break;
        }
        RxBus.getInstance().post(controlEvent);
    }

    void observerDataReport(){
        RxBus.getInstance().toObserverable(SensorDataReportEvent.class).compose(bindToLifecycle()).subscribe(new Subscriber<SensorDataReportEvent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SensorDataReportEvent sensorDataReportEvent) {
                // Any sn other than 0, 1 or 2 is ignored. For example, sn 1 copies data[0..6] into
                // cacheParams[7..13], so each report's data must hold at least 7 bytes.
                switch (sensorDataReportEvent.sn){
                    case 0:
                        System.arraycopy(sensorDataReportEvent.data,0,cacheParams,0,7);
                        break;
                    case 1:
                        System.arraycopy(sensorDataReportEvent.data,0,cacheParams,7,7);
                        break;
                    case 2:
                        System.arraycopy(sensorDataReportEvent.data,0,cacheParams,14,7);
                        break;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        ControlEvent controlEvent = new ControlEvent();
        controlEvent.type = 1;
        // onoff_radio sends function 0 and scene_radio sends function 2.
        switch (checkedId){
            case R.id.onoff_radio:
                controlEvent.commonData = MeshCommon.setSensorFunc(0,pid,0);
                break;
            case R.id.scene_radio:
                controlEvent.commonData = MeshCommon.setSensorFunc(0,pid,2);
                break;
        }
        RxBus.getInstance().post(controlEvent);
        // The 500 ms delay makes the link command go out after the set-function command.
        // onoff_radio links pid to 0x4321 through linkPid; any other checked id sends the same
        // linkScenes command as the first button.
        Observable.just(checkedId == R.id.onoff_radio).delay(500, TimeUnit.MILLISECONDS).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean onoff) {
                ControlEvent controlEvent = new ControlEvent();
                controlEvent.type = 1;
                if (onoff){
                    controlEvent.commonData = MeshCommon.linkPid(0,pid,0xffff,0x4321);
                }else {
                    controlEvent.commonData = MeshCommon.linkScenes(0,pid,0xffff,1,2);
                }
                RxBus.getInstance().post(controlEvent);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
