/*
 * Static logging front end that filters messages by level and sends them to logcat, a rolling log
 * file, or both. initLoglog stores the Application and builds a LogConfig. Each d, i, w or e call
 * goes through judgeLevel, which creates a default config if none exists, drops messages below the
 * configured level, optionally appends the caller's location and hands the text to doOutput. The
 * config, writer, date format and context are shared static state, and the methods that change
 * them synchronize on the class; setLogDir moves file output elsewhere and releaseLoglog closes
 * the file and clears everything.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 打印日志的工具类
 * <p>
 * 写入日志文件的每条日志格式为：Date | Level | Tag | Message
 * 
 * <p>
 * 提供配置文件，使用配置文件的配置，基本默认配置为：
 * 输出级别：LEVEL_INFO<br>
 * 输出方式：OUTPUT_TYPE_LOGCAT，即输出到adb logcat<br>
 * 是否打印调用信息：TRACE_INFO_OFF，即不打印调用信息<br>
 * 
 */
public class Loglog {

	/** 显示日志 DEBUG */
	private static final String LEVEL_STRING_DEBUG = "DEBUG";

	/** 显示日志 INFO */
	private static final String LEVEL_STRING_INFO = "INFO";

	/** 显示日志 WARN */
	private static final String LEVEL_STRING_WARN = "WARN";

	/** 显示日志 ERROR */
	private static final String LEVEL_STRING_ERROR = "ERROR";

	/**
	 * 定义一个静态的Context成员
	 *
	 * @uml.property name="sContext"
	 * @uml.associationEnd
	 */
	private static Application sContext = null;

	/**
	 * 定义一个日志配置文件
	 *
	 * @uml.property name="sLogConfig"
	 * @uml.associationEnd
	 */
	private static LogConfig sLogConfig = null;

	/**
	 * 日志写到文件的工具实体
	 *
	 * @uml.property name="sLogFileWriter"
	 * @uml.associationEnd
	 */
	private static LogFileWriter sLogFileWriter = null;

	/**
	 * 定义一个默认的日期格式
	 */
	private static SimpleDateFormat sSimpleDateFormat;

	/**
	 * 构造函数，初始化对象
	 */
	private Loglog() {

	}

	/**
	 * 用于初始化日志参数，提供默认的参数
	 * 
	 * @param context
	 *            输入进来的Context对象
	 */
	public static void initLoglog(Application context) {
		initLoglog(context, LogConfig.LEVEL_INFO, LogConfig.OUTPUT_TYPE_LOGCAT,
				LogConfig.TRACE_INFO_OFF);
	}

	/**
	 * 初始化Loglog，参数从输入的变量中定义
	 * 
	 * @param context
	 *            输入进来的Context对象
	 * @param level
	 *            输入进来的日志输出级别
	 * @param outputType
	 *            输入进来的日志输出方式
	 * @param traceability
	 *            输入进来的是否显示调用方法信息
	 */
	public static void initLoglog(Application context, int level, int outputType, boolean traceability) {
		sContext = context;
		// Replaces any existing config but keeps an existing file writer, so a directory chosen
		// earlier with setLogDir survives re-initialization.
		Loglog.loadConfig(level, outputType, traceability);
	}

	/**
	 * 设置日志存放位置为指定位置
	 * 
	 * @param logDir
	 */
	public static void setLogDir(String logDir) {
		setLogDir(logDir, 30, 7);
	}

    /**
     * 设置日志存放位置为指定位置
     *
     * @param logDir
     */
	public static synchronized void setLogDir(String logDir, int amcount, int days) {

		// Normalized to an absolute path so it compares directly with the writer's stored path.
		String nowDir = new File(logDir).getAbsolutePath().toString();

		if (sLogFileWriter != null) {
			// Leaving the old directory deletes its current file and the directory itself when
			// they are empty, and closes its stream.
			if (sLogFileWriter.isCurrentDir(nowDir))
				return;
			else
				sLogFileWriter.deleteEmptyFile();
		}

		if (sLogConfig != null) {
			// Re-reads the XML with the current level, output and trace values but the new limits,
			// so an XML file can still override the counts and days given here.
			sLogConfig.readConfig(sLogConfig.getLevel(),
					sLogConfig.getOutputType(), sLogConfig.isTraceability(),
					amcount, days);
			sLogFileWriter = new LogFileWriter(nowDir,
					sLogConfig.getLogFilesAmcount(),
					sLogConfig.getLogFilesLifeDays());
		} else {
			// Lines reach this writer only when the loaded config selects file output, because
			// doOutput checks the output type first.
			sLogFileWriter = new LogFileWriter(nowDir, amcount, days);
		}

	}

