/*
 * Checks the rules under the device jobs, reusing DeviceJobTest's address and helpers with the
 * same setup and teardown. MessageBuffer must rebuild whole frames from chunks of any size and
 * skip bytes that start no known frame. The app must drop a frame whose check fails yet apply the
 * next one, disconnect firmware below the version gate without pairing or storing it, and treat a
 * cancelled code dialog as a failed connection.
 */
package com.velnovel.singular.mobile.module.device;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.sdk.device.MessageBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import device.Frame;
import device.MeasuringDevice;

import static com.velnovel.singular.mobile.module.device.DeviceJobTest.ADDRESS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the device jobs rest on: frame reassembly, the CRC check, the firmware version gate, the pairing code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    private Backend backend;
    private MeasuringDevice device;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
        DeviceJobTest.bluetoothOn();
        device = new MeasuringDevice(ADDRESS, "MTX-2203");
    }

    @After
    public void tearDown() {
        device.close();
        backend.stop();
    }

    @Test
    public void framesComeOutWholeFromAnyChunksAndStrayBytesAreSkipped() throws Exception {
        // sealed() gives the finished frame bytes, used both to build the stream and as the
        // expected output.
        byte[] armCuff = new Frame(0x200c, 10, 1).u16(6, 2).sealed();
        byte[] status = new Frame(0x2002, 18, 2).u16(6, 1).u16(12, 76).sealed();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Leading bytes before the first frame that the buffer must discard.
        stream.write(new byte[]{0x00, 0x13, 0x5D});
        stream.write(armCuff);
        // a header with a type the app does not know
        stream.write(new byte[]{0x5D, (byte) 0xEA, 0x03, 0x00, 0x77, 0x66});
        stream.write(status);
        byte[] bytes = stream.toByteArray();

        // Capacity is well above the whole stream, so the test never fills the buffer.
        MessageBuffer buffer = new MessageBuffer(2048);
        List<byte[]> frames = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        // Seven-byte chunks make frames straddle chunk boundaries.
        for (int from = 0; from < bytes.length; from += 7) {
            byte[] frame = buffer.append(Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + 7)));
            while (frame != null) {
                frames.add(frame);
                // The type is read right after its frame comes out, before the next append can
                // change it.
                types.add(buffer.getMessageType());
                // Appending nothing drains frames already complete in the buffer, since one chunk
                // can finish more than one; the loop ends on null.
                frame = buffer.append(new byte[0]);
            }
        }
        // The unknown header yields no frame and does not hide the status frame after it.
        assertEquals(Arrays.asList(0x200c, 0x2002), types);
        assertArrayEquals(armCuff, frames.get(0));
        assertArrayEquals(status, frames.get(1));
    }

    @Test
    public void aFrameWithAWrongCrcIsDropped() throws Exception {
        DeviceJobTest.remember(ADDRESS, "MTX-2203");
        DeviceJobTest.connect(device, DeviceJobTest.start());
        UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
        String armCuffBefore = user.getUserInfo("virtualArmCuff");
        byte[] armCuff = new Frame(0x200c, 10, 7).u16(6, 3).sealed();
        // One bit of the sealed frame is flipped, so its check no longer matches; sendAsIs sends
        // both frames unchanged.
        armCuff[9] ^= 0x01;
        device.sendAsIs(armCuff, new Frame(0x200d, 10, 8).u16(6, 2).sealed());

        // Waiting on the second frame's effect shows the bad frame was already handled and
        // dropped, not merely still pending.
        TestBackend.await(() -> "2".equals(user.getUserInfo("hemoglobinSensitivity")));
        assertEquals(armCuffBefore, user.getUserInfo("virtualArmCuff"));
    }

    @Test
    public void firmwareBelowTheVersionGateIsDisconnected() throws Exception {
        device.firmware(0x0502, "3.97.18.0", "MTX.1801", false).comeInRange();
        DeviceActivity screen = DeviceJobTest.openDeviceScreen(DeviceJobTest.start());
        RecyclerView available = screen.findViewById(R.id.device_available_lv);
        TestBackend.await(() -> DeviceJobTest.row(available, 0) != null);
        DeviceJobTest.row(available, 0).performClick();

        // no answer to the flat device info (30), so the older one (1); its version is below 3.97.19
        TestBackend.await(() -> device.requests().contains(1) && !device.isConnected());
        // The app stops before request 5 and never pairs.
        assertFalse(device.requests().contains(5));
        assertFalse(device.isPaired());
        // Idling the main looper lets the delayed failure toast be posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(screen.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        // A refused device leaves nothing stored.
        assertTrue(AppDeviceManager.getInstance(screen).getPairedDevicesMap().isEmpty());
    }

    @Test
    public void theCodeDialogWaitsForACodeAndCancellingItDropsTheDevice() throws Exception {
        device.comeInRange();
        DeviceActivity screen = DeviceJobTest.openDeviceScreen(DeviceJobTest.start());
        RecyclerView available = screen.findViewById(R.id.device_available_lv);
        TestBackend.await(() -> DeviceJobTest.row(available, 0) != null);
        DeviceJobTest.row(available, 0).performClick();
        TestBackend.await(() -> DeviceJobTest.shown(ShadowDialog.getLatestDialog(), R.id.device_connect_insert_layout));
        Dialog pair = ShadowDialog.getLatestDialog();

        DeviceJobTest.enterCode(pair, "");
        // An empty code is not submitted: the entry layout stays up instead of the fail layout.
        assertTrue(DeviceJobTest.shown(pair, R.id.device_connect_insert_layout));
        // Cancelling closes the dialog, disconnects the device and shows the connection failed
        // toast.
        pair.findViewById(R.id.device_connect_insert_cancel).performClick();
        TestBackend.await(() -> !device.isConnected());
        assertFalse(pair.isShowing());
        assertEquals(screen.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(device.isPaired());
        assertTrue(AppDeviceManager.getInstance(screen).getPairedDevicesMap().isEmpty());
    }
}
