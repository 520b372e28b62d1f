package com.netease.lede.utils;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;

/**
 * <p>
 * 打印日志的接口
 * </p>
 */
public class Log {
    /** 不写入日志文件 */
    public static final int LOG_NONE_TO_FILE = 0;

    /** 只写入 Warn 级别的日志 */
    public static final int LOG_WARN_TO_FILE = 1;

    /** 只写入 Error 级别的日志 */
    public static final int LOG_ERROR_TO_FILE = 2;

    /** 写入所有的日志 */
    public static final int LOG_ALL_TO_FILE = 3;

    /** 日志是否生效 */
    protected static boolean isEnable = false;

    /** 日志写入的策略 */
    protected static int policy = LOG_NONE_TO_FILE;

    /** 日志打印的 TAG */
    public static String TAG = "SPARK";

    /** 日志写入的路径 */
    protected static String path = "";

    /** 默认日志目录 */
    protected static String logDirPath = "/mnt/sdcard/spark/android/log";

    /** 日志名的前缀 */
    protected static String logFileBaseName = "logfile";

    /** 日志文件的后缀 */
    protected static String logFileSuffix = "log";

    /* 禁用默认的构造方法 */
    private Log() {
    }

    /**
     * 获取构建 Log 信息，并按日志策略写入日志文件
     */
    protected static String buildMessage(LogLevel logLevel, String tag, String msg,
            Throwable tr) {
        boolean shouldWrite2file = false;

        // The path is set lazily with the default directory, base name and suffix, so one
        // timestamped file is used until setPath is called again.
        if (TextUtils.isEmpty(path)) {
            setPath(logDirPath, logFileBaseName, logFileSuffix);
        }

        // Index 0 is buildMessage, 1 the public method that called it, and 2 that method's caller.
        // buildMessage must be called directly from the public method, or a different frame is
        // reported.
        StackTraceElement[] stackTraceElements = new Throwable().fillInStackTrace().getStackTrace();
        /* 取调用堆栈中上一级的栈帧的信息 */
        StackTraceElement element = stackTraceElements[2];
        /* 根据日志策略判断是否需要写入日志 */
        switch (policy) {
        /* 只写入 Warn 级别的日志 */
            case LOG_WARN_TO_FILE:
                // Only WARN is written under this policy; ERROR is not.
                shouldWrite2file = logLevel == LogLevel.WARN;
                break;

            /* 只写入 Error 级别的日志 */
            case LOG_ERROR_TO_FILE:
                shouldWrite2file = logLevel == LogLevel.ERROR;
                break;

            /* 写入所有的日志 */
            case LOG_ALL_TO_FILE:
                shouldWrite2file = true;
                break;

            /* 不写入日志文件 */
            case LOG_NONE_TO_FILE:
            // Policy values outside 0 to 3 also write nothing.
            default:
                shouldWrite2file = false;
                break;
        }

        // Gives, for example, "com.x.Foo.bar( Foo.java: 42) : hello".
        StringBuffer message = new StringBuffer();
        message.append(element.getClassName());
        message.append(".");
        message.append(element.getMethodName());
        message.append("( ");
        message.append(element.getFileName());
        message.append(": ");
        message.append(element.getLineNumber());
        message.append(")");
        message.append(" : ");
        message.append(msg);

        // With a throwable, the stack trace follows the message on a new line.
        if (tr != null) {
            message.append(System.getProperty("line.separator"));
            message.append(android.util.Log.getStackTraceString(tr));
        }

        // The file line is level, tag and message separated by four spaces, e.g. "WARN    SPARK
        // com.x.Foo.bar( Foo.java: 42) : hello".
        if (shouldWrite2file) {
            StringBuffer log = new StringBuffer();
            log.append(logLevel.name());
            log.append("    ");
            log.append(tag);
            log.append("    ");
            log.append(message);
            Log2File.log2file(path, log.toString());
        }

        return message.toString();
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        // When logging is disabled, buildMessage is never reached, so nothing is written to the
        // file whatever the policy.
        if (isEnable) {
            // A null tag falls back to the overload without a tag.
            if (TextUtils.isEmpty(tag)) {
                d(msg);
            } else {
                android.util.Log.d(tag, buildMessage(LogLevel.DEBUG, tag, msg, null));
            }
        }
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg The message you would like logged.
     */
    public static void d(String msg) {
        if (isEnable) {
            android.util.Log.d(TAG, buildMessage(LogLevel.DEBUG, TAG, msg, null));
        }
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (isEnable) {
            if (TextUtils.isEmpty(tag)) {
                d(msg, tr);
            } else {
                android.util.Log.d(tag, buildMessage(LogLevel.DEBUG, tag, msg, tr), tr);
            }
        }
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void d(String msg, Throwable tr) {
        if (isEnable) {
            android.util.Log.d(TAG, buildMessage(LogLevel.DEBUG, TAG, msg, tr), tr);
        }
    }

    /**
     * Send an ERROR log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        if (isEnable) {
            if (TextUtils.isEmpty(tag)) {
                e(msg);
            } else {
                android.util.Log.e(tag, buildMessage(LogLevel.ERROR, tag, msg, null));
            }
        }
    }

    /**
     * Send an ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public static void e(String msg) {
        if (isEnable) {
            android.util.Log.e(TAG, buildMessage(LogLevel.ERROR, TAG, msg, null));
        }
    }

    /**
     * Send an ERROR log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (isEnable) {
            if (TextUtils.isEmpty(tag)) {
                e(msg, tr);
            } else {
                android.util.Log.e(tag, buildMessage(LogLevel.ERROR, tag, msg, tr), tr);
            }
        }
    }

    /**
     * Send an ERROR log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void e(String msg, Throwable tr) {
        if (isEnable) {
            android.util.Log.e(TAG, buildMessage(LogLevel.ERROR, TAG, msg, tr), tr);
        }
    }

    /**
     * @return the executor
     */
    public static ExecutorService getExecutor() {
        // The executor is held by Log2File; this only forwards.
        return Log2File.getExecutor();
    }

    /**
     * 获取打印日志的路径
     * 
     * @return
     */
    public static String getPath() {
        return path;
    }

    /**
      * 初始化log 目录，此方法中会新建log文件夹
      */
    private static void ensureLogDir(String path) {
    	// An empty path is only reported. setPath has already stored it, and buildMessage then
    	// rebuilds a default path on the next message.
    	if(TextUtils.isEmpty(path)){
    		android.util.Log.e("Error","The path is not valid.");
			return ;
		}
    	
    	File file = new File(path);
    	// Only the parent directory is created; the log file itself is opened later in append mode
    	// by LogWriteTask.
    	if(!file.getParentFile().exists()){
	    	if(!file.getParentFile().mkdirs()){
				android.util.Log.e("Error","The Log Dir can not be created!");
				return ;
	    	}
	    	else{
	    		android.util.Log.i("Success","The Log Dir was successfully created! -" + file.getParent());
	    	}
    	}
    }

    /**
     * 获取打印日志的策略
     * 
     * @return
     */
    public static int getPolicy() {
        return policy;
    }

    /**
     * Simple way to reduce a {@link Throwable} to a {@link String}.
     * 
     * @param tr An exception to log.
     */
    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
    
    /**
     * @return the TAG
     */
    public static String getTag() {
        return TAG;
    }
    
    /**
     * Send an INFO log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (isEnable) {
            if (TextUtils.isEmpty(tag)) {
                i(msg);
            } else {
                android.util.Log.i(tag, buildMessage(LogLevel.INFO, tag, msg, null));
            }
        }
    }

    /**
     * Send an INFO log message.
     *
     * @param msg The message you would like logged.
     */
    public static void i(String msg) {
        if (isEnable) {
            android.util.Log.i(TAG, buildMessage(LogLevel.INFO, TAG, msg, null));
        }
    }

    /**
     * Send an INFO log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (isEnable) {
            if (TextUtils.isEmpty(tag)) {
                i(msg, tr);
            } else {
                android.util.Log.i(tag, buildMessage(LogLevel.INFO, tag, msg, tr), tr);
            }
        }
    }

    /**
     * Send an INFO log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void i(String msg, Throwable tr) {
        if (isEnable) {
            android.util.Log.i(TAG, buildMessage(LogLevel.INFO, TAG, msg, tr), tr);
        }
    }

    /**
     * 获取日志打印是否生效
     * 
     * @return
     */
    public static boolean isEnabled() {
        return isEnable;
    }

    /**
     * Checks to see whether or not a log for the specified tag is loggable at
     * the specified level.
     * 
     * @param tag The tag to check.
     * @param level The level to check.
     * @return Whether or not that this is allowed to be logged.
     */
    public static boolean isLoggable(String tag, int level) {
        // Delegates to the platform check and ignores isEnable.
        return android.util.Log.isLoggable(tag, level);
    }

    /**
     * Low-level logging call.
     * 
     * @param priority The priority/type of this log message
     * @param tag Used to identify the source of a log message. It usually identifies the class
     *            or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @return The number of bytes written.
     */
    public static int println(int priority, String tag, String msg) {
        // Bypasses isEnable, the file policy and the caller-location prefix.
        return android.util.Log.println(priority, tag, msg);
    }

    /**
     * Set the executor for writing the log2file
     * 
     * @param executor the executor to set
     */
    public static void setExecutor(ExecutorService executor) {
        Log2File.setExecutor(executor);
    }

    /**
     * 设置打印日志的路径
     * 
     * @param path 打印日志的路径
     */
    public static void setPath(String path) {
        // The path is stored before the directory check, so it is kept even when the directory
        // cannot be created.
        Log.path = path;
        ensureLogDir(path);
    }

    /**
     * 设置日志打印路径
     * 
     * @param dirName 文件夹名称
     * @param fileBaseName 文件名前缀
     * @param fileSuffix 文件名后缀
     */
    public static void setPath(String dirName, String fileBaseName, String fileSuffix) {
        // Empty arguments keep the previous values, so setPath(null, null, null) just starts a new
        // timestamped file with the current settings.
        if (!TextUtils.isEmpty(dirName)) {
            Log.logDirPath = dirName;
        }

        if (!TextUtils.isEmpty(fileBaseName)) {
            Log.logFileBaseName = fileBaseName;
        }

        if (!TextUtils.isEmpty(fileSuffix)) {
            Log.logFileSuffix = fileSuffix;
        }

        // The name has one-second resolution; two calls in the same second give the same name, and
        // writes append to that one file.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String time = format.format(date);

        StringBuffer tmp = new StringBuffer();
        tmp.append(Log.logDirPath);
        // With the defaults this gives logDirPath + "/logfile-" + time + ".log", where time
        // follows yyyy-MM-dd-HH-mm-ss.
        if (!Log.logDirPath.endsWith("/")) {
            tmp.append("/");
        }
        tmp.append(Log.logFileBaseName);
        tmp.append("-");
        tmp.append(time);
        tmp.append(".");
        tmp.append(Log.logFileSuffix);

        setPath(tmp.toString());
    }

    /**
     * Set the global debug flag
     * 
     * @param isEnable
     */
    public static void setEnabled(boolean isEnable) {
        Log.isEnable = isEnable;
    }

    /**
     * @param policy 日志写入的策略
     */
    public static void setPolicy(int policy) {
        // The value is not checked; any value other than the four constants writes nothing to the
        // file.
        Log.policy = policy;
    }
    
    /**
     * @param TAG the TAG to set
     */
    public static void setTag(String TAG) {
        Log.TAG = TAG;
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        if (isEnable) {
            if (TextUtils.isEmpty(tag)) {
                v(msg);
            } else {
                android.util.Log.v(tag, buildMessage(LogLevel.VERBOSE, tag, msg, null));
            }
        }
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param msg The message you would like logged.
     */
    public static void v(String msg) {
        if (isEnable) {
            android.util.Log.v(TAG, buildMessage(LogLevel.VERBOSE, TAG, msg, null));
        }
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (isEnable) {
            if (TextUtils.isEmpty(tag)) {
                v(msg, tr);
            } else {
                android.util.Log.v(tag, buildMessage(LogLevel.VERBOSE, tag, msg, tr), tr);
            }
        }
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void v(String msg, Throwable tr) {
        if (isEnable) {
            android.util.Log.v(TAG, buildMessage(LogLevel.VERBOSE, TAG, msg, tr), tr);
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param tr An exception to log
     */
    public static void w(Throwable tr) {
        // With an empty message the line ends in " : " followed by the stack trace.
        if (isEnable) {
            android.util.Log.w(TAG, buildMessage(LogLevel.WARN, TAG, "", tr), tr);
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (isEnable) {
            if (TextUtils.isEmpty(tag)) {
                w(msg);
            } else {
                android.util.Log.w(tag, buildMessage(LogLevel.WARN, tag, msg, null));
            }
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param msg The message you would like logged.
     */
    public static void w(String msg) {
        if (isEnable) {
            android.util.Log.w(TAG, buildMessage(LogLevel.WARN, TAG, msg, null));
        }
    }

    /**
     * Send a WARN log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (isEnable) {
            if (TextUtils.isEmpty(tag)) {
                w(msg, tr);
            } else {
                android.util.Log.w(tag, buildMessage(LogLevel.WARN, tag, msg, tr), tr);
            }
        }
    }

    /**
     * Send a WARN log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void w(String msg, Throwable tr) {
        if (isEnable) {
            android.util.Log.w(TAG, buildMessage(LogLevel.WARN, TAG, msg, tr), tr);
        }
    }

    /**
     * Log level.
     */
    private enum LogLevel {
        /**
         * name() of these constants starts every file line, so renaming one changes the file
         * output.
         */
        INFO,
        DEBUG,
        VERBOSE,
        WARN,
        ERROR,
    }
}
