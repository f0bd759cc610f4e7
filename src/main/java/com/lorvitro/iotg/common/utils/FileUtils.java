/*
 * Static file helpers with no shared state: reading a whole file into memory, taking a file's
 * extension, unpacking a zip and reading a text file line by line. Unpacking goes into a folder
 * named after the zip, and each entry's canonical path is checked so nothing lands outside that
 * folder. getContent reports problems by throwing, while upZipFile and readFileHistory log them
 * and return whatever they collected so far.
 */
package com.lorvitro.iotg.common.utils;

import android.app.Application;

import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtils {

    /**
     * 读取一个小文件的全部内容
     * @param fileName
     * @return
     * @throws java.io.IOException
     */
    public static byte[] getContent(String fileName) throws IOException {
        File file = new File(fileName);
        long fileSize = file.length();
        // Java arrays are indexed by int, so a length that does not fit in an int cannot become a
        // single buffer.
        if (fileSize > Integer.MAX_VALUE) {
            throw new IOException("file size is too big");
        }
        FileInputStream fi = new FileInputStream(file);
        try {

        // Sized from the length seen at the call; bytes added to the file after this point are not
        // read.
        byte[] buffer = new byte[(int) fileSize];
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so it is repeated until the buffer fills or end
        // of file (-1); a 3000-byte file might arrive as 2048 then 952.
        while (offset < buffer.length
                && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
            offset += numRead;
        }

        // Reached with a short count when the file shrank during reading and read returned -1
        // early.
        if (offset != buffer.length) {
            throw new IOException("Could not completely read file "
                    + file.getName());
        }

            return buffer;
        } finally {
            // Runs even when the short-read exception is thrown, so the stream is always closed.
            fi.close();
        }
    }


    public static final String DOT = ".";

    /**
     * 获取文件类型
     * @param fileName
     * @return
     */
    public static String getExtension(String fileName) {
        // Keeps the last dot and everything after it: "a/b.tar.gz" gives ".gz". A name with no dot
        // makes lastIndexOf return -1 and substring throw.
        return fileName.substring(fileName.lastIndexOf(DOT),
                fileName.length());
    }

    private static final String TAG = "FileUtils";
    /**
     * One 1 MiB buffer is allocated for each file entry copied.
     */
    private static final int BUFF_SIZE = 1024 * 1024;

    /**
     * 解压zip到指定的路径
     *
     * @param file
     * @param baseDir
     * @param deleteOr 解压后是否删除zip文件
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static ArrayList<String> upZipFile(File file, String baseDir, boolean deleteOr) {
        String fileName = file.getName();
        // Unpacks into a folder named after the zip minus its last extension: "data.zip" under
        // "/sdcard/x" becomes "/sdcard/x/data".
        baseDir = baseDir + "/" + fileName.substring(0,fileName.lastIndexOf("."));

        File _baseFile = new File(baseDir);
        if (!_baseFile.exists()) {
            _baseFile.mkdirs();
        }

        // Collects paths of extracted files only; directory entries are not added.
        ArrayList<String> al = new ArrayList<String>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            for (Enumeration<?> entries = zipFile.entries(); entries
                    .hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    // 创建文件夹
                    String fileDir = baseDir + File.separator + entry.getName();
                    File dir = new File(fileDir);
                    // An entry such as "../evil" resolves outside the target folder, so it is
                    // logged and skipped and the remaining entries still run.
                    if (!isInsideDir(_baseFile, dir)) {
                        Loglog.e(TAG, "skip zip entry outside target dir: " + entry.getName());
                        continue;
                    }
                    // Creates one level only; missing parents for files are created further down
                    // with mkdirs.
                    dir.mkdir();
                } else {
                    // 创建文件

                    String path = baseDir + File.separator + entry.getName();
                    File outFile = new File(path);
                    if (!isInsideDir(_baseFile, outFile)) {
                        Loglog.e(TAG, "skip zip entry outside target dir: " + entry.getName());
                        continue;
                    }
                    // Opened before the inner try, whose finally then closes it.
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = null;
                    try {
                    if (!outFile.exists()) {
                        File outDir = outFile.getParentFile();
                        if (!outDir.exists()) {
                            outDir.mkdirs();
                        }
                        outFile.createNewFile();
                    }

                    // FileOutputStream truncates an existing file, so a repeated unzip overwrites
                    // earlier contents.
                    out = new FileOutputStream(outFile);
                    byte[] buf = new byte[BUFF_SIZE];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    } finally {
                        // Nested finally closes the output stream even if closing the input
                        // throws.
                        try {
                            in.close();
                        } finally {
                            if (out != null) {
                                out.close();
                            }
                        }
                    }
                    // The path is recorded only after its copy has finished.
                    al.add(outFile.getPath());
                }
            }
            // Reached only when every entry was processed; after any exception the zip is kept.
            if(deleteOr){
                file.delete();
            }

        } catch (ZipException e) {
            // ZipException is itself an IOException, and both are just logged, so the caller
            // receives the partial list.
            Loglog.e(TAG,e.toString());
        } catch (IOException e) {
            Loglog.e(TAG,e.toString());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Loglog.e(TAG,e.toString());
                }
            }
        }
        return al;
    }

    private static boolean isInsideDir(File base, File target) throws IOException {
        // Canonical paths resolve ".", ".." and symbolic links before comparing.
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended so that "/x/data2" is not counted as inside "/x/data".
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * 按行读取本地记录文件
     *
     * @param application
     * @param assetName 文件路径
     * @return
     */
    public static ArrayList<String> readFileHistory(Application application,String assetName) {
        // The argument is opened directly as a file-system path.
        File file = new File(assetName);
        ArrayList<String> readHistoryLists = new ArrayList<String>();
        try {
            try {
                // A missing file raises FileNotFoundException, an IOException, so it is logged and
                // an empty list comes back.
                FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                try {
                String readLine = "";
                while ((readLine = br.readLine()) != null){
                    // readLine strips line terminators, so each element holds one line without
                    // "\n" or "\r\n".
                    readHistoryLists.add(readLine);
                }
                } finally {
                    br.close();
                    fr.close();
                }
            } catch (IOException e) {
                Loglog.e(TAG,e.toString());
            }
        } catch (Throwable e) {
            // 忽略其余异常, 返回已读取的内容
        }
        // Holds every line read before any error, possibly none.
        return readHistoryLists;

    }
}
