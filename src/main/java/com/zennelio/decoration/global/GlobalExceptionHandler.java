/*
 * Process-wide crash handler: init installs the single instance as the default and keeps the
 * previous default; on a crash the stack trace goes to a log file, then the previous handler runs
 * with the same thread and exception.
 */
package com.zennelio.decoration.global;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把未捕获异常的堆栈写入日志文件，再交给系统默认处理
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final GlobalExceptionHandler instance = new GlobalExceptionHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private GlobalExceptionHandler() {
	}

	public static GlobalExceptionHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Skipping a second install keeps mDefaultHandler from pointing at this instance, which
		// would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		File dir = new File(Constant.FILE_DIR_PATH + "/log");
		dir.mkdirs();
		// FileWriter truncates, so two crashes in the same second share a name and the later
		// replaces the earlier; write errors are only printed so the chain still runs.
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
			ex.printStackTrace(writer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
