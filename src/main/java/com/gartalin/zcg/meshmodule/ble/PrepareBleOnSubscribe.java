/*
 * Runs its checks in order each time an Observable built from it is subscribed: adapter present,
 * then (API 23+) location permission and the location service, then Bluetooth power. A missing
 * permission or location opens the system request or settings screen and fails at once, so the
 * caller subscribes again after the user acts. If Bluetooth is off it is turned on, and a
 * broadcast receiver waits for STATE_ON before emitting; unsubscribing removes that receiver.
 */
package com.gartalin.zcg.meshmodule.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Emits true once a scan can run: the phone has Bluetooth and it is on (it is switched on, or the
 * user is asked, and this waits for STATE_ON) and, from API 23, location permission is granted and
 * location is on. Otherwise it asks for what is missing and fails.
 */
public class PrepareBleOnSubscribe implements Observable.OnSubscribe<Boolean> {
    private final FragmentActivity activity;

    public PrepareBleOnSubscribe(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Subscriber<? super Boolean> subscriber) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            subscriber.onError(new IllegalStateException("Bluetooth is not available"));
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // Either fine or coarse location is enough. The request asks for both, and the answer
            // to that prompt is not awaited.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                subscriber.onError(new SecurityException("location permission is needed to scan"));
                return;
            }
            // From API 23 a scan also needs a location provider on; GPS or network being enabled
            // is enough.
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                subscriber.onError(new IllegalStateException("location is off"));
                return;
            }
        }
        if (adapter.isEnabled()) {
            ready(subscriber);
            return;
        }
        // The application context outlives the activity, so the receiver is registered and
        // unregistered on one context that stays valid.
        final Context context = activity.getApplicationContext();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    // Unregistering here stops later state changes from emitting a second time.
                    context.unregisterReceiver(this);
                    ready(subscriber);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // If the subscriber leaves first, this removes the receiver; the catch covers the case
        // where onReceive has already removed it.
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException alreadyUnregistered) {
                }
            }
        }));
        // When enable() returns false, the system's enable dialog is shown instead, and the
        // receiver still waits for STATE_ON.
        if (!adapter.enable()) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    private static void ready(Subscriber<? super Boolean> subscriber) {
        // Skips the emission if the subscriber unsubscribed between the request and the state
        // change.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(true);
            subscriber.onCompleted();
        }
    }
}
