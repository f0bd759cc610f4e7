/*
 * Checks StartActivity under Robolectric without a backend: that the launcher intent resolves to
 * it, that with all three permissions granted it opens StartPageActivity and finishes, that a
 * single denied permission finishes it without opening a screen, and how the device language is
 * mapped to a locale. Each test builds its own activity through setup(), so create, start and
 * resume have run before anything is checked.
 */
package com.velnovel.singular.mobile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.velnovel.singular.mobile.module.passport.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The runtime permissions the start flow asks for; the denial test expects a request of
     * exactly this many, and its result array follows this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void launcherOpensStartPageWhenNoAccountIsRemembered() {
        // Limiting the query to the app's own package makes get(0) the app's launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(StartActivity.class.getName(), info.activityInfo.name);

        // Granting before setup lets the activity go on without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs the posted work, so the next screen has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StartPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionFinishesWithoutOpeningAScreen() {
        // Nothing is granted here, so setup ends in a request for every permission.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(PERMISSIONS.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(activity).getNextStartedActivity(); // the platform's permission dialog

        // One denial among three grants is enough to finish the activity.
        activity.onRequestPermissionsResult(0x7f, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneLanguageIsMappedToASupportedLocale() {
        // Taiwan Chinese is expected to map to Locale.CHINA, while German, which has no mapping,
        // falls back to English.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Locale.CHINA, activity.getResources().getConfiguration().locale);

        RuntimeEnvironment.setQualifiers("de-rDE");
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Locale.ENGLISH, activity.getResources().getConfiguration().locale);
    }
}
