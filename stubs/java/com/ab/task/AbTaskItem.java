// Stands in for AndBase's AbTaskItem: one task for AbThread.
package com.ab.task;

import com.ab.task.AbTaskListener;

public class AbTaskItem {
	public AbTaskListener listener;
}
