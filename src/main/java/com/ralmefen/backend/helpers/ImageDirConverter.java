/*
 * Runs a one-time migration that walks the app files directory recursively. It renames each
 * directory whose whole name is "HC", then a lowercase 'l' or '2', a dash and six digits, to
 * FileUtils.getHashedHcSerial of that name. The static conversionFailed flag collects rename
 * failures during a pass. The done preference is written only when no rename failed, so a failed
 * pass is tried again on the next call.
 */
package com.ralmefen.backend.helpers;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;

import java.io.File;
import java.util.regex.Pattern;

public class ImageDirConverter {

	/**
	 * checks if migration to hashed directory names has been done, if not then
	 * renames all directories with pattern HCx-xxxxxx to hashed values recursively
	 */

	private static String dirPattern = "HC[l2]-\\d{6}";
	private static Pattern pattern = Pattern.compile(dirPattern);
	private static boolean conversionFailed = false;

	public static void convertImageDirs() {

		Prefs prefs = ServiceLocator.getInstance().getPrefs();
		boolean isConverted = prefs.getBoolean2("HC_IMAGE_DIRS_CONVERSION_DONE", false);

		BaseApplication.logIconsConversion("is converted? : " + isConverted);

		if (isConverted) {
			BaseApplication.logIconsConversion("no need to convert");
			return;
		}
		File filesDir = FileUtils.getFilesDirectory(BaseApplication.getAppContext());
		// Cleared before each pass so that a failure from an earlier run doesn't block recording
		// success.
		conversionFailed = false;
		convertDirectory(filesDir);
		if (conversionFailed) {
			BaseApplication.logIconsConversion("conversion incomplete");
			return;
		}
		prefs.putBoolean("HC_IMAGE_DIRS_CONVERSION_DONE", true);
		BaseApplication.logIconsConversion("conversion done");

	}

	public static void convertDirectory(File root) {
		BaseApplication.logIconsConversion("CONVERSION for : " + root);
		File list[] = root.listFiles();
		// listFiles returns null when the path is not a readable directory, and such entries are
		// skipped.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isDirectory()) {
					// Children are converted first while the parent still has its old name.
					// Renaming the parent first would leave the recursive walk on a path that no
					// longer exists.
					convertDirectory(list[i]);

					if (pattern.matcher(list[i].getName()).matches()) {
						renameToHashed(list[i]);
					}
				}

			}
		}
	}

	private static void renameToHashed(File source) {
		// Takes the parent directory of the source, so the hashed directory is created beside
		// the original.
		String dirPrefix = source.getAbsoluteFile().getParent();

		File dest = new File(dirPrefix, FileUtils.getHashedHcSerial(source.getName()));

		BaseApplication.logIconsConversion("DIR to be converted " + source.getName() + "\n" + source.getAbsolutePath());
		BaseApplication.logIconsConversion("hashed dir: " + dest.getAbsolutePath());

		// renameTo reports failure by returning false rather than throwing, and that marks the
		// whole pass incomplete.
		if (!source.renameTo(dest)) {
			conversionFailed = true;
			BaseApplication.logIconsConversion("rename failed: " + source.getAbsolutePath());
		}
	}
}
