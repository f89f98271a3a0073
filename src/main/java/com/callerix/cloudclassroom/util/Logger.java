/*
 * Writes log lines under one tag, but only while enabled, naming the caller first and then each
 * argument on its own lines. logError and logDebug pass through logIfEnabled to logWithLevel.
 * logWithLevel is synchronized so that one call's lines from different threads do not interleave,
 * and printLine maps each level to its android.util.Log call.
 */
package com.callerix.cloudclassroom.util;

import android.util.Log;

import java.util.ArrayList;

/**
 * 日志打印，可同时打印多个对象
 */
public class Logger {

    /**
     * Stays false until setEnabled(true), so nothing is logged by default.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void logError(Object... model) {
        logIfEnabled(LogLevel.ERROR, model);
    }

    public static void logDebug(Object... model) {
        logIfEnabled(LogLevel.DEBUG, model);
    }

    private static void logIfEnabled(LogLevel level, Object... model) {
        if (enabled) {
            logWithLevel(level, model);
        }
    }

    private static synchronized void logWithLevel(LogLevel level, Object... model) {
        String referInfo = getCallerInfo();
        printLine(level, referInfo);
        for (int i = 0; i < model.length; i++) {
            // A null argument is replaced in the varargs array itself, so toString can be called
            // on it.
            if (model[i] == null) {
                model[i] = "null";
            }
            // Text of 200 or more characters is split into 200-character pieces: a 450-character
            // string prints as 0-200, 200-400 and 400-450.
            int count = (int) Math.ceil(model[i].toString().length() * 1.0 / 200);
            if (model[i].toString().length() < 200) {
                printLine(level, model[i].toString());
            } else {
                for (int j = 0; j < count; j++)
                    printLine(level, model[i].toString().substring(200 * j, (200 * (j + 1) > model[i].toString().length() ? model[i].toString().length() : (200 * (j + 1)))));
            }
        }
    }

    private static void printLine(LogLevel level, String model) {
        switch (level) {
            case VERBOSE:
                Log.v("shuchu", model);
                break;
            case DEBUG:
                Log.d("shuchu", model);
                break;
            case INFO:
                Log.i("shuchu", model);
                break;
            case WARN:
                Log.w("shuchu", model);
                break;
            case ERROR:
                Log.e("shuchu", model);
                break;
        }
    }

    private enum LogLevel {
        ERROR, VERBOSE, DEBUG, INFO, WARN
    }

    private static String getCallerInfo() {
        String result = "";
        // trace[0] is this method, so className is Logger's. Leading Logger frames are skipped,
        // and the first frame outside Logger (the code that called logError or logDebug) is kept
        // before the loop stops.
        StackTraceElement[] trace = (new Throwable()).getStackTrace();
        String className = trace[0].getClassName();
        ArrayList<StackTraceElement> sList = new ArrayList<>();
        for (StackTraceElement element : trace) {
            boolean isCurrentClass = (element.getClassName().equals(className) && sList.size() == 0);
            if (isCurrentClass) {
                continue;
            }
            sList.add(0, element);
            if (sList.size() >= 1) {
                break;
            }
        }
        for (StackTraceElement element : sList) {
            result += ("=================" + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + "");
        }
        return result;
    }
}
