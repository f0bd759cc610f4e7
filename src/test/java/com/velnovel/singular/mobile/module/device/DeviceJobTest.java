/*
 * Drives the app's device jobs end to end under Robolectric: each test starts the backend, logs
 * in, enables the Bluetooth adapter and builds a MeasuringDevice, then taps through MainActivity
 * and DeviceActivity. Because the app and the device answer asynchronously, every check polls with
 * TestBackend.await until the device's state and the views agree. The static helpers at the end
 * are shared with DeviceRulesTest: remember seeds the stored paired devices, start and
 * openDeviceScreen bring the screens up, connect leaves a remembered device connected, and row,
 * menuItem, text and shown read rows, popup menus and dialogs back.
 */
package com.velnovel.singular.mobile.module.device;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.view.BatteryView;
import com.velnovel.singular.mobile.common.view.LoadingDialog;
import com.velnovel.singular.mobile.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import backend.Backend;
import device.MeasuringDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device jobs, from the device screen (and where the app opens it) to the device stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobTest {
    /**
     * Address of the device built in setUp; remember keys stored pairs by it and DeviceRulesTest
     * imports it.
     */
    static final String ADDRESS = "C4:7F:51:0A:22:03";
    private Backend backend;
    private MeasuringDevice device;

    @Before
    public void setUp() throws Exception {
        // Login needs the backend running first and must answer 200 before any screen starts.
        backend = TestBackend.start();
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
        // The adapter is enabled before any activity is built, so the app sees Bluetooth on from
        // its first screen.
        bluetoothOn();
        device = new MeasuringDevice(ADDRESS, "MTX-2203");
    }

    @After
    public void tearDown() {
        // The device is closed before the backend stops, whatever the test left connected.
        device.close();
        backend.stop();
    }

    @Test
    public void scanThenPairWithTheCodeTheDeviceShows() throws Exception {
        // pairingCode returns the device, so the code is set before it comes in range; nothing is
        // remembered, so it appears in the available list, not the paired one.
        device.pairingCode(42).comeInRange();
        DeviceActivity screen = openDeviceScreen(start());

        RecyclerView available = screen.findViewById(R.id.device_available_lv);
        // Rows are read through view holders, which exist only once the adapter has bound them, so
        // the test polls until position 0 is there.
        TestBackend.await(() -> row(available, 0) != null);
        assertEquals("MTX-2203", text(row(available, 0), R.id.device_name_tv));
        row(available, 0).performClick();

        // the code on the device's screen is 0042; typed without its zeros it is refused
        TestBackend.await(() -> shown(ShadowDialog.getLatestDialog(), R.id.device_connect_insert_layout));
        Dialog pair = ShadowDialog.getLatestDialog();
        enterCode(pair, "42");
        assertTrue(shown(pair, R.id.device_connect_fail_layout));
        // Try again switches the same dialog back to code entry, so the pair reference stays
        // valid.
        pair.findViewById(R.id.device_connect_fail_try).performClick();
        enterCode(pair, device.pairingCodeOnScreen());
        TestBackend.await(() -> shown(pair, R.id.device_connect_success_layout));
        // A clock of zero or more marks the app's last connecting step; these tests use it as the
        // sign that connecting finished.
        TestBackend.await(() -> device.isPaired() && device.clock() >= 0);

        // Pairing leaves exactly one entry, address to name, in the manager's map.
        assertEquals(Collections.singletonMap(ADDRESS, "MTX-2203"),
                AppDeviceManager.getInstance(screen).getPairedDevicesMap());
        RecyclerView paired = screen.findViewById(R.id.device_paired_lv);
        // The paired row is bound after the pairing, so both its existence and its connected label
        // are awaited.
        TestBackend.await(() -> row(paired, 0) != null && row(paired, 0).findViewById(R.id.device_connected_tv).isShown());
    }

    @Test
    public void theAppReconnectsToTheLastDeviceWhenItIsInRangeAgain() throws Exception {
        // lastAddress names which remembered device the app reconnects to on its own; both values
        // must be stored before start builds MainActivity.
        remember(ADDRESS, "MTX-2203");
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo("lastAddress", ADDRESS);
        MainActivity main = start();
        // Out of range, nothing connects, even though the device is known.
        assertFalse(device.isConnected());

        device.comeInRange();
        // a known device: the final pairing, no code asked for, then the device's clock is set
        TestBackend.await(() -> device.isPaired() && device.clock() >= 0);
        // No code was ever shown, so the device reports none.
        assertNull(device.pairingCodeOnScreen());
        assertTrue(AppDeviceManager.getInstance(main).isDeviceConnected());
    }

    @Test
    public void renameDisconnectAndForgetPairedDevicesThatARestartKeeps() throws Exception {
        // Two devices are remembered but only the first has a MeasuringDevice; connect taps
        // position 0 and waits on this device's clock, so it must be listed first.
        remember(ADDRESS, "MTX-2203", "D0:5A:11:3C:00:17", "Spare MTX");
        DeviceActivity screen = connect(device, start());
        RecyclerView paired = screen.findViewById(R.id.device_paired_lv);

        // The settings icon opens a popup menu, read back through menuItem.
        row(paired, 0).findViewById(R.id.device_setting_iv).performClick();
        menuItem(R.id.device_settings_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_device_setting_et)).setText("Ward 3");
        rename.findViewById(R.id.dialog_alert_cancelable_ok).performClick();
        // The new name is written back to the same row asynchronously.
        TestBackend.await(() -> "Ward 3".equals(text(row(paired, 0), R.id.device_name_tv)));

        // Tapping the connected row asks to disconnect; OK confirms it.
        row(paired, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_cancelable_ok).performClick();
        TestBackend.await(() -> !device.isConnected());

        // The all-paired list shows the spare too, though it never came in range; long press
        // forgets it, taking the count from two to one.
        RecyclerView all = showAllPaired(screen);
        row(all, "Spare MTX").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_cancelable_ok).performClick();
        TestBackend.await(() -> all.getAdapter().getItemCount() == 1);

        // the app runs again (its managers made anew, what it stored kept) and its device screen is opened
        backend.stop();
        backend = TestBackend.start();
        // The fresh DeviceActivity is built directly, so only what was stored survives: the rename
        // and the forgotten device.
        RecyclerView again = showAllPaired(Robolectric.buildActivity(DeviceActivity.class).setup().get());
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals("Ward 3", text(row(again, 0), R.id.device_name_tv));
        assertEquals(ADDRESS, text(row(again, 0), R.id.device_address_tv));
    }

    @Test
    public void switchesToAnotherPairedDeviceAndBack() throws Exception {
        // A second device with its own address; the finally closes it, since tearDown only closes
        // the first.
        MeasuringDevice other = new MeasuringDevice("D0:5A:11:3C:00:17", "WardScope B");
        try {
            remember(ADDRESS, "MTX-2203", "D0:5A:11:3C:00:17", "WardScope B");
            device.comeInRange();
            other.comeInRange();
            RecyclerView paired = openDeviceScreen(start()).findViewById(R.id.device_paired_lv);
            // Both rows must be bound before the test can tap either by name.
            TestBackend.await(() -> row(paired, "MTX-2203") != null && row(paired, "WardScope B") != null);
            row(paired, "MTX-2203").performClick();
            // connected also requires the loading dialog to be closed, not only the row label.
            TestBackend.await(() -> connected(paired, "MTX-2203") && device.clock() >= 0);

            switchTo(paired, "WardScope B");
            // Switching is done only once the old device is disconnected and the new one has had
            // its clock set.
            TestBackend.await(() -> connected(paired, "WardScope B") && !device.isConnected() && other.clock() >= 0);
            switchTo(paired, "MTX-2203");
            TestBackend.await(() -> connected(paired, "MTX-2203") && !other.isConnected() && device.isConnected());
        } finally {
            other.close();
        }
    }

    /** After a moment, as a person would, taps the named device and confirms leaving the connected one. */
    private static void switchTo(RecyclerView list, String name) throws InterruptedException {
        // the app keeps asking the last device for its capabilities for half a second
        Thread.sleep(1000);
        // A tap on a device other than the connected one asks to leave the current one; OK
        // confirms.
        row(list, name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_cancelable_ok).performClick();
        // The loading dialog shows the switch has begun, so a caller's later await on connected
        // waits for it to end.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }

    /** Connected as the app shows it: the "Loading…" dialog gone and the device's row marked connected. */
    private static boolean connected(RecyclerView list, String name) {
        View row = row(list, name);
        // A null row means it is not bound yet, so the check fails and the caller's await keeps
        // polling.
        return TestBackend.loadingClosed() && row != null
                && row.findViewById(R.id.device_connected_tv).isShown();
    }

    /**
     * Only bound rows are compared, so a name off screen gives null rather than an error.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (row(list, i) != null && name.equals(text(row(list, i), R.id.device_name_tv))) {
                return row(list, i);
            }
        }
        return null;
    }

    @Test
    public void batteryAndDeviceInformationOfTheConnectedDevice() throws Exception {
        remember(ADDRESS, "MTX-2203");
        RecyclerView paired = connect(device, start()).findViewById(R.id.device_paired_lv);

        row(paired, 0).findViewById(R.id.device_setting_iv).performClick();
        BatteryView menuBattery = (BatteryView) menuItem(R.id.device_settings_battery_view);
        // The percentage reaches the menu's battery view after the menu opens, so it is polled.
        TestBackend.await(() -> menuBattery.getPercent() == 76);
        menuItem(R.id.device_settings_battery_status).performClick();
        // The battery dialog shows the same level with a percent sign.
        assertEquals("76%", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.battery_percentage));

        row(paired, 0).findViewById(R.id.device_setting_iv).performClick();
        menuItem(R.id.device_settings_information).performClick();
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("3.97.22.0", text(info, R.id.common_choose_option_1_text_2));
        // The expected text comes from the device itself rather than a fixed string.
        assertEquals(device.medicalLibrary(), text(info, R.id.common_choose_option_2_text_2));
        assertEquals("2203", text(info, R.id.common_choose_option_3_text_2));
        assertEquals("MTX", text(info, R.id.common_choose_option_4_text_2));
    }

    @Test
    public void selfTestRunsOnTheDeviceAndShowsItsResult() throws Exception {
        remember(ADDRESS, "MTX-2203");
        RecyclerView paired = connect(device, start()).findViewById(R.id.device_paired_lv);

        row(paired, 0).findViewById(R.id.device_setting_iv).performClick();
        menuItem(R.id.device_settings_self_test).performClick();
        Dialog selfTest = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> "Self test passed.".equals(text(selfTest.getWindow().getDecorView(),
                R.id.self_test_content)));
        // Next closes the dialog once the result is shown.
        selfTest.findViewById(R.id.self_test_next).performClick();
        TestBackend.await(() -> !selfTest.isShowing());
        // started (action 1), then done (action 2)
        List<Integer> requests = device.requests();
        // Only the tail is compared, since connecting issued earlier requests; requests() records
        // request numbers, so both steps appear as the same number.
        assertEquals(Arrays.asList(14, 14), requests.subList(requests.size() - 2, requests.size()));
    }

    @Test
    public void deviceAlertsShowAsSnackbars() throws Exception {
        remember(ADDRESS, "MTX-2203");
        DeviceActivity screen = connect(device, start());

        device.fingerTemperature(2);
        // snackbar searches the whole window for a visible TextView with exactly this text.
        TestBackend.await(() -> snackbar(screen, "Your finger is too warm."));
        device.deviceTemperature(2);
        TestBackend.await(() -> snackbar(screen, "The device is too hot. Stop measuring and let it cool down."));
        device.battery(5, MeasuringDevice.NOT_CHARGING);
        TestBackend.await(() -> snackbar(screen, "Flat MTX battery is low. Please charge it."));
        // The level passes through charging to charged; only the charged message is awaited.
        device.battery(60, MeasuringDevice.CHARGING);
        device.battery(100, MeasuringDevice.CHARGED);
        TestBackend.await(() -> snackbar(screen, "Flat MTX is fully charged."));
    }

    @Test
    public void armCuffAndSensitivityFollowTheDeviceAndTheProfile() throws Exception {
        remember(ADDRESS, "MTX-2203");
        MainActivity main = start();
        connect(device, main);
        UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());

        device.userSetsArmCuff(2);
        device.userSetsHemoglobinSensitivity(3);
        // The device's choices land in two places: the user's stored info as strings and the
        // backend profile as integers, so both are awaited together.
        TestBackend.await(() -> "2".equals(user.getUserInfo("virtualArmCuff"))
                && profile("virtualArmCuff") == 2
                && "3".equals(user.getUserInfo("hemoglobinSensitivity"))
                && profile("hemoglobinSensitivity") == 3);

        main.findViewById(R.id.menu_info).performClick();
        main.findViewById(R.id.profile_edit_arm_cuff).performClick();
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Choosing the first option and saving must reach both the device and the profile, so the
        // app pushes profile edits back to the device.
        options.findViewById(R.id.common_choose_option_1).performClick();
        options.findViewById(R.id.common_choose_save).performClick();
        TestBackend.await(() -> device.armCuff() == 0
                && profile("virtualArmCuff") == 0);
    }

    /** A field of the user's profile as the backend stand-in keeps it. */
    private int profile(String key) {
        try {
            // A missing key gives -1, which matches no awaited value, so the poll simply
            // continues.
            return backend.profileOf("doctor.rossi@clinic.test").optInt(key, -1);
        } catch (org.json.JSONException e) {
            // A JSON failure is turned into an AssertionError so the test fails instead of
            // declaring the checked exception.
            throw new AssertionError(e);
        }
    }

    /** Devices paired earlier: what pairing left in the user's stored info (address to name). */
    static void remember(String... addressesAndNames) throws Exception {
        // Arguments alternate address and name; an odd count throws out of bounds, and a repeated
        // address keeps its last name.
        JSONObject paired = new JSONObject();
        for (int i = 0; i < addressesAndNames.length; i += 2) {
            paired.put(addressesAndNames[i], addressesAndNames[i + 1]);
        }
        // Stored as one JSON string; tests call this before start so the app reads it on launch.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo("PairedDevices", paired.toString());
    }

    /** The app's main screen, as it opens after login; it starts the app's device manager. */
    static MainActivity start() {
        // setup runs create, start and resume, so the screen's views are ready to click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Settings, then device management. */
    static DeviceActivity openDeviceScreen(MainActivity main) {
        main.findViewById(R.id.menu_settings).performClick();
        main.findViewById(R.id.device_mag).performClick();
        // Robolectric records the started activity without launching it, so the intent is captured
        // and built here with its extras.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), open.getComponent().getClassName());
        // Only this activity is set up; the main screen stays as it was.
        return Robolectric.buildActivity(DeviceActivity.class, open).setup().get();
    }

    /** With the device in range, opens the device screen and taps the device in its paired list: connected, no code. */
    static DeviceActivity connect(MeasuringDevice device, MainActivity main) throws Exception {
        // The device must already be remembered, or no row appears in the paired list and the
        // await below never succeeds.
        device.comeInRange();
        DeviceActivity screen = openDeviceScreen(main);
        RecyclerView paired = screen.findViewById(R.id.device_paired_lv);
        TestBackend.await(() -> row(paired, 0) != null);
        // Position 0 is tapped, so callers remember the device they connect first.
        row(paired, 0).performClick();
        TestBackend.await(() -> device.clock() >= 0 && row(paired, 0).findViewById(R.id.device_connected_tv).isShown());
        return screen;
    }

    static RecyclerView showAllPaired(DeviceActivity screen) throws InterruptedException {
        screen.findViewById(R.id.device_title_menu).performClick();
        menuItem(R.id.device_menu_all_paired).performClick();
        RecyclerView all = screen.findViewById(R.id.device_all_paired_lv);
        // Done when the list is empty or its first row is bound, so an empty list does not hang
        // the wait.
        TestBackend.await(() -> all.getAdapter().getItemCount() == 0 || all.findViewHolderForAdapterPosition(0) != null);
        return all;
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null until the row is laid out, which the await loops rely on.
        return holder == null ? null : holder.itemView;
    }

    /** A view of the popup menu shown last. */
    static View menuItem(int id) {
        // The latest popup must be the one just opened, so this is called right after the click
        // that opens it.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView().findViewById(id);
    }

    static boolean snackbar(DeviceActivity screen, String message) {
        // Looks through the activity's whole window, wherever the snackbar is attached.
        return find(screen.getWindow().getDecorView(), message);
    }

    private static boolean find(View view, String message) {
        if (view instanceof TextView && message.equals(((TextView) view).getText().toString())) {
            // A match that is hidden returns false and the search goes on in its siblings.
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), message)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow adapter is switched on directly; nothing asks the user.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
    }

    static void enterCode(Dialog pair, String code) {
        ((EditText) pair.findViewById(R.id.device_connect_insert_et)).setText(code);
        pair.findViewById(R.id.device_connect_insert_ok).performClick();
    }

    static boolean shown(Dialog dialog, int id) {
        // Only the view's own visibility is checked, not its parents'; a dismissed dialog counts
        // as not shown.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                && dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View view, int id) {
        // Trims the text; a missing id throws and a non-TextView fails the cast.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }
}
