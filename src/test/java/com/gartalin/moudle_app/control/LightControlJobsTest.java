package com.gartalin.moudle_app.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.db.Collect;
import com.gartalin.moudle_app.base.db.Collect_Table;
import com.gartalin.moudle_app.control.collect.CollectActivity;
import com.gartalin.moudle_app.control.more.MoreCtrlActivity;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.index.MeshManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * The light jobs from the start: a long press on a bulb opens ControlActivity (brightness, white,
 * colour; the room group in batch mode), its panel (colour favourites, colour from a picture),
 * More (music, microphone), and the settings tab manages what was saved. The mesh nodes show
 * what reached the lights.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LightControlJobsTest.HostVisualizer.class, LightControlJobsTest.HostMicrophone.class})
public class LightControlJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();

    private final List<MeshNode> nodes = new ArrayList<>();
    private IndexActivity index;

    /** Signs in with a lamp (17185, address 1) and a white tube (16392, address 2) on the user's mesh. */
    private void startWithTwoLights() {
        String mesh = CloudState.signIn("ann@example.com", "secret").uid.substring(0, 16);
        CloudState.bind("A4C138000001", DevicePKHelper.BULB_ALL_FUNCTION_PK_2, "Lamp", "1", null);
        CloudState.bind("A4C138000002", DevicePKHelper.tubeYW_PK_7, "Tube", "2", null);
        nodes.add(new MeshNode("A4:C1:38:00:00:01", mesh, "123", 17185, 1).advertise());
        nodes.add(new MeshNode("A4:C1:38:00:00:02", mesh, "123", 16392, 2).advertise());
        app.startApp();
        app.signIn("ann@example.com", "secret");
        index = app.waitFor(IndexActivity.class);
        app.waitUntil(() -> MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN);
        refresh(index.findViewById(R.id.refresh_layout), index.findViewById(R.id.device_list_view));
    }

    /** Pulls the device list down and waits for its tiles. */
    private void refresh(SmartRefreshLayout layout, RecyclerView list) {
        layout.autoRefresh();
        app.waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
    }

    /** Long-presses the tile named so in the list. */
    private ControlActivity control(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.device_name_tx)).getText().toString())) {
                tile.performLongClick();
            }
        }
        return app.waitFor(ControlActivity.class);
    }

    private PanelActivity panel(String name) {
        control(index.findViewById(R.id.device_list_view), name).findViewById(R.id.panelBtn).performClick();
        return app.waitFor(PanelActivity.class);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at (x, y), then time for the throttled mesh link to send. */
    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        app.runFor(300);
    }

    /** Taps the colour wheel's ring on the right (cyan) or on the left (red). */
    private void tapWheel(View wheel, boolean right) {
        tap(wheel, wheel.getWidth() / 2f + (right ? 0.4f : -0.4f) * wheel.getWidth(), wheel.getHeight() / 2f);
    }

    /** A slider drag from its middle by dy, once the slider has been drawn as on a screen. */
    private void drag(View slider, float dy) {
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = slider.getWidth() / 2f;
        float y = slider.getHeight() / 2f;
        touch(slider, MotionEvent.ACTION_DOWN, x, y);
        touch(slider, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(slider, MotionEvent.ACTION_UP, x, y + dy);
        app.runFor(300);
    }

    /** The light command (0xE4, sub 0x01) frames the mesh received for dst, as {on, y, w, r, g, b}. */
    private List<int[]> sentTo(int dst) {
        List<int[]> sent = new ArrayList<>();
        for (MeshNode node : nodes) {
            for (byte[] frame : node.commands()) {
                if (((frame[5] & 0xff) | (frame[6] & 0xff) << 8) == dst && frame[7] == (byte) 0xe4 && frame[10] == 1) {
                    int[] values = new int[6];
                    for (int i = 0; i < 6; i++) {
                        values[i] = frame[11 + i] & 0xff;
                    }
                    sent.add(values);
                }
            }
        }
        return sent;
    }

    private int[] lastTo(int dst) {
        List<int[]> sent = sentTo(dst);
        assertTrue("nothing sent to " + dst, !sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    private static List<Collect> saved(int type) {
        return SQLite.select().from(Collect.class).where(Collect_Table.type.eq(type)).queryList();
    }

    /**
     * The gallery answers the picture dialog (opened by button) with a PNG whose left half is
     * orange and right half azure; returns its path.
     */
    private String pickPicture(Activity activity, int button) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves" + SystemClock.uptimeMillis() + ".png");
        Bitmap halves = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        new Canvas(halves).drawColor(Color.rgb(0, 128, 255));
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                halves.setPixel(x, y, Color.rgb(255, 128, 0));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MatrixCursor images = new MatrixCursor(new String[]{"_data"});
        images.addRow(new Object[]{file.getPath()});
        MediaStore.rows = images;
        Robolectric.setupContentProvider(MediaStore.class, "media");
        activity.findViewById(button).performClick();
        AppHarness.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_picture_btn).performClick();
        AppHarness.idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        app.runFor(100);
        return file.getPath();
    }

    @Test
    public void controlSetsBrightnessWhiteAndColourOnTheLampAndInBatchModeOnTheRoomGroup() throws Exception {
        startWithTwoLights();
        JSONObject kitchen = new JSONObject(GizHttpMethod.getInstance().addGroup("Kitchen", "32769", null).toBlocking().first().string());
        String tubeDid = CloudState.bindings.values().stream().filter(b -> b.alias.equals("Tube")).findFirst().get().did;
        GizHttpMethod.getInstance().addDevicetoGroup(kitchen.getString("id"), Collections.singletonList(tubeDid)).toBlocking().first();

        ControlActivity lamp = control(index.findViewById(R.id.device_list_view), "Lamp");
        assertEquals("Lamp", ((TextView) lamp.findViewById(R.id.title_tx)).getText().toString());
        View brightness = lamp.findViewById(R.id.brightnessView);
        drag(brightness, -brightness.getHeight());
        assertArrayEquals(new int[]{1, 0, 255, 0, 0, 0}, lastTo(1));
        lamp.findViewById(R.id.cctTab).performClick();
        app.runFor(50);
        View white = lamp.findViewById(R.id.cctView);
        drag(white, white.getHeight() / 4f);
        assertArrayEquals(new int[]{1, 191, 64, 0, 0, 0}, lastTo(1));
        lamp.findViewById(R.id.colorTab).performClick();
        app.runFor(50);
        tapWheel(lamp.findViewById(R.id.color_picker), true);
        assertArrayEquals(new int[]{1, 0, 0, 0, 255, 255}, lastTo(1));
        lamp.findViewById(R.id.start_btn).performClick();

        app.waitUntil(() -> app.current() == index && ((ViewPager) index.findViewById(R.id.device_view_pager)).getAdapter().getCount() == 2);
        ((ViewPager) index.findViewById(R.id.device_view_pager)).setCurrentItem(1);
        app.runFor(100);
        View page = null;
        for (Fragment room : index.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.index_tab)).getChildFragmentManager().getFragments()) {
            if (kitchen.getString("id").equals(room.getArguments().getString("id"))) {
                page = room.getView();
            }
        }
        refresh(page.findViewById(R.id.refresh_layout), page.findViewById(R.id.device_list_view));
        ((CheckBox) index.findViewById(R.id.all_cb)).setChecked(true);
        ControlActivity room = control(page.findViewById(R.id.device_list_view), "Tube");
        assertEquals("Kitchen", ((TextView) room.findViewById(R.id.title_tx)).getText().toString());
        room.findViewById(R.id.colorTab).performClick();
        app.runFor(50);
        tapWheel(room.findViewById(R.id.color_picker), false);
        assertArrayEquals(new int[]{1, 0, 0, 255, 0, 0}, lastTo(32769));
        assertTrue(sentTo(2).isEmpty());
    }

    /** The phone's media store as the gallery and the music list read it: rows for any query. */
    public static class MediaStore extends ContentProvider {
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The host's visualizer with a phone's capture limits (Robolectric leaves them out); sound()
     * gives the playing song's spectrum a level, as the player would while enabled.
     */
    @Implements(Visualizer.class)
    public static class HostVisualizer extends ShadowVisualizer {
        static HostVisualizer playing;

        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }

        @Override
        @Implementation
        protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
            playing = this;
            return super.setDataCaptureListener(listener, rate, waveform, fft);
        }

        static void sound(int level) {
            if (playing.native_getEnabled()) {
                playing.setSource(new VisualizerSource() {
                    @Override
                    public int getFft(byte[] fft) {
                        Arrays.fill(fft, (byte) level);
                        return 0;
                    }
                });
                playing.triggerDataCapture();
            }
        }
    }

    /** The host's microphone at a set loudness (Robolectric's recorder always hears silence). */
    @Implements(MediaRecorder.class)
    public static class HostMicrophone extends ShadowMediaRecorder {
        static int amplitude;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }
}