	/**
	 * 释放Loglog资源
	 */
	public static synchronized void releaseLoglog() {
		if (sLogFileWriter != null) {
			sLogFileWriter.closeFile();
		}
		// After release, the next log call builds a default config with a null context, so only
		// the external-storage XML can apply then.
		sLogFileWriter = null;
		sLogConfig = null;
		sContext = null;
	}

	/**
	 * 输出DEBUG&INFO等信息，如果输入的日志级别不小于当前日志级别则输出
	 * 
	 * @param msg
	 *            要输出的字符串信息
	 */
	public static void d(String tag, String msg) {
		judgeLevel(LogConfig.LEVEL_DEBUG, tag, msg);
	}

	/**
	 * 输出DEBUG&INFO等信息，如果输入的日志级别不小于当前日志级别则输出
	 * 
	 * @param msg
	 *            要输出的字符串信息
	 */
	public static void d(String tag, String msg, Throwable t) {
		// String.valueOf turns a null message into "null"; the stack trace follows on its own
		// line.
		judgeLevel(LogConfig.LEVEL_DEBUG, tag,
				new StringBuilder(String.valueOf(msg)).append('\n')
						.append(Log.getStackTraceString(t)).toString());
	}

	/**
	 * 输出DEBUG&INFO等信息，如果输入的日志级别不小于当前日志级别则输出
	 * 
	 * @param msg
	 *            要输出的字符串信息
	 */
	public static void i(String tag, String msg) {
		judgeLevel(LogConfig.LEVEL_INFO, tag, msg);
	}

	/**
	 * 输出DEBUG&INFO等信息，如果输入的日志级别不小于当前日志级别则输出
	 * 
	 * @param msg
	 *            要输出的字符串信息
	 */
	public static void i(String tag, String msg, Throwable t) {
		judgeLevel(LogConfig.LEVEL_INFO, tag,
				new StringBuilder(String.valueOf(msg)).append('\n')
						.append(Log.getStackTraceString(t)).toString());
	}

	/**
	 * 输出WARN信息，如果输入的日志级别不小于当前日志级别则输出
	 * 
	 * @param msg
	 *            要输出的字符串信息
	 */
	public static void w(String tag, String msg) {
		judgeLevel(LogConfig.LEVEL_WARN, tag, msg);
	}

	/**
	 * 输出WARN信息，如果输入的日志级别不小于当前日志级别则输出
	 * 
	 * @param msg
	 *            要输出的字符串信息
	 */
	public static void w(String tag, String msg, Throwable t) {
		judgeLevel(LogConfig.LEVEL_WARN, tag,
				new StringBuilder(String.valueOf(msg)).append('\n')
						.append(Log.getStackTraceString(t)).toString());
	}

	/**
	 * 输出ERROR信息，如果输入的日志级别不小于当前日志级别则输出
	 * 
	 * @param msg
	 *            要输出的字符串信息
	 */
	public static void e(String tag, String msg) {
		judgeLevel(LogConfig.LEVEL_ERROR, tag, msg);
	}

	/**
	 * 输出ERROR信息，如果输入的日志级别不小于当前日志级别则输出
	 *
	 * @param msg
	 *            要输出的字符串信息
	 */
	public static void e(String tag, String msg, Throwable t) {
		judgeLevel(LogConfig.LEVEL_ERROR, tag, new StringBuilder(String.valueOf(msg)).append('\n').append(Log.getStackTraceString(t)).toString());
	}

	/**
	 * 判断日志的等级，依据日志配置文件的输出等级
	 * 
	 * @param level
	 *            日志的输出级别
	 * 
	 * @param msg
	 *            打印的信息
	 */
	private static synchronized void judgeLevel(int level, String tag, String msg) {
		// Logging before initLoglog works, because a default config is created on first use.
		if (sLogConfig == null) {
			Loglog.loadConfig(LogConfig.DEFAULT_LEVEL,
					LogConfig.DEFAULT_TYPE, LogConfig.DEFAULT_TRACE);
		}
		// With level INFO (4), d passes 3 and is dropped while w passes 5 and is printed; a
		// configured level of 10 drops every message.
		if (level >= sLogConfig.getLevel()) {
			doOutput(level, tag,
					sLogConfig.isTraceability() ? new StringBuilder(String
							.valueOf(msg)).append(getTraceInfo()).toString()
							: msg);
		}
	}

