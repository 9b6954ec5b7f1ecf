// Stands in for AndBase's AbTaskListener: work off the main thread, then an update on it.
package com.ab.task;

public interface AbTaskListener {

	/** off the main thread */
	void get();

	/** on the main thread, after get() */
	void update();
}
