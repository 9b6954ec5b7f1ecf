// Stands in for AndBase's AbFileHttpResponseListener: a download into a file, with progress.
package com.ab.http;

import java.io.File;

public class AbFileHttpResponseListener extends AbHttpResponseListener {

	private File mFile;

	public AbFileHttpResponseListener(File file) {
		mFile = file;
	}

	public File getFile() {
		return mFile;
	}

	public void onSuccess(int statusCode, File file) {
	}

	public void onProgress(int bytesWritten, int totalSize) {
	}
}
