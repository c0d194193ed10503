/*
 * Shows the title and the installed version name, with the title bar's end button hidden;
 * onViewClicked just closes the screen.
 */
package com.gartalin.moudle_app.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartalin.moudle_app.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends AppCompatActivity {
    TextView titleTx;
    ImageButton endBtn;
    TextView versionTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        endBtn.setVisibility(View.GONE);
        titleTx.setText(R.string.about);
        try {
            // The version comes from the package manager's entry for this app's own package. If
            // the lookup throws NameNotFoundException, the trace is printed and the version text
            // stays as the layout set it.
            versionTx.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain launch with no extras or flags.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    public void onViewClicked() {
        finish();
    }
}
