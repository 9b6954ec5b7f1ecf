// Stands in for AndBase's AbTaskListener: work off the main thread, then an update on it.
package com.ab.task;

public interface AbTaskListener {
	public void get();

	public void update();
}
