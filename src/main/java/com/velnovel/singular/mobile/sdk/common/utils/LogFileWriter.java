/*
 * Keeps a rotating set of text log files in one directory and appends lines to the current one.
 * reset closes any open file, checks free space and creates the directory if needed. getFile then
 * picks the newest matching file or creates one and prunes the oldest, and an appending FileWriter
 * is opened on it. write appends a line and flushes, returning false when no file is open or the
 * current file exceeds 1 MiB, so the caller can reset and retry.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 将指定的数据写入文件，并提供文件管理控制的功能
 * <p>
 * 此类提供：<br>
 * 1、文件的生成，以.txt文件的方式生成<br>
 * 2、设置文件的生命周期以及保留数量<br>
 * 提供了文件的写入路径的相关参数，提供了外部的接口来保证安全性和实时性<br>
 * <p>
 * 
 */
public class LogFileWriter {

	/**
	 * 程序内部指定的空间不足设定
	 */
	private static final long MIN_FREE_SPACE = 10 * 1024 * 1024; // 10M

	/**
	 * 单文件最大长度
	 */
	private static final long SINGLE_FILE_MAX_LENGTH = 1024 * 1024;

	/**
	 * 日志文件生存周期一天
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * 日志文件名称时间格式定义
	 */
	private static final String FILE_NAME_TIME_PATTERN = "MMddHHmmss";

	/**
	 * 日志文件名称前缀定义
	 */
	private static final String FILE_NAME_PREFIX = "loglog";

	/**
	 * 日志文件名称后缀定义
	 */
	private static final String FILE_NAME_EXTENSION = ".txt";

	private static final String LOGLOG_ERROR_MSG = "The free space is too low, failed to write to file.";

	private static final String LOGLOG_TAG = "LoglogError";

	/**
	 * 剩余空间是否过低
	 */
	private boolean isFreeSpaceTooLow = false;

	/**
	 * 最多日志文件数量 20 + 10 + 5
	 */
	private int mFileMaxAmcount = 20 + 10 + 5;

	/**
	 * 最长保留天数
	 */
	private int mFileMaxLifeDays = 7;

	/**
	 * 日志路径
	 */
	private String mLogDir = null;

	/**
	 * 定义文件实体
	 */
	private File mFile = null;

	/**
	 * 定义文件操作实体
	 */
	private FileWriter mFileWriter = null;

	/**
	 * 构造函数
	 * 
	 * @param logDir
	 * @param amcount
	 * @param days
	 */
	public LogFileWriter(String logDir, int amcount, int days) {

		mLogDir = logDir;
		mFileMaxAmcount = amcount;
		mFileMaxLifeDays = days;

		reset();

	}

	/**
	 * 写数据，并返回是否写入成功。成功则返回true，失败则返回false
	 * 
	 * @param data
	 * @return
	 */
	protected boolean write(String data) {

		// A false result past 1 MiB drives rotation: the caller's reset then finds the newest file
		// too large and creates a fresh one.
		if (mFileWriter == null || mFile.length() > SINGLE_FILE_MAX_LENGTH) {
			return false;
		}

		if (!mFile.exists()) {
			return false;
		}

		try {
			mFileWriter.write(data);
			mFileWriter.write("\n");
			mFileWriter.flush();

		} catch (IOException e) {
			return false;
		}

		return true;

	}

	/**
	 * 比较是否是当前的目录
	 * 
	 * @return
	 */
	protected boolean isCurrentDir(String dir) {

		// Compares, ignoring case, against the absolute form of the stored directory, so callers
		// should pass an absolute path, as Loglog.setLogDir does.
		if (dir.equalsIgnoreCase(new File(mLogDir).getAbsolutePath())) {
			return true;
		}

		return false;

	}

	/**
	 * 重置目录设置
	 */
	protected void reset() {

		// Closing first means every early return below leaves mFile and mFileWriter null, so write
		// refuses until a later reset succeeds.
		closeFile();

		File dirFile = new File(mLogDir);

		mLogDir = dirFile.getAbsolutePath();

		// Once free space was seen below 10 MiB, file writing resumes only above 20 MiB; for
		// example 15 MiB free after a low reading keeps it off.
		if (isFreeSpaceTooLow) {
			if (dirFile.getFreeSpace() <= (MIN_FREE_SPACE * 2)) {
				isFreeSpaceTooLow = true;
				return;
			} else {
				isFreeSpaceTooLow = false;
			}
		}

		// Priority 6 equals Android's ERROR level, so this notice reaches logcat whatever output
		// type is configured.
		if (dirFile.getFreeSpace() < MIN_FREE_SPACE) {
			// 1.log logmsg to logcat
			Log.println(LogConfig.LEVEL_ERROR, LOGLOG_TAG, LOGLOG_ERROR_MSG);
			// 2.set is free space too low is true.
			isFreeSpaceTooLow = true;
			return;
		}

		if (!dirFile.exists()) {
			if (!dirFile.mkdirs()) {
				// 无法创建目录
				mFile = null;
				mFileWriter = null;
				return;
			}
		}

		mFile = getFile(dirFile);

		if (mFile != null) {
			try {
				mFileWriter = new FileWriter(mFile, true);
			} catch (IOException e) {
				mFileWriter = null;
			}
		}

	}

