/*
 * JUnit rule that drives the whole app under Robolectric. reset() puts the shared singletons,
 * CloudServer and CloudState, AppStore and the device (permissions, Bluetooth, GPS) into a known
 * state. startApp pushes SplashActivity onto a list of ActivityControllers, and current() keeps
 * that list in step with what the app starts and finishes. waitFor, waitUntil and runFor poll with
 * real sleeps while moving the main looper on, calling current() at each step. screen() and
 * texts() read the visible text for assertions and failure messages.
 */
package com.gartalin.moudle_app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.index.MeshManager;
import com.gartalin.moudle_app.login.LoginActivity;
import com.gartalin.moudle_app.splash.SplashActivity;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.karumi.dexter.Dexter;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.mesh.MeshNode;
import standin.store.AppStore;

/**
 * The host's part for tests and the start: `@Rule public final AppHarness app = new AppHarness();`
 * resets the app's shared state before each test and closes its activities after it.
 * <p>
 * Robolectric records the activities the app starts but does not launch them; current() does, as a
 * small back stack: started activities are created and resumed on top (FLAG_ACTIVITY_CLEAR_TOP
 * brings an open one back, with onNewIntent for SINGLE_TOP), finished ones are closed, their result
 * goes back to the activity that asked for it, and the one below resumes.
 * <p>
 * Dexter completes at once, on the calling thread, when every permission it asks for is granted;
 * otherwise it starts its DexterActivity for the system prompt. reset() grants the permissions
 * and drops Dexter's static instance, which would otherwise keep a request open across tests.
 * (Dexter's classes carry no stack map frames, which Java 17 refuses; robolectric.properties has
 * Robolectric instrument com.karumi.dexter, which writes them.)
 */
public class AppHarness extends ExternalResource {
    /**
     * Granted by reset, so Dexter's check passes without opening its prompt activity.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    /**
     * How long waitUntil polls before failing with the current screen's text.
     */
    private static final long TIMEOUT_MS = 15000;

    /**
     * One open activity: its controller, the intent it was built from, the request code (-1 when
     * not started for a result) and the activity that gets its result. stopped marks that
     * something was launched above it.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity requester;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity requester) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.requester = requester;
        }
    }

    /**
     * Back stack, bottom first; the last entry is the resumed activity.
     */
    private final List<Entry> stack = new ArrayList<>();

    @Override
    protected void before() {
        reset();
    }

    @Override
    protected void after() {
        closeAll();
    }

    /**
     * Empties the cloud stand-in (its REST server started), the saved preferences and the signed-in
     * user, the caches and the mesh link; turns Bluetooth and GPS on and grants the permissions.
     */
    public void reset() {
        CloudServer.start();
        CloudState.reset();
        // Drops the hook set by attachGateway, so a previous test's nodes receive no writes.
        CloudState.meshHook = null;
        AppStore.start();
        AppStore.reset();
        GizWifiSDK.sharedInstance().setListener(null);
        GlobalCache.getInstance().getSharedPreferences().edit().clear().commit();
        GlobalCache.getInstance().setUser(null);
        GlobalCache.getInstance().release();
        MyCache.getInstance().release();
        MyCache.getInstance().setGateway(null);
        MyCache.getInstance().setBindGateway(null);
        MeshManager.getInstance().setBleDevice(null);
        // Written through reflection; otherwise a status left connected by a previous test would
        // carry over.
        ReflectionHelpers.setField(MeshManager.getInstance(), "loginStatus", MeshManager.DISCONNECTED);
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With Bluetooth on and GPS enabled, PrepareBleOnSubscribe passes its checks and emits at
        // once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Launches SplashActivity, as the launcher does, and returns it. */
    public Activity startApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // setup() takes the activity through create, start and resume, so the splash is resumed
        // when returned; -1 and null mark it as not started for a result.
        stack.add(new Entry(Robolectric.buildActivity(SplashActivity.class, intent).setup(), intent, -1, null));
        return top();
    }

    /** As if the process ended: every activity closes and the in-memory user and caches go; the database and preferences stay. */
    public void restart() {
        closeAll();
        GlobalCache.getInstance().setUser(null);
        GlobalCache.getInstance().release();
        MyCache.getInstance().release();
        // A request left open in Dexter's instance would block the next activity's permission
        // check.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
    }

    /** Types the e-mail and password into LoginActivity (waited for) and taps sign in. */
    public void signIn(String email, String password) {
        // waitFor also pumps the stack, so this works right after startApp while the splash is
        // still moving on to the next screen.
        Activity login = waitFor(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email_et)).setText(email);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Signs the account in on the cloud, as another phone of it would, and has the app's REST calls
     * that a test makes to fill the cloud before the app signs in carry its token; returns its uid.
     */
    public static String cloudUser(String email, String password) {
        CloudState.Account account = CloudState.signIn(email, password);
        User user = new User();
        user.accessToken = account.token;
        // The user is stored only so the app's REST client sends this token; reset and restart
        // clear it again.
        GlobalCache.getInstance().setUser(user);
        return account.uid;
    }

