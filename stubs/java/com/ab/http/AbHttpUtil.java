// Stands in for AndBase's AbHttpUtil: form posts and downloads on worker threads; every callback, onStart too, is posted to the listener's (main) handler.
package com.ab.http;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {

	private static final int TIMEOUT = 12000;
	/** 连接超时 */
	private static final int TIMEOUT_CODE = 601;
	/** 其他网络错误 */
	private static final int ERROR_CODE = 600;

	private static AbHttpUtil sInstance;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "AbHttpUtil");
		thread.setDaemon(true);
		return thread;
	});

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AbHttpUtil();
		}
		return sInstance;
	}

	public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
		deliver(listener, listener::onStart);
		mExecutor.execute(() -> {
			int status;
			String content = null;
			Throwable error = null;
			try {
				HttpURLConnection conn = open(url);
				params.writeTo(conn);
				status = conn.getResponseCode();
				InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				if (in != null) {
					try (InputStream body = in) {
						content = new String(body.readAllBytes(), StandardCharsets.UTF_8);
					}
				}
				if (status != 200) {
					error = new IOException("HTTP " + status);
				}
			} catch (Exception e) {
				status = e instanceof SocketTimeoutException ? TIMEOUT_CODE : ERROR_CODE;
				error = e;
			}
			final int s = status;
			final String c = content;
			final Throwable t = error;
			deliver(listener, () -> {
				if (s == 200) {
					listener.onSuccess(s, c);
				} else {
					listener.onFailure(s, c, t);
				}
				listener.onFinish();
			});
		});
	}

	/** 下载到监听器的文件 */
	public void post(final String url, final AbFileHttpResponseListener listener) {
		deliver(listener, listener::onStart);
		mExecutor.execute(() -> {
			int status;
			Throwable error = null;
			try {
				HttpURLConnection conn = open(url);
				status = conn.getResponseCode();
				if (status == 200) {
					try (OutputStream out = new FileOutputStream(listener.getFile())) {
						copy(conn.getInputStream(), out, listener, conn.getContentLength());
					}
				} else {
					error = new IOException("HTTP " + status);
				}
			} catch (Exception e) {
				status = e instanceof SocketTimeoutException ? TIMEOUT_CODE : ERROR_CODE;
				error = e;
			}
			final int s = status;
			final Throwable t = error;
			deliver(listener, () -> {
				if (s == 200) {
					listener.onSuccess(s, listener.getFile());
				} else {
					listener.onFailure(s, t.getMessage(), t);
				}
				listener.onFinish();
			});
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static void copy(InputStream in, OutputStream out, final AbFileHttpResponseListener listener,
			final int total) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		int written = 0;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				written += n;
				final int w = written;
				deliver(listener, () -> listener.onProgress(w, total));
			}
		} finally {
			in.close();
		}
	}

	/** 调用过setHandler(null)的监听器不再回调 */
	private static void deliver(final AbHttpResponseListener listener, final Runnable callback) {
		Handler handler = listener.getHandler();
		if (handler != null) {
			handler.post(() -> {
				if (listener.getHandler() != null) {
					callback.run();
				}
			});
		}
	}
}
