/*
 * Drives the app from a cold start through AppHarness. A first run signs in and reaches the home
 * screen. Later starts reuse the saved user. After signing out from settings, every later start
 * goes to the login screen again.
 */
package com.gartalin.moudle_app.splash;

import static org.junit.Assert.assertEquals;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start from the launcher: SplashActivity goes to LoginActivity without a saved user, and
 * straight to IndexActivity with one, until the user signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void aSavedUserStartsOnTheHomeScreenUntilSigningOut() {
        app.startApp();
        app.signIn("ann@example.com", "secret");
        app.waitFor(IndexActivity.class);

        // Only restart and startApp run here, with no signIn, so reaching IndexActivity shows that
        // the user was kept across starts.
        app.restart();
        app.startApp();
        IndexActivity index = app.waitFor(IndexActivity.class);
        assertEquals("ann@example.com", GlobalCache.getInstance().getUser().email);

        index.findViewById(R.id.setting_tab).performClick();
        // Lets the settings tab's click finish before exit_btn is looked up and clicked.
        AppHarness.idle();
        index.findViewById(R.id.exit_btn).performClick();
        app.waitFor(LoginActivity.class);
        app.restart();
        app.startApp();
        app.waitFor(LoginActivity.class);
    }
}
