/*
 * Logging facade that prefixes each message with "[tag]" and writes everything under the single
 * tag "SmartCooler". Only warn, error and logException produce output; verbose, debug, info and
 * logAt discard their arguments.
 */
package com.galneto.smartcooler.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志输出工具.
 */
public class Logger {

    /** 共用的log标签 */
    private static final String SHARED_TAG = "SmartCooler";

    /* 隐藏Log日志输出函数，用于遮蔽一些非永久性的不需要输出的log日志 */

    public static void verbose(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    /**
     * 以警告级别输出消息和异常堆栈。
     */
    public static void warn(String tag, String msg, Throwable err) {
        // The whole stack trace is appended to the message text rather than passed as a separate
        // throwable.
        String m = msg + " Exception: " + stackTraceOf(err);
        Log.w(SHARED_TAG, formatMessage(tag, m));
    }

    public static void error(String tag, String msg) {
        Log.e(SHARED_TAG, formatMessage(tag, msg));
    }

    /**
     * 以错误级别输出异常堆栈。
     */
    public static void logException(String tag, Throwable err) {
        Log.e(SHARED_TAG, formatMessage(tag, " Exception: "
                + stackTraceOf(err)));
    }

    public static void logAt(int level, String tag, String msg, Object... args) {

    }

    private static String formatMessage(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }

    /**
     * 以DEBUG级别输出带参数的日志。
     */
    public static void logFormatted(String tag, String formatSpec,
            Object... args) {
        // Forwards to logAt, whose body is empty, so formatted messages are dropped.
        logAt(Log.DEBUG, tag, formatSpec, args);
    }


    private static String stackTraceOf(Throwable err) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        // The trace is written into the in-memory buffer, and closing flushes the PrintWriter
        // before the text is read; err must be non-null.
        err.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }
    
}
