// Stands in for AndBase's AbHttpResponseListener: the callbacks every request gets, on the listener's handler.
package com.ab.http;

import android.os.Handler;
import android.os.Looper;

public abstract class AbHttpResponseListener {

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** null: no more callbacks */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void onStart() {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	public void onFinish() {
	}
}
