/*
 * Holds the logging settings Loglog reads: level threshold, output target (logcat, file or both),
 * whether to append caller info, and how many log files to keep for how many days. Construction
 * stores the Application and calls readConfig, which first takes the given values and then lets a
 * logconfig.xml override them. That file is read from the external storage root if it opens and
 * parses, otherwise from the app's assets. The getters return the current fields, which change
 * only when readConfig runs again.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 本类提供日志的配置管理
 */
public class LogConfig {

	/** 优先级设置为ALL，即显示所有级别的日志，包括未定义级别的日志 */
	public static final int LEVEL_ALL = 0;

	/** 优先级设置为DEBUG，即显示所有调试日志 */
	public static final int LEVEL_DEBUG = 3;

	/** 优先级设置为INFO，即显示一般信息日志 */
	public static final int LEVEL_INFO = 4;

	/** 优先级设置为WARN，即显示警告日志 */
	public static final int LEVEL_WARN = 5;

	/** 优先级设置为ERROR，即显示错误日志 */
	public static final int LEVEL_ERROR = 6;

	/** 优先级设置为OFF，即关闭Loglog */
	public static final int LEVEL_OFF = 10;

	/** 日志输出方式设置为ALL，即允许输出到Logcat，又允许输出到日志文件 */
	public static final int OUTPUT_TYPE_ALL = 0;

	/** 日志输出方式设置为LOGCAT，即允许输出到Logcat */
	public static final int OUTPUT_TYPE_LOGCAT = 1;

	/** 日志输出方式设置为FILE，即允许输出到日志文件 */
	public static final int OUTPUT_TYPE_FILE = 2;

	/** 打印日志的调用方法信息，该信息可以用于定位日志在代码的输入位置 */
	public static final boolean TRACE_INFO_ON = true;

	/** 关闭打印日志的调用方法信息 */
	public static final boolean TRACE_INFO_OFF = false;

	/**
	 * SD卡存储路径
	 */
	protected static final String SDCARD = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 日志文件写入路径
	 */
	protected static final String LOG_DIR = SDCARD + File.separator + "Loglog";

	/**
	 * 默认的日志级别
	 */
	protected static final int DEFAULT_LEVEL = LEVEL_INFO;

	/**
	 * 默认的输出方式
	 */
	protected static final int DEFAULT_TYPE = OUTPUT_TYPE_LOGCAT;

	/**
	 * 默认是不输出调用方法信息
	 */
	protected static final boolean DEFAULT_TRACE = TRACE_INFO_OFF;

	/**
	 * 默认的最大日志文件数量
	 */
	protected static final int DEFAULT_AMCOUNT = 30;

	/**
	 * 默认的日志文件最长生存周期（单位：天）
	 */
	protected static final int DEFAULT_DAYS = 7;

	/**
	 * 日志信息时间格式定义
	 */
	protected static final String MSG_TIME_PATTERN = "MM-dd HH:mm:ss";

	/**
	 * 配置文件名称
	 */
	private static final String CONFIG_FILE_NAME = "logconfig.xml";

	/**
	 * 配置项节点 logconfig
	 */
	private static final String CONFIG_KEY_LOGCONFIG = "logconfig";

	/**
	 * 配置项 日志级别
	 */
	private static final String CONFIG_KEY_LEVEL = "level";

	/**
	 * 配置项 输出方式
	 */
	private static final String CONFIG_KEY_OUTPUT_TYPE = "outputtype";

	/**
	 * 配置 是否打印方法执行轨迹
	 */
	private static final String CONFIG_KEY_TRACEABILITY = "traceability";

	/**
	 * 配置项 日志文件保留最大数量
	 */
	private static final String CONFIG_KEY_AMCOUNT = "filesamcount";

	/**
	 * 配置项 日志文件最大保留日期
	 */
	private static final String CONFIG_KEY_DAYS = "fileslifedays";

	/**
	 * 定义Context成员
	 */
	private Application mContext = null;

	/**
	 * 定义日志输出的级别
	 */
	private int mLevel = DEFAULT_LEVEL;

	/**
	 * 定义日志的输出方式
	 */
	private int mOutputType = DEFAULT_TYPE;

	/**
	 * 定义是否显示调用方法信息
	 */
	private boolean mTraceability = DEFAULT_TRACE;

	/**
	 * 定义日志文件保留的最大数量
	 */
	private int mAmcount = DEFAULT_AMCOUNT;

	/**
	 * 定义日志文件最长保留时间
	 */
	private int mDays = DEFAULT_DAYS;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            输入进来的Application
	 * @param level
	 *            输入进来的日志输出级别
	 * @param out
	 *            输入进来的日志输出方式
	 * @param trace
	 *            输入进来的是否显示调用方法信息，true为显示，false为不显示
	 */
	protected LogConfig(Application context, int level, int out, boolean trace) {
		// The context must be set before readConfig because the assets fallback reads through it;
		// a null context skips that fallback.
		this.mContext = context;
		// File-count and lifetime limits start from 30 files and 7 days here; at construction only
		// the XML can change them.
		readConfig(level, out, trace, DEFAULT_AMCOUNT, DEFAULT_DAYS);
	}

