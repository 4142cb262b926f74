/*
 * Maps ids or urls to files in the app's cache directory and can delete the files directly inside
 * it.
 */
package app.earlymorning.news;

import android.content.Context;

import java.io.File;

public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		try {
			cacheDir = context.getCacheDir();
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		} catch (Exception e) {
			// If this step throws, a toast asks the user to reinstall, and cacheDir may stay null.
			Util.showToast(context, "App data removed!! Reinstall app.");
		}
	}

	public File getFile(String url) {
		// The string is used unchanged as a relative path, so slashes in it point into subfolders.
		File f = new File(cacheDir, url);
		return f;
	}

	public String getFileName(String id) {
		File mFile = getFile(id);
		return mFile.getAbsolutePath();
	}

	public void clear() {
		// listFiles returns null when the directory can't be listed. Only direct entries are
		// deleted.
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
