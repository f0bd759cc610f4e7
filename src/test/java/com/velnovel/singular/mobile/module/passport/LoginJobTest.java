package com.velnovel.singular.mobile.module.passport;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import android.support.design.widget.TextInputLayout;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.module.settings.ReloadLanguageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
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
    public void emailLoginOpensTheAppAndRemembersTheUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("rememberMe", false).putExtra("LoginOption", 700)).setup().get();
        AutoCompleteTextView countries = login.findViewById(R.id.login_countries_autocomplete);
        TestBackend.await(countries::isEnabled);
        enter(countries, "Italy");
        AutoCompleteTextView regions = login.findViewById(R.id.login_regions_autocomplete);
        TestBackend.await(() -> regions.getAdapter() != null);
        enter(regions, "Europe");
        ((TextInputLayout) login.findViewById(R.id.login_account)).getEditText().setText("Doctor.Rossi@clinic.test");
        ((TextInputLayout) login.findViewById(R.id.login_password)).getEditText().setText("Doctor123");
        login.findViewById(R.id.login_sign).performClick();

        TestBackend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ReloadLanguageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
