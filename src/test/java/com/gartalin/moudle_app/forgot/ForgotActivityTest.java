/*
 * Checks the forgot-password form against the cloud account's stored password. The account is
 * created with its old password before the app starts. Two refused submits leave that password
 * unchanged, and a valid one resets it, after which signing in with the new password reaches the
 * home screen.
 */
package com.gartalin.moudle_app.forgot;

import static org.junit.Assert.assertEquals;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudState;

/**
 * Forgot password, from the sign-in screen: an invalid e-mail, or a confirmation that differs from
 * the new password, is refused on the form; a valid one resets the password through the SDK, and
 * the new password then signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void theNewPasswordSignsInAfterAReset() {
        CloudState.signIn("ann@example.com", "secret");
        app.startApp();
        app.waitFor(LoginActivity.class).findViewById(R.id.forgot_tx).performClick();
        ForgotActivity forgot = app.waitFor(ForgotActivity.class);
        submit(forgot, "ann.example.com", "fresh1");
        // runFor gives any request that the refused form might send time to reach the cloud before
        // the password is checked.
        app.runFor(300);
        assertEquals(forgot.getString(R.string.invalid_email), forgot.emailEt.getError().toString());
        assertEquals(forgot.getString(R.string.invalid_email_address), ShadowToast.getTextOfLatestToast());
        assertEquals("secret", CloudState.accounts.get("ann@example.com").password);

        // a confirmation that differs from the new password resets nothing
        submit(forgot, "ann@example.com", "fresh2");
        app.runFor(300);
        assertEquals("secret", CloudState.accounts.get("ann@example.com").password);

        submit(forgot, "ann@example.com", "fresh1");
        // This toast marks a completed reset.
        app.waitUntil(() -> forgot.getString(R.string.send_code_forget).equals(ShadowToast.getTextOfLatestToast()));
        forgot.findViewById(R.id.start_btn).performClick();
        app.signIn("ann@example.com", "fresh1");
        app.waitFor(IndexActivity.class);
    }

    /**
     * The new password is always "fresh1"; only the e-mail and its confirmation vary between
     * calls.
     */
    private static void submit(ForgotActivity forgot, String email, String confirmation) {
        forgot.emailEt.setText(email);
        forgot.passwordEt.setText("fresh1");
        forgot.confirmPwdEt.setText(confirmation);
        forgot.submitBtn.performClick();
    }
}
