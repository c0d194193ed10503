/*
 * Checks the settings tab of IndexActivity. openSettings signs in from a fresh start and selects
 * the tab, and each test then clicks one item. The control-mode test picks TCP in the dialog and
 * checks both GlobalCache and the label. The About test compares the screen text with the
 * package's versionName. The update test lists a store entry in AppStore and watches for a toast
 * or a prompt, then for the view intent that is started.
 */
package com.gartalin.moudle_app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.PRIORITY;
import com.gartalin.moudle_app.help.AboutActivity;
import com.gartalin.moudle_app.index.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.store.AppStore;

/**
 * The settings tab: the control mode chosen is kept and shown, About shows the version, and the
 * update check offers a newer version listed in the store (the same version is the latest).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void theChosenControlModeIsKeptAndShown() {
        IndexActivity index = openSettings();
        index.findViewById(R.id.item_control_mode).performClick();
        // idle lets the dialog show before its views are searched.
        AppHarness.idle();
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText matches case-insensitively as a substring, so the first TCP row found
        // is taken.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, "TCP", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        AppHarness.idle();
        assertEquals(PRIORITY.TCP, GlobalCache.getInstance().getPriorityLevel());
        assertEquals("TCP", ((TextView) index.findViewById(R.id.control_mode_text)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        openSettings().findViewById(R.id.item_about).performClick();
        AboutActivity about = app.waitFor(AboutActivity.class);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertTrue(AppHarness.texts(about).contains(version));
    }

    @Test
    public void aNewerVersionInTheStoreIsOffered() throws Exception {
        IndexActivity index = openSettings();
        PackageInfo info = index.getPackageManager().getPackageInfo(index.getPackageName(), 0);
        // Listing the installed versionCode makes the store's version equal to the app's, which
        // must give the latest-version toast.
        AppStore.list(info.versionCode, "http://127.0.0.1/old.apk");
        index.findViewById(R.id.item_update).performClick();
        app.waitUntil(() -> index.getString(R.string.prompt_the_latest_version).equals(ShadowToast.getTextOfLatestToast()));

        // One more than versionCode makes the store entry newer, so the prompt is shown instead of
        // the toast.
        AppStore.list(info.versionCode + 1, "http://127.0.0.1/new.apk");
        index.findViewById(R.id.item_update).performClick();
        app.waitUntil(() -> AppHarness.texts(index).contains(index.getString(R.string.prompt_renewable)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt must start an ACTION_VIEW activity with the listed link. It is read
        // from Robolectric's record of started activities.
        AppHarness.idle();
        Intent view = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/new.apk", view.getDataString());
    }

    private IndexActivity openSettings() {
        app.startApp();
        app.signIn("ann@example.com", "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        index.findViewById(R.id.setting_tab).performClick();
        // idle settles the tab switch so the settings items can be found.
        AppHarness.idle();
        return index;
    }
}
