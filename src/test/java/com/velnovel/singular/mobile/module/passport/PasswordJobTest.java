/*
 * Drives the forgotten-password and change-password flows under Robolectric against a backend
 * started for each test. The e-mail path walks from the login screen through country and region
 * choice and the forgot-option screen. The phone path starts at the forgot-option screen. Both end
 * in a dialog and in a temporary password read back from the backend's last message. The change
 * tests sign in through the shared login helper, drive the reset or settings screen and check the
 * stored password. The static helpers login, text and dialogText are also used by
 * PasswordRulesTest.
 */
package com.velnovel.singular.mobile.module.passport;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import android.support.design.widget.TextInputLayout;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.module.passport.phone.ForgotOptionActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-11 of the notes: forgotten password by e-mail and by phone, forced and voluntary change. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {
    /**
     * An e-mail account that the backend already knows; the tests read and compare its stored
     * password.
     */
    private static final String ROSSI = "doctor.rossi@clinic.test";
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
    public void forgotPasswordByEmailMailsATemporaryPassword() throws Exception {
        // The login screen is built with the same extras that LoginJobTest's open uses, but
        // without picking a country, because this flow asks for one on its own screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("rememberMe", false).putExtra("LoginOption", 700)).setup().get();
        login.findViewById(R.id.login_forgot).performClick();
        // started returns the activity of the given class that the previous screen started, so
        // each step of the flow can be driven in turn.
        CountryRegionActivity countryRegion = TestBackend.started(login, CountryRegionActivity.class);
        AutoCompleteTextView countries = countryRegion.findViewById(R.id.countries_autocomplete);
        countries.requestFocus();
        TestBackend.await(() -> countries.getAdapter() != null);
        enter(countries, "Italy");
        AutoCompleteTextView regions = countryRegion.findViewById(R.id.regions_autocomplete);
        TestBackend.await(() -> regions.getAdapter() != null);
        enter(regions, "Europe");
        countryRegion.findViewById(R.id.advanced_btn_next).performClick();
        ForgotOptionActivity option = TestBackend.started(countryRegion, ForgotOptionActivity.class);
        option.findViewById(R.id.forgot_option_email).performClick();
        ForgotActivity forgot = TestBackend.started(option, ForgotActivity.class);

        // Unlike LoginJobTest's helper, text here returns the inner EditText, so setText is
        // chained on it.
        text(forgot, R.id.forgot_email).setText(ROSSI);
        forgot.findViewById(R.id.forgot_reset).performClick();

        // Waits until the mail exists and the dialog is showing before either is compared.
        TestBackend.await(() -> backend.lastMessageTo(ROSSI) != null && dialogText() != null);
        assertEquals(forgot.getString(R.string.forgot_email_sent_text), dialogText());
        // The mail must carry exactly the password the backend now holds for the account.
        assertEquals("Temporary password: " + backend.passwordOf(ROSSI), backend.lastMessageTo(ROSSI));
    }

    @Test
    public void forgotPasswordByPhoneTextsATemporaryPassword() throws Exception {
        // Forgot-by-phone needs a number the backend knows, so the account is made first.
        registerPhoneAccount("3331234567", "Phone1234");
        // ForgotOptionActivity is opened directly with the country and region extras it reads.
        ForgotOptionActivity option = Robolectric.buildActivity(ForgotOptionActivity.class, new Intent()
                .putExtra("country", "Italy").putExtra("LoginChosenDisplayCountry", "Italy")
                .putExtra("regionName", "EU").putExtra("LoginChosenDisplayRegion", "Europe")).setup().get();
        option.findViewById(R.id.forgot_option_phone).performClick();
        ForgotPhoneActivity forgot = TestBackend.started(option, ForgotPhoneActivity.class);
        TextView area = forgot.findViewById(R.id.forgot_phone_area);
        // The area label reading IT(+39) shows that the chosen country has loaded before the
        // number is typed.
        TestBackend.await(() -> area.getText().toString().equals("IT(+39)"));

        ((EditText) forgot.findViewById(R.id.forgot_phone_phone)).setText("3331234567");
        forgot.findViewById(R.id.forgot_phone_reset_password).performClick();

        TestBackend.await(() -> dialogText() != null);
        assertEquals(forgot.getString(R.string.forgot_sent_password_content), dialogText());
        // Phone messages are keyed by area code, a space and the number.
        assertEquals("Temporary password: " + backend.passwordOf("3331234567"), backend.lastMessageTo("39 3331234567"));
    }

    @Test
    public void aTemporaryPasswordMustBeChangedAfterLogin() throws Exception {
        // An e-mail reset made directly through the passport manager puts a temporary password on
        // the account.
        assertEquals(200, VelnovelPassportManager.getInstance(app()).forgetPasswordByEmail(ROSSI, "EU"));
        // The temporary password is cut out of the mail by removing its fixed prefix.
        String temporary = backend.lastMessageTo(ROSSI).replace("Temporary password: ", "");
        login(ROSSI, temporary);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After a sign-in with a temporary password, MainActivity is expected to start
        // ResetPasswordActivity by itself.
        ResetPasswordActivity reset = TestBackend.started(main, ResetPasswordActivity.class);

        text(reset, R.id.reset_new_password).setText("Rossi2024");
        text(reset, R.id.reset_confirm_password).setText("Rossi2024");
        reset.findViewById(R.id.reset_change_password).performClick();
        TestBackend.await(() -> dialogText() != null);
        assertEquals(reset.getString(R.string.forgot_reset_dialog_content), dialogText());
        // Confirming the success dialog is what finishes the reset screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_ok).performClick();
        assertTrue(reset.isFinishing());
        // The result is handed to MainActivity by hand, keyed by the intent that started the reset
        // screen, so that MainActivity's result handling runs.
        shadowOf(main).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), null);

        // With that result MainActivity moves on to StartPageActivity.
        assertEquals(StartPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Rossi2024", backend.passwordOf(ROSSI));
        // Signing in again with the new password shows that the change took effect.
        login(ROSSI, "Rossi2024");
    }

    @Test
    public void changePasswordFromTheSettings() throws Exception {
        login(ROSSI, "Doctor123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The change-password entry on MainActivity starts ChangePsdActivity.
        main.findViewById(R.id.change_password).performClick();
        ChangePsdActivity change = TestBackend.started(main, ChangePsdActivity.class);

        text(change, R.id.current_psd).setText("Doctor123");
        text(change, R.id.new_psd).setText("Rossi2024");
        text(change, R.id.re_psd).setText("Rossi2024");
        change.findViewById(R.id.submit_change).performClick();

        // The screen finishes once the server accepts the change; the toast and the stored
        // password are checked only after that.
        TestBackend.await(change::isFinishing);
        assertEquals(change.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Rossi2024", backend.passwordOf(ROSSI));
    }

    // ---- helpers ----

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as LoginActivity does, with "remember me" on. */
    static void login(String account, String password) throws InterruptedException {
        // Stays 0 until the listener runs, so any nonzero value means an answer arrived: 200 for
        // success or the error code.
        AtomicInteger result = new AtomicInteger();
        // Region EU, Email mode, no country code and remember-me on, followed by the country and
        // region display names.
        PassportManager.getInstance(app()).login(account, password, "EU", "Email", null, true, "Italy", "Europe",
                "Italy", new IResponseUIListener() {
                    @Override
                    public void onResponse(Object response, int request, int extra) {
                        result.set(200);
                    }

                    @Override
                    public void onErrorResponse(int error, int request, int extra) {
                        result.set(error);
                    }
                });
        // The login is asynchronous, so the helper waits for the listener before asserting.
        TestBackend.await(() -> result.get() != 0);
        assertEquals(200, result.get());
    }

    /** A phone account made as RegisterPhoneActivity makes one: register, then the texted code. */
    private void registerPhoneAccount(String mobile, String password) {
        // These passport manager calls return a status code directly, and 200 means accepted.
        VelnovelPassportManager passport = VelnovelPassportManager.getInstance(app());
        HashMap<String, String> user = new HashMap<>();
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("countryCode", "39");
        user.put("country", "Italy");
        user.put("firstName", "Anna");
        user.put("lastName", "Bianchi");
        assertEquals(200, passport.register(user, null, "EU"));
        assertEquals(200, passport.sendVerificationCode("EU", mobile, "39", "en"));
        // The code is cut out of the text by removing its fixed prefix.
        String code = backend.lastMessageTo("39 " + mobile).replace("Verification code: ", "");
        assertEquals(200, passport.checkVerificationCode("EU", mobile, "39", code));
    }

    static EditText text(Activity activity, int layout) {
        // Returns the EditText inside the TextInputLayout, so callers can set text or read it.
        return ((TextInputLayout) activity.findViewById(layout)).getEditText();
    }

    /** The message of the latest shown CommonAlertDialog, null if none shows. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dismissed one yields null rather than
        // its old text.
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_alert_content);
        return content == null ? null : content.getText().toString();
    }

    private static void enter(EditText field, String text) {
        // Enter follows the text so that the autocomplete field commits the typed entry.
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
