/*
 * Stores the running Application in a static field for getInstance, then initialises the database
 * layer and the BLE manager once per process.
 */
package com.gartalin.moudle_app.app;

import android.app.Application;

import com.clj.fastble.BleManager;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The Application: GlobalCache reads its preferences through getInstance(), so the instance is set
 * before anything else; then the database is opened and Bluetooth set up.
 */
public class MyApp extends Application {
    /**
     * Null until onCreate runs.
     */
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlowManager.init(this);
        BleManager.getInstance().init(this);
    }
}
