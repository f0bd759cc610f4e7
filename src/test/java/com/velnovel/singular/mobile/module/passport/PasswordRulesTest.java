/*
 * Checks the input rules of the forgot-password, reset and change-password screens under
 * Robolectric against a backend started for each test. Local checks set an error on a
 * TextInputLayout or show a hint view at once, so they are read right after the click. Server
 * refusals arrive later as a dialog or toast and are awaited. It reuses login, text and dialogText
 * from PasswordJobTest, and several tests end by confirming what password the backend holds.
 */
package com.velnovel.singular.mobile.module.passport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.support.design.widget.TextInputLayout;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.module.passport.phone.ForgotPhoneActivity;
import com.velnovel.singular.mobile.module.passport.phone.ResetPasswordActivity;
import com.velnovel.singular.mobile.sdk.passport.VelnovelPassportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.velnovel.singular.mobile.module.passport.PasswordJobTest.dialogText;
import static com.velnovel.singular.mobile.module.passport.PasswordJobTest.login;
import static com.velnovel.singular.mobile.module.passport.PasswordJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The checks the password jobs rest on, each showing the code's own message. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {
    private static final String ROSSI = "doctor.rossi@clinic.test";
    /**
     * Started before and stopped after each test; read here for the stored password.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void forgotByEmailNeedsAKnownAddress() throws Exception {
        // Opened directly with only the region extra, skipping the screens before it.
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class,
                new Intent().putExtra("regionName", "EU")).setup().get();
        TextInputLayout email = forgot.findViewById(R.id.forgot_email);

        // An empty address and one with no full domain both fail locally, each with its own error.
        assertEquals(forgot.getString(R.string.error_forgot_account), submit(forgot, email, ""));
        assertEquals(forgot.getString(R.string.error_email_format), submit(forgot, email, "rossi@clinic"));
        // A well-formed but unknown address passes the local check and is refused by the backend
        // in a dialog.
        submit(forgot, email, "nobody@clinic.test");
        TestBackend.await(() -> dialogText() != null);
        assertEquals(forgot.getString(R.string.forgot_email_not_found_text), dialogText());
    }

    @Test
    public void forgotByPhoneNeedsAKnownNumber() throws Exception {
        ForgotPhoneActivity forgot = Robolectric.buildActivity(ForgotPhoneActivity.class, new Intent()
                .putExtra("phoneCode", 1).putExtra("country", "Italy").putExtra("regionName", "EU")).setup().get();
        View reset = forgot.findViewById(R.id.forgot_phone_reset_password);
        // Submitting with no number shows the inline prompt view rather than a dialog.
        reset.performClick();
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.forgot_enter_phone).getVisibility());

        ((EditText) forgot.findViewById(R.id.forgot_phone_phone)).setText("3339999999");
        // A number the backend does not know comes back as the try-again dialog.
        reset.performClick();
        TestBackend.await(() -> dialogText() != null);
        assertEquals(forgot.getString(R.string.forgot_try_again), dialogText());
    }

    @Test
    public void aNewPasswordNeedsEightCharactersWithLowerAndUpperCaseAndADigit() throws Exception {
        // A signed-in session must exist before the reset screen opens.
        login(ROSSI, "Doctor123");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        String rules = reset.getString(R.string.new_password_error);
        // Each weak value breaks exactly one rule: too short, no upper case, no lower case, no
        // digit. Typing it in both fields leaves only the strength rule to fail.
        for (String weak : new String[]{"Ab1", "abcdefg1", "ABCDEFG1", "Abcdefgh"}) {
            text(reset, R.id.reset_new_password).setText(weak);
            text(reset, R.id.reset_confirm_password).setText(weak);
            reset.findViewById(R.id.reset_change_password).performClick();
            // The weak value is the assertion message, so a failure names the input that slipped
            // through.
            assertEquals(weak, rules, error(reset, R.id.reset_new_password));
        }
        // A strong pair that differs only in its last digit trips the match rule on the confirm
        // field instead.
        text(reset, R.id.reset_new_password).setText("Abcdefg1");
        text(reset, R.id.reset_confirm_password).setText("Abcdefg2");
        reset.findViewById(R.id.reset_change_password).performClick();
        assertEquals(reset.getString(R.string.password_not_same), error(reset, R.id.reset_confirm_password));
        // No rejected attempt reached the backend's stored password.
        assertEquals("Doctor123", backend.passwordOf(ROSSI));
    }

    @Test
    public void changePasswordChecksTheCurrentPasswordHereAndOnTheServer() throws Exception {
        login(ROSSI, "Doctor123");
        ChangePsdActivity change = Robolectric.buildActivity(ChangePsdActivity.class).setup().get();
        // Both fields fail locally: the current value is not the one this phone signed in with,
        // and the new one has no lower case.
        fill(change, "Doctor124", "ABCDEFG1");
        assertEquals(change.getString(R.string.incorrect_pwd), error(change, R.id.current_psd));
        assertEquals(change.getString(R.string.new_password_error), error(change, R.id.new_psd));

        // the password was reset meanwhile, so the one this phone knows is no longer current
        assertEquals(200, VelnovelPassportManager.getInstance(RuntimeEnvironment.getApplication())
                .forgetPasswordByEmail(ROSSI, "EU"));
        // The current password now matches the local copy but not the server, so the refusal comes
        // back as a toast.
        fill(change, "Doctor123", "Rossi2024");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(change.getString(R.string.current_pwd_error), ShadowToast.getTextOfLatestToast());
        // The temporary password from the reset is still in place after the refused change.
        assertTrue(backend.passwordOf(ROSSI).startsWith("Tmp"));
    }

    /**
     * Types the address, submits it and returns the field's error text, or null when none is set.
     */
    private static String submit(ForgotActivity forgot, TextInputLayout email, String address) {
        email.getEditText().setText(address);
        forgot.findViewById(R.id.forgot_reset).performClick();
        return error(email);
    }

    /**
     * Puts the same new password in both the new and the repeat field, so only the
     * current-password and strength checks can fail.
     */
    private static void fill(ChangePsdActivity change, String current, String password) {
        text(change, R.id.current_psd).setText(current);
        text(change, R.id.new_psd).setText(password);
        text(change, R.id.re_psd).setText(password);
        change.findViewById(R.id.submit_change).performClick();
    }

    private static String error(Activity activity, int layout) {
        return error((TextInputLayout) activity.findViewById(layout));
    }

    private static String error(TextInputLayout layout) {
        // getError returns a CharSequence or null; it is converted to a String so it compares with
        // getString.
        return layout.getError() == null ? null : layout.getError().toString();
    }
}
