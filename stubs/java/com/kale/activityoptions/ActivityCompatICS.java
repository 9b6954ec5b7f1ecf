// Stands in for the activityoptions backport's ActivityCompatICS: hands on to the platform's Activity.startActivity.
package com.kale.activityoptions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompatICS {

	public static void startActivity(Activity activity, Intent intent, Bundle options) {
		activity.startActivity(intent, options);
	}
}
