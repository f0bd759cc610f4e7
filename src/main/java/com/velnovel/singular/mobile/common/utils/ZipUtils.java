package com.velnovel.singular.mobile.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the zipped measurement files downloaded from the server.
 */
public class ZipUtils {

    private static String sFileName;

    /**
     * Extracts every entry of the archive zip into the directory dir (created if needed),
     * replacing files of the same name.
     */
    public static void unzip(String zip, String dir) throws IOException {
        sFileName = null;
        File outDir = new File(dir);
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String outDirPath = outDir.getCanonicalPath();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File outFile = new File(outDir, entry.getName());
                String outPath = outFile.getCanonicalPath();
                if (!outPath.equals(outDirPath) && !outPath.startsWith(outDirPath + File.separator)) {
                    throw new IOException("entry outside " + dir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                File parent = outFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(outFile);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
                sFileName = entry.getName();
            }
        } finally {
            in.close();
        }
    }

    /**
     * @return the entry name of the last file extracted by the last unzip, null if it extracted none
     */
    public static String getFileName() {
        return sFileName;
    }
}