	/**
	 * 删除为空的文件
	 */
	protected void deleteEmptyFile() {
		// Deletes the current file only if nothing was written to it, then the directory only if
		// nothing else is in it, before closing the stream.
		if (mFile != null && mFile.length() < 1) {
			mFile.delete();
		}

		/** 当日志文件夹为空时，则删除文件夹 */
		File logdir = new File(mLogDir);
		if (logdir.exists() && logdir.list().length == 0) {
			logdir.delete();
		}

		// 关闭文件处理流
		closeFile();
	}

	/**
	 * 关闭文件
	 */
	protected void closeFile() {

		if (mFileWriter != null) {
			try {
				mFileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		mFile = null;
		mFileWriter = null;

	}

	/**
	 * 文件生成的过滤，文件是否存在都在此方法中实现<br>
	 * 1、检查日志文件是否存在，不存在则生成<br>
	 * 2、检查最新文件的大小，大于最大日志文件大小则生成新的文件<br>
	 * 3、检查最新文件名称中的日期和当前的日期是否相等，不相等则生成新的文件<br>
	 * 4、文件数量超过保留的最大数量，或者最早的文件超过保留的最大生命周期时，删除最早的文件
	 * 
	 * @param dirFile
	 * @return
	 */
	private File getFile(File dirFile) {

		File[] files = dirFile.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				// Accepts any name ending in .txt that contains loglog, in any case, so other
				// files in the directory are ignored.
				String name = filename.toLowerCase(Locale.CHINA);
				if (name.endsWith(FILE_NAME_EXTENSION)) {
					return name.contains(FILE_NAME_PREFIX);
				} else {
					return false;
				}
			}
		});

		// 获取通过过滤的文件数量
		int amcount = files.length;
		// 声明文件
		File mFile;
		// 当数量小于1，则为首次生成此文件
		if (amcount < 1) {
			// 当前默认为并未生成此文件
			mFile = cteateNewFile(dirFile);
		} else {
			// 获取当前文件列表中最新的文件以及最老的文件
			File mNewestFile = files[0];
			File mOldestFile = files[0];
			// Newest and oldest are chosen by modification time, not by the timestamp in the name.
			for (int i = 1; i < amcount; i++) {
				long curFileModifyDate = files[i].lastModified();
				if (mNewestFile.lastModified() < curFileModifyDate) {
					mNewestFile = files[i];
				}
				if (mOldestFile.lastModified() > curFileModifyDate) {
					mOldestFile = files[i];
				}
			}

			// 生成日志文件名称时间前缀
			String filenamePrefix = FILE_NAME_PREFIX
					+ new SimpleDateFormat(FILE_NAME_TIME_PATTERN, Locale.CHINA)
							.format(new Date()).substring(0, 4);
			// 当前文件是否达到最大的日志文件
			// 达到则新建文件
			// 没有达到则检查名称，不符合则新建文件，符合则使用此文件
			if (mNewestFile.length() > SINGLE_FILE_MAX_LENGTH
					|| !(mNewestFile.getName().contains(filenamePrefix))) {
				// The prefix checked above is loglog plus month and day, the first four digits of
				// MMddHHmmss; on March 5 it is loglog0305, so the first file of a new day, or a
				// newest file over 1 MiB, causes a new file.
				mFile = cteateNewFile(dirFile);
				// Counting the new file lets the limit check see the total after creation; with a
				// limit of 30 and 30 files this makes 31, so the oldest is deleted.
				amcount++;
			} else {
				mFile = mNewestFile;
			}

			// 当日志数量大于了最大日志数量或者最老的日志文件已经过期
			// 则删除此日志
			if (amcount > mFileMaxAmcount
					|| (mFile != null && (mFile.lastModified() - mOldestFile.lastModified()) > (ONE_DAY * mFileMaxLifeDays))) {
				// At most one file is removed per call and never the file about to be opened,
				// which matters when a single file is both newest and oldest. Age is measured from
				// the oldest file to the chosen file's modification time.
				if (mOldestFile != mFile)
					mOldestFile.delete();
			}
		}

		return mFile;

	}

	/**
	 * 生成新的日志文件
	 * 
	 * @return
	 */
	private File cteateNewFile(File dirFile) {

		// 生成文件的名称
		String filename = FILE_NAME_PREFIX
				+ new SimpleDateFormat(FILE_NAME_TIME_PATTERN, Locale.CHINA)
						.format(new Date()) + FILE_NAME_EXTENSION;

		// 生成文件实体
		File file = new File(dirFile.getAbsolutePath() + File.separator
				+ filename);

		// Two creations within one second give the same name, so the existing file is reused.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				// Null leaves reset without a writer, so writes keep failing until a later reset
				// can create a file.
				return null;
			}
		}

		return file;

	}

}