    /** Idles the main looper, launches what was started, closes what finished; returns the resumed activity. */
    public Activity current() {
        // Repeats until a pass launches and closes nothing, because a new activity may start or
        // finish another in its own onCreate.
        for (;;) {
            idle();
            Activity top = top();
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            // Inserting at index 0 reverses the order the shadow returns them in, so they launch
            // in the order the app started them.
            while (top != null && (next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                // Pops the matching record from the application's shadow too, so both queues stay
                // in step.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult intent : started) {
                launch(intent);
            }
            boolean closed = false;
            // Iterates over a copy because entries are removed inside the loop.
            for (Entry entry : new ArrayList<>(stack)) {
                Activity activity = entry.controller.get();
                if (activity.isFinishing()) {
                    stack.remove(entry);
                    entry.controller.close();
                    // A result goes back only to an activity that asked with a request code and is
                    // still open; receiveResult calls its onActivityResult.
                    if (entry.requestCode >= 0 && entry.requester != null && !entry.requester.isFinishing()) {
                        ShadowActivity shadow = shadowOf(activity);
                        shadowOf(entry.requester).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    closed = true;
                }
            }
            // Nothing changed in this pass, so the stack has settled.
            if (started.isEmpty() && !closed) {
                return top;
            }
            Entry last = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // After a close, the new top may have been stopped under a launched activity; it is
            // restarted and resumed, as returning to it would do.
            if (last != null && last.stopped) {
                last.controller.restart().resume();
                last.stopped = false;
            }
        }
    }

    /** Waits (idling) until the resumed activity is a cls and returns it. */
    public <T extends Activity> T waitFor(Class<T> cls) {
        // current() is called again at each check, so activities started in the meantime are
        // launched before the class test.
        waitUntil(() -> cls.isInstance(current()), () -> "waiting for " + cls.getSimpleName() + ", " + screen(top()));
        return cls.cast(current());
    }

    /** Closes every activity still open, top first. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            // Top first, so each activity closes while the ones below it still exist.
            stack.remove(stack.size() - 1).controller.close();
        }
        idle();
    }

    /** The resumed activity's name and the texts a person sees on it and its dialogs. */
    public String screen() {
        return screen(current());
    }

    /** The activity's name and the texts a person sees on it and the open dialogs. */
    public static String screen(Activity activity) {
        return (activity == null ? "(none)" : activity.getClass().getSimpleName()) + ": " + String.join(" | ", texts(activity));
    }

    /** Visible texts (an empty field shows its hint) of the activity and the open dialogs, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), texts);
        }
        // ShadowDialog lists every dialog shown so far; isShowing filters out the ones dismissed
        // since.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /**
     * The gateway with this did passes the app's writes to the mesh of the nodes (the 20-byte frame
     * after the 10-byte header) and reports each node's status back, as the real gateway does. The
     * nodes must advertise(); with a mesh name other than the user's, only the gateway reaches them.
     */
    public static void attachGateway(String gatewayDid, MeshNode... nodes) {
        // Replaces any hook set earlier, so only one gateway is attached at a time.
        CloudState.meshHook = write -> {
            if (!write.did.equals(gatewayDid)) {
                return;
            }
            // Only nodes[0] receives the frame, so the node a test targets must be listed first;
            // shorter writes still make every node report.
            if (write.binary.length >= 30) {
                nodes[0].applyFrame(Arrays.copyOfRange(write.binary, 10, 30));
            }
            for (MeshNode node : nodes) {
                CloudState.report(gatewayDid, node.statusFrame());
            }
        };
    }

    /** Runs what is due on the main looper (Rx mainThread, the SDK stand-in's answers). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sleeps in short steps until the condition holds (Rx io work runs on real threads), moving the
     * main looper's clock along and following the activities (current()) at each step.
     */
    public void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, () -> "timed out on " + screen(top()));
    }

    /** Lets the app run for a while, as waitUntil does, e.g. for screens that load in the background. */
    public void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    private void waitUntil(BooleanSupplier condition, Supplier<String> message) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // Runs pending main-looper work once before the condition is first checked.
        idle(); // what a tap posted (Butter Knife takes the next click only after a pass) runs first
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(message.get());
            }
            try {
                // The real sleep gives Rx io threads time to run; idleFor then moves the looper
                // clock on by the same 10 ms so delayed posts come due.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            current();
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private void launch(ShadowActivity.IntentForResult started) {
        Intent intent = started.intent;
        Class<? extends Activity> cls;
        try {
            // An intent with no component throws NullPointerException at getClassName(), and a
            // class outside this app throws ClassNotFoundException; both are skipped.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (NullPointerException | ClassNotFoundException e) {
            return; // another app's screen (settings, browser, camera)
        }
        // Taken before the stack changes, since the result must go back to the activity that made
        // the call.
        Activity requester = top();
        // CLEAR_TOP finds the nearest open instance of the class from the top and closes
        // everything above it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).controller.close();
                    }
                    Entry open = stack.get(i);
                    // SINGLE_TOP reuses that instance through onNewIntent; otherwise it is closed
                    // too and a fresh one is built.
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        open.controller.newIntent(intent);
                        if (open.stopped) {
                            open.controller.restart().resume();
                            open.stopped = false;
                        }
                        return;
                    }
                    stack.remove(i).controller.close();
                    break;
                }
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The activity below is paused and stopped only once; the stopped flag keeps a second
        // launch from stopping it again.
        if (below != null && !below.stopped) {
            below.controller.pause().stop();
            below.stopped = true;
        }
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), intent, started.requestCode, requester));
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText adds its hint, so texts() lists what a person reads on the field.
            CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
