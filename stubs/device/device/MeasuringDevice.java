package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the maker's BLE measuring device (the finger device the app pairs with and measures on), built for the
 * tests and the start command only. It lives in Robolectric's Bluetooth shadows of the phone it runs on:
 * <ul>
 * <li>{@link #comeInRange()} makes it advertise: a scan result whose record lists its 128-bit service UUID (what the
 * app's scan filter looks for) and its name, given to Robolectric's {@code ShadowBluetoothLeScanner} and reported to
 * the scans already running.</li>
 * <li>When the app connects (its {@code BluetoothLeService} calls {@code connectGatt}) it accepts the link and offers
 * its service {@link #SERVICE} with the write characteristic {@link #WRITE} and the notify characteristic
 * {@link #NOTIFY}.</li>
 * <li>It answers each request frame the app writes, and sends status, alert and measurement frames computed from the
 * values a caller gives it. Frames are {@link Frame}s (CRC by the project's CrcUtil) sent as 20-byte notifications,
 * one after the other, from the device's own radio thread, as a phone's Bluetooth stack delivers them.</li>
 * </ul>
 * It never sends the authentication challenge (0x2003): its answer needs the maker's native library.
 * Robolectric's scanner cannot forget a result, so once in range the device stays in range.
 */
public final class MeasuringDevice {
    public static final UUID SERVICE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    public static final UUID WRITE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    public static final UUID NOTIFY = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");

    public static final int NOT_CHARGING = 0;
    public static final int CHARGING = 1;
    public static final int CHARGED = 2;

    /** Bytes in one notification: the attribute payload at BLE's default MTU of 23. */
    private static final int CHUNK = 20;
    /** Below this charge, and off the charger, the device reports medical status 5 (low battery). */
    private static final int LOW_BATTERY = 10;
    /** Its answer to self-test actions 2 (done) and 3 (later): acknowledged, no test started. */
    private static final int SELF_TEST_ACKNOWLEDGED = 5;
    /** Parameter keys by record index in a measurement frame, and the factor each value is sent with. */
    private static final String[] PARAMS = {"heartRate", "spo2", "sis", "dia", "cbg", "hgb", "po2", "pco2", "hct", "bv",
            "co", "map", "ph", "co2", "rbc", "sv", "hba1c", "o2", "wbc", "plt", "k", "na", "ca", "cl", "bili", "alb",
            "hpi", "bloodvelocity", "bicarbonate", "svo2"};
    private static final int[] FACTORS = {1, 1, 1, 1, 1, 10, 1, 1, 100, 1, 10, 1, 100, 1, 100, 10, 10, 10, 100, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 10, 1};

    private final String address;
    private final String name;
    private final ExecutorService radio;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Integer> requests = new CopyOnWriteArrayList<>();

    // what the device is
    private int firmwareId = 0xC502;
    private String firmwareVersion = "3.97.22.0";
    private String firmwareName = "MTX.2203";
    private boolean flat = true;
    private String serial = "VN2203-0417";
    private String model = "Velnovel MTX";
    private String medicalLibrary = "2.4.1";
    private byte[] capabilities = present(0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17);
    private int pairingCode = 4821;
    private boolean codeOnScreen;
    private boolean paired;

    // what it keeps
    private int armCuff = 1;
    private int hemoglobinSensitivity = 1;
    private int hgb;
    private long clock = -1;
    private long clockSetAt;
    private int stateOfCharge = 76;
    private int chargerStatus = NOT_CHARGING;
    private int medicalStatus = 1;
    private int selfTestCode;
    private byte[] selfTestLeds = new byte[32];
    private int sequence;

    // the link
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    public MeasuringDevice(String address, String name) {
        this.address = address;
        this.name = name;
        radio = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "device " + address);
            thread.setDaemon(true);
            return thread;
        });
        for (int i = 0; i < selfTestLeds.length; i += 2) {
            selfTestLeds[i] = (byte) (100 + i);
        }
    }

    /**
     * Other firmware: its id (the high byte names the kind, 0xC5 a flat MTX, 0x05 an MTX), its version and display
     * name, and whether it knows the flat requests (device info 30, final pairing); older firmware answers only
     * device info 1.
     */
    public synchronized MeasuringDevice firmware(int id, String version, String displayName, boolean flat) {
        firmwareId = id;
        firmwareVersion = version;
        firmwareName = displayName;
        this.flat = flat;
        return this;
    }

    /** The pairing code the device shows on its screen, 0..9999. */
    public synchronized MeasuringDevice pairingCode(int code) {
        pairingCode = code;
        return this;
    }

    /** The outcome its next self-test gives: 0 = passed, another code = failed, with the 16 LED readings. */
    public synchronized MeasuringDevice selfTestOutcome(int code, int... leds) {
        selfTestCode = code;
        for (int i = 0; i < leds.length && i < 16; i++) {
            selfTestLeds[2 * i] = (byte) leds[i];
            selfTestLeds[2 * i + 1] = (byte) (leds[i] >> 8);
        }
        return this;
    }

    public String medicalLibrary() {
        return medicalLibrary;
    }

    /** The four digits on its screen once the app has asked for the pairing code, else null. */
    public synchronized String pairingCodeOnScreen() {
        return codeOnScreen ? String.format("%04d", pairingCode) : null;
    }

    /** Whether it has confirmed a final pairing with the app. */
    public synchronized boolean isPaired() {
        return paired;
    }

    public synchronized int armCuff() {
        return armCuff;
    }

    public synchronized int hemoglobinSensitivity() {
        return hemoglobinSensitivity;
    }

    /** Its clock in local wall-clock seconds, as the app set it (request 13), or -1 while never set. */
    public synchronized long clock() {
        return clock < 0 ? -1 : clock + (System.currentTimeMillis() - clockSetAt) / 1000;
    }

    public synchronized boolean isConnected() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    /** The request codes the app has written, in order (bytes 4..5 of each request with a good CRC). */
    public List<Integer> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * Switched on near the phone: it advertises its service UUID and name. Scans the app starts from now on find it
     * (Robolectric's scanner reports its stored results at each start), and scans already running are told at once,
     * on the main thread as Android's scanner does. Needs Bluetooth on.
     */
    public void comeInRange() {
        BluetoothAdapter adapter = adapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("Bluetooth is off");
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -58,
                SystemClock.elapsedRealtimeNanos());
        shadowOf(scanner).addScanResult(result);
        for (ScanCallback scan : shadowOf(scanner).getScanCallbacks()) {
            main.post(() -> scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
        }
    }

    /** The user changes the virtual arm cuff in the device's own menu: it keeps it and notifies 0x200c. */
    public void userSetsArmCuff(int value) {
        onRadio(() -> {
            synchronized (this) {
                armCuff = value;
            }
            send(new Frame(0x200c, 10, next()).u16(6, value).sealed());
        });
    }

    /** The user changes the hemoglobin sensitivity in the device's own menu: notifies 0x200d. */
    public void userSetsHemoglobinSensitivity(int value) {
        onRadio(() -> {
            synchronized (this) {
                hemoglobinSensitivity = value;
            }
            send(new Frame(0x200d, 10, next()).u16(6, value).sealed());
        });
    }

    /** Its battery changes: charge in percent and charger state; it sends its status (0x2002). */
    public void battery(int percent, int charger) {
        onRadio(() -> {
            synchronized (this) {
                stateOfCharge = percent;
                chargerStatus = charger;
                medicalStatus = percent < LOW_BATTERY && charger == NOT_CHARGING ? 5 : 1;
            }
            send(status(0x2002, 18, 6));
        });
    }

    /** The finger in the chamber is too cold (1) or too hot (2): 0x2013. */
    public void fingerTemperature(int level) {
        onRadio(() -> send(new Frame(0x2013, 10, next()).u16(6, level).sealed()));
    }

    /**
     * The device is warm (1) or too hot (2): 0x2009, level at bytes 8..9, on the scale the app's alert reads (the
     * SDK's listener documents a 1..5 scale for device temperature; which one the maker's device uses is not known).
     */
    public void deviceTemperature(int level) {
        onRadio(() -> send(new Frame(0x2009, 12, next()).u16(8, level).sealed()));
    }

    /** It asks for a self-test (0x2004). */
    public void requireSelfTest() {
        onRadio(() -> send(new Frame(0x2004, 8, next()).sealed()));
    }

    /** Frames sent as they are, right or wrong (for tests of the app's own frame checks). */
    public void sendAsIs(byte[]... frames) {
        onRadio(() -> {
            for (byte[] frame : frames) {
                send(frame);
            }
        });
    }

    /**
     * A measurement: status idle (1) and measuring (2), then packets measurement frames (0x2001) carrying the given
     * parameter values (keys as the app names them, e.g. "heartRate", "spo2", "hgb" in g/dl) and waveforms drawn from
     * them, then status idle (1) again. A parameter not given is sent as invalid.
     */
    public void measure(Map<String, ? extends Number> values, int packets) {
        onRadio(() -> {
            send(status(0x2002, 18, 6));
            synchronized (this) {
                medicalStatus = 2;
            }
            send(status(0x2002, 18, 6));
            for (int packet = 0; packet < packets; packet++) {
                send(measurement(values, packet));
            }
            synchronized (this) {
                medicalStatus = 1;
            }
            send(status(0x2002, 18, 6));
        });
    }

    /** Switched off at the end of a run: its radio thread stops. */
    public void close() {
        radio.shutdownNow();
    }

    // the link

    /** Runs a task on the device's radio thread, in order; nothing happens once the device is switched off. */
    private void onRadio(Runnable task) {
        try {
            radio.execute(task);
        } catch (RejectedExecutionException off) {
            // switched off
        }
    }

    /** The app's connectGatt made a GATT client for this device (on the app's thread, inside connectGatt). */
    private void accept(BluetoothGatt client) {
        ShadowBluetoothGatt shadow = shadowOf(client);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notification = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notification);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notification);
        BluetoothGattCallback appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new Link(appCallback));
        // The link comes up once connectGatt has handed the client to the app.
        main.post(() -> onRadio(() -> {
            synchronized (this) {
                gatt = client;
                app = appCallback;
                notify = notification;
            }
            shadow.notifyConnection(address);
        }));
    }

    /** Sends one frame as notifications of at most CHUNK bytes; dropped when there is no link. */
    private void send(byte[] frame) {
        BluetoothGatt client;
        BluetoothGattCallback callback;
        BluetoothGattCharacteristic characteristic;
        synchronized (this) {
            client = gatt;
            callback = app;
            characteristic = notify;
        }
        if (client == null || !shadowOf(client).isConnected()) {
            return;
        }
        for (int from = 0; from < frame.length; from += CHUNK) {
            byte[] chunk = Arrays.copyOfRange(frame, from, Math.min(frame.length, from + CHUNK));
            characteristic.setValue(chunk);
            callback.onCharacteristicChanged(client, characteristic, chunk);
        }
    }

    /** The device's side of the GATT link: it sees each write the app makes, and the link going down. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt client, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (MeasuringDevice.this) {
                    gatt = null;
                }
            }
            app.onConnectionStateChange(client, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt client, int status) {
            app.onServicesDiscovered(client, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt client, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            app.onCharacteristicRead(client, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt client, BluetoothGattCharacteristic characteristic, int status) {
            byte[] request = characteristic.getValue().clone();
            onRadio(() -> {
                for (byte[] reply : answer(request)) {
                    send(reply);
                }
            });
            app.onCharacteristicWrite(client, characteristic, status);
        }
    }

    // the protocol

    /**
     * The frames that answer one request: the code is at bytes 4..5, a 16-bit value (requests 7, 9, 11, 14) or the
     * 32-bit time (13) at 6, the pairing payload (3) at 6..13, then the CRC. A request with a bad CRC, or one this
     * firmware does not know, gets no answer.
     */
    private synchronized List<byte[]> answer(byte[] request) {
        List<byte[]> replies = new ArrayList<>();
        if (request.length < 8) {
            return replies;
        }
        int code = Frame.le16(request, 4);
        int crcAt = code == 3 ? 14 : code == 13 ? 10 : code == 7 || code == 9 || code == 11 || code == 14 ? 8 : 6;
        if (!Frame.check(request, crcAt)) {
            return replies;
        }
        requests.add(code);
        int value = crcAt > 6 ? Frame.le16(request, 6) : 0;
        switch (code) {
            case 1:
                replies.add(deviceInfo(0x1001));
                break;
            case 30:
                if (flat) {
                    replies.add(deviceInfo(0x101e));
                }
                break;
            case 2:
                replies.add(status(0x1002, 22, 10));
                break;
            case 3:
                // 11 11 00 00 then 22 22 (older firmware) or 33 33 (flat) asks for the code on the screen;
                // 33 33 00 00 44 44 00 00 is the final pairing, which flat firmware confirms with 0xFFFD.
                if (value == 0x1111) {
                    codeOnScreen = true;
                    replies.add(new Frame(0x1003, 16, next()).u16(10, pairingCode).sealed());
                } else if (value == 0x3333 && Frame.le16(request, 10) == 0x4444 && flat) {
                    paired = true;
                    replies.add(new Frame(0x1003, 16, next()).u16(10, 0xFFFD).sealed());
                }
                break;
            case 5:
                replies.add(new Frame(0x1005, 44, next()).bytes(10, capabilities).sealed());
                break;
            case 6:
                replies.add(reply(0x1006, armCuff));
                break;
            case 7:
                replies.add(reply(0x1007, value <= 3 ? 0 : 1));
                armCuff = value <= 3 ? value : armCuff;
                break;
            case 8:
                replies.add(reply(0x1008, hemoglobinSensitivity));
                break;
            case 9:
                replies.add(reply(0x1009, value <= 3 ? 0 : 1));
                hemoglobinSensitivity = value <= 3 ? value : hemoglobinSensitivity;
                break;
            case 10:
                replies.add(reply(0x100a, hgb));
                break;
            case 11:
                hgb = value;
                replies.add(reply(0x100b, 0));
                break;
            case 12:
                replies.add(new Frame(0x100c, 16, next()).u32(10, clock()).sealed());
                break;
            case 13:
                clock = Frame.le16(request, 6) | (long) Frame.le16(request, 8) << 16;
                clockSetAt = System.currentTimeMillis();
                replies.add(reply(0x100d, 0));
                break;
            case 14:
                selfTest(value, replies);
                break;
            case 26:
                replies.add(reply(0x101a, 0));
                break;
            default:
                break;
        }
        return replies;
    }

    /**
     * Request 14: action 1 starts a self-test. The device answers 2 (connect the charger) when its battery is low and
     * off the charger, else 3 (started), and sends the result when the test is done (0x2005: code, 16 LED readings).
     * Actions 2 (done) and 3 (later) are acknowledged.
     */
    private void selfTest(int action, List<byte[]> replies) {
        if (action != 1) {
            replies.add(reply(0x100e, SELF_TEST_ACKNOWLEDGED));
        } else if (stateOfCharge < LOW_BATTERY && chargerStatus == NOT_CHARGING) {
            replies.add(reply(0x100e, 2));
        } else {
            replies.add(reply(0x100e, 3));
            replies.add(new Frame(0x2005, 42, next()).u16(6, selfTestCode).bytes(8, selfTestLeds).sealed());
        }
    }

    /** A 14-byte reply with its value at bytes 10..11. */
    private byte[] reply(int type, int value) {
        return new Frame(type, 14, next()).u16(10, value).sealed();
    }

    /** Status (0x2002 notification or 0x1002 reply): medical status, charge level, charger, charge %, general. */
    private synchronized byte[] status(int type, int size, int at) {
        int level = stateOfCharge < LOW_BATTERY ? 0 : stateOfCharge < 30 ? 1 : 2;
        return new Frame(type, size, next()).u16(at, medicalStatus).u16(at + 2, level).u16(at + 4, chargerStatus)
                .u16(at + 6, stateOfCharge).u16(at + 8, 0).sealed();
    }

    /** Device information (0x1001 or 0x101e, 448 bytes): UTF-16LE texts and the firmware id at 244. */
    private byte[] deviceInfo(int type) {
        return new Frame(type, 448, next()).text(12, serial, 15).text(42, model, 16).text(74, "1.0", 16)
                .text(108, "CFU", 16).text(140, "1.0", 16).text(172, UUID.nameUUIDFromBytes(serial.getBytes()).toString(), 36)
                .text(246, firmwareName, 16).text(278, firmwareVersion, 16).text(310, SERVICE.toString(), 36)
                .text(382, medicalLibrary, 16).text(414, "1.0", 16).u16(105, 1).u16(244, firmwareId).sealed();
    }

    /**
     * One measurement frame (964 bytes, payload from byte 8): 64 pulse-wave samples at payload 144, 64 blood-pressure
     * samples at 310, and 32 parameter records of 12 bytes at 570 (value × factor, flag 1 = invalid, min, max).
     */
    private byte[] measurement(Map<String, ? extends Number> values, int packet) {
        Frame frame = new Frame(0x2001, 964, next());
        double rate = values.containsKey("heartRate") ? values.get("heartRate").doubleValue() / 60 : 1.2;
        double sis = values.containsKey("sis") ? values.get("sis").doubleValue() : 120;
        double dia = values.containsKey("dia") ? values.get("dia").doubleValue() : 80;
        for (int i = 0; i < 64; i++) {
            double phase = Math.sin(2 * Math.PI * rate * (packet * 64 + i) / 64.0);
            frame.u16(8 + 144 + 2 * i, (int) Math.round(2048 + 1000 * phase));
            frame.u16(8 + 310 + 2 * i, (int) Math.round((sis + dia) / 2 + (sis - dia) / 2 * phase));
        }
        for (int k = 0; k < PARAMS.length; k++) {
            int at = 8 + 570 + 12 * k;
            Number value = values.get(PARAMS[k]);
            if (value == null) {
                frame.u16(at + 4, 1);
            } else {
                int sent = (int) Math.round(value.doubleValue() * FACTORS[k]);
                frame.u16(at, sent).u16(at + 8, sent).u16(at + 10, sent);
            }
        }
        return frame.sealed();
    }

    private synchronized int next() {
        return sequence++ & 0xFFFF;
    }

    /** Flags, the complete list of 128-bit service UUIDs (least significant byte first), the complete name. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(17);
        out.write(0x07);
        long[] halves = {SERVICE.getLeastSignificantBits(), SERVICE.getMostSignificantBits()};
        for (long half : halves) {
            for (int i = 0; i < 8; i++) {
                out.write((int) (half >> (8 * i)));
            }
        }
        byte[] text = name.getBytes();
        out.write(text.length + 1);
        out.write(0x09);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private static byte[] present(int... indices) {
        byte[] bytes = new byte[32];
        for (int index : indices) {
            bytes[index] = 1;
        }
        return bytes;
    }

    private static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }
}
