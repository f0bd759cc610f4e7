package com.velnovel.singular.mobile.module.device;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.Backend;
import device.MeasuringDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device jobs, from the device screen (and where the app opens it) to the device stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobTest {
    static final String ADDRESS = "C4:7F:51:0A:22:03";
    private Backend backend;
    private MeasuringDevice device;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
        bluetoothOn();
        device = new MeasuringDevice(ADDRESS, "MTX-2203");
    }

    @After
    public void tearDown() {
        device.close();
        backend.stop();
    }

    @Test
    public void scanThenPairWithTheCodeTheDeviceShows() throws Exception {
        device.pairingCode(42).comeInRange();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_settings).performClick();
        main.findViewById(R.id.device_mag).performClick();
        Intent open = shadowOf(main).peekNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), open.getComponent().getClassName());
        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class, open).setup().get();

        RecyclerView available = screen.findViewById(R.id.device_available_lv);
        TestBackend.await(() -> available.findViewHolderForAdapterPosition(0) != null);
        assertEquals("MTX-2203", text(available.findViewHolderForAdapterPosition(0).itemView, R.id.device_name_tv));
        available.findViewHolderForAdapterPosition(0).itemView.performClick();

        // the code on the device's screen is 0042; typed without its zeros it is refused
        TestBackend.await(() -> shown(ShadowDialog.getLatestDialog(), R.id.device_connect_insert_layout));
        Dialog pair = ShadowDialog.getLatestDialog();
        enterCode(pair, "42");
        assertTrue(shown(pair, R.id.device_connect_fail_layout));
        pair.findViewById(R.id.device_connect_fail_try).performClick();
        enterCode(pair, device.shownPairingCode());
        TestBackend.await(() -> shown(pair, R.id.device_connect_success_layout));
        TestBackend.await(() -> device.clock() >= 0);

        assertEquals(Collections.singletonMap(ADDRESS, "MTX-2203"),
                AppDeviceManager.getInstance(screen).getPairedDevicesMap());
        RecyclerView paired = screen.findViewById(R.id.device_paired_lv);
        TestBackend.await(() -> paired.findViewHolderForAdapterPosition(0) != null
                && paired.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_connected_tv).isShown());
    }

    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
    }

    static void enterCode(Dialog pair, String code) {
        ((EditText) pair.findViewById(R.id.device_connect_insert_et)).setText(code);
        pair.findViewById(R.id.device_connect_insert_ok).performClick();
    }

    static boolean shown(Dialog dialog, int id) {
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                && dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }
}
