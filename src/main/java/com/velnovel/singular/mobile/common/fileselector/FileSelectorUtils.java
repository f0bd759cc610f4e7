/*
 * Lists one directory level as FileSelectorBean entries. The parent directory comes first if there
 * is one, then non-hidden subdirectories. In file mode only, non-hidden files whose extension
 * passes FileSelectorFilter.doFilter come next. Entries keep the order that listFiles returns. A
 * path that is missing or is not a directory gives null rather than a list.
 */
package com.velnovel.singular.mobile.common.fileselector;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class FileSelectorUtils {

    private static FileCompare fileCompare = new FileCompare();
    private static class FileCompare implements Comparator<FileSelectorBean> {
        @Override
        public int compare(FileSelectorBean lhs, FileSelectorBean rhs) {
            // Compares upper-cased names, so "b.txt" sorts before "C.txt" whatever the case.
            return lhs.getName().toUpperCase().compareTo(rhs.getName().toUpperCase());
        }
    }

    /**
     * Entry type codes; the adapter picks icons with them and FileSelector decides between
     * navigating and selecting.
     */
    public static final int FILE_TYPE_UPPER = 10;
    public static final int FILE_TYPE_DIR = 20;
    public static final int FILE_TYPE_FILE = 30;

    public static ArrayList<FileSelectorBean> getFilesList(String dirPath, int selectMode, int filterMode) {
        final File dirFile = new File(dirPath);
        // null here is what callers check to show the failure toast; an empty directory still
        // returns a list.
        if(!dirFile.exists() || !dirFile.isDirectory()) {
            return null;
        }
        File[] tempList = dirFile.listFiles();
        ArrayList<FileSelectorBean> dirsList = new ArrayList<>();
        ArrayList<FileSelectorBean> filesList = new ArrayList<>();
        // null at the file system root, so no parent entry is added there.
        final File upperFile = dirFile.getParentFile();

        if (upperFile != null) {
            FileSelectorBean upperEntity = new FileSelectorBean();
            upperEntity.setPath(upperFile.getAbsolutePath());
            upperEntity.setName(upperFile.getName());
            upperEntity.setType(FILE_TYPE_UPPER);
            dirsList.add(upperEntity);
        }

        // listFiles returns null on an I/O error, so an unreadable directory lists only its parent
        // entry.
        if (tempList == null) {
            return dirsList;
        }

        for (File file : tempList) {
            FileSelectorBean fileSelectorBean = new FileSelectorBean();
            String filePath = file.getAbsolutePath();
            String fileName = file.getName();
            // Hidden directories are skipped as well as hidden files.
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                //dir
                fileSelectorBean.setName(fileName);
                fileSelectorBean.setPath(filePath);
                fileSelectorBean.setType(FILE_TYPE_DIR);
                dirsList.add(fileSelectorBean);
            } else {
                //file
                if (selectMode == FileSelector.SELECT_MODE_FILE) {
                    String extensionName = getExtensionName(fileName);
                    if (FileSelectorFilter.doFilter(extensionName, filterMode)) {
                        fileSelectorBean.setName(fileName);
                        fileSelectorBean.setPath(filePath);
                        fileSelectorBean.setType(FILE_TYPE_FILE);
                        fileSelectorBean.setExtension(extensionName);
                        filesList.add(fileSelectorBean);
                    }
                }
            }
        }

        // directories first, then files
        ArrayList<FileSelectorBean> currentList =  new ArrayList<>();
        currentList.addAll(dirsList);
        currentList.addAll(filesList);

        return currentList;
    }

    /**
     * Takes the text after the last dot: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", "notes"
     * and "name." give "".
     */
    public static String getExtensionName(String fileName) {
        if (!fileName.contains(".")) {
            return "";
        } else {
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        }
    }

}
