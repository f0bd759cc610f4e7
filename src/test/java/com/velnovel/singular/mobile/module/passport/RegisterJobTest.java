/*
 * Drives the registration screens end to end in Robolectric, against a backend started before each
 * test and stopped after it. Two tests walk a full sign-up, by e-mail and by phone, moving from
 * screen to screen through the intents each screen queues, and then check what the backend now
 * holds. The other two check the terms pages and the error texts the forms show. The helpers edit,
 * fillForm and enter fill the forms. The phone test later logs in with the password fillForm
 * types, so the two must change together.
 */
package com.velnovel.singular.mobile.module.passport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.module.passport.phone.PhoneCodeActivity;
import com.velnovel.singular.mobile.module.passport.phone.RegisterOptionActivity;
import com.velnovel.singular.mobile.module.passport.phone.RegisterPhoneActivity;
import com.velnovel.singular.mobile.sdk.passport.VelnovelPassportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    /**
     * Set in setUp before every test and stopped in tearDown after it; the tests read profiles and
     * sent messages from it.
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
    public void emailRegistrationCreatesTheAccountAndOpensLogin() throws Exception {
        StartPageActivity start = Robolectric.setupActivity(StartPageActivity.class);
        start.findViewById(R.id.register_layout).performClick();
        // TestBackend.started hands back the CountryRegionActivity that the start page asked for.
        CountryRegionActivity country = TestBackend.started(start, CountryRegionActivity.class);
        AutoCompleteTextView countries = country.findViewById(R.id.countries_autocomplete);
        countries.requestFocus();
        // Typing waits until the field has an adapter to pick the country from.
        TestBackend.await(() -> countries.getAdapter() != null);
        enter(countries, "Italy");
        AutoCompleteTextView regions = country.findViewById(R.id.regions_autocomplete);
        // The regions field is awaited separately, after the country has been entered.
        TestBackend.await(() -> regions.getAdapter() != null);
        enter(regions, "Europe");
        country.findViewById(R.id.advanced_btn_next).performClick();
        RegisterOptionActivity option = TestBackend.started(country, RegisterOptionActivity.class);
        option.findViewById(R.id.register_option_email).performClick();
        // peekNextStartedActivity reads the queued intent without removing it from the queue.
        Intent toForm = shadowOf(option).peekNextStartedActivity();
        // The names typed above, Italy and Europe, must reach the form as "EU" and "39".
        assertEquals("EU", toForm.getStringExtra("regionName"));
        assertEquals("39", toForm.getStringExtra("countryCode"));
        RegisterActivity form = TestBackend.started(option, RegisterActivity.class);

        EditText email = edit(form, R.id.register_email);
        email.requestFocus();
        email.setText("Marta.Bianchi@mail.test");
        edit(form, R.id.register_first).requestFocus(); // leaving the e-mail field checks the account
        fillForm(form, R.id.register_password, R.id.register_confirm_password, R.id.register_first,
                R.id.register_last, R.id.register_weight, R.id.register_height);
        form.findViewById(R.id.register_clause).performClick();
        // The success dialog comes after the backend answers, hence the wait below.
        form.findViewById(R.id.register_btn).performClick();

        // The latest dialog may be of another kind or already dismissed, so both its type and
        // isShowing are checked.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.register_success),
                ((TextView) done.findViewById(R.id.dialog_alert_title)).getText().toString());
        done.findViewById(R.id.dialog_alert_ok).performClick();
        // Unlike the earlier peek, getNextStartedActivity removes the intent from the queue.
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // This path passes LoginOption 700; the phone path passes 400.
        assertEquals(700, login.getIntExtra("LoginOption", 0));
        // The address was typed with capitals, but the backend's profile is looked up by its
        // lowercase form.
        assertEquals("Marta", backend.profileOf("marta.bianchi@mail.test").getString("firstName"));
        assertEquals("Italy", backend.profileOf("marta.bianchi@mail.test").getString("country"));
    }

    @Test
    public void phoneRegistrationSendsACodeThatActivatesTheAccount() throws Exception {
        // Starts at the option screen with the extras that the first test saw the option screen
        // pass on, skipping the earlier steps.
        RegisterOptionActivity option = Robolectric.buildActivity(RegisterOptionActivity.class, new Intent()
                .putExtra("country", "Italy").putExtra("countryCode", "39").putExtra("regionName", "EU")).setup().get();
        option.findViewById(R.id.register_option_phone).performClick();
        RegisterPhoneActivity form = TestBackend.started(option, RegisterPhoneActivity.class);
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the area codes have come

        EditText number = edit(form, R.id.register_phone_number);
        number.requestFocus();
        number.setText("3331234567");
        edit(form, R.id.register_phone_first).requestFocus();
        fillForm(form, R.id.register_phone_password, R.id.register_phone_confirm_password, R.id.register_phone_first,
                R.id.register_phone_last, R.id.register_phone_weight, R.id.register_phone_height);
        form.findViewById(R.id.register_phone_clause).performClick();
        form.findViewById(R.id.register_phone_btn).performClick();

        // The code page starts only after the backend answers, so the test waits for the intent
        // before reading flag 1 from it.
        TestBackend.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(form).peekNextStartedActivity().getIntExtra("PhoneCodeActivityFlag", 0));
        PhoneCodeActivity codePage = TestBackend.started(form, PhoneCodeActivity.class);
        VelnovelPassportManager passport = VelnovelPassportManager.getInstance(form);
        // Before the code is entered, logging in with the new number and password gives
        // PassportCode 207; after activation the same call gives 200.
        assertEquals(207, passport.login("3331234567", "Abcdefg1", "EU", "1", "Mobile", "39").get("PassportCode"));

        // resend is refused during the 60 s countdown, then allowed
        String first = backend.lastMessageTo("39 3331234567");
        TextView resend = codePage.findViewById(R.id.activate_resend);
        resend.performClick();
        // Advances the main looper's clock by 61 s, one more than the 60 s countdown, so the
        // button has its resend label back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(codePage.getString(R.string.activate_phone_resend), resend.getText().toString());
        // The click made during the countdown sent nothing: the last message is still the first
        // one.
        assertEquals(first, backend.lastMessageTo("39 3331234567"));
        resend.performClick();
        // The second click comes after the countdown and sends a new message.
        TestBackend.await(() -> !first.equals(backend.lastMessageTo("39 3331234567")));

        // Takes the text after the first ": " of the newest message as the code; for a message
        // "Code: 123456" that is "123456".
        edit(codePage, R.id.activate_code_layout).setText(backend.lastMessageTo("39 3331234567").split(": ")[1]);
        codePage.findViewById(R.id.activate_submit).performClick();
        TextView title = codePage.findViewById(R.id.activate_title);
        TestBackend.await(() -> title.getText().toString().equals(codePage.getString(R.string.activate_success)));
        // After success, the same submit button leads on to the login screen.
        codePage.findViewById(R.id.activate_submit).performClick();
        Intent login = shadowOf(codePage).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(400, login.getIntExtra("LoginOption", 0));
        assertEquals(200, passport.login("3331234567", "Abcdefg1", "EU", "1", "Mobile", "39").get("PassportCode"));
    }

    @Test
    public void bothRegisterScreensOpenTheTermsAndThePrivacyPolicy() throws Exception {
        Intent extras = new Intent().putExtra("country", "Italy").putExtra("countryCode", "39").putExtra("regionName", "EU");
        RegisterPhoneActivity phoneForm = Robolectric.buildActivity(RegisterPhoneActivity.class, extras).setup().get();
        phoneForm.findViewById(R.id.register_phone_terms).performClick();
        assertEquals(RegisterClauseActivity.class.getName(),
                shadowOf(phoneForm).getNextStartedActivity().getComponent().getClassName());
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, extras).setup().get();
        form.findViewById(R.id.register_terms).performClick();
        RegisterClauseActivity clause = TestBackend.started(form, RegisterClauseActivity.class);

        // getLastLoadedUrl is what the shadow WebView recorded as loaded, so no page is rendered.
        String terms = shadowOf((WebView) clause.findViewById(R.id.register_user_terms)).getLastLoadedUrl();
        assertEquals("file:///android_asset/termsOfUse/product/serviceHTML.html", terms);
        TabLayout tabs = clause.findViewById(R.id.register_clause_tab);
        // The privacy page is read only after its tab is selected.
        tabs.getTabAt(1).select();
        String policy = shadowOf((WebView) clause.findViewById(R.id.register_privacy_policy)).getLastLoadedUrl();
        assertEquals("file:///android_asset/PrivacyPolicy/Product/policysHTML.html", policy);
        // Strips the URL prefix and opens each asset, for example
        // "termsOfUse/product/serviceHTML.html"; open throws IOException if the file is not
        // packaged, and the test fails.
        for (String page : new String[]{terms, policy}) {
            clause.getAssets().open(page.substring("file:///android_asset/".length())).close();
        }
    }

    @Test
    public void registerMistakesShowTheScreensOwnMessages() throws Exception {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, new Intent()
                .putExtra("country", "Italy").putExtra("countryCode", "39").putExtra("regionName", "EU")).setup().get();
        // The id names the TextInputLayout, which holds the error text, not the EditText.
        TextInputLayout email = form.findViewById(R.id.register_email);
        // With an empty address, submit shows the empty-address error; the malformed address below
        // then gets the format error.
        form.findViewById(R.id.register_btn).performClick();
        assertEquals(form.getString(R.string.error_null_email), email.getError());
        email.getEditText().setText("rossi@clinic");
        form.findViewById(R.id.register_btn).performClick();
        assertEquals(form.getString(R.string.error_email_format), email.getError());

        email.getEditText().requestFocus();
        email.getEditText().setText("doctor.rossi@clinic.test");
        // Moving the focus away runs the registered-account check against the backend, where this
        // address must already exist.
        edit(form, R.id.register_first).requestFocus();
        // String.valueOf turns a null error into "null", so the wait keeps going until the check
        // has answered.
        TestBackend.await(() -> form.getString(R.string.error_email_registered).equals(String.valueOf(email.getError())));

        // Built directly with the flag, number, country code and region that a phone sign-up
        // passes.
        PhoneCodeActivity codePage = Robolectric.buildActivity(PhoneCodeActivity.class, new Intent()
                .putExtra("PhoneCodeActivityFlag", 1).putExtra("mobile", "3339876543").putExtra("countryCode", "39")
                .putExtra("regionName", "EU")).setup().get();
        TextInputLayout code = codePage.findViewById(R.id.activate_code_layout);
        codePage.findViewById(R.id.activate_submit).performClick();
        assertEquals(codePage.getString(R.string.phone_code_mandatory), code.getError());
        // A wrong code: the title must turn to the failure text, and no next screen may be
        // started.
        code.getEditText().setText("000000");
        codePage.findViewById(R.id.activate_submit).performClick();
        TextView title = codePage.findViewById(R.id.activate_title);
        TestBackend.await(() -> title.getText().toString().equals(codePage.getString(R.string.activate_phone_failed)));
        assertNull(shadowOf(codePage).getNextStartedActivity());
    }

    /** Starts the activity that from has just asked for, with the intent it gave. */

    private static EditText edit(Activity activity, int layout) {
        // Casts the view with this id to TextInputLayout, so the id must name one; getEditText may
        // return null if the layout has no EditText.
        return ((TextInputLayout) activity.findViewById(layout)).getEditText();
    }

    /**
     * Types the same password in both password fields, plus a fixed name, weight and height;
     * "Abcdefg1" meets the rule that RegisterRulesTest checks.
     */
    private static void fillForm(Activity form, int password, int confirm, int first, int last, int weight, int height) {
        edit(form, password).setText("Abcdefg1");
        edit(form, confirm).setText("Abcdefg1");
        edit(form, first).setText("Marta");
        edit(form, last).setText("Bianchi");
        edit(form, weight).setText("62");
        edit(form, height).setText("170");
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        // Only a key-down Enter event is sent, with no key-up, after the text is set.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
