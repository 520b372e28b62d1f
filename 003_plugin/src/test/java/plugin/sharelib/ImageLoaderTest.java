package plugin.sharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import stubs.server.StubServers;

/** The share thumbnail: downloaded from the app API stand-in once, then read from the md5-named cache file. */
public class ImageLoaderTest extends AppTestCase {

	static Bitmap load(String url) {
		final Bitmap[] result = new Bitmap[1];
		ImageLoader.load(url, new ImageCallback() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				result[0] = bitmap;
			}

			@Override
			public void onError(int err) {
			}
		});
		Screens.await(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void downloadsOnceThenReadsTheCache() throws Exception {
		String url = "http://" + StubServers.api.getHost() + "/img/share_logo_" + System.nanoTime() + ".png";
		assertEquals(64, load(url).getWidth());
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), md5);
		assertTrue(cached.exists());

		FileOutputStream out = new FileOutputStream(cached);
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageLoader.memoryCache.clear();
		assertEquals(2, load(url).getWidth());
	}
}
