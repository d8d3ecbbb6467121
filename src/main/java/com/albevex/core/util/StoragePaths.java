/*
 * Finds a writable data directory for the app and caches its path. getDataDir first tries a
 * subdirectory under external files storage and falls back to internal files storage. A candidate
 * is accepted only when a test file can be created and deleted in it. The subdirectory name comes
 * from a string resource, so init must run first.
 */
package com.albevex.core.util;

import and.p2l.R;

import android.content.Context;

import com.albevex.core.tasks.ResourceTask;

import java.io.File;
import java.io.FileOutputStream;

public final class StoragePaths {

	public static String dataDirName;
	public static String dataDir;
	private static Context appContext;
	private static int dataDirNameResId;
	
	public static void init(Context context) {
		appContext=context;
		dataDirNameResId = R.string.data_dir;
	}

	public static String getDataDir() {

		// Once dataDir is set, resolveDataDir returns it without checking again, so later calls
		// keep the first writable path.
		String dir = resolveDataDir(appContext.getExternalFilesDir(null));
		if (dir == null) {
			// Runs only when external storage is missing or not writable; if this also fails, the
			// result is null.
			dir = resolveDataDir(appContext.getFilesDir());
		}

		return dir;
	}

	private static String getDataDirName() {
		if (dataDirName == null) {
			dataDirName = appContext.getResources()
					.getString(dataDirNameResId);
		}
		return dataDirName;
	}

	private static String resolveDataDir(File extfilesdir) {

		if (dataDir == null && extfilesdir != null) {

			String filespath = extfilesdir.getAbsolutePath()
					+ File.separator + getDataDirName() + File.separator;
			if (isWritableDir(filespath)) {
				dataDir = filespath;
			}
		}

		return dataDir;
	}

	private static boolean isWritableDir(String dirPath) {
		try {
			ResourceTask.ensureDirectory(dirPath);
			// Creating and closing a file shows that the directory accepts writes.
			new FileOutputStream(dirPath + "test").close();
			new File(dirPath + "test").delete();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}


}
