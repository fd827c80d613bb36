/*
 * Makes a directory under ActivityUtil's save path and returns its full path, ready for file
 * writes.
 */
package com.fenvobex.ipaotui.common;

import com.fenvobex.ipaotui.util.ActivityUtil;

import java.io.File;

/**
 * 文件目录
 */
public class IOHelper {

	/**
	 * 建好应用外部存储目录（ActivityUtil.mSavePath）下的目录dir（如"/ipaotui"）并返回它的完整路径；
	 * dir已经是该目录下的完整路径时照用
	 */
	public static String createESDir(String dir) {
		String root = ActivityUtil.mSavePath;
		// A dir that already starts with the root is used as it is; otherwise it is appended, e.g.
		// root "/x/files" and "/ipaotui" give "/x/files/ipaotui", so without a leading slash the
		// two names would run together.
		File file = dir.startsWith(root) ? new File(dir) : new File(root + dir);
		if (!file.exists()) {
			// mkdirs also creates any missing parents; its boolean result is not used.
			file.mkdirs();
		}
		return file.getPath();
	}
}
