package com.velnovel.singular.mobile.sdk.common.utils;

import android.content.Context;
import com.blankj.utilcode.util.FileIOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
	 * Reads a whole file. Sizes over Integer.MAX_VALUE are rejected because arrays are
	 * int-indexed.
	 */
	public static byte[] getContent(String filePath) throws IOException {
		File file = new File(filePath);
		long fileSize = file.length();
		if (fileSize > Integer.MAX_VALUE) {
			throw new IOException("file size is too big");
		}
		FileInputStream fi = new FileInputStream(file);
		byte[] buffer = new byte[(int) fileSize];
		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than asked; loop until the buffer is full or read returns
		// -1.
		try {
			while (offset < buffer.length && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
				offset += numRead;
			}
			// 确保所有数据均被读取
			if (offset != buffer.length) {
				throw new IOException("Could not completely read file " + file.getName());
			}
		} finally {
			fi.close();
		}
		return buffer;
	}
		
	/**
	 * 获取文件的类型
	 * @param filename
	 * @return
	 */
	public static String getExtension(String filename){		
		// Returns the extension with its dot, e.g. "a.tar.gz" gives ".gz". A name without a dot
		// makes substring(-1) throw StringIndexOutOfBoundsException.
		return filename.substring(filename.lastIndexOf(DOT), filename.length());
	}
		
	/**
	 * 将Zip压缩包解压
	 * 
	 * @param file ZIP压缩包
	 * @param zipDir 解压到的目标目录
	 * @param deleteFlag 是否删除Zip压缩包
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> upZipFile(File file, String zipDir, boolean deleteFlag) {
		
		//建立临时目录
		String fileName = file.getName();
		// The zip name minus its last extension, e.g. "data.zip" under "/x" gives "/x/data". Same
		// no-dot rule as getExtension.
		String tempDirPath = zipDir + "/" + fileName.substring(0, fileName.lastIndexOf("."));
		File tempDir = new File(tempDirPath);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		
		ArrayList<String> zipFileList = new ArrayList<String>();
		
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory()) {
					String dirstr = entry.getName();
					File dir = new File(tempDirPath + File.separator + dirstr);
					if (dir.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator)) {
						dir.mkdir();
					}
					continue;
				}
				InputStream in = zipFile.getInputStream(entry);		
				String tempFilePath = tempDirPath + File.separator + entry.getName();
				//创建目标文件
				File tempFile = new File(tempFilePath);
				// 跳过解压到目标目录之外的条目
				if (!tempFile.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator)) {
					in.close();
					continue;
				}
				if (!tempFile.exists()) {
					// Parents are created per file, so nested entries extract even without their
					// directory entry.
					File parent = tempFile.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					tempFile.createNewFile();					
				} 
				OutputStream out = null;
				try {
					out = new FileOutputStream(tempFile);
					byte[] buffer = new byte[1024 * 1024];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					if (out != null) {
						out.close();
					}
					in.close();
				}
				
				// Only extracted files are listed; directories and skipped entries are not.
				zipFileList.add(tempFile.getPath());
			}
			
			// Reached only if every entry extracted without an exception. On ZipException or
			// IOException the zip is kept and the partial list is returned.
			if (deleteFlag) {
				file.delete();
			}			
		} catch (ZipException e) {
			Loglog.e(TAG, e.toString());
		} catch (IOException e) {
			Loglog.e(TAG, e.toString());
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					Loglog.e(TAG, e.toString());
				}
			}
		}
		
		return zipFileList;
	} 
	
	/**
	 * 读取历史文件信息
	 * @param path 本地历史文件路径
	 */
	public static ArrayList<String> readFileHistory(Context context, String path) {
		ArrayList<String> fileList = new ArrayList<String>();
		File file = new File(path);		
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String fileName;			
			try {
				while ((fileName = br.readLine()) != null) {
					fileList.add(fileName);
				}
			} finally {
				br.close();
				fr.close();
			}
		} catch (IOException e) {
			Loglog.e(TAG, e.toString());
		}		
		
		return fileList;
	}
	
	/**
	 * 清理指定文件或文件夹下的文件
	 * @param path
	 */
	public static void deleteLocalFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f: files) {
					f.delete();
				}
			}			
			file.delete();
		}
	}
	
	/**
     * Prevent instantiation
     * @throws UnsupportedOperationException
     */
    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Gets a file by its path
     * @param filePath file path
     * @return the file, or null if the path is blank
     */
    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * If directory doesn't exist, will create it
     * @param file file
     * @return {@code true}: the directory exists or has been created<br>{@code false}: the directory does not exist or the creation failed
     */
    public static boolean createOrExistsDir(final File file) {
        // An existing plain file at this path gives false.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Copies a file
     * @param srcFilePath Source file path
     * @param destFilePath Destination file path
     * @return {@code true}: copy successful<br>{@code false}: copy failed
     */
    public static boolean copyFile(final String srcFilePath, final String destFilePath, final OnReplaceListener listener) {
        return copyFile(getFileByPath(srcFilePath), getFileByPath(destFilePath), listener);
    }
    
    /**
     * Copies a file
     * @param srcFile Source path
     * @param destFile Destination path
     * @return {@code true}: copy successful<br>{@code false}: copy failed
     */
    public static boolean copyFile(final File srcFile, final File destFile, final OnReplaceListener listener) {
        return copyOrMoveFile(srcFile, destFile, listener, false);
    }

    /**
     * If the source file exists, the target file is overwritten
     * @param srcFile Source path
     * @param destFile Destination path
     * @param listener Replication or move listener
     * @param move Move or not
     * @return {@code true}: copy or move successful<br>{@code false}: copy or move failed
     */
    private static boolean copyOrMoveFile(final File srcFile,
                                          final File destFile,
                                          final OnReplaceListener listener,
                                          final boolean move) {
        // listener is used only when destFile exists, and must then be non-null.
        if (srcFile == null || destFile == null) return false;
        // The source file cannot be the same as the destination file
        if (srcFile.equals(destFile)) return false;
        // The source file must exist and cannot be a folder
        if (!srcFile.exists() || !srcFile.isFile()) return false;
        // If the target file exists, the listener decides whether to overwrite it
        if (destFile.exists()) {
            // Declining the overwrite returns true, so a kept destination counts as success.
            if (listener.onReplace()) {// 需要覆盖
            	if ( !destFile.delete() )// 不能删除文件
                    return false;
            } else
                return true;
        }
        // If the target directory cannot be created, then fail
        if (!createOrExistsDir(destFile.getParentFile())) return false;
        try {
            // && short-circuits, so a move deletes the source only after the write succeeded.
            return FileIOUtils.writeFileFromIS(destFile, new FileInputStream(srcFile), false)
                    && (!move || deleteFile(srcFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * delete file
     * @param srcFile file
     * @return {@code true}: delete successfully<br>{@code false}: delete failed
     */
    public static boolean deleteFile(final File srcFile) {
        // A missing file counts as deleted; directories are never deleted.
        return srcFile != null && (!srcFile.exists() || srcFile.isFile() && srcFile.delete());
    }

    /**
     * Gets the full name of the file from the full path
     * @param file file
     * @return file name
     */
    public static String getFileName(final File file) {
        if (file == null) return null;
        return getFileName(file.getAbsolutePath());
    }

    /**
     * Gets the full name of the file from the full path
     * @param filePath file path
     * @return file name
     */
    public static String getFileName(final String filePath) {
        if (isSpace(filePath)) return filePath;
        int lastSep = filePath.lastIndexOf(File.separator);
        // "/a/b.txt" gives "b.txt". Blank or null input is returned unchanged.
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    /**
     * Determines whether a string is whitespace, empty ("") or null.
     * @param str string
     * @return {@code true}: yes<br>{@code false}: no
     */
    private static boolean isSpace(final String str) {
        if (str == null) return true;
        for (int i = 0, len = str.length(); i < len; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * On replace listener interface
     */
    public interface OnReplaceListener {
        /**
         * On replace listener
         * @return True to replace or false to cancel.
         */
        boolean onReplace();
    }
    
    public static final String DOT = ".";
	
	private static final String TAG = "FileUtils";
	private static final int BUFF_SIZE = 1024*1024; // 1M byte buffer
}
