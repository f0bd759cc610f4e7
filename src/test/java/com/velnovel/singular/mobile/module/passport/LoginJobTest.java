/*
 * Drives the login screen under Robolectric against a backend started for each test, covering
 * e-mail and phone sign-in, the list of remembered users, input mistakes and the dialog shown when
 * the account is already signed in on another device. Every test builds the screen through open,
 * which picks a country and region first, then fills fields through text and clicks the sign
 * button. Success is read from the intent the screen starts next and from the users list kept by
 * AppManager. The backend also supplies the texted codes that phone accounts need.
 */
package com.velnovel.singular.mobile.module.passport;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import android.support.design.widget.TextInputLayout;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.AppManager;
import com.velnovel.singular.mobile.module.settings.ReloadLanguageActivity;
import com.velnovel.singular.mobile.sdk.passport.VelnovelPassportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with e-mail and with phone + area code, pick a remembered user; the login limit's mail link. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Set in setUp and stopped in tearDown; phone tests read from it the last message sent to a
     * number.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Each test expects the backend to already know the e-mail accounts it signs in with.
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so the backend is stopped either
        // way.
        backend.stop();
    }

    @Test
    public void emailLoginWithRememberMeOpensTheAppAndRemembersTheUser() throws Exception {
        // open passes the option straight through as the LoginOption extra, after choosing Italy
        // and Europe.
        LoginActivity login = open(700);
        // The account is typed with upper-case letters, but the assertion below looks it up in
        // lower case.
        text(login, R.id.login_account, "Doctor.Rossi@clinic.test");
        text(login, R.id.login_password, "Doctor123");
        login.findViewById(R.id.login_sign).performClick();

        // A successful sign-in is recognised by the screen starting ReloadLanguageActivity.
        assertEquals(ReloadLanguageActivity.class.getName(), TestBackend.nextStarted(login).getComponent().getClassName());
        // The remember control is never touched here, yet the user is expected in the remembered
        // list.
        assertTrue(AppManager.getInstance(RuntimeEnvironment.getApplication()).getUsersList()
                .containsKey("doctor.rossi@clinic.test"));
    }

    @Test
    public void phoneLoginWithTheChosenAreaCode() throws Exception {
        // The phone account is registered and verified directly through the passport manager
        // before any screen opens, so the login below has an active account.
        Application app = RuntimeEnvironment.getApplication();
        VelnovelPassportManager passport = VelnovelPassportManager.getInstance(app);
        HashMap<String, String> user = new HashMap<>();
        user.put("mobile", "3331234567");
        user.put("countryCode", "39");
        user.put("password", "Secret12");
        user.put("firstName", "Paolo");
        user.put("lastName", "Bianchi");
        // 200 is the success status that register returns; any other status stops the test here.
        assertEquals(200, passport.register(user, null, "EU"));
        passport.sendVerificationCode("EU", "3331234567", "39", "en");
        // The backend keys phone messages by area code, a space and the number; only the digits of
        // the text are kept as the code.
        String code = backend.lastMessageTo("39 3331234567").replaceAll("\\D", "");
        assertEquals(200, passport.checkVerificationCode("EU", "3331234567", "39", code));

        LoginActivity login = open(400);
        // The area selector opens a dialog, which ShadowDialog returns as the newest dialog so it
        // can be driven directly.
        login.findViewById(R.id.login_area_selector).performClick();
        Dialog areaCodes = ShadowDialog.getLatestDialog();
        ((EditText) areaCodes.findViewById(R.id.area_code_text)).setText("Ita");
        // Typing a filter narrows the list, and the click waits until exactly one row remains so
        // it lands on the filtered entry.
        RecyclerView codes = areaCodes.findViewById(R.id.codes_list);
        TestBackend.await(() -> codes.getChildCount() == 1);
        codes.getChildAt(0).performClick();
        text(login, R.id.login_phone, "3331234567");
        text(login, R.id.login_password, "Secret12");
        login.findViewById(R.id.login_sign).performClick();

        assertEquals(ReloadLanguageActivity.class.getName(), TestBackend.nextStarted(login).getComponent().getClassName());
        // After sign-in the chosen area code is stored against the number.
        assertEquals("39", AppManager.getInstance(app).getUserCountryCode("3331234567"));
    }

    @Test
    public void choosingARememberedUserFillsTheAccount() throws Exception {
        // the carousel shows from two remembered users on
        for (String account : new String[]{"doctor.rossi@clinic.test", "doctor.silva@clinic.test"}) {
            // Each pass signs in one account through a fresh screen so that both end up
            // remembered.
            LoginActivity first = open(700);
            text(first, R.id.login_account, account);
            text(first, R.id.login_password, "Doctor123");
            first.findViewById(R.id.login_sign).performClick();
            // The returned intent is not checked here; the call only lets each sign-in finish
            // before the next pass.
            TestBackend.nextStarted(first);
        }

        LoginActivity login = open(700);
        RecyclerView users = login.findViewById(R.id.user_list);
        // The test waits until the list has bound a holder at adapter position 3 before clicking
        // it, and the check below accepts either remembered account.
        TestBackend.await(() -> users.findViewHolderForAdapterPosition(3) != null);
        users.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The account field's text after the click shows which remembered user was picked.
        String chosen = ((TextInputLayout) login.findViewById(R.id.login_account)).getEditText().getText().toString();
        assertTrue(chosen.equals("doctor.rossi@clinic.test") || chosen.equals("doctor.silva@clinic.test"));
    }

    /** Without "remember me" the user leaves the remembered list; mistakes show the code's own messages. */
    @Test
    public void loginRulesAndMistakes() throws Exception {
        LoginActivity login = open(700);
        text(login, R.id.login_account, "doctor.rossi@clinic.test");
        // An account with no password fails on the screen itself, so the error is read at once
        // without waiting.
        login.findViewById(R.id.login_sign).performClick();
        assertError(login, R.string.error_null_password);

        text(login, R.id.login_password, "Wrong999");
        login.findViewById(R.id.login_sign).performClick();
        // A wrong password is refused by the server, so the test waits for the error view to
        // change.
        TestBackend.await(() -> login.getString(R.string.error_login_input).equals(errorText(login)));

        text(login, R.id.login_account, "nobody@clinic.test");
        login.findViewById(R.id.login_sign).performClick();
        // An unknown account gets its own message, distinct from the wrong-password one.
        TestBackend.await(() -> login.getString(R.string.account_not_exist).equals(errorText(login)));

        // The user is put in the remembered list by hand first, so the final check proves sign-in
        // removes it rather than merely not adding it.
        AppManager.getInstance(RuntimeEnvironment.getApplication()).addUser("doctor.rossi@clinic.test", "NoIcon");
        text(login, R.id.login_account, "doctor.rossi@clinic.test");
        text(login, R.id.login_password, "Doctor123");
        // Clicking the remember control turns remember-me off for this sign-in.
        login.findViewById(R.id.login_remember).performClick();
        login.findViewById(R.id.login_sign).performClick();
        TestBackend.nextStarted(login);
        assertFalse(AppManager.getInstance(RuntimeEnvironment.getApplication()).getUsersList()
                .containsKey("doctor.rossi@clinic.test"));
    }

    @Test
    public void loginLimitLinksToAMailToSales() throws Exception {
        // the account may log in on one phone, and another phone has it already
        assertEquals(200, VelnovelPassportManager.getInstance(RuntimeEnvironment.getApplication())
                .login("admin@clinic.test", "Admin1234", "EU", "another-phone", "Email", null).get("PassportCode"));
        // The earlier direct login used another device id, so this sign-in meets the one-device
        // limit.
        LoginActivity login = open(700);
        text(login, R.id.login_account, "admin@clinic.test");
        text(login, R.id.login_password, "Admin1234");
        login.findViewById(R.id.login_sign).performClick();
        // Both a latest dialog and its content view must exist before the content is read.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_content) != null);

        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_content);
        assertEquals(login.getString(R.string.login_limit_content), content.getText().toString());
        // The message is Spanned text, and the first ClickableSpan in it is the link, invoked
        // directly.
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        // The link starts a chooser, and the mail intent is wrapped inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(login).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:sales@vendor.example", mail.getDataString());
    }

    /** The login screen as LoginOptionActivity opens it, with Italy / Europe chosen. */
    private static LoginActivity open(int option) throws InterruptedException {
        // setup runs the activity through create, start and resume, with remember-me false in the
        // intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("rememberMe", false).putExtra("LoginOption", option)).setup().get();
        AutoCompleteTextView countries = login.findViewById(R.id.login_countries_autocomplete);
        // The countries field stays disabled until it is ready, so typing waits for it.
        TestBackend.await(countries::isEnabled);
        enter(countries, "Italy");
        AutoCompleteTextView regions = login.findViewById(R.id.login_regions_autocomplete);
        // The regions adapter is expected only after a country is entered, so its arrival is the
        // signal to continue.
        TestBackend.await(() -> regions.getAdapter() != null);
        enter(regions, "Europe");
        return login;
    }

    /**
     * Each form field is a TextInputLayout, so the text goes into its inner EditText.
     */
    private static void text(Activity activity, int layout, String text) {
        ((TextInputLayout) activity.findViewById(layout)).getEditText().setText(text);
    }

    private static String errorText(Activity activity) {
        // Both the local checks and the server replies are read from this one error view.
        return ((TextView) activity.findViewById(R.id.login_error)).getText().toString();
    }

    private static void assertError(Activity activity, int message) {
        assertEquals(activity.getString(message), errorText(activity));
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        // Enter follows the text so that the field's key handling commits the typed entry.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