	/**
	 * 从配置文件中加载配置信息
	 * 
	 * @param level
	 *            输入进来的日志输出级别
	 * @param out
	 *            输入进来的日志输出方式
	 * @param trace
	 *            输入进来的是否显示调用栈信息
	 */
	private static synchronized void loadConfig(int level, int out,
                                                boolean trace) {
		sLogConfig = new LogConfig(sContext, level, out, trace);

		// The date format is created only when file output is configured, the same condition under
		// which doOutput formats a file line.
		if (sLogConfig.getOutputType() == LogConfig.OUTPUT_TYPE_ALL
				|| sLogConfig.getOutputType() == LogConfig.OUTPUT_TYPE_FILE) {

			sSimpleDateFormat = new SimpleDateFormat(
					LogConfig.MSG_TIME_PATTERN, Locale.CHINA);

			// An existing writer is reused, keeping its directory and limits.
			if (sLogFileWriter == null)
				sLogFileWriter = new LogFileWriter(LogConfig.LOG_DIR,
						sLogConfig.getLogFilesAmcount(),
						sLogConfig.getLogFilesLifeDays());

		}
	}

	/**
	 * 最终的日志输出方法，依据配置文件的配置来输出日志
	 * 
	 * @param level
	 *            日志的优先级
	 * @param msg
	 *            日志的内容
	 */
	private static synchronized void doOutput(int level, String tag, String msg) {

		if (sLogConfig.getOutputType() == LogConfig.OUTPUT_TYPE_ALL
				|| sLogConfig.getOutputType() == LogConfig.OUTPUT_TYPE_LOGCAT) {
			// The level goes straight in as the Android priority; DEBUG to ERROR use the same
			// values 3 to 6.
			Log.println(level, tag, msg);
		}

		if (sLogConfig.getOutputType() == LogConfig.OUTPUT_TYPE_ALL
				|| sLogConfig.getOutputType() == LogConfig.OUTPUT_TYPE_FILE) {

			if (sLogFileWriter == null) {
				sLogFileWriter = new LogFileWriter(LogConfig.LOG_DIR,
						sLogConfig.getLogFilesAmcount(),
						sLogConfig.getLogFilesLifeDays());
			}

			if (sLogFileWriter != null) {

				// A resulting line looks like "03-05 14:02:07 | WARN | Net | timeout"; a level
				// outside 3 to 6 prints as null.
				String data = new StringBuilder(sSimpleDateFormat.format(
						new Date())).append(" | ").append(getLevelInfo(level))
						.append(" | ").append(tag).append(" | ").append(msg)
						.toString();

				// A failed write, such as after the file passed 1 MiB or when no file is open,
				// triggers reset, which may rotate to a new file, and one retry; a second failure
				// drops the line silently.
				if (!sLogFileWriter.write(data)) {
					sLogFileWriter.reset();
					sLogFileWriter.write(data);
				}
			}

		}

	}

	/**
	 * 获取调用此方法的方法信息
	 * 
	 * @return 调用此方法的方法信息
	 */
	private static String getTraceInfo() {
		StringBuffer traceInfo = new StringBuffer();
		StackTraceElement[] stackTraceElement = new Throwable().getStackTrace();
		// Index 3 is the code that logged: [0] is getTraceInfo, [1] judgeLevel, [2] d, i, w or e.
		// The result is a new tab-indented line like <ClassName.method.42>.
		traceInfo.append("\n\t<").append(stackTraceElement[3].getClassName())
				.append(".").append(stackTraceElement[3].getMethodName())
				.append(".").append(stackTraceElement[3].getLineNumber())
				.append(">");
		return traceInfo.toString();
	}

	/**
	 * 返回日志等级信息字符串
	 * 
	 * @param level
	 *            日志的输出级别
	 * @return 日志的等级信息
	 */
	private static String getLevelInfo(int level) {
		String levelInfo = null;
		switch (level) {
		case LogConfig.LEVEL_DEBUG:
			levelInfo = LEVEL_STRING_DEBUG;
			break;
		case LogConfig.LEVEL_INFO:
			levelInfo = LEVEL_STRING_INFO;
			break;
		case LogConfig.LEVEL_WARN:
			levelInfo = LEVEL_STRING_WARN;
			break;
		case LogConfig.LEVEL_ERROR:
			levelInfo = LEVEL_STRING_ERROR;
			break;
		// Any level other than 3 to 6 yields null.
		default:
			break;
		}
		return levelInfo;
	}

}
