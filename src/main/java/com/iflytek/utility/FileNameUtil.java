package com.iflytek.utility;

public class FileNameUtil {
	/**
	 * 从路径中获取文件名
	 * 
	 * @param path
	 *            文件路径
	 * @return 不含扩展名的文件名，路径以"/"结尾或为null时返回null
	 */
	public static final String parseFileName(String path) {
		if (path == null) {
			return null;
		}

		int pos = -1;
		pos = path.lastIndexOf('.');
		// A dot at the start of the file name is kept, so a hidden name like ".cfg" is not emptied; the extension is
		// cut before the directory part.
		if (pos > path.lastIndexOf('/') + 1) {
			path = path.substring(0, pos);
		}

		pos = path.lastIndexOf("/");
		if (pos >= 0) {
			// A trailing slash means there is no file name, so null is returned.
			if (pos == path.length() - 1) {
				return null;
			}
			path = path.substring(pos + 1);
		}

		return path;
	}
}