	/**
	 * 重新读取日志配置，可以从文件中读取，也可以从参数读取
	 * 
	 * @param level
	 *            输入进来的日志输出级别
	 * @param out
	 *            输入进来的日志输出方式
	 * @param trace
	 *            输入进来的是否显示调用方法信息
	 * @param amcount
	 *            日志文件保留的最大数量
	 * @param days
	 *            日志文件最长保留时间
	 */
	protected void readConfig(int level, int out, boolean trace, int amcount,
			int days) {

		// Parameters are applied first so that any element missing from the XML keeps the caller's
		// value; the XML pass overwrites only the fields whose elements it finds.
		this.mLevel = level;
		this.mOutputType = out;
		this.mTraceability = trace;
		this.mAmcount = amcount;
		this.mDays = days;

		// Assets are read only when the external file could not be opened or fully parsed, so a
		// valid external file takes precedence over a bundled one.
		if (!readConfigFromSDCard()) {
			readConfigFromAssets();
		}

	}

	/**
	 * 获取日志的输出级别
	 * 
	 * @return 日志的输出级别
	 */
	protected int getLevel() {
		// Loglog compares this against message priorities 3 to 6, so 0 lets every message through
		// and 10 blocks even ERROR.
		return mLevel;
	}

	/**
	 * 获取日志的输出方式
	 * 
	 * @return 日志的输出方式
	 */
	protected int getOutputType() {
		return mOutputType;
	}

	/**
	 * 返回是否显示调用方法信息，true为显示，false为不显示
	 * 
	 * @return
	 */
	protected boolean isTraceability() {
		return mTraceability;
	}

	/**
	 * 获取日志文件保留的最大数量
	 * 
	 * @return
	 */
	protected int getLogFilesAmcount() {
		return mAmcount;
	}

	/**
	 * 获取日志文件最长保留时间
	 * 
	 * @return
	 */
	protected int getLogFilesLifeDays() {
		return mDays;
	}

	/**
	 * 试图从SDCard上的日志配置文件里读取配置参数
	 */
	private boolean readConfigFromSDCard() {
		try {
			// The path is the external storage root joined with logconfig.xml, not the Loglog log
			// directory.
			String configFile = SDCARD + File.separator + CONFIG_FILE_NAME;
			FileInputStream fileInputStream = new FileInputStream(configFile);
			try {
				getConfigFromXml(fileInputStream);
			} finally {
				fileInputStream.close();
			}
			// True is returned only after parsing finished without an exception; a missing file,
			// malformed XML or an unparsable value all reach the catch and yield false.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 从Assets下读取配置文件，Config文件里将提供日志的输出等级，控制日志的输出
	 */
	private void readConfigFromAssets() {
		// Without an Application there is no asset manager, so the parameters and any values
		// already read stay in force.
		if (mContext == null) {
			return;
		}
		try {
			// Any failure here, including a missing asset, is swallowed and leaves the fields as
			// they were.
			InputStream inputStream = mContext.getAssets().open(
					CONFIG_FILE_NAME);
			try {
				getConfigFromXml(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 从配置文件中获取相关参数
	 * 
	 * @param inputStream
	 */
	private void getConfigFromXml(InputStream inputStream) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明及实体展开，防止外部实体注入
		try {
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时忽略
		}
		// Entity references stay unexpanded even when the parser rejected the feature above.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inputStream);
		Element rootElement = document.getDocumentElement();
		// Only the first logconfig element anywhere under the root is used; if there is none,
		// item(0) gives null and the next line throws, which both callers treat as a failed read.
		Node logConfigElement = rootElement
				.getElementsByTagName(CONFIG_KEY_LOGCONFIG).item(0);
		NodeList items = logConfigElement.getChildNodes();
		Node node = null;
		String nodeName = null;
		// Whitespace between elements appears as text nodes named "#text", which match no key and
		// are skipped; element names are matched case-sensitively.
		for (int i = 0; i < items.getLength(); i++) {
			node = items.item(i);
			nodeName = node.getNodeName();
			if (nodeName.equals(CONFIG_KEY_LEVEL)) {
				// The first child must be text holding a decimal integer; an empty element has no
				// first child and non-numeric text throws NumberFormatException, both ending the
				// read with an exception.
				mLevel = Integer.valueOf(node.getFirstChild().getNodeValue());
			} else if (nodeName.equals(CONFIG_KEY_OUTPUT_TYPE)) {
				mOutputType = Integer
						.valueOf(node.getFirstChild().getNodeValue());
			} else if (nodeName.equals(CONFIG_KEY_TRACEABILITY)) {
				// Boolean.valueOf gives true only for "true" in any case; any other text gives
				// false rather than an error.
				mTraceability = Boolean.valueOf(node.getFirstChild()
						.getNodeValue());
			} else if (nodeName.equals(CONFIG_KEY_AMCOUNT)) {
				mAmcount = Integer.valueOf(node.getFirstChild().getNodeValue());
			} else if (nodeName.equals(CONFIG_KEY_DAYS)) {
				mDays = Integer.valueOf(node.getFirstChild().getNodeValue());
			}
		}
	}

}
