package com.callerix.cloudclassroom_jilin.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.callerix.cloudclassroom.util.FileUtils;

import java.io.File;

/**
 * Sizes (as text, e.g. 12.3GB) of the first storage (Environment's external storage) and of a
 * second one (a removable card), where mounted.
 */
public class SdCardUtils {

	public static boolean isFirstSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getTotalMemorySize() {
		return FileUtils.formatSize(new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
	}

	public static String getAvailableMemorySize() {
		return FileUtils.formatSize(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
	}

	public static boolean isSecondSDcardMounted(Context ctx) {
		return secondDir(ctx) != null;
	}

	public static String getTotalSecondMemorySize(Context ctx) {
		return FileUtils.formatSize(new StatFs(secondDir(ctx).getPath()).getTotalBytes());
	}

	public static String getAvailableSecondMemorySize(Context ctx) {
		return FileUtils.formatSize(new StatFs(secondDir(ctx).getPath()).getAvailableBytes());
	}

	/**
	 * The app's folder on the second storage, or null when there is none mounted.
	 */
	private static File secondDir(Context ctx) {
		File[] dirs = ctx.getExternalFilesDirs(null);
		if (dirs.length > 1 && dirs[1] != null
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[1]))) {
			return dirs[1];
		}
		return null;
	}
}
