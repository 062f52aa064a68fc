package com.weldevia.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for the cache size label and the log file.
 */
public class FileSizeUtils {

	/**
	 * Total size in bytes of the files under a folder, counted recursively; 0 for null or a
	 * missing folder, the file's own length for a file.
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * Path of the file name in the folder, creating the folder if needed; null when the folder
	 * cannot be created.
	 */
	public static String getFilePath(String dir, String name) {
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return null;
		}
		return new File(folder, name).getAbsolutePath();
	}

	/**
	 * Writes the text as UTF-8, appended to the file or replacing it. A write error is only
	 * printed, so logging never breaks the caller.
	 */
	public static void writeFile(String path, String content, boolean append) {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8)) {
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
