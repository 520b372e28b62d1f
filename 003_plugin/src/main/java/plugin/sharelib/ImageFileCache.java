/*
 * Stores image files in one directory and reads them back as bitmaps, using last-modified time as
 * a recency mark. Successful loads refresh that time, and files that fail to decode are deleted.
 * Writes are refused when free space is short or more than 100 files exist, and the oldest fifth
 * is evicted instead.
 */
package plugin.sharelib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ImageFileCache {

	/**
	 * Paths are built by plain concatenation, so the directory must end with a separator.
	 */
	@SuppressLint("SdCardPath")
	private static String cacheDir = "/mnt/sdcard/";

	public static void setCacheDir(String dir) {
		cacheDir = dir;
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static long getFreeSpace() {
		// Before Gingerbread, free space is not queried and is taken as Integer.MAX_VALUE, so only
		// the file count can trigger eviction.
		long freeSpace = Integer.MAX_VALUE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			File file = new File(cacheDir);
			freeSpace = file.getFreeSpace();
		}
		return freeSpace;
	}

	public static int writeFile(String filename, byte[] bytes) {
		int result = 0;
		File dir = new File(cacheDir);
		File[] fileList = dir.listFiles();
		// Eviction replaces the write rather than making room for it, so this call returns -2 and
		// the file is not stored.
		if (getFreeSpace() < bytes.length
				|| (fileList != null && fileList.length > 100)) {
			evictOldFiles();
			result = -2;
		} else {
			try {
				File file = new File(cacheDir + filename);
				if (file.exists()) {
					// An existing file is kept as it is and reported as -3.
					result = -3;
				} else {
					boolean newFile = file.createNewFile();
					if (newFile) {
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(bytes);
						fos.close();
						result = 0;
					} else {
						result = -4;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				result = -5;
			}
		}
		return result;
	}

	public static Bitmap loadBitmap(String filename) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(cacheDir + filename);
		} catch (Exception e) {
			e.printStackTrace();
			deleteFile(filename);
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}
		// A null decode means an unreadable file, which is deleted so the image is fetched again
		// on the next load.
		if (bitmap == null) {
			deleteFile(filename);
		}

		if (bitmap != null) {
			touchFile(filename);
		}
		return bitmap;
	}

	public static Bitmap loadBitmapScaled(String filename, int requestDensity,
			int targetDensity) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDensity = requestDensity;
			opts.inTargetDensity = targetDensity;
			bitmap = BitmapFactory.decodeFile(cacheDir + filename, opts);
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			deleteFile(filename);
		}
		if (bitmap == null) {
			deleteFile(filename);
		}

		if (bitmap != null) {
			touchFile(filename);
		}
		return bitmap;
	}

	public static long getFileSize(String filename) {
		File file = new File(cacheDir + filename);
		if (!file.exists()) {
			return -1;
		}
		return file.length();
	}

	public static boolean deleteFile(String filename) {
		boolean deleted = false;
		try {
			File file = new File(cacheDir + filename);
			if (file.exists()) {
				deleted = file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}

	public static void touchFile(String filename) {
		File file = new File(cacheDir + filename);
		file.setLastModified(System.currentTimeMillis());
	}

	private static void evictOldFiles() {
		File dir = new File(cacheDir);
		File[] files = dir.listFiles();

		if (files != null) {
			// Sorting oldest first makes the deleted prefix the least recently touched files; the
			// count rounds to nearest, so 101 files gives 20.7 and 20 are deleted, while 2 files
			// give 0.9 and none are.
			Arrays.sort(files, new FileTimeComparator());
			// evict the oldest fifth of the cached files
			int numFiles = (int) (files.length * 0.2f + 0.5f);
			int i = 0;
			while (i < numFiles) {
				files[i].delete();
				i++;
			}
		}
	}

}
