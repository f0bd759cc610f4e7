/*
 * Plain JUnit tests of two utilities. CapabilitiesUtil.transCapabilities turns a hex string back
 * into the capability bytes. The zip helpers are checked by zipping a file with the sdk ZipUtils
 * and extracting it with this package's ZipUtils or with the sdk FileUtils.upZipFile.
 */
package com.velnovel.singular.mobile.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

public class CapabilitiesAndZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The same join the measurement manager stores with a record. */
    private static String join(byte[] capabilities) {
        StringBuilder sb = new StringBuilder();
        for (byte b : capabilities) {
            // Each byte becomes two upper-case hex digits; -1 gives FF and 1 gives 01.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @Test
    public void transCapabilitiesReversesTheHexJoin() {
        // 32 bytes join to 64 characters, with set bytes at both ends.
        byte[] caps = new byte[32];
        caps[0] = 1;
        caps[1] = 1;
        caps[5] = 1;
        caps[31] = -1;
        assertArrayEquals(caps, CapabilitiesUtil.transCapabilities(join(caps)));
        // Lower-case hex is accepted too.
        assertArrayEquals(new byte[]{1, 0, -1}, CapabilitiesUtil.transCapabilities("0100ff"));
    }

    @Test
    public void transCapabilitiesRejectsBadText() {
        assertNull(CapabilitiesUtil.transCapabilities(null));
        assertNull(CapabilitiesUtil.transCapabilities(""));
        // Odd length and a non-hex digit both give null, as do null and empty text.
        assertNull(CapabilitiesUtil.transCapabilities("010"));
        assertNull(CapabilitiesUtil.transCapabilities("01G1"));
    }

    @Test
    public void unzipExtractsAndNamesTheLastFile() throws Exception {
        File src = tmp.newFile("1500000000000.cm");
        FileOutputStream out = new FileOutputStream(src);
        out.write(new byte[]{1, 2, 3});
        out.close();
        File zip = new File(tmp.getRoot(), "42.zip");
        com.velnovel.singular.mobile.sdk.common.utils.ZipUtils.zip(src.getPath(), zip.getPath());

        File dir = new File(tmp.getRoot(), "history");
        ZipUtils.unzip(zip.getPath(), dir.getPath());

        // getFileName reports the name of the last entry that unzip wrote.
        assertEquals("1500000000000.cm", ZipUtils.getFileName());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "1500000000000.cm").toPath()));
    }

    @Test
    public void theHistoryDownloadsUnzipWorksInAFolderNamedInChinese() throws Exception {
        File src = tmp.newFile("1500000000000.cm");
        File zip = new File(tmp.getRoot(), "42.zip");
        com.velnovel.singular.mobile.sdk.common.utils.ZipUtils.zip(src.getPath(), zip.getPath());

        // A folder name outside ASCII, to check that paths with such characters work.
        File records = new File(tmp.getRoot(), "\u8bb0\u5f55");
        ArrayList<String> files = com.velnovel.singular.mobile.sdk.common.utils.FileUtils.upZipFile(zip, records.getPath(), false);
        // upZipFile puts the entry under a folder named after the zip, 42, and returns the paths
        // it wrote.
        assertEquals(Collections.singletonList(new File(records, "42/1500000000000.cm").getPath()), files);
    }
}
