/*
 * Runs the app's push path against the test backend's push server. setUp logs in, builds the
 * phone's channel name from the user id, starts MainActivity and then the PullService it asked
 * for, and waits until the server has seen that channel. The tests then either publish to that
 * channel and watch the vibrator, or call PushManagerProxy and read what arrives on the other
 * account's channel.
 */
package com.velnovel.singular.mobile.common.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.module.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;


import backend.Backend;
import backend.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: after login the phone listens on its own channel; a doctor's "pair removed" vibrates it; its pushes reach the doctor. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private Backend backend;
    private PushServer push;
    /**
     * Channel names are Singular_ followed by the user id.
     */
    private String myChannel;
    private long doctorId;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        push = backend.push();
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
        myChannel = "Singular_" + backend.profileOf("doctor.rossi@clinic.test").getLong("userId");
        doctorId = backend.profileOf("doctor.silva@clinic.test").getLong("userId");
        // the main screen starts the push service; the host runs it
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records the service start, so the test builds PullService from the
        // intent MainActivity sent and delivers one start command.
        Robolectric.buildService(PullService.class, startedService(PullService.class)).create().startCommand(0, 1);
        // Blocks until the push server reports the channel as seen with "0", so no test publishes
        // before the phone listens.
        TestBackend.await(() -> push.hasSeen(myChannel, "0"));
    }

    @After
    public void tearDown() {
        PushManagerProxy.removeSubChannel("doctor.rossi@clinic.test");
        backend.stop();
    }

    @Test
    public void theDoctorsPairRemovedPushVibratesThePhone() throws Exception {
        ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE));
        push.publish(myChannel, PushProtocol.encodePairRemove(7, doctorId, "Paulo Silva", 0, "Anna Rossi"));
        // Passes only once the pair-removed message has made the phone vibrate for 200 ms.
        TestBackend.await(() -> vibrator.getMilliseconds() == 200);
    }

    @Test
    public void onlyAPairRemovedPushVibrates() throws Exception {
        ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE));
        push.publish(myChannel, PushProtocol.encodeNewPairRequest(7, doctorId, "Paulo Silva", 0, "Anna Rossi"));
        push.publish(myChannel, new JSONObject().put("id", 7).toString());
        // publish returns a value that hasSeen takes; waiting for the last message means the
        // earlier two were handled before the vibrator is read.
        String last = push.publish(myChannel, "not json");
        TestBackend.await(() -> push.hasSeen(myChannel, last));
        assertEquals(0, vibrator.getMilliseconds());
    }

    @Test
    public void theAppsPushesReachTheReceiversChannelUnlessTooLong() throws Exception {
        String channel = "Singular_" + doctorId;
        // 1400 'a' characters, long enough that the first push must not reach the channel.
        String longName = new String(new char[1400]).replace('\0', 'a');
        PushManagerProxy.pushlishNewPairRequest(String.valueOf(doctorId), 31, 5, longName, doctorId, "Paulo Silva");
        PushManagerProxy.pushlishNewPairRequest(String.valueOf(doctorId), 32, 5, "Anna Rossi", doctorId, "Paulo Silva");
        // Exactly one message arrives: the one with the short name and id 32.
        TestBackend.await(() -> push.messages(channel).size() == 1);
        JSONObject message = new JSONObject((String) push.messages(channel).get(0));
        assertEquals(PushProtocol.TYPE_NEW_PAIR_REQUEST, message.getInt("type"));
        assertEquals(32, message.getLong("id"));
        assertEquals(5, message.getLong("operatorId"));
        assertEquals("Anna Rossi", message.getString("operatorName"));
        assertEquals(doctorId, message.getLong("eventUserId"));
        assertEquals("Paulo Silva", message.getString("eventUserName"));
        // Time is sent as year-month-day hours:minutes:seconds, in digits only.
        assertTrue(message.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** The intent of the service of that class that the app started last. */
    private static Intent startedService(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent found = null;
        // Drains every recorded service start and keeps the last one for that class; returns null
        // if none was started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                found = intent;
            }
        }
        return found;
    }
}
