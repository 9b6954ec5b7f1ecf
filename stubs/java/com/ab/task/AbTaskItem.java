// Stands in for AndBase's AbTaskItem: one task for AbThread.
package com.ab.task;

public class AbTaskItem {

	public AbTaskListener listener;
}
