/*
 * Checks the password rule on the e-mail and the phone register forms. Each password is tried in
 * two ways, by leaving the field and by pressing submit, and the error the field then shows is
 * compared. A backend is started before each test and stopped after it.
 */
package com.velnovel.singular.mobile.module.passport;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.module.passport.phone.RegisterPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Eight or more characters with a digit, a lowercase and an uppercase letter; capitals alone are not enough
     * (the change-password screens' copies are in PasswordRulesTest). */
    @Test
    public void registerPasswordRuleWantsALowercaseLetter() throws Exception {
        Intent extras = new Intent().putExtra("country", "Italy").putExtra("countryCode", "39").putExtra("regionName", "EU");
        RegisterActivity email = Robolectric.buildActivity(RegisterActivity.class, extras).setup().get();
        RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class, extras).setup().get();
        String weak = email.getString(R.string.error_password);
        // Only "Abcdefg1" has a digit, a lowercase and an uppercase letter, so only it must leave
        // a null error. "ABCDEFG1" lacks a lowercase letter and "abcdefg1" an uppercase one, so
        // both get error_password.
        for (String password : new String[]{"ABCDEFG1", "abcdefg1", "Abcdefg1"}) {
            String expected = password.equals("Abcdefg1") ? null : weak;
            // The same two forms are reused for every password, and each step overwrites the
            // field's text.
            assertEquals(expected, left(email, R.id.register_password, R.id.register_first, password));
            assertEquals(expected, submitted(email, R.id.register_password, R.id.register_btn, password));
            assertEquals(expected, left(phone, R.id.register_phone_password, R.id.register_phone_first, password));
            assertEquals(expected, submitted(phone, R.id.register_phone_password, R.id.register_phone_btn, password));
        }

    }

    /** The password's error after the form's submit button. */
    private static CharSequence submitted(Activity form, int layout, int button, String password) {
        // The error is read from the layout after the click; submitted never moves the focus.
        TextInputLayout field = form.findViewById(layout);
        field.getEditText().setText(password);
        form.findViewById(button).performClick();
        return field.getError();
    }

    /** The password's error after typing it and leaving the field (its first focus only shows the guide). */
    private static CharSequence left(Activity form, int layout, int next, String password) {
        TextInputLayout field = form.findViewById(layout);
        // The field is focused, the text set, the field focused again, and then the focus moves to
        // another field; that last move is the leaving that the check reacts to.
        field.getEditText().requestFocus();
        field.getEditText().setText(password);
        field.getEditText().requestFocus();
        ((TextInputLayout) form.findViewById(next)).getEditText().requestFocus();
        return field.getError();
    }
}
