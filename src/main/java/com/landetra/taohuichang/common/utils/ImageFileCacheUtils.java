/*
 * Measures and clears the on-disk image caches: the app's cache directory plus
 * universal-image-loader's disk cache directory when the loader is initialised. getCacheDirs
 * gathers the directories, and addDir drops any that sit inside another so nothing is counted
 * twice. Size is the recursive sum of file lengths. Clearing empties the loader's own caches, then
 * deletes every file while keeping the directories. The context comes from the running Application
 * by reflection rather than a parameter.
 */
package com.landetra.taohuichang.common.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片的磁盘缓存：应用的缓存目录（Volley 的 volley/ 在其中）和 universal-image-loader 的缓存目录
 */
public class ImageFileCacheUtils {

	/**
	 * 缓存的大小
	 * 
	 * @return 字节数
	 */
	public static long getCacheSize() {
		long size = 0;
		for (File dir : getCacheDirs()) {
			size += getFileSize(dir);
		}
		return size;
	}

	/**
	 * 清除全部图片缓存
	 */
	public static void removeAllCache() {
		try {
			// The loader's caches are cleared through its own API only after init. Calling the
			// singleton before init could fail, and any exception here is logged so the file walk
			// below still runs.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (File dir : getCacheDirs()) {
			// listFiles returns null for an unreadable directory, which is skipped rather than
			// treated as empty.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					deleteFile(file);
				}
			}
		}
	}

	/**
	 * 图片加载用到的缓存目录
	 */
	private static List<File> getCacheDirs() {
		List<File> dirs = new ArrayList<File>();
		Context context = getAppContext();
		if (context != null) {
			// No context means only the loader's directory can be measured or cleared.
			addDir(dirs, context.getCacheDir());
		}
		try {
			if (ImageLoader.getInstance().isInited()) {
				// 缓存文件所在目录即 ImageLoader 的磁盘缓存目录
				File file = ImageLoader.getInstance().getDiscCache().get("");
				if (file != null) {
					addDir(dirs, file.getParentFile());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dirs;
	}

	/**
	 * 加入目录（已包含在其它目录中的不重复计算）
	 */
	private static void addDir(List<File> dirs, File dir) {
		// Nulls and non-directories are ignored, so a missing cache directory adds nothing.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// A trailing separator makes the prefix test match whole path segments. Without it,
		// /a/cache would wrongly count as containing /a/cache2.
		String path = dir.getAbsolutePath() + File.separator;
		for (int i = dirs.size() - 1; i >= 0; i--) {
			String other = dirs.get(i).getAbsolutePath() + File.separator;
			// If the new directory lies inside one already listed it is skipped. If a listed one
			// lies inside the new directory, that entry is removed and the new one added. Adding
			// /a/cache after /a/cache/img therefore leaves just /a/cache.
			if (path.startsWith(other)) {
				return;
			}
			if (other.startsWith(path)) {
				dirs.remove(i);
			}
		}
		dirs.add(dir);
	}

	/**
	 * 当前应用的 Context（没有传入 Context 时取正在运行的 Application）
	 */
	private static Context getAppContext() {
		try {
			// Reflection calls the framework's static currentApplication. Any failure, including a
			// null result cast, is logged and turned into null.
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			return (Context) activityThread.getMethod("currentApplication")
					.invoke(null);
		} catch (Exception e) {
			TLog.i("ImageFileCacheUtils", "取不到应用的 Context: " + e);
			return null;
		}
	}

	private static long getFileSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					size += getFileSize(child);
				}
			}
			return size;
		}
		return file.length();
	}

	/**
	 * 删除文件；目录只清空不删除（Volley 等仍往原目录写入）
	 */
	private static void deleteFile(File file) {
		// Recursion empties subdirectories but never deletes a directory itself, so writers keep
		// their existing folder paths. A file that fails to delete is silently left.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteFile(child);
				}
			}
		} else {
			file.delete();
		}
	}
}
