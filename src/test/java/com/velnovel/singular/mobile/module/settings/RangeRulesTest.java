/*
 * Logs in a doctor account against a backend started before each test. setUp then waits until the
 * login's background load of bound ranges has set bingRangeUserId, so that load is done before any
 * test attaches its own listener. Each test saves ranges with RangeManager.setRange, reads them
 * back with getMyRange or getBindRange, and checks both the integers kept in the rangeSetting user
 * info and the float bounds in the manager's maps. The call helper turns each callback request
 * into a blocking step that fails unless the answer is a success.
 */
package com.velnovel.singular.mobile.module.settings;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.manager.RangeManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.Ranges;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import backend.Backend;

import static org.junit.Assert.assertEquals;

/** The rules the range jobs rest on: the ×1/×10/×100 scaling of ranges on the wire, and the bound-range map. */
@RunWith(RobolectricTestRunner.class)
public class RangeRulesTest {
    private Backend backend;
    private RangeManager ranges;
    private UserManager user;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
        ranges = RangeManager.getInstance(RuntimeEnvironment.getApplication());
        // the login loads the bound ranges in the background, with a result for whichever listener the manager has then
        user = UserManager.getInstance(RuntimeEnvironment.getApplication());
        TestBackend.await(() -> user.getUserInfo("bingRangeUserId") != null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void rangesTravelAsIntsScaledByTheirRateAndReadBackUnchanged() throws Exception {
        HashMap<String, Ranges> defaults = new HashMap<>();
        // The loop runs over every group constant from HEMODYNAMICS through BIOCHEMISTRY and
        // merges their defaults into one map keyed by parameter.
        for (int group = RangeManager.HEMODYNAMICS; group <= RangeManager.BIOCHEMISTRY; group++) {
            defaults.putAll(ranges.getDefaultRanges(group, "2"));
        }
        call(listener -> ranges.setRange(defaults, listener));
        // rangeSetting is read only after getMyRange has answered.
        call(ranges::getMyRange);

        // what the backend holds: sis ×1, hgb ×10, ph ×100 (sis 100-125, female hgb 12.3-15.7, ph 7.38-7.44)
        JSONArray stored = new JSONArray(user.getUserInfo("rangeSetting"));
        HashMap<String, String> wire = new HashMap<>();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject range = stored.getJSONObject(i);
            // Each stored entry names its parameter and holds its bounds as ints, which is where
            // the rate scaling shows: female hgb 12.3 times 10 gives 123.
            wire.put(range.getString("parameter"), range.getInt("minValue") + ".." + range.getInt("maxValue"));
        }
        assertEquals("100..125", wire.get("sis"));
        assertEquals("123..157", wire.get("hgb"));
        assertEquals("738..744", wire.get("ph"));
        // and every parameter reads back as it was set
        HashMap<String, RangeBean> mine = ranges.getMyRangeMap();
        // Equal sizes mean each parameter that was set came back and none was added.
        assertEquals(defaults.size(), mine.size());
        for (Map.Entry<String, Ranges> range : defaults.entrySet()) {
            // The 1e-4 tolerance allows for float error when a stored int is divided by its rate
            // again.
            assertEquals(range.getKey(), range.getValue().getSelectedMin(), mine.get(range.getKey()).getMin(), 1e-4);
            assertEquals(range.getKey(), range.getValue().getSelectedMax(), mine.get(range.getKey()).getMax(), 1e-4);
        }
    }

    @Test
    public void theBoundMapHasFixedWeightTemperatureAndBmiRanges() throws Exception {
        HashMap<String, Ranges> set = new HashMap<>();
        set.put("ph", new Ranges("ph", "pH", "pH", " ", 6.5f, 8.5f, new float[]{7.3f, 7.5f}, 100));
        set.put("weight", new Ranges("weight", "Weight", "W", "kg", 0, 300, new float[]{50, 90}, 10));
        // Only ph and weight are saved, weight with a chosen range of 50 to 90.
        call(listener -> ranges.setRange(set, listener));
        call(ranges::getBindRange);

        HashMap<String, RangeBean> bound = RangeManager.getBindRangeMap();
        // Four entries: the saved ph and weight, plus temperature and bmi, which nobody set here.
        assertEquals(4, bound.size());
        assertEquals(7.3f, bound.get("ph").getMin(), 1e-4);
        // the fixed entries replace what the backend holds under the same name
        assertEquals("0.0..300.0", bound.get("weight").getMin() + ".." + bound.get("weight").getMax());
        assertEquals("30.0..50.0", bound.get("temperature").getMin() + ".." + bound.get("temperature").getMax());
        assertEquals("0.0..50.0", bound.get("bmi").getMin() + ".." + bound.get("bmi").getMax());
    }

    /** Runs one RangeManager call and waits for its answer, which must be a success. */
    private static void call(Consumer<IResponseUIListener> request) throws InterruptedException {
        // 0 means "no answer yet"; a success is recorded as 200, so that it compares the same way
        // as an error code.
        int[] code = {0};
        request.accept(new IResponseUIListener() {
            @Override
            public void onResponse(Object response, int request, int extra) {
                code[0] = 200;
            }

            @Override
            public void onErrorResponse(int error, int request, int extra) {
                code[0] = error;
            }
        });
        TestBackend.await(() -> code[0] != 0);
        // Any error code fails the calling test here, with that code in the message.
        assertEquals(200, code[0]);
    }
}
