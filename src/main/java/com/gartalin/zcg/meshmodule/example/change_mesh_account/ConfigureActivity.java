/*
 * Activity that only shows the activity_configure layout, adding no logic beyond the standard
 * AppCompat creation step.
 */
package com.gartalin.zcg.meshmodule.example.change_mesh_account;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gartalin.zcg.meshmodule.R;

public class ConfigureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
    }
}
