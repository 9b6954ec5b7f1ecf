// Stands in for AndBase's AbRequestParams: the fields and files of a form post.
package com.ab.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	private Map<String, String> mParams = new LinkedHashMap<String, String>();
	private Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (value != null) {
			mParams.put(key, value);
		}
	}

	public void put(String key, File file) {
		if (file != null) {
			mFiles.put(key, file);
		}
	}

	/** 表单编码(UTF-8)，有文件时为multipart/form-data */
	void writeTo(HttpURLConnection conn) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		if (mFiles.isEmpty()) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		String boundary = "AbBoundary" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ e.getValue() + "\r\n");
			}
			byte[] buffer = new byte[8192];
			for (Map.Entry<String, File> e : mFiles.entrySet()) {
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				try (InputStream in = new FileInputStream(e.getValue())) {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				}
				write(out, "\r\n");
			}
			write(out, "--" + boundary + "--\r\n");
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
