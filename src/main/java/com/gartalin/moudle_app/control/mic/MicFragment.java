/*
 * Turns microphone loudness into light colors for a mesh device. A tap on the record button starts
 * MicPresenter once audio permission, Bluetooth and mesh login are all in place. The presenter's
 * onUpdate callbacks then drive the wave animation and post a color command for target on RxBus.
 * Dexter rechecks the audio permission in every onStart and the result is kept in isReady. The
 * shared GlobalCache playing-music flag is set while recording and cleared wherever recording
 * stops: a second tap, a command-600 MessageEvent, or view destruction. EventBus registration
 * lasts from onCreateView to onDestroyView.
 */
package com.gartalin.moudle_app.control.mic;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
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
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.index.MeshManager;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;

import jaygoo.widget.wlv.WaveLineView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicFragment extends RxFragment implements MicPresenter.OnSoundRecorderListener, MultiplePermissionsListener {

    @BindView(R.id.waveLineView)
    WaveLineView waveLineView;
    @BindView(R.id.line_view)
    View lineView;
    @BindView(R.id.record_fab)
    FloatingActionButton recordFab;
    Unbinder unbinder;


    private static final String ARG_TARGET = "target";
    /**
     * Set only from the Dexter report; it stays false until the first check completes, and the
     * record button refuses to start while it is false.
     */
    private boolean isReady;

    /**
     * Mesh address read from the arguments and passed to MeshCommon.setColor on every forwarded
     * update; it is 0 when no argument was given.
     */
    int target;
    BluetoothAdapter bluetoothAdapter;
    PromptDialog dialog;

    /**
     * Created with this fragment as its listener, so onUpdate receives every sample the presenter
     * produces.
     */
    MicPresenter micPresenter = new MicPresenter(this);

    public MicFragment() {
        // Required empty public constructor
    }

    /**
     * Stores target in the argument bundle so that onCreate can read it back after the system
     * recreates the fragment.
     */
    public static MicFragment newInstance(int target) {
        MicFragment fragment = new MicFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TARGET, target);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            target = getArguments().getInt(ARG_TARGET, 0);
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mic,
                container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs the wave at volume 1 and stops it at once, then repeats the stop 10 ms later from
        // the view's message queue.
        waveLineView.startAnim();
        waveLineView.setVolume(1);
        waveLineView.stopAnim();
        waveLineView.postDelayed(() -> waveLineView.stopAnim(), 10);

    }

    @Override
    public void onStart() {
        super.onStart();
        checkPermission(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView.
        EventBus.getDefault().unregister(this);

        waveLineView.release();

        // Stopping here removes the presenter's pending poll, so it no longer calls back into a
        // fragment without a view.
        if (micPresenter != null && micPresenter.isRecording()) {
            micPresenter.stopRecord();
            GlobalCache.getInstance().setPlayingMusic(false);
            recordFab.setImageResource(R.mipmap.microphone_btn);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only command 600 is handled; it returns to the idle state the same way a second tap on
        // the button does.
        if (messageEvent.cmd == 600) {
            if (micPresenter != null && micPresenter.isRecording()) {
                micPresenter.stopRecord();
                waveLineView.stopAnim();
                GlobalCache.getInstance().setPlayingMusic(false);
                lineView.setVisibility(View.VISIBLE);
                recordFab.setImageResource(R.drawable.ic_mic_24dp);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        waveLineView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        waveLineView.onPause();
    }

    /**
     * Time of the last forwarded update; updates arriving within 100 ms of it are dropped.
     */
    long lastTime;

    @Override
    public void onUpdate(int R, int G, int B, int volume) {
        // Logged before the throttle, so every callback is logged even when it is then dropped.
        Log.e("onUpdate", "onUpdate: " + Color.rgb(R, G, B));

        if (System.currentTimeMillis() - lastTime < 100) {
            return;
        }
        lastTime = System.currentTimeMillis();

        if (volume > 100) {
            volume = 100;
        }
        // Squares the clamped level to stress loud input: 50 becomes 0.5² × 100 = 25, while 100
        // stays 100.
        volume = (int) ((float) Math.pow((volume / 100f), 2) * 100f);
        waveLineView.setVolume(volume);

        // Builds a set-color command for target and posts it on RxBus wrapped in a
        // PanelControlEvent.
        MeshCommon.CommonData commonData = MeshCommon.setColor(target, R, G, B);
        RxBus.getInstance().post(new PanelControlEvent(commonData));
    }

    /**
     * When the adapter is off, this shows the Bluetooth prompt as a side effect.
     */
    boolean checkBluetooth() {
        boolean result = bluetoothAdapter.isEnabled();
        if (!result) {
            prompt();
        }
        return result;
    }

    void prompt() {
        // A new dialog opens only when none is currently on screen, so repeated taps do not stack
        // prompts.
        if (dialog == null || !dialog.isVisible() || dialog.isHidden()) {
            dialog = PromptDialog.newInstance(101, getString(R.string.mic_need_bluetooth));
            dialog.show(getFragmentManager(), "");
        }
    }

    void checkPermission(MultiplePermissionsListener listener) {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.RECORD_AUDIO)
                .withListener(listener)
                .check();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // True only when RECORD_AUDIO was granted.
        isReady = report.areAllPermissionsGranted();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Goes straight on to the system request without showing any rationale.
        token.continuePermissionRequest();
    }

    @OnClick(R.id.record_fab)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.record_fab:
                // Checks run in order: permission, then Bluetooth, then mesh login. The first to
                // fail shows its message and ends the tap.
                if (!isReady) {
                    Toast.makeText(getContext(), R.string.mic_not_ready, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkBluetooth()) return;
                if (MeshManager.getInstance().getLoginStatus() != MeshManager.LOGGED_IN) {
                    loggingPrompt();
                    return;
                }
                if (micPresenter.isRecording()) {
                    micPresenter.stopRecord();
                    waveLineView.stopAnim();
                    GlobalCache.getInstance().setPlayingMusic(false);
                    lineView.setVisibility(View.VISIBLE);
                    recordFab.setImageResource(R.drawable.ic_mic_24dp);

                } else {
                    GlobalCache.getInstance().setPlayingMusic(true);
                    // Output goes to /dev/null, so no audio is kept; only the amplitude readings
                    // are used.
                    micPresenter.startRecord("/dev/null");
                    waveLineView.startAnim();
                    recordFab.setImageResource(R.drawable.ic_stop_24dp);
                    lineView.setVisibility(View.GONE);
                }
                break;
        }
    }

    void loggingPrompt() {
        if (dialog == null || !dialog.isVisible() || dialog.isHidden()) {
            dialog = PromptDialog.newInstance(101, getString(R.string.music_logging_prompt));
            // Same guard as prompt, but this dialog is attached to the child fragment manager.
            dialog.show(getChildFragmentManager(), "");
        }
    }
}
