/*
 * Fetches a picture into a cache file named by the hash of its address, skipping the download when
 * that file already exists, then decodes it twice: once for the size only, and once with a
 * power-of-two sample size fitted to mWidth and mHeight. Any exception deletes the cache file, is
 * logged through Util and gives null.
 */
package app.earlymorning.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches pictures once into the app's cache (FileCache) and decodes them scaled down to fit the
 * given size.
 */
public class BitmapUtils {
	private final FileCache mFileCache;
	private final int mWidth;
	private final int mHeight;

	public BitmapUtils(Context context, int width, int height) {
		mFileCache = new FileCache(context);
		mWidth = width;
		mHeight = height;
	}

	/** Returns the picture, or null when it can't be had. */
	public Bitmap getBitmap(String imagePath) {
		File f = null;
		try {
			// FileCache takes the name as a path, so the cached name is kept free of separators.
			f = mFileCache.getFile(String.valueOf(imagePath.hashCode()));
			if (!f.exists()) {
				try (InputStream in = new URL(imagePath).openStream(); OutputStream out = new FileOutputStream(f)) {
					WebServiceUtil.copy(in, out);
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getAbsolutePath(), options);
			int scale = 1;
			// Doubles scale while one more halving still leaves both sides at least the target.
			// With a 16x16 target, a 64x48 picture passes at 32x24 and stops at 16x12, so scale is
			// 2. A target of zero or less keeps scale at 1.
			while (mWidth > 0 && mHeight > 0 && options.outWidth / (scale * 2) >= mWidth && options.outHeight / (scale * 2) >= mHeight) {
				scale *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		} catch (Exception e) {
			// A partial download is not kept, so the next call fetches again.
			if (f != null) f.delete();
			Util.logActivity(Log.ERROR, e);
			return null;
		}
	}
}
