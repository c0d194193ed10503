/*
 * Plays local music for the music screen. It loads songs into a list adapter, plays them through
 * one MediaPlayer, and turns the live FFT of the audio into a color that it sends to the view.
 * Playback always goes through play(): it checks Bluetooth and mesh login, then either resumes the
 * paused song or resets the player and prepares the new file. Once the file is prepared, the
 * callback attaches a fresh Visualizer, starts the player and records the song in the history.
 * next() and previous() choose a song by play mode and then call play(), and the completion
 * listener calls next(). getSongAdapter() must run before anything plays, because play() and its
 * callbacks use the songList and songAdapter it sets, and the adapter shares that same list
 * object.
 */
package com.gartalin.moudle_app.control.music;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.index.MeshManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*
 * 音乐模块代码
 */
public class MusicPresenter {
    private static final int PLAY_MODE_ORDER = 0; //顺序播放
    private static final int PLAY_MODE_RANDOM = 1; //随机播放
    private static final int PLAY_MODE_SINGLE = 2; //单曲循环
    private List<Song> songList = new ArrayList<>();
    /**
     * Holds Song objects in the order they were played, each song at most once, with the song
     * playing now last; previous() reads it in random mode.
     */
    private List<Song> historyIndexList = new ArrayList<>();
    /**
     * Cycles through 0, 1 and 2 by changePlayMode(); next() and previous() read it when they
     * choose a song.
     */
    private int playMode = PLAY_MODE_ORDER;

    private MediaPlayer mediaPlayer;
    private Random random;

    private SongAdapter songAdapter;
    private MusicFragment view;
    private Visualizer visualizer;

    /**
     * Position in songList of the song playing now, set once the song is prepared; getPlaySong()
     * and both skip methods index the list with it.
     */
    private int currentPlayingIndex;
    /**
     * Hue, saturation and value for the visualizer color; saturation stays 1, hue changes on large
     * volume jumps and value follows the volume.
     */
    private float[] lastHSVColor = {0, 1, 1};
    private int lastVolume = 0;

    private float currentVol;
    private int time;
    /**
     * Ring of the last 20 volume scales, written by calculateIntervalVolume(); time is the slot
     * written last.
     */
    private int[] tempVols = new int[20];
    /**
     * Running maximum of the volume scales. It starts at 1 so the brightness division never
     * divides by zero, and it only ever grows.
     */
    private int maxVol = 1;
    /**
     * Time of the last color update, used to keep FFT updates at least 100 ms apart.
     */
    private long lastTimeMillis;
    /**
     * Set only when the player was really paused or released; it lets play() resume in place
     * instead of reloading, and it stops FFT color updates.
     */
    private boolean isPause = false;

    MusicPresenter(MusicFragment musicFragment) {
        view = musicFragment;
        mediaPlayer = new MediaPlayer();
        random = new Random();

        // When a track ends, the visualizer stops capturing and next() picks the following song by
        // play mode.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onCompletion(MediaPlayer mp) {
                visualizer.setEnabled(false);
                next();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    void checkPermission(MultiplePermissionsListener permissionsListener){
        // Asks for location, storage, audio recording and notification policy permissions in one
        // batch and reports the result to the caller's listener; the view's context must be an
        // AppCompatActivity or the cast fails.
        Dexter.withActivity((AppCompatActivity) view.getContext())
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_NOTIFICATION_POLICY
                ).withListener(permissionsListener).check();
    }

