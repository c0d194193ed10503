/*
 * Each test starts the app and signs in through AppHarness, then checks the outcome in three
 * places: the screen reached, CloudState's accounts, and what LoginPresenter reads back. queryUser
 * and the getters for stored account and password are called on a new LoginPresenter, so they
 * reflect saved data rather than the state of the presenter behind the screen.
 */
package com.gartalin.moudle_app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.index.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudState;

/**
 * Signing in on LoginActivity through the SDK: the user is stored and the home screen opens; a
 * bad e-mail never reaches the cloud, and a wrong password stays on the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void signingInStoresTheUserAndOpensTheHomeScreen() {
        app.startApp();
        app.signIn("ann@example.com", "secret");
        app.waitFor(IndexActivity.class);

        // The first test never calls CloudState.signIn before the app does, so the account looked
        // up below exists only because the app's sign-in created it.
        LoginPresenter presenter = new LoginPresenter();
        User user = presenter.queryUser("ann@example.com", "secret");
        CloudState.Account account = CloudState.accounts.get("ann@example.com");
        assertEquals(account.uid, user.uid);
        assertEquals(account.token, user.accessToken);
        // The generated mesh name must not be empty and doubles as the user's name; the mesh
        // password must be "123".
        assertFalse(user.meshName.isEmpty());
        assertEquals(user.meshName, user.name);
        assertEquals("123", user.meshPass);
        assertTrue(user.lastLoginTime > 0);
        assertEquals(user.uid, GlobalCache.getInstance().getUser().uid);
        assertEquals("ann@example.com", presenter.getAccountFromSp());
        assertEquals("secret", presenter.getPasswordFromSp());
    }

    @Test
    public void anEmptyEmailIsRefused() {
        app.startApp();
        app.signIn("", "secret");
        // runFor gives the click time to act. accounts staying empty shows the cloud was never
        // asked, because a cloud sign-in would have created an entry.
        app.runFor(300);
        LoginActivity login = app.waitFor(LoginActivity.class);
        assertNotNull(((EditText) login.findViewById(R.id.email_et)).getError());
        assertTrue(CloudState.accounts.isEmpty());
    }

    @Test
    public void aWrongPasswordStaysOnTheSignInScreen() {
        // The account is created first with the right password, so the failure comes from the
        // password and not from a missing account.
        CloudState.signIn("ann@example.com", "secret");
        app.startApp();
        app.signIn("ann@example.com", "wrong");
        app.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        app.waitFor(LoginActivity.class);
        assertEquals(app.current().getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        // No user is stored for the wrong password.
        assertNull(new LoginPresenter().queryUser("ann@example.com", "wrong"));
    }
}
