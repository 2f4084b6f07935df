/*
 * Process-wide uncaught-exception handler: it logs each crash and appends it to crash.log, then
 * passes the crash on to the handler installed before it. init must run with a context before any
 * crash, because uncaughtException writes through that context.
 */
package com.selsalio.company.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把错误报告追加到私有文件 crash.log，再交给系统原来的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final String FILE_NAME = "crash.log";
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// This guard stops the handler from recording itself as the previous handler when init is
		// called twice. Without it, passing the crash on would call this method again forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Each report is a header line with the time and thread name, followed by the stack trace.
		pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + thread.getName());
		ex.printStackTrace(pw);
		pw.close();
		String report = sw.toString();
		Log.e(TAG, report);
		try {
			// MODE_APPEND keeps earlier reports, so the file grows with every crash.
			FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
			fos.write(report.getBytes(Constants.ENCODING));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			// Passing the crash on lets the handler that was installed before init take over. With
			// none, the method simply returns.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
