/*
 * Builds one complete JSON record and passes it to RecordBean.jsonToRecordBean with user id 5,
 * whole or with a key removed or broken. The tests check the mapped fields, the fallback when
 * measureAbility is missing, and the null result for records that cannot be parsed.
 */
package com.velnovel.singular.mobile.sdk.bean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Records of info/queryHistoryData.action, in the form the app uploads them. */
@RunWith(RobolectricTestRunner.class)
public class RecordBeanTest {

    /**
     * Returns a fresh object on each call, so one case's removals never carry into another.
     */
    private static JSONObject record() throws Exception {
        return new JSONObject()
                .put("id", "77").put("fileId", 1234L)
                .put("endTime", "2024-03-01 10:00:00").put("createTime", "2024-03-01 10:00:05")
                .put("measuredStartTime", "2024-03-01 09:59:00").put("createrId", 9L)
                .put("spo2", 98).put("ph", 735).put("bili", 12).put("bloodvelocity", 40).put("bicarbonate", 240)
                .put("weight", "72.46").put("temperature", "36.6")
                .put("deviceType", 0x0502).put("duration", 30).put("count", 8).put("isDel", 1)
                .put("location", "Home").put("virtualArmCuff", 2).put("hemoglobinSensitivity", 1)
                .put("measureAbility", "01010101").put("fileVersion", 2);
    }

    @Test
    public void readsAnUploadedRecord() throws Exception {
        // The user id passed in is set on both the bean and its temporary history file.
        RecordBean bean = RecordBean.jsonToRecordBean(record(), 5L);

        assertEquals("77", bean.getHistoryId());
        assertEquals(5L, bean.getUserId());
        assertEquals(Long.valueOf(1234L), bean.getTempHistoryFile().getFileWebId());
        assertEquals(5L, bean.getTempHistoryFile().getUserId());
        assertEquals(98, bean.getSpo2());
        assertEquals(735, bean.getPh());
        // The JSON keys bili, bloodvelocity and bicarbonate map to these differently named
        // getters.
        assertEquals(12, bean.getTbili());
        assertEquals(40, bean.getBlvct());
        assertEquals(240, bean.getHco3());
        // The weight and temperature strings are scaled by ten to ints: 72.46 gives 724, so the
        // hundredths are dropped rather than rounded up to 725.
        assertEquals(724, bean.getWeight());
        assertEquals(366, bean.getTemperature());
        // wbc is missing from the JSON and reads as 0.
        assertEquals(0, bean.getWbc());
        assertEquals(Integer.valueOf(0x0502), bean.getDeviceType());
        assertEquals(Long.valueOf(9L), bean.getCreaterId());
        // The start time is taken from measuredStartTime.
        assertEquals("2024-03-01 09:59:00", bean.getStartTime());
        assertEquals(1, bean.getIsDel());
        // The JSON has no upload flag, yet the record is marked as uploaded.
        assertEquals(1, bean.getIsUpload());
        assertEquals(Integer.valueOf(2), bean.getVirtualArmCuff());
        assertEquals(Integer.valueOf(1), bean.getHemoglobinSeneitivity());
        assertEquals("01010101", bean.getCapabilities());
        assertEquals(2, bean.getFileVersion());
    }

    @Test
    public void anOldRecordGetsTheDefaultCapabilitiesOfItsDevice() throws Exception {
        JSONObject json = record();
        json.remove("measureAbility");
        RecordBean bean = RecordBean.jsonToRecordBean(json, 5L);

        // The full default is pinned, and fileVersion drops to 1 even though the JSON still says
        // 2.
        assertEquals("0101010100010101010101010101010101010000000000000000000000000000", bean.getCapabilities());
        assertEquals(1, bean.getFileVersion());
    }

    @Test
    public void aRecordWithoutIdFileOrTimesIsUnparseable() throws Exception {
        for (String key : new String[]{"id", "fileId", "endTime", "createTime"}) {
            JSONObject json = record();
            json.remove(key);
            // The key serves as the assertion message, so a failure names the required field.
            assertNull(key, RecordBean.jsonToRecordBean(json, 5L));
        }
        // A fileId that is not a number also yields null rather than an exception.
        assertNull(RecordBean.jsonToRecordBean(record().put("fileId", "not a number"), 5L));
    }
}
