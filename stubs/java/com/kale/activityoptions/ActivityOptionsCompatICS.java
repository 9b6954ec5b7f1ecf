// Stands in for the activityoptions backport's ActivityOptionsCompatICS: hands on to the platform's ActivityOptions.
package com.kale.activityoptions;

import android.app.ActivityOptions;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

public class ActivityOptionsCompatICS {

	private final ActivityOptions mOptions;

	private ActivityOptionsCompatICS(ActivityOptions options) {
		mOptions = options;
	}

	public static ActivityOptionsCompatICS makeThumbnailScaleUpAnimation(View source, Bitmap thumbnail,
			int startX, int startY) {
		// Needs platform API 16; the backport builds its own options instead.
		return new ActivityOptionsCompatICS(
				ActivityOptions.makeThumbnailScaleUpAnimation(source, thumbnail, startX, startY));
	}

	public Bundle toBundle() {
		return mOptions.toBundle();
	}
}