    /**
     * Scans the device again on every call and replaces both songList and the adapter, so any
     * playing index now refers to the new list.
     */
    SongAdapter getSongAdapter() {
        //原本初始化播放列表是没有信息的，需要扫描
        songList = SongInfoUtil.getInstance().getSongList(view.getContext());
        // The adapter gets this same list object, so removing a song in play() also removes its
        // row once the adapter is notified.
        songAdapter = new SongAdapter(songList);
        Log.e("getSongAdapter", "getSongAdapter: "+songList.size() );
         //设置播放的具体实现
        songAdapter.setOnItemClickListener(new SongAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                //播放歌曲
                play(songList.get(index));
            }
        });
        return songAdapter;
    }


    // 播放音乐
    private void play(Song song) {
        // Playback requires Bluetooth to be on and the mesh to be logged in; otherwise the view
        // prompts the user and any current playback is paused.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
             view.prompt();
            pause();
            return;
        }
        if (MeshManager.getInstance().getLoginStatus() != MeshManager.LOGGED_IN) {
             view.loggingPrompt();
            pause();
            return;
        }

        if (song == null) {
            Toast.makeText(view.getContext(), R.string.not_found_music, Toast.LENGTH_SHORT).show();
            return;
        }
        // Resumes the paused song when it is the one asked for; another song is loaded below.
        if (!mediaPlayer.isPlaying() && isPause && song == getPlaySong()) { //恢复播放
            mediaPlayer.start();
            isPause = false;
            if (visualizer != null) {
                visualizer.setEnabled(true);
            }
            view.updatePlayBtnUI(R.mipmap.music_button_play_sected);
            return;
        }
         //播放的UI变化
        mediaPlayer.stop();
        mediaPlayer.reset();
        view.updateProgressUI(0);
        String d = song.getPath();
        try {
            // An IOException here is only printed; the later prepare() then fails and the catch
            // below drops the song.
            mediaPlayer.setDataSource(d);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Registered before prepare() so the listener is in place when preparation completes; the
        // player is started there, not here.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (visualizer != null) {
                    // Each prepared song gets a new Visualizer on the player's audio session, so
                    // the old one is released first.
                    visualizer.release();
                    visualizer = null;
                }
                //创建频谱
                visualizer = new Visualizer(mp.getAudioSessionId());

                // The capture size can only be changed while the Visualizer is disabled, so it is
                // switched off until it is configured.
                visualizer.setEnabled(false);
                // 设置采样数量
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
                //开始解析频谱
                visualizer.setDataCaptureListener(
                        new Visualizer.OnDataCaptureListener() {
                            @Override
                            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                              int samplingRate) {
                            }
                            @Override
                            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                                if (!isPause) {
                                    // Throttles color updates to at most one every 100 ms,
                                    // whatever the capture rate.
                                    if (System.currentTimeMillis() - lastTimeMillis < 100) return;
                                    volume2Color(bytes);
                                    lastTimeMillis = System.currentTimeMillis();
                                }
                            }
                        }, Visualizer.getMaxCaptureRate() / 2, false, true);

                visualizer.setEnabled(true);
                mp.start();
                isPause = false;
                view.updatePlayBtnUI(R.mipmap.music_button_play_sected);

                //记录当前播放歌曲的序列号
                currentPlayingIndex = songList.indexOf(song);
                if (currentPlayingIndex < 0) {
                    currentPlayingIndex = 0;
                }
                int indexOfHistory = historyIndexList.indexOf(song);
                // Removing the song before appending it keeps each song in the history once and
                // moves a replayed song to the end.
                if (indexOfHistory >= 0) {
                    historyIndexList.remove(indexOfHistory);
                }
                historyIndexList.add(song);

                String s = String.format("%s - %s", song.getArtist(), song.getAlbum());
                view.updatePlayState(song.getTitle(), s, mp.getDuration());
                songAdapter.setPlayingUI(currentPlayingIndex);
            }
        });

        try {
            // On Lollipop and later, the output stream depends on brand and version: HTC above N
            // uses the voice-call stream in communication mode, the listed brands on N use the
            // system stream, and all others use media attributes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String manufacturer = Build.BRAND.toLowerCase();
                Log.e("createVisualizer", "createVisualizer: "+manufacturer );
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && manufacturer.equals("htc")) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    AudioManager audioManager = (AudioManager) view.getActivity().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
                        && (manufacturer.equals("huawei") || manufacturer.equals("samsung") ||manufacturer.equals("meizu") ) ) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                } else {
                    AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                    attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                    attrBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
                    mediaPlayer.setAudioAttributes(attrBuilder.build());
                }
            }
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while configuring or preparing drops the song from the shared list,
            // keeps the index inside the shorter list and skips to the next song.
            songList.remove(song);
            if (currentPlayingIndex >= songList.size()) {
                currentPlayingIndex = 0;
            }
            songAdapter.notifyDataSetChanged();
            next();
        }
    }
    //暂停
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    void pause() {
        // isPause and the button icon change only if something was actually playing; the
        // visualizer is disabled either way.
        if (mediaPlayer.isPlaying()) { //已经在播放中则暂停
            mediaPlayer.pause();
            isPause = true;
            view.updatePlayBtnUI(R.mipmap.misic_button_suspend_default);
        }
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
    }

    //播放
    private boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }
    /**
     * Returns the first song for a negative index and null for an empty list; play(null) then
     * shows the not-found toast.
     */
    private Song getPlaySong() {
        if (currentPlayingIndex < 0) {
            if (songList.size() == 0) {
                return null;
            }
            return songList.get(0);
        }
        if (songList.size() == 0) {
            return null;
        }
        return songList.get(currentPlayingIndex);
    }


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    void handlePlayBtn() {
        // Toggles between pause() and play() on the current song, so a paused song resumes through
        // the resume path in play().
        if (isPlaying()) { //当前播放中， 暂停播放
            pause();
        } else { //当前暂停播放，开始播放
            play(getPlaySong());
        }
    }


    void next() {
        // All three play modes index songList, so an empty list stops here with a toast.
        if (songList.size() == 0) {
            Toast.makeText(view.getContext(), R.string.not_found_music, Toast.LENGTH_SHORT).show();
            return;
        }
        Song nextSong;
        switch (playMode) {
            case PLAY_MODE_RANDOM:
                int i = random.nextInt(songList.size());
                // Never repeats the current song if another exists. Example: with 5 songs, current
                // index 2 and a draw of 2, the song at index 3 plays; with 1 song, (0+1)%1 is 0
                // and the same song plays again.
                if (i == currentPlayingIndex) {
                    i = (i + 1) % songList.size();
                }
                nextSong = songList.get(i);
                break;
            case PLAY_MODE_SINGLE:
                nextSong = songList.get(currentPlayingIndex);
                break;
            default:
                // Wraps around: with 5 songs, index 4 goes to 0.
                int nextIndex = (currentPlayingIndex + 1) % songList.size();
                nextSong = songList.get(nextIndex);
                break;
        }

        play(nextSong);
    }
    void previous() {
        if (songList.size() == 0) {
            Toast.makeText(view.getContext(), R.string.not_found_music, Toast.LENGTH_SHORT).show();
            return;
        }
        Song nextSong;
        switch (playMode) {
            case PLAY_MODE_RANDOM:
                // The last history entry is the song playing now, so size-2 is the one before it.
                // Because play() moves that song to the end of the history, pressing previous
                // again switches back between the same two songs.
                int i = historyIndexList.size() - 2;
                if (i >= 0) {
                    nextSong = historyIndexList.get(i);
                } else {
                    i = random.nextInt(songList.size());
                    nextSong = songList.get(i);
                }
                break;
            case PLAY_MODE_SINGLE:
                nextSong = songList.get(currentPlayingIndex);
                break;
            default:
                int nextIndex;
                // A negative or zero index wraps to the last song; with 5 songs, 0 goes to 4.
                if (currentPlayingIndex <= 0) {
                    nextIndex = songList.size() - 1;
                } else {
                    nextIndex = currentPlayingIndex - 1;
                }
                nextSong = songList.get(nextIndex);
                break;
        }
        play(nextSong);
    }

    //设置播放的进度
    void setPlayProgress(int position) {
        // Seeking is ignored while the player is paused or stopped.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(position);
        }
    }
    //改变播放模式
    void changePlayMode() {
        // Advances through order, random and single and wraps back to order.
        playMode++;
        playMode = playMode % 3;
        switch (playMode) {
            case PLAY_MODE_ORDER:
                if (mediaPlayer.isLooping()) {
                    mediaPlayer.setLooping(false);
                }
                view.updatePlayModeUI(R.mipmap.music_button_circulation_listing_default);
                break;
            case PLAY_MODE_RANDOM:
                if (mediaPlayer.isLooping()) {
                    mediaPlayer.setLooping(false);
                }
                view.updatePlayModeUI(R.mipmap.music_button_random_default);
                break;
            case PLAY_MODE_SINGLE:
                // Only single mode sets looping, so the player repeats the track itself; leaving
                // single mode turns looping off again.
                if (!mediaPlayer.isLooping()) {
                    mediaPlayer.setLooping(true);
                }
                view.updatePlayModeUI(R.mipmap.music_button_single_cycle_defsult);
                break;
        }
    }
    //释放频谱与播放器
    void release() {
        try {
            if (visualizer != null) {
                // The capture listener is removed before the visualizer is released, so no FFT
                // callback reaches volume2Color() afterwards.
                visualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate() / 2,
                        false, false);
                visualizer.setEnabled(false);
                isPause = true;
                visualizer.release();
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                isPause = true;
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Turns one FFT frame into a color. A volume jump of more than 20% of maxVol picks a new
     * random hue, and the brightness is the volume divided by maxVol. Example: with maxVol 1000, a
     * volume of 300 gives 0.3, which is below 0.5 and so drops to 0.09. Each call also moves the
     * progress bar to the player's position.
     */
    private void volume2Color(byte[] bytes) {
        int realVolume = calculateRealVolume(bytes, 128);
        Log.e("volume2Color", "volume2Color: "+realVolume +"sds"+ maxVol);
        if (Math.abs(realVolume - lastVolume) > maxVol * 0.2) { //改变幅度较大才变色
            long time = System.currentTimeMillis();
            lastHSVColor[0] = random.nextInt(Math.abs((int) time)) % 360;
        }
        lastVolume = realVolume;
        lastHSVColor[2] = (float) lastVolume / (float) maxVol; //音量占比
        if (lastHSVColor[2] < 0.5) {
            lastHSVColor[2] *= 0.3; //音量占比较少时调低亮度
        }
        try {
            view.updateProgressUI(mediaPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int color = Color.HSVToColor(lastHSVColor);
        view.musicControl(color);
    }
    /**
     * Averages the squares of the first buffsize bytes, takes 10*log10, adds 2, clamps the result
     * to at least 1 and cubes it. Example: a mean square of 100 gives 20, then 22, then 10648. An
     * all-zero frame gives log10(0) = -Infinity, which the int cast turns into Integer.MIN_VALUE,
     * so the clamp yields 1. The buffer must hold at least buffsize bytes.
     */
    private int calculateRealVolume(byte[] buffer, int buffsize) {
        // 计算声音能量值
        double sum = 0;
        for (int i = 0; i < buffsize; i++) {
            sum += buffer[i] * buffer[i];
        }
        int volume = 0;
        if (buffsize > 0) {
            volume = (int) (10 * Math.log10(sum / buffsize));
        }
        volume += 2;
        int volumeScale = (int) Math.round(Math.pow(volume >= 1 ? volume : 1, 3));
        calculateIntervalVolume(volumeScale);
        return volumeScale;
    }
    private void calculateIntervalVolume(int volume) {
        // time starts at 0, so the first write goes to slot 1. The maximum is rescanned once every
        // 20 calls, when slot 19 has just been written, and only a larger value can replace
        // maxVol.
        time = (time + 1) % 20;
        tempVols[time] = volume;
        if (time == 19) {
            for (int v : tempVols.clone()) {
                if (v > maxVol) {
                    maxVol = v;
                }
            }
        }
    }
}
