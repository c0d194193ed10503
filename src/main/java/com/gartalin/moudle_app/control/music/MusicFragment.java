/*
 * Music page of the media pager. It takes the mesh target from its arguments, creates a
 * MusicPresenter with itself in onCreateView, and forwards button clicks and seek-bar releases to
 * that presenter. The package-private update, prompt and musicControl methods are the entry points
 * left for code in this package. An EventBus subscriber pauses playback when the mic page is
 * shown. musicControl turns a color into a mesh setColor command for the target and posts it on
 * RxBus, at most once per 100 ms. Call order is onCreate for the target, then onCreateView to bind
 * and create the presenter, then onViewCreated to wire everything; onDestroyView undoes this.
 */
package com.gartalin.moudle_app.control.music;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.trello.rxlifecycle.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicFragment extends RxFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_TARGET = "target";

    int target;

    MusicPresenter presenter;
    @BindView(R.id.previous_icon)
    ImageView previousIcon;
    @BindView(R.id.play_pause_btn)
    ImageView playPauseBtn;
    @BindView(R.id.next_icon)
    ImageView nextIcon;
    @BindView(R.id.play_mode_icon)
    ImageView playModeIcon;
    @BindView(R.id.current_progress_text)
    TextView currentProgressText;
    @BindView(R.id.music_seek_bar)
    AppCompatSeekBar musicSeekBar;
    @BindView(R.id.max_progress_text)
    TextView maxProgressText;
    @BindView(R.id.music_control_panel)
    TableLayout musicControlPanel;
    @BindView(R.id.music_list_view)
    RecyclerView musicListView;

    Unbinder unbinder;

    /**
     * True while the user holds the seek-bar thumb, so progress updates from playback do not move
     * it under the finger.
     */
    boolean isDragging = false;

    BluetoothAdapter bluetoothAdapter;

    /**
     * Bluetooth-required prompt from prompt(); kept so that a visible one is not shown again.
     */
    PromptDialog dialog;

    /**
     * Logging prompt, which loggingPrompt toggles between shown and dismissed.
     */
    PromptDialog promptDialog;


    public MusicFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the target through arguments, which the framework restores when it re-creates the
     * fragment, unlike constructor parameters.
     */
    public static MusicFragment newInstance(int target) {
        MusicFragment fragment = new MusicFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TARGET, target);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to 0 when the key is missing.
            target = getArguments().getInt(ARG_TARGET,0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view and presenter exist.
        EventBus.getDefault().register(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        previousIcon.setOnClickListener(this);
        playPauseBtn.setOnClickListener(this);
        playModeIcon.setOnClickListener(this);
        playPauseBtn.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        musicSeekBar.setOnSeekBarChangeListener(this);


        // Needs the presenter, which onCreateView created before this method runs.
        setupSongListView();

    }


    // 700: mic page shown, so pause the music
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The music-page event 600 is ignored here.
        if (event.cmd == 700) {
            presenter.pause();
            updatePlayBtnUI(R.mipmap.misic_button_suspend_default);
        }
    }

    void setupSongListView() {
        musicListView.setLayoutManager(new LinearLayoutManager(getContext()));
        musicListView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, so scrolling back does not rebind them.
        musicListView.setItemViewCacheSize(20);
        musicListView.setAdapter(presenter.getSongAdapter());
    }

    void updatePlayModeUI(@DrawableRes int resId) {
        playModeIcon.setImageResource(resId);
    }

    /**
     * Duration is in milliseconds and becomes the seek-bar maximum, so progress values use the
     * same unit; for example, 215000 is shown as "03 : 35".
     */
    void updatePlayState(String title, String artist, long duration) {
        maxProgressText.setText(_formatHMS(duration));
        musicSeekBar.setMax((int) duration);
    }

    void updatePlayBtnUI(@DrawableRes int resId) {
        playPauseBtn.setImageResource(resId);
    }

    /**
     * Ignored while dragging, so the thumb stays where the user holds it until release.
     */
    void updateProgressUI(int progress) {
        if (!isDragging) {
            musicSeekBar.setProgress(progress);
            currentProgressText.setText(_formatHMS(progress));
        }
    }


    /**
     * Returns "mm : ss" with hours dropped, because minutes wrap at 60: 3725000 ms gives 3725 s,
     * which is 5 seconds and 62 % 60 = 2 minutes, so "02 : 05".
     */
    private String _formatHMS(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;

        String s_minutes = String.valueOf(minutes);
        String s_seconds = String.valueOf(seconds);

        if (minutes < 10)
            s_minutes = "0" + minutes;

        if (seconds < 10)
            s_seconds = "0" + seconds;

        return s_minutes + " : " + s_seconds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Created after binding and again for each new view, so it exists before onViewCreated and
        // setupSongListView use it.
        presenter = new MusicPresenter(this);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before releasing the presenter, so a late mic-page event cannot call pause
        // on a released presenter; views are unbound last.
        EventBus.getDefault().unregister(this);
        presenter.release();
        unbinder.unbind();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.previous_icon:
                presenter.previous();
                break;
            case R.id.play_pause_btn:
                presenter.handlePlayBtn();
                break;
            case R.id.next_icon:
                presenter.next();
                break;
            case R.id.play_mode_icon:
                presenter.changePlayMode();
                break;

            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek is applied only on release; clearing the flag afterwards lets progress updates
        // resume from the new position.
        presenter.setPlayProgress(seekBar.getProgress());
        isDragging = false;
    }

    /**
     * Returns whether the adapter is enabled; when it is off, this shows the Bluetooth prompt and
     * pauses playback.
     */
    boolean checkBluetooth(){
        boolean open = bluetoothAdapter.isEnabled();
        if(!open){
            prompt();
            presenter.pause();
        }
        return open;
    }


    /**
     * Time of the last color sent; it starts at 0, so the first call always goes through.
     */
    long lastTime;

    void musicControl(int color) {
        Log.e("musicControl", "musicControl: " + color);
        // Throttle: a call at 1000 ms and then one at 1050 ms gives 50 < 100, so the second is
        // dropped; a call at 1100 ms is sent.
        if (System.currentTimeMillis() - lastTime < 100) {
            return;
        }
        lastTime = System.currentTimeMillis();
        // Color.red/green/blue take the 0–255 channels out of the packed int; alpha is not sent.
        MeshCommon.CommonData data = MeshCommon.setColor(target, Color.red(color), Color.green(color), Color.blue(color));
        RxBus.getInstance().post(new PanelControlEvent(data));
    }

    void prompt() {

        // A new dialog is shown only when none exists or the last one is not on screen, so
        // repeated calls do not stack dialogs.
        if (dialog == null || !dialog.isVisible() || dialog.isHidden()) {
            dialog = PromptDialog.newInstance(101, getString(R.string.music_need_bluetooth));
            dialog.show(getFragmentManager(), "");
        }
    }

    void loggingPrompt(){

        // Acts as a toggle: a visible prompt is dismissed, and otherwise a fresh one is shown.
        if(promptDialog != null && (promptDialog.isVisible() && !promptDialog.isHidden())){
            promptDialog.dismiss();
        }else {
            promptDialog = PromptDialog.newInstance(101,getString(R.string.music_logging_prompt));
            promptDialog.show(getFragmentManager(),"");
        }
    }



}
