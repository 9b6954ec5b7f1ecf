// Stands in for AndBase's AbThread: runs a task's get() off the main thread, then update() on it.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

public class AbThread {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public void execute(AbTaskItem item) {
		Thread thread = new Thread(() -> {
			item.listener.get();
			sMainHandler.post(() -> item.listener.update());
		}, "AbThread");
		thread.setDaemon(true);
		thread.start();
	}
}
