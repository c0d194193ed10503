/*
 * Lets the user set a curtain device's two travel limits by driving it up, down or to a pause and
 * then confirming each stop. onCreate looks up the Device row by the "did" extra and the current
 * user's email. Each button press, and a 1.5-second timer while the screen is resumed, builds a
 * packet from MeshCommon.CurApi for that device's mesh address and posts it on the RxBus as a
 * PanelControlEvent. settingType, isPause and isFirstSetting decide which limit the confirm button
 * applies to: the first confirm switches to the other limit and the second closes the screen.
 */
package com.gartalin.moudle_app.curtain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CurLimitSettingActivity extends AppCompatActivity {


    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.setting_btn)
    ImageButton settingBtn;
    @BindView(R.id.up)
    ImageView up;
    @BindView(R.id.pause)
    ImageView pause;
    @BindView(R.id.down)
    ImageView down;
    @BindView(R.id.settingOk)
    Button settingOk;
    /**
     * Read from the intent under the same "did" key that start() writes.
     */
    private String did;
    /**
     * Queried once in onCreate, and every packet reads its mesh_address, so the query must find a
     * row before any click or timer tick.
     */
    Device device;
    /**
     * 第一次设置标志位  第一次设置结束后 就finish
     */
    boolean isFirstSetting;
    /**
     * 设置未完成点击返回提示
     */
    boolean isSettingFinish;
    /**
     * 暂停后的标志位
     */
    boolean isPause;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cur_limit_setting);
        ButterKnife.bind(this);
        did = getIntent().getStringExtra("did");
        device = SQLite.select().from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did))
                .querySingle();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registRx();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unsubscribeRx();
    }


    /**
     * Held so that onPause, or a repeated registRx, can stop the running timer.
     */
    private Subscription subscribe;

    public void unsubscribeRx() {
        if (subscribe != null) {
            if (!subscribe.isUnsubscribed()) subscribe.unsubscribe();
        }
    }

    /**
     * Cancels any earlier timer first, so repeated resumes never leave two timers posting at once.
     * onNext is observed on the main thread, and each tick posts one setting-context packet,
     * roughly every 1500 ms until onPause.
     */
    public void registRx() {
        if (subscribe != null) {
            if (!subscribe.isUnsubscribed()) subscribe.unsubscribe();
        }

        subscribe = Observable.interval(1500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        PanelControlEvent result = new PanelControlEvent(MeshCommon.CurApi.getSettingContextData(device.mesh_address));
                        RxBus.getInstance().post(result);
                    }
                });

    }


    private void initView() {
        titleTx.setText(device.name);
    }


    /**
     * Stays 0 until up or down picks a limit: 1 means the upper limit and 2 the lower. Any value
     * other than 1 makes settingOk act as if the lower limit was just confirmed.
     */
    int settingType;

    @OnClick({R.id.back_btn, R.id.up, R.id.pause, R.id.down, R.id.settingOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // While isSettingFinish is false, the back arrow only shows the limitNoOk toast
                // and the screen stays open.
                if (!isSettingFinish) {
                    Toast.makeText(this, getString(R.string.limitNoOk), Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
                break;
            case R.id.up:

                /*两种情况不应该切换到上设置 正在设置上下限位和暂停后*/
                if (!isFirstSetting && !isPause) {
                    // Only a choice made before any confirm or pause picks the limit; after that,
                    // up and down still move the curtain but leave settingType unchanged.
                    settingType = 1;
                    settingOk.setText(R.string.limitUpOk);
                }

                PanelControlEvent result = new PanelControlEvent(MeshCommon.CurApi.getUpData(device.mesh_address));
                RxBus.getInstance().post(result);
                break;
            case R.id.pause:
                // Nothing here clears isPause again. Both arrows are shown so the curtain can be
                // nudged either way from the paused position.
                isPause = true;
                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.VISIBLE);

                PanelControlEvent resultData = new PanelControlEvent(MeshCommon.CurApi.getPauseData(device.mesh_address));
                RxBus.getInstance().post(resultData);
                break;
            case R.id.down:
                if (!isFirstSetting && !isPause) {
                    settingType = 2;
                    settingOk.setText(R.string.limitDownOk);
                }
                PanelControlEvent downResultData = new PanelControlEvent(MeshCommon.CurApi.getDownData(device.mesh_address));
                RxBus.getInstance().post(downResultData);
                break;
            case R.id.settingOk:
                // The confirm packet is always posted before the view changes. Example: after up,
                // settingType is 1, so the first confirm hides up and relabels the button
                // limitDownOk. The next confirm finds isFirstSetting true and finishes.
                PanelControlEvent upOk = new PanelControlEvent(MeshCommon.CurApi.getSetinngYesData(device.mesh_address));
                RxBus.getInstance().post(upOk);
                /*上一步选的设置上限 这一步就是设置下限*/
                if (settingType == 1) {
                    /*隐藏上限移动的imageview*/
                    up.setVisibility(View.INVISIBLE);
                    down.setVisibility(View.VISIBLE);
                    settingOk.setText(R.string.limitDownOk);
                } else {
                    down.setVisibility(View.INVISIBLE);
                    up.setVisibility(View.VISIBLE);
                    settingOk.setText(R.string.limitUpOk);
                }

                if (isFirstSetting) {
                    finish();
                }
                isFirstSetting = true;


                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true in both branches, so the system's default back handling never runs; only an
        // isSettingFinish of true lets back close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isSettingFinish) {
                Toast.makeText(this, getString(R.string.limitNoOk), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens this screen for one device; the extra key must stay "did" to match onCreate.
     */
    public static void start(Context context, String did) {
        Intent starter = new Intent(context, CurLimitSettingActivity.class);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }
}
