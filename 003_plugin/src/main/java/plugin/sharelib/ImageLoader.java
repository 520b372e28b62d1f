/*
 * Resolves an image key, which is also its download URL, through three tiers: a memory cache of
 * soft references, a disk cache named by the key's MD5, and a download. Loads of a key already
 * being downloaded join a pending callback set. That set is notified once and cleared when the
 * download finishes.
 */
package plugin.sharelib;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ImageLoader {

	/**
	 * Keyed by image key; the presence of a key means its download is in flight.
	 */
	private static Map<String, Set<ImageCallback>> pendingCallbacks = new HashMap<String, Set<ImageCallback>>();
	static Hashtable<String, SoftReference<Bitmap>> memoryCache = 
			new Hashtable<String, SoftReference<Bitmap>>();

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// Masks to 0..255 and pads, so byte 0x0A becomes "0a".
			String hex = Integer.toHexString(b & 0xff);
			while (hex.length() < 2) {
				hex = "0" + hex;
			}
			builder.append(hex);
		}
		return builder.toString();
	}

	static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(text.getBytes("UTF-8"));
			byte[] bytes = md.digest();
			text = toHex(bytes);
		} catch (Exception ex) {
		}
		// If hashing fails, the key itself is returned unchanged.
		return text;

	}

	public static void load(String key, ImageCallback cb) {
		load(key, -1, -1, cb);
	}

	public static void load(String key, int inDensity, int outDensity,
			ImageCallback cb) {
		if (key == null) {
			if (cb != null) {
				cb.onLoaded(null);
			}
			return;
		}

		if (memoryCache.get(key) != null) {
			Bitmap bmp = memoryCache.get(key).get();
			// A recycled bitmap is dropped from the cache and treated as a miss.
			if (bmp != null && bmp.isRecycled()) {
				memoryCache.remove(key);
				bmp = null;
			}
			if (bmp != null) {
				if (cb != null) {
					if (cb instanceof KeyedImageCallback) {
						((KeyedImageCallback) cb).onLoadedWithKey(bmp, key);
					} else {
						cb.onLoaded(bmp);
					}
				}
				return;
			}
		}

		final String keyMd5 = md5(key);
		long fileSize = ImageFileCache.getFileSize(keyMd5);
		if (fileSize == -1) {
			// Upper-case hex file names are also accepted.
			fileSize = ImageFileCache.getFileSize(keyMd5.toUpperCase(Locale.US));
		}
		// A file on disk is decoded only when no download is pending; otherwise the callback joins
		// the pending set.
		if (fileSize != -1 && !pendingCallbacks.containsKey(key)) {
			BitmapDecodeTask task = new BitmapDecodeTask();
			ImageLoadRequest request = new ImageLoadRequest();
			
			request.callback = cb;
			request.key = key;
			request.density = inDensity;
			request.targetDensity = outDensity;
			
			try {
				task.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (pendingCallbacks.containsKey(key)) {
			addCallback(key, cb);
		} else {
			// Registered before the task starts, so later loads of this key join it instead of
			// downloading again.
			addCallback(key, cb);
			
			ImageDownloadTask task = new ImageDownloadTask(key);
			DownloadListener cbProxy = new BitmapDecodeCallback(inDensity, outDensity, key, cb);
			task.start(cbProxy);
		}
	}

	static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static void notifyCallbacks(Bitmap bitmap, String key) {
		// All callbacks share one bitmap; the entry is removed afterwards, so the next load starts
		// anew.
		Set<ImageCallback> callbacks = pendingCallbacks.get(key);
		Iterator<ImageCallback> iterator = callbacks.iterator();
		while (iterator.hasNext()) {
			ImageCallback callback = iterator.next();
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap = null;
			}
			if (callback instanceof KeyedImageCallback) {
				((KeyedImageCallback) callback).onLoadedWithKey(bitmap, key);
			} else {
				callback.onLoaded(bitmap);
			}
		}
		pendingCallbacks.remove(key);
	}

	private static void addCallback(String key, ImageCallback cb) {
		// A null callback still creates the set, which marks the key as pending.
		if (pendingCallbacks.get(key) == null) {
			pendingCallbacks.put(key, new HashSet<ImageCallback>());
		}
		if (cb != null) {
			pendingCallbacks.get(key).add(cb);
		}
	}

}
