/*
 * Shows one curtain device and drives it over the mesh. It loads the device row for the intent's
 * "did" extra and checks that the mesh cache knows the device. It then draws the curtain as a
 * bitmap scaled vertically to match its position. Buttons, the seek bar and dragging the image
 * become PanelControlEvent commands posted on RxBus. SensorDataReportEvent reports coming back on
 * the bus move the seek bar and image to the reported position. A Handler and a Runnable share the
 * height and type fields to animate the image in 15-pixel steps. initData must run before any of
 * this, because it sets btm1 and Oldheight.
 */
package com.gartalin.moudle_app.curtain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.weight.CurImagView;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.ble.data_analysis.SensorDataReportEvent;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CurActivity extends RxAppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.setting_btn)
    ImageButton settingBtn;
    Device device;
    @BindView(R.id.elect)
    ImageView eletc;
    @BindView(R.id.cur)
    CurImagView cur;
    @BindView(R.id.collect)
    ImageView collect;
    @BindView(R.id.sub)
    ImageView sub;
    @BindView(R.id.curPos)
    SeekBar curPos;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.prgTx)
    TextView prgTx;
    @BindView(R.id.up)
    ImageView up;
    @BindView(R.id.pause)
    ImageView pause;
    @BindView(R.id.down)
    ImageView down;
    @BindView(R.id.limit)
    TextView limit;
    @BindView(R.id.reverse)
    TextView reverse;
    private Bitmap btm1;
    private String did;
    /**
     * Smallest image height in pixels that the up animation shrinks to; the drag path uses 50
     * directly and the seek bar paths clamp at 30 instead.
     */
    private int initHeight = 50;//最低高度
    /**
     * Height in pixels of the image currently shown. The animation, the seek bar, setCurPos and
     * the end of a drag all read or write it.
     */
    private int height;
    /**
     * Full height of the unscaled curtain bitmap, which means position 0. A position p maps to
     * height Oldheight - p*Oldheight/100, so with Oldheight 400, p = 25 gives 300.
     */
    private int Oldheight;
    /**
     * Set on the first drag callback so that a running button animation is cancelled when the user
     * starts dragging.
     */
    boolean isSoll;//窗帘是否已经滚动动画过


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cur);
        ButterKnife.bind(this);
        did = getIntent().getStringExtra("did");
        User user = GlobalCache.getInstance().getUser();
        // Finds the row matching both the signed-in user's email and the did; the result is
        // dereferenced right away for the title.
        device = SQLite.select()
                .from(Device.class)
                .where(Device_Table.user_email.eq(user.email))
                .and(Device_Table.did.eq(did))
                .querySingle();
        titleTx.setText(device.name);
        // Only addresses 1..0x7FFF are checked against the cached mesh array. A missing entry or
        // sn 0 shows the offline prompt and returns before initData, so no listeners or bus
        // subscription are set up.
        if (device.mesh_address > 0 && device.mesh_address < 0x8000) {
            MeshDevice mdata = GlobalCache.getInstance().getDeviceArray().get(device.mesh_address);
            if (mdata == null) {
                prompt();
                return;
            }
            Log.e("device Seq", "onResume() called" + mdata.sn);
            if (mdata.sn ==0){
                prompt();
                return;
            }
        }
        initData();
        // Asks the device for its current position; the answer is expected as a
        // SensorDataReportEvent handled below.
        PanelControlEvent event = new PanelControlEvent(MeshCommon.CurApi.getLocation(device.mesh_address));
        RxBus.getInstance().post(event);
        // The subscription is dropped at DESTROY and delivers on the main thread, because onNext
        // touches views.
        RxBus.getInstance().toObserverable(SensorDataReportEvent.class)
                .compose(this.<SensorDataReportEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SensorDataReportEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: " + e);
                    }

                    @Override
                    public void onNext(SensorDataReportEvent mMeshDevice) {
                        byte[] data = mMeshDevice.data;
                        // Byte 5 is taken as the position percentage and bit 1 of byte 4 as a flag
                        // asking for limit setup. The position is applied whether or not the
                        // dialog is shown.
                        int postion = data[5];
                        int type = data[4] & 0x02;
                        Log.e("onCharacteristicChanged", "onCharacteristicChanged: " + type);
                        if (type == 0x02) {
                            showLimitIngDialog();
                        }
                        setCurPos(postion);
                    }
                });
    }

    /**
     * Offline prompt: cancelling closes the screen, and confirming removes the device.
     */
    private void prompt() {
        PromptDialog dialog = PromptDialog.newInstance(100, getString(R.string.prompt_device_offline));
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSubmit() {
                removeDevice();
            }
        });
    }

    /**
     * Unbinds the device from the cloud account, posts a mesh reset for its address, deletes the
     * local row, then closes the screen.
     */
    private void removeDevice() {
        GizWifiSDK.sharedInstance().unbindDevice(GlobalCache.getInstance().getUser().uid, GlobalCache.getInstance().getUser().accessToken, device.did);
        PanelControlEvent event = new PanelControlEvent(MeshCommon.reset(device.mesh_address));
        RxBus.getInstance().post(event);
        if (device != null) {
            FlowManager.getModelAdapter(Device.class).delete(device);
        }
        finish();
    }

    private void initData() {
        // Both height and Oldheight start at the full bitmap height, that is, position 0.
        btm1 = BitmapFactory.decodeResource(getResources(), R.mipmap.btn_curtain_line);
        height = btm1.getHeight();
        Oldheight = btm1.getHeight();
        curPos.setOnSeekBarChangeListener(this);
        cur.setImageBitmap(btm1);
        cur.setListener(new CurImagView.onCurListener() {
            @Override
            public void OnSolling(int height) {
                if (!isSoll) {
                    isSoll = true;

                    handler.removeCallbacks(runnable);
                }

                // Drag heights outside 50..Oldheight are ignored. With Oldheight 400, a drag to
                // 100 gives position 100 - 25 = 75. setProgress then fires onProgressChanged,
                // which updates the height field only if the progress value actually changed.
                if (height >= 50 && height <= Oldheight) {
                    Bitmap btm2 = Bitmap.createScaledBitmap(btm1, btm1.getWidth(), height, false);
                    cur.setImageBitmap(btm2);
                    int postion = 100 - height * 100 / Oldheight;
                    curPos.setProgress(postion);

                }

            }

            @Override
            public void onSollStart() {

            }

            @Override
            public void onSollEnd() {
                // Uses the height field, not the drag callback's argument, so the sent position is
                // the one last set through the seek bar. For example, (400 - 100) * 100 / 400 =
                // 75.
                int postion = (Oldheight - height) * 100 / Oldheight;
                PanelControlEvent event = new PanelControlEvent(MeshCommon.CurApi.getMorePosData(device.mesh_address, postion));
                RxBus.getInstance().post(event);
            }
        });
    }

    /**
     * The "id" extra is passed on unchanged to the settings screen.
     */
    public static void start(Context context, String did, String id) {
        Intent intent = new Intent(context, CurActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @OnClick({R.id.back_btn, R.id.setting_btn, R.id.up, R.id.pause, R.id.down, R.id.limit, R.id.reverse})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
            case R.id.setting_btn:
                // Back and settings share one case and split here on the view id.
                if (view.getId() == R.id.setting_btn) {
                    DeviceSettingActivity.start(this, device.did, getIntent().getStringExtra("id"));
                } else {
                    finish();
                }
                break;
            case R.id.up:
                // Starts the local shrinking animation after 10 ms and sends the up command at
                // once. Pause below uses a 0 ms delay so it stops the animation without waiting.
                handler.sendEmptyMessageDelayed(UPSETTING, 10);
                PanelControlEvent event = new PanelControlEvent(MeshCommon.CurApi.getUpData(device.mesh_address));
                RxBus.getInstance().post(event);
                break;
            case R.id.pause:
                handler.sendEmptyMessageDelayed(MIDDSETTING, 0);
                event = new PanelControlEvent(MeshCommon.CurApi.getPauseData(device.mesh_address));
                RxBus.getInstance().post(event);
                break;
            case R.id.down:
                handler.sendEmptyMessageDelayed(DOWNSETTING, 10);
                event = new PanelControlEvent(MeshCommon.CurApi.getDownData(device.mesh_address));
                RxBus.getInstance().post(event);
                break;
            case R.id.limit:
                showLimitDialog();
                break;
            case R.id.reverse:
                showHintDialog(); //提醒对话框
                break;
        }
    }

    /**
     * Message codes for the handler, also stored in type to tell the runnable which way to move.
     */
    public final static int UPSETTING = 1;
    public final static int MIDDSETTING = 2;
    public final static int DOWNSETTING = 3;
    public int type;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int setType = msg.what;
            handler.removeCallbacks(runnable);
            switch (setType) {
                case UPSETTING://向上
                default:
                    type = UPSETTING;
                    break;
                case MIDDSETTING://暂停
                    type = MIDDSETTING;
                    break;
                case DOWNSETTING://向下
                    type = DOWNSETTING;
                    break;
            }
            handler.postDelayed(runnable, 300);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            Bitmap btm2;
            switch (type) {
                case UPSETTING:
                default:
                    // Up step: from height 60 it goes to 45, which is clamped to 50. At initHeight
                    // no further message is sent, so the animation stops.
                    if (height > initHeight) {
                        height = height - 15;
                        if (height < initHeight) {
                            height = initHeight;
                        }
                        btm2 = Bitmap.createScaledBitmap(btm1, btm1.getWidth(), height, false);
                        cur.setImageBitmap(btm2);
                        handler.sendEmptyMessageDelayed(UPSETTING, 10);
                    }
                    break;
                case MIDDSETTING:
                    // Pause sends no new message, so the animation chain ends here.
                    handler.removeCallbacks(runnable);
                    break;
                case DOWNSETTING:
                    // Down step: keeps growing by 15 and rescheduling while the height is below
                    // the full bitmap height.
                    if (height < Oldheight) {
                        height = height + 15;
                        btm2 = Bitmap.createScaledBitmap(btm1, btm1.getWidth(), height, false);
                        cur.setImageBitmap(btm2);
                        handler.sendEmptyMessageDelayed(DOWNSETTING, 10);
                    }
                    break;
            }
        }
    };

    // 限位对话框
    private void showLimitIngDialog() {
        // Shown when a device report carries the limit flag. Confirming sends the setting command,
        // then opens the limit setup screen for this did.
        final PromptDialog promptDialog = PromptDialog.newInstance(100, getString(R.string.limiting));
        promptDialog.show(getSupportFragmentManager(), "|");
        promptDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                promptDialog.dismiss();
            }

            @Override
            public void onSubmit() {
                PanelControlEvent event = new PanelControlEvent(MeshCommon.CurApi.getSettingData(device.mesh_address));
                RxBus.getInstance().post(event);
                CurLimitSettingActivity.start(CurActivity.this, did);
            }
        });
    }

    //限位按钮对话框
    private void showLimitDialog() {
        // Same flow as the device-triggered limit dialog, but started from the limit button.
        final PromptDialog promptDialog = PromptDialog.newInstance(100, getString(R.string.limitsetting));
        promptDialog.show(getSupportFragmentManager(), "|");
        promptDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                promptDialog.dismiss();
            }

            @Override
            public void onSubmit() {
                PanelControlEvent event = new PanelControlEvent(MeshCommon.CurApi.getSettingData(device.mesh_address));
                RxBus.getInstance().post(event);
                CurLimitSettingActivity.start(CurActivity.this, did);
            }
        });
    }


    //提醒
    private void showHintDialog() {
        // Confirming sends the reverse-direction command for this address.
        final PromptDialog promptDialog = PromptDialog.newInstance(100, getString(R.string.reservesetting));
        promptDialog.show(getSupportFragmentManager(), "");
        promptDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                promptDialog.dismiss();
            }

            @Override
            public void onSubmit() {
                PanelControlEvent event = new PanelControlEvent(MeshCommon.CurApi.getReverseData(device.mesh_address));
                RxBus.getInstance().post(event);
            }
        });
    }

    //进度
    private int pos;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        this.pos = progress;
        // Maps progress to height: with Oldheight 400, progress 100 gives 0, which is replaced by
        // 30 because a scaled bitmap needs a positive height.
        height = Oldheight - pos * Oldheight / 100;
        if (height <= 0) {
            height = 30;
        }
        Bitmap btm2 = Bitmap.createScaledBitmap(btm1, btm1.getWidth(), height, false);
        //设置缩放比
        cur.setImageBitmap(btm2);
        prgTx.setText(pos + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the position only when the finger lifts, with 100 sent as 99.
        int pos = seekBar.getProgress();
        if (pos == 100) {
            pos = 99;
        }
        PanelControlEvent event = new PanelControlEvent(MeshCommon.CurApi.getMorePosData(device.mesh_address, pos));
        RxBus.getInstance().post(event);
    }

    /**
     * Applies a device-reported percentage: it moves the seek bar, sets the image height with a
     * floor of 30, and cancels any pending animation step so the reported position wins.
     */
    public void setCurPos(int modelData) {
        Log.e("setCurPos", "setCurPos: " + modelData);
        pos = modelData;
        curPos.setProgress(pos);
        height = Oldheight - pos * Oldheight / 100;
        if (height < 30) {
            height = 30;
        }
        Bitmap btm2 = Bitmap.createScaledBitmap(btm1, btm1.getWidth(), height, false);
        //设置缩放比
        cur.setImageBitmap(btm2);
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending animation step from touching views after the screen is destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either code 100 is accepted, and the screen closes only when the returned resultType
        // equals RESULT_OK; a missing extra reads as 0.
        if (requestCode == 100 || resultCode == 100) {
            if (data != null) {
                int type = data.getIntExtra("resultType", 0);
                if (type == RESULT_OK) {
                    finish();
                }
            }
        }
    }
}
