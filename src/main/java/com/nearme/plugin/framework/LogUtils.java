/*
 * Thin wrappers over android.util.Log. Debug lines go out only while the mutable sDebug flag is
 * on, errors always go out, and getExceptionInfo renders a full stack trace as a string.
 */
package com.nearme.plugin.framework;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging of the plug-in framework.
 */
public class LogUtils {
	public static final String TAG = "PluginFramework";
	public static boolean sDebug = true;

	public static void log(String tag, String msg) {
		if (sDebug) {
			Log.d(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static String getExceptionInfo(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
