/*
 * Drives one scripted walk through the app and prints each screen's summary instead of asserting
 * anything: the launch screen, the login screen it leads to, the home screen after signing in with
 * the given credentials with each bottom tab visited in turn, and the home screen reached directly
 * after a restart.
 */
package com.gartalin.moudle_app;

import android.app.Activity;
import android.widget.RadioButton;

import com.gartalin.moudle_app.index.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app under Robolectric, its host, from SplashActivity with MyApp and
 * the stand-ins on this machine, and prints each screen reached: a first start with no saved user,
 * signing in, then a second start with the saved user. Not a test (surefire skips the name):
 * mvn -q -B test -Dtest=StartApp -Demail=you@example.com -Dpassword=secret
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void start() {
        // Credentials come from -Demail and -Dpassword and fall back to these defaults when those
        // properties are unset.
        String email = System.getProperty("email", "you@example.com");
        String password = System.getProperty("password", "secret");
        System.out.println("== First start, no saved user");
        System.out.println(AppHarness.screen(app.startApp()));
        app.waitFor(com.gartalin.moudle_app.login.LoginActivity.class);
        System.out.println(app.screen());
        System.out.println("== Sign in as " + email);
        app.signIn(email, password);
        printTabs(app.waitFor(IndexActivity.class));
        System.out.println("== Second start, saved user");
        app.restart();
        System.out.println(AppHarness.screen(app.startApp()));
        app.waitFor(IndexActivity.class);
        System.out.println(app.screen());
    }

    private void printTabs(Activity index) {
        // Each tab is clicked in order and given half a second of app time so its page can settle
        // before its text is printed.
        for (int id : new int[]{R.id.index_tab, R.id.scene_tab, R.id.timer_tab, R.id.setting_tab}) {
            RadioButton tab = index.findViewById(id);
            tab.performClick();
            app.runFor(500);
            System.out.println("[" + tab.getText() + " tab] " + app.screen());
        }
    }
}
