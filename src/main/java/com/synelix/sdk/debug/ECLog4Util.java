/*
 * Each level method logs to logcat and then calls write, which appends one line to the output file
 * when a path is set. write is synchronized, so lines from different threads don't interleave, and
 * it opens and closes the file for every line. An IOException clears the path, which stops file
 * logging until setOutputPath is called again.
 */
package com.synelix.sdk.debug;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志：写到 logcat，设置了输出文件时也追加到文件
 */
public class ECLog4Util {

	private static String sOutputPath;

	public static void setOutputPath(String file, String module, String sid) {
		sOutputPath = file;
		// Logged after the path is stored, so this line also lands in the new file.
		i("ECSDK", module + " log of " + sid + " -> " + file);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
		write("V", tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		write("D", tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		write("I", tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		write("W", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		write("E", tag, msg);
	}

	private static synchronized void write(String level, String tag, String msg) {
		if (sOutputPath == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		try (FileWriter writer = new FileWriter(sOutputPath, true)) {
			// Each line reads: timestamp, a space, the level letter, "/", the tag, ": ", then the
			// message.
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			sOutputPath = null;
		}
	}
}
