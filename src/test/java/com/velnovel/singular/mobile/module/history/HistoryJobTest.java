package com.velnovel.singular.mobile.module.history;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.module.record.RecordActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history jobs from the history section: the list first loaded from the server's export, then kept up by pages
 * from the sync time, shown as cards or a list, for a date range, a page at a time; and a record opened from it, its
 * file downloaded, replayed with the seek bar.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {
    static final String ACCOUNT = "patient.conti@mail.test";
    static final String PASSWORD = "Patient123";
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        assertEquals(200, TestBackend.login(ACCOUNT, PASSWORD));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theListComesFromTheServerAsCardsOrListForADateRangeAPageAtATime() throws Exception {
        // twelve measurements the user took with another phone
        for (int i = 0; i < 12; i++) {
            AnotherPhone.upload(backend, ACCOUNT, PASSWORD, AnotherPhone.daysAgo(i % 3, i),
                    AnotherPhone.values(95 + i % 4, 70 + i), 72.5, 36.6);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.history_tab).performClick();
        RecyclerView list = main.findViewById(R.id.history_recycler);
        // the first page of the export: ten cards, newest first, each with its values
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(12, HistoryDataManager.getInstance(app).getLocalHistoryCount(userId()));
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // the newest: taken today at 10:09, SpO2 96
        String card = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(card, card.contains("96") && card.contains("118/76") && card.contains("14.2") && card.contains("7.38"));

        // scrolled to its end, the list shows the next page
        scrollToEnd(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 12);

        // the same records as a list
        main.findViewById(R.id.title_right_icon_second).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.history_pop_list).performClick();
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_list_recycler) != null);

        // a range that ended three days ago has none of them
        View noData = main.findViewById(R.id.history_no_date);
        pickRange(main, 10, 3);
        TestBackend.await(() -> noData.getVisibility() == View.VISIBLE);
        // another phone measures again: with the range back to the last week, the new record comes in its page
        String newest = AnotherPhone.daysAgo(0, 59);
        AnotherPhone.upload(backend, ACCOUNT, PASSWORD, newest, AnotherPhone.values(99, 88), 73.0, 36.9);
        pickRange(main, 6, 0);
        TestBackend.await(() -> noData.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 10
                && list.findViewHolderForAdapterPosition(0) != null
                && texts(list.findViewHolderForAdapterPosition(0).itemView).contains("88"));
        assertEquals(13, HistoryDataManager.getInstance(app).getLocalHistoryCount(userId()));
        assertEquals(backend.recordsOf(ACCOUNT).get(12).getString("createTime"),
                UserManager.getInstance(app).getUserInfo("syncTime"));
    }

    @Test
    public void aRecordOpenedFromTheHistoryIsDownloadedAndReplayedWithTheSeekBar() throws Exception {
        Map<String, Integer> measured = AnotherPhone.values(97, 64);
        measured.put("hba1c", 65);
        AnotherPhone.upload(backend, ACCOUNT, PASSWORD, AnotherPhone.daysAgo(0, 0), measured, 72.5, 36.6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.history_tab).performClick();
        RecyclerView list = main.findViewById(R.id.history_recycler);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.his_cards_view).performClick();
        Intent open = TestBackend.nextStarted(main);
        assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra("isNew", true));
        // its file came from the server: the measurement's eight packets
        assertTrue(HistoryDataManager.getInstance(app).existsHistoryFile(
                HistoryManager.getInstance(app).getLastHistory(open.getStringExtra("endTime"))));

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
        record.findViewById(R.id.record_navigation_close).performClick();
        ((TabLayout) record.findViewById(R.id.record_tab)).getTabAt(1).select();
        TestBackend.await(() -> record.findViewById(R.id.wave_chart_line) != null);
        SeekBar seek = record.findViewById(R.id.ecg_chart_control_bar);
        assertEquals(8 * 64, seek.getMax());
        record.findViewById(R.id.record_play).performClick();
        // it plays two points every 34 ms: a packet's 64 points in about a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34 * 40));
        assertTrue(seek.getProgress() >= 64);
        // the first packet's values: the pulse starts at 57 and climbs to the record's 64
        View values = record.findViewById(R.id.fragment_replay_params_card);
        TestBackend.await(() -> texts(values).contains("\n57\n"));
        // HbA1c is kept ×10 in the file: its 65 shows as 6.5
        assertTrue(texts(values).contains("\nGlycated hemoglobin\n6.5\n"));
        // dragged into the fourth packet: the wave up to there, the values and the clock of the packet before
        SeekBar.OnSeekBarChangeListener drag = seekListener(seek);
        drag.onStartTrackingTouch(seek);
        seek.setProgress(3 * 64 + 11);
        drag.onStopTrackingTouch(seek);
        TestBackend.await(() -> texts(values).contains("\n59\n"));
        assertEquals("00:15", ((TextView) record.findViewById(R.id.chronometer)).getText().toString());
        int points = 0;
        for (LineDataSet sweep : ((LineChart) record.findViewById(R.id.wave_chart_line)).getLineData().getDataSets()) {
            points += sweep.getYVals().size();
        }
        assertEquals(3 * 64 + 10, points);
    }

    private long userId() {
        return UserManager.getInstance(app).getCurrentUserId();
    }

    /** Sets the date bar's range to from..to days ago and confirms it. */
    private static void pickRange(MainActivity main, int fromDaysAgo, int toDaysAgo) {
        main.findViewById(R.id.history_data_bar_relative).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        setDate(picker.findViewById(R.id.dialog_start_time), fromDaysAgo);
        setDate(picker.findViewById(R.id.dialog_end_time), toDaysAgo);
        picker.findViewById(R.id.dialog_picker_ok).performClick();
    }

    private static void setDate(View picker, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        ((DatePicker) picker).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** The user scrolls the list to show the row at position. */
    public static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The user drags the list to its last row and lets go. */
    static void scrollToEnd(RecyclerView list) throws Exception {
        scrollTo(list, list.getAdapter().getItemCount() - 1);
        Field listener = RecyclerView.class.getDeclaredField("mScrollListener");
        listener.setAccessible(true);
        ((RecyclerView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    private static SeekBar.OnSeekBarChangeListener seekListener(SeekBar seek) throws Exception {
        Field listener = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        listener.setAccessible(true);
        return (SeekBar.OnSeekBarChangeListener) listener.get(seek);
    }

    /** All the texts shown in a view and its children, one string. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The user's other phone: it uploads a measurement as the app does, through the same routes (the blob storage the
     * file host hands out, files/addFileInfo.action, info/addHistoryData.action), with the measurement file in the
     * app's own format.
     */
    public static final class AnotherPhone {
        /** Capabilities of the measuring device: the first 18 parameters but cbg (index 4). */
        public static final String CAPABILITIES = "0101010100010101010101010101010101010000000000000000000000000000";
        private static final String[] PARAMS = {"heartRate", "spo2", "sis", "dia", "cbg", "hgb", "po2", "pco2", "hct",
                "bv", "co", "map", "ph", "co2", "rbc", "sv", "hba1c", "o2"};

        private AnotherPhone() {
        }

        /** A measurement's values as the app sends them (integers, ×10 for hgb, ×100 for ph). */
        public static Map<String, Integer> values(int spo2, int heartRate) {
            Map<String, Integer> values = new LinkedHashMap<>();
            values.put("spo2", spo2);
            values.put("heartRate", heartRate);
            values.put("sis", 118);
            values.put("dia", 76);
            values.put("map", 90);
            values.put("hgb", 142);
            values.put("ph", 738);
            return values;
        }

        /** A UTC end time days ago, at 10:00 plus minutes. */
        public static String daysAgo(int days, int minutes) {
            return ZonedDateTime.now(ZoneOffset.UTC).minusDays(days).withHour(10).withMinute(minutes).withSecond(0)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }

        /**
         * The raw file of a measurement of packets packets: each packet the 954 bytes the device sends, with its
         * pulse and pressure waves and the 32 parameter records (value, flag 1 when not measured), as the app writes
         * them one after the other. The pulse climbs by one a packet to the measurement's value in the last.
         */
        public static byte[] recordFile(Map<String, Integer> values, int packets) {
            byte[] file = new byte[954 * packets];
            for (int p = 0; p < packets; p++) {
                int at = 954 * p;
                for (int i = 0; i < 64; i++) {
                    double phase = Math.sin(2 * Math.PI * (p * 64 + i) / 50.0);
                    u16(file, at + 144 + 2 * i, (int) (2048 + 1000 * phase));
                    u16(file, at + 310 + 2 * i, (int) (97 + 21 * phase));
                }
                for (int k = 0; k < 32; k++) {
                    Integer value = k < PARAMS.length ? values.get(PARAMS[k]) : null;
                    if (k == 0 && value != null) {
                        value -= packets - 1 - p;
                    }
                    int record = at + 570 + 12 * k;
                    if (value == null) {
                        u16(file, record + 4, 1);
                    } else {
                        u16(file, record, value);
                        u16(file, record + 8, value);
                        u16(file, record + 10, value);
                    }
                }
            }
            return file;
        }

        /**
         * Uploads a measurement of eight packets ending at endTime with these values, weight (kg) and temperature (°C).
         *
         * @return the record's id on the server
         */
        public static long upload(Backend backend, String account, String password, String endTime,
                                  Map<String, Integer> values, double weight, double temperature) throws Exception {
            return upload(backend, account, password, endTime, values, weight, temperature, CAPABILITIES);
        }

        /** As {@link #upload}, from a device that tells these capabilities (null: none). */
        public static long upload(Backend backend, String account, String password, String endTime,
                                  Map<String, Integer> values, double weight, double temperature, String capabilities)
                throws Exception {
            JSONObject user = new JSONObject().put("account", account).put("pwd", password);
            String container = post(backend.fileHost() + "files/queryAzureSas.action",
                    new JSONObject(user.toString()).put("isPublic", 0)).getString("msg");
            String blob = endTime.replaceAll("\\D", "") + "_" + values.hashCode() + ".zip";
            byte[] zip = zip(endTime.replaceAll("\\D", ""), recordFile(values, 8));
            HttpURLConnection put = (HttpURLConnection) new URL(container.replace("?", "/" + blob + "?")).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (OutputStream out = put.getOutputStream()) {
                out.write(zip);
            }
            assertEquals(201, put.getResponseCode());
            long fileId = post(backend.fileHost() + "files/addFileInfo.action", new JSONObject(user.toString())
                    .put("fileName", blob).put("filePath", blob).put("fileSize", zip.length).put("fileType", 5)
                    .put("createTime", endTime)).getLong("msg");
            JSONObject record = new JSONObject(user.toString()).put("fileId", fileId).put("endTime", endTime)
                    .put("deviceType", 0x0502).put("count", 8).put("duration", 40).put("fileVersion", 2)
                    .put("measureAbility", capabilities).put("weight", String.valueOf(weight))
                    .put("temperature", String.valueOf(temperature)).put("location", "Milano")
                    .put("virtualArmCuff", 0).put("hemoglobinSensitivity", 0);
            for (Map.Entry<String, Integer> value : values.entrySet()) {
                record.put(value.getKey(), value.getValue());
            }
            return post(backend.serverHost() + "info/addHistoryData.action", record).getLong("msg");
        }

        private static JSONObject post(String url, JSONObject body) throws Exception {
            HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = post.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = post.getInputStream()) {
                JSONObject reply = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                assertEquals(reply.toString(), 200, reply.getInt("code"));
                return reply;
            }
        }

        private static byte[] zip(String name, byte[] data) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry(name));
                out.write(data);
                out.closeEntry();
            }
            return bytes.toByteArray();
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        private static void u16(byte[] data, int offset, int value) {
            data[offset] = (byte) value;
            data[offset + 1] = (byte) (value >> 8);
        }
    }
}
