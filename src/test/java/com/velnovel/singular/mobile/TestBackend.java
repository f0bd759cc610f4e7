package com.velnovel.singular.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.common.view.LoadingDialog;
import com.velnovel.singular.mobile.module.passport.PassportManager;
import com.velnovel.singular.mobile.database.greendao.DaoSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.velnovel.singular.mobile.constant.PushConstant;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' one shared helper: starts utilcode as StartActivity does, starts a fresh backend stand-in, points the app's hosts at it, forgets the app's
 * singletons of the previous test (they hold its closed Application and database), and waits for the app's
 * background work while running the main looper.
 */
public final class TestBackend {

    /** The app's singletons that keep a context, a database or a logged-in user between calls. */
    private static final String[] SINGLETONS = {
            "module.passport.PassportManager", "sdk.passport.VelnovelPassportManager",
            "sdk.profile.VelnovelProfileManager", "common.manager.UserManager", "common.manager.AppManager",
            "common.manager.CacheManager", "common.utils.ACache", "database.SharedPreferencesManager",
            "module.settings.SettingsManager", "common.manager.RangeManager", "database.PhotoManager",
            "database.DbService", "sdk.common.https.HttpsConnManager", "common.syncmanager.SyncDataManager",
            "common.manager.ShareManager", "common.manager.ContactManager", "common.manager.HyperLinkManager",
            "module.device.AppDeviceManager", "sdk.device.DeviceManager", "common.push.PushManager",
            "sdk.share.VelnovelShareManager", "sdk.share.ShareHttpsProxy",
            "module.record.RecordManager", "module.history.HistoryManager", "sdk.measurement.VelnovelMeasurementManager",
            "sdk.measurement.MeasurementDataManager",
            "sdk.device.VelnovelDeviceManager", "common.utils.DeviceNotificationUtil", "module.device.SelfTestDialog",
            "module.inbox.InboxManager", "sdk.inbox.VelnovelInboxManager",
    };

    private TestBackend() {
    }

    public static Backend start() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> singleton = Class.forName("com.velnovel.singular.mobile." + name);
            for (Field field : singleton.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (field.getType() == singleton || Context.class.isAssignableFrom(field.getType())
                        || field.getType() == DaoSession.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // as StartActivity does first in every run of the app
        Utils.init(RuntimeEnvironment.getApplication());
        Backend backend = Backend.start();
        HttpConstant.SERVER_HOST = backend.serverHost();
        HttpConstant.FILE_HOST = backend.fileHost();
        PushConstant.PUSH_ORIGIN = backend.pushOrigin();
        return backend;
    }

    /**
     * Logs an e-mail account in with "remember me" through PassportManager, as LoginActivity does for Italy / Europe.
     *
     * @return the login's code: 200, or the error code the app was given
     */
    public static int login(String account, String password) throws InterruptedException {
        AtomicInteger code = new AtomicInteger();
        PassportManager.getInstance(RuntimeEnvironment.getApplication()).login(account, password, "EU", "Email", null,
                true, "Italy", "Europe", "Italy", new IResponseUIListener() {
                    @Override
                    public void onResponse(Object o, int requestCode, int extra) {
                        code.set(200);
                    }

                    @Override
                    public void onErrorResponse(int error, int requestCode, int extra) {
                        code.set(error);
                    }
                });
        await(() -> code.get() != 0);
        return code.get();
    }

    /** Waits for the intent that from starts next, and takes it from the activity's queue. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the screen that from opens next, checks that it is a type, and creates it as the host would. */
    public static <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether no "Loading…" dialog shows, which covers a screen until its request is answered. */
    public static boolean loadingClosed() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return !(latest instanceof LoadingDialog && latest.isShowing());
    }

    /** Runs the main looper until done holds; fails after 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 15);
    }

    /** Runs the main looper until done holds; fails after the given seconds (for what the app itself waits for). */
    public static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
