/*
 * Provides string helpers for log lines. One starts a builder with a prefix, and the other appends
 * an exception's message and logs it at debug level.
 */
package app.util;

import logging.AppLog;

public final class LogHelper {
    public static StringBuilder newBuilder(String msg) {
        return new StringBuilder().append(msg);
    }

    public static void logException(Exception e, StringBuilder sb, String tag) {
        sb.append(e.getMessage());
        AppLog.d(tag, sb.toString());
    }
}
