// Stands in for AndBase's AbFileUtil: the external storage check and writing bytes to a file.
package com.ab.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AbFileUtil {

	public static boolean isCanUseSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** create为false时只写已有的文件 */
	public static void writeByteArrayToSD(String path, byte[] content, boolean create) {
		File file = new File(path);
		if (!file.exists() && !create) {
			return;
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
