package com.velnovel.singular.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velnovel.singular.mobile.common.manager.AppManager;
import com.velnovel.singular.mobile.module.passport.StartPageActivity;

import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.module.passport.LoginActivity;
import com.velnovel.singular.mobile.module.settings.ReloadLanguageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto-login at start with the remembered account, and a failed one; log out; exit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * Stopped after every test; one test also stops it early to make the server unreachable.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Because login passes remember-me, a 200 here leaves an account for StartActivity to log
        // in with.
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void rememberedAccountLogsInAndOpensTheMainScreen() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Auto-login passes through ReloadLanguageActivity before the main screen opens.
        Intent reload = TestBackend.nextStarted(start);
        assertEquals(ReloadLanguageActivity.class.getName(), reload.getComponent().getClassName());
        Intent main = TestBackend.nextStarted(Robolectric.buildActivity(ReloadLanguageActivity.class, reload).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The menu name is filled in only after background loading, so it is polled instead of
        // read once.
        TestBackend.await(() -> "Anna Rossi".equals(((TextView) shown.findViewById(R.id.menu_name)).getText().toString()));
    }

    @Test
    public void logoutForgetsTheCurrentUserAndOpensTheStartPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.logout).performClick();
        // Logout first asks in a dialog; only its OK button logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picker_ok).performClick();
        assertEquals(StartPageActivity.class.getName(), TestBackend.nextStarted(main).getComponent().getClassName());
        assertNull(AppManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentUserName());
    }

    @Test
    public void backPressedTwiceExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the exit toast, and the second press right after it finishes
        // the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.noti_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreachableServerOpensTheLoginScreen() throws Exception {
        // With the server gone, auto-login fails and the start screen hands rememberMe on to the
        // login screen.
        backend.stop();
        Intent login = TestBackend.nextStarted(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("rememberMe", false));
    }
}
