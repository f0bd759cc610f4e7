package com.velnovel.singular.mobile.module.measurement;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.module.record.RecordActivity;
import com.velnovel.singular.mobile.sdk.device.DeviceManager;
import com.velnovel.singular.mobile.sdk.device.IOnDataAvailableListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import device.Frame;
import device.MeasuringDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a measurement: the device measures, the main screen shows it live, and it ends in a new record or a message. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementJobTest {
    static final String ACCOUNT = "patient.conti@mail.test";
    public static final String ADDRESS = "C4:7F:51:0A:22:03";
    private Backend backend;
    private MeasuringDevice device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        assertEquals(200, TestBackend.login(ACCOUNT, "Patient123"));
        device = new MeasuringDevice(ADDRESS, "MTX-2203");
        main = connectedMainScreen(device);
    }

    @After
    public void tearDown() {
        device.close();
        backend.stop();
    }

    @Test
    public void theMainScreenShowsTheMeasurementLiveThenTheNewRecord() throws Exception {
        main.findViewById(R.id.history_tab).performClick();
        TestBackend.await(() -> !fragment(R.id.fragment_history).isHidden());
        // the real device sends about one packet a second: the test holds each one until it has looked at the screen
        Held held = new Held();
        DeviceManager.getInstance(main).regOnDataAvailableListener(held);

        Map<String, Number> values = new HashMap<>();
        values.put("heartRate", 72);
        values.put("spo2", 97);
        values.put("sis", 121);
        values.put("dia", 79);
        values.put("hgb", 14.2);
        device.measure(values, 8);

        held.arrived(1);
        assertFalse(fragment(R.id.fragment_measure).isHidden());
        assertEquals(main.getString(R.string.measurement), text(main, R.id.title_top_text));
        View screen = fragment(R.id.fragment_measure).getView();
        assertEquals(main.getString(R.string.measuring_toast), text(screen, R.id.measurement_status_text));
        TestBackend.await(() -> "72".equals(value(screen, 0)));
        assertEquals("97", value(screen, 1));
        assertEquals("121/79", value(screen, 32));

        // the first four packets make the first 256 points of each wave; then the waves are drawn as time goes
        for (int packet = 2; packet <= 4; packet++) {
            held.next(packet);
        }
        ViewPager charts = screen.findViewById(R.id.measurement_chart_pager);
        int[] drawn = new int[3];
        for (int page = 0; page < 3; page++) {
            drawn[page] = drawn(charts, page);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int page = 0; page < 3; page++) {
            assertTrue("wave " + page + " moves", drawn(charts, page) > drawn[page]);
        }
        charts.setCurrentItem(1);
        assertEquals(main.getString(R.string.chart_title_bp), text(screen, R.id.measurement_chart_title));

        held.release();
        Intent record = TestBackend.nextStarted(main);
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getBooleanExtra("isNew", false));
        assertEquals(main.getString(R.string.measurement_waiting), text(screen, R.id.measurement_status_text));
    }

    @Test
    public void packetsThatArriveTogetherAreAllDrawn() throws Exception {
        Held held = new Held();
        DeviceManager.getInstance(main).regOnDataAvailableListener(held);
        Map<String, Number> values = new HashMap<>();
        values.put("heartRate", 72);
        device.measure(values, 8);
        held.arrived(1);

        // packets 2 to 4 come while the main looper stands still, so the screen takes them together; four make the
        // first points of each wave
        held.go.release(3);
        for (int wait = 0; held.packets.get() < 4 && wait < 1500; wait++) {
            Thread.sleep(10);
        }
        ViewPager charts = fragment(R.id.fragment_measure).getView().findViewById(R.id.measurement_chart_pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(drawn(charts, 0) > 0);
        held.release();
    }

    @Test
    public void interruptionsShowWhyTheMeasurementStopped() throws Exception {
        Map<String, Number> values = new HashMap<>();
        values.put("heartRate", 72);

        // two packets only, one by one as the real device sends them
        Held held = new Held();
        DeviceManager.getInstance(main).regOnDataAvailableListener(held);
        device.measure(values, 2);
        held.arrived(1);
        held.next(2);
        held.release();
        TestBackend.await(() -> alert(R.string.measurement_interrupted_too_short));

        // no network when the first packet comes
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        device.sendAsIs(status(2), packet());
        TestBackend.await(() -> alert(R.string.noti_check_network));
        shadowOf(network).setActiveNetworkInfo(online);

        // four packets, then the device goes silent: the app waits 8 s for the next
        device.sendAsIs(status(1), status(2), packet(), packet(), packet(), packet());
        TestBackend.await(() -> alert(R.string.measurement_interrupted_data_stopped));

        // the device says it measures and sends nothing: the app waits 25 s for the first packet
        device.sendAsIs(status(1), status(2));
        TestBackend.await(() -> alert(R.string.measurement_interrupted_no_data), 30);
    }

    /** Whether the alert on top says that. */
    private boolean alert(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && main.getString(message).equals(text(dialog.findViewById(R.id.dialog_alert_content), 0));
    }

    /** A status frame (0x2002) as the device sends it: medical status, charge level 2, not charging, 76 %. */
    private static byte[] status(int medical) {
        return new Frame(0x2002, 18, 0).u16(6, medical).u16(8, 2).u16(12, 76).sealed();
    }

    /** A measurement packet (0x2001) of flat waves and zero values. */
    private static byte[] packet() {
        return new Frame(0x2001, 964, 0).sealed();
    }

    /** The points of one wave's chart now drawn (its first line). */
    private static int drawn(ViewPager charts, int page) {
        Fragment chart = ((android.support.v4.app.FragmentPagerAdapter) charts.getAdapter()).getItem(page);
        LineChart line = chart.getView().findViewById(R.id.wave_chart_line);
        return line.getLineData().getDataSetByIndex(0).getYVals().size();
    }

    /** The value the measurement grid draws for a parameter (its position in AppContext.PARAM_ABBR). */
    private String value(View screen, int position) {
        GridView grid = screen.findViewById(R.id.measurement_params_grid);
        String symbol = main.getString(AppContext.PARAM_ABBR[position]);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (symbol.equals(text(cell, R.id.item_param_symbol))) {
                return drawnText(cell.findViewById(R.id.item_param_value));
            }
        }
        return null;
    }

    /** The text a view draws. */
    static String drawnText(View view) {
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return String.join(" ", texts);
    }

    private Fragment fragment(int id) {
        return main.getSupportFragmentManager().findFragmentById(id);
    }

    public static String text(Object parent, int id) {
        View view = id == 0 ? (View) parent
                : parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Holds the device's radio at each measurement packet until next() or release(): the stand-in sends its packets
     * at once, the real device about one a second, and the screen reads each packet after the device sent it.
     */
    static final class Held implements IOnDataAvailableListener {
        final AtomicInteger packets = new AtomicInteger();
        private final Semaphore go = new Semaphore(0);
        private volatile boolean released;

        @Override
        public void onDataAvailable(byte[] data) {
            packets.incrementAndGet();
            if (!released) {
                go.acquireUninterruptibly();
            }
        }

        /** Waits until the device has sent that packet and the screen has taken it. */
        void arrived(int packet) throws InterruptedException {
            TestBackend.await(() -> packets.get() == packet);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Lets the device send the next packet, then waits until it has arrived. */
        void next(int packet) throws InterruptedException {
            go.release();
            arrived(packet);
        }

        void release() {
            released = true;
            go.release(100);
        }
    }

    /** The main screen after login, with the paired device back in range: the app reconnects to it. */
    public static MainActivity connectedMainScreen(MeasuringDevice device) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        UserManager user = UserManager.getInstance(app);
        user.setUserInfo("PairedDevices", new JSONObject().put(ADDRESS, "MTX-2203").toString());
        user.setUserInfo("lastAddress", ADDRESS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        device.comeInRange();
        TestBackend.await(() -> device.isPaired() && device.clock() >= 0);
        return main;
    }
}
