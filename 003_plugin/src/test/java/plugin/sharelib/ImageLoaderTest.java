/*
 * Tests ImageLoader against a stub HTTP server and a local socket server. A first load downloads
 * the image and writes a cache file named by the md5 of the url. Later loads, once the memory
 * cache is emptied, read that file instead. A truncated body must leave no file. load blocks in
 * Screens.await until onLoaded has run, and records any onError codes in the meantime.
 */
package plugin.sharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

/** The share thumbnail: downloaded from the app API stand-in once, then read from the md5-named cache file. */
public class ImageLoaderTest extends AppTestCase {

	static Bitmap load(String url) {
		return load(url, new ArrayList<Integer>());
	}

	/** Loads the url, keeping the error codes the callback is given; null when the load fails. */
	static Bitmap load(String url, final List<Integer> errors) {
		// One-element arrays let the anonymous callback pass its result to the waiting thread.
		final Bitmap[] result = new Bitmap[1];
		final boolean[] done = new boolean[1];
		ImageLoader.load(url, new ImageCallback() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				result[0] = bitmap;
				done[0] = true;
			}

			@Override
			public void onError(int err) {
				// onError does not set done, so load keeps waiting for onLoaded and only records
				// the code.
				errors.add(err);
			}
		});
		Screens.await(() -> done[0]);
		return result[0];
	}

	static File cached(String url) throws Exception {
		// %032x keeps leading zeros, so a digest whose first byte is 0x0a still gives 32 hex
		// characters.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), md5);
	}

	@Test
	public void downloadsOnceThenReadsTheCache() throws Exception {
		// nanoTime makes the url new on each run, so no older cache file can answer the first
		// load.
		String url = "http://" + StubServers.api.getHost() + "/img/share_logo_" + System.nanoTime() + ".png";
		// 64 is the width of the image the stub server returns.
		assertEquals(64, load(url).getWidth());
		File cached = cached(url);
		assertTrue(cached.exists());

		// The cache file is overwritten with a 2x2 PNG, so a width of 2 proves that the second
		// load read the file instead of downloading again.
		FileOutputStream out = new FileOutputStream(cached);
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Without this, the second load would return the bitmap held in memory and never touch the
		// file.
		ImageLoader.memoryCache.clear();
		assertEquals(2, load(url).getWidth());
	}

	@Test
	public void aDownloadInProgressIsNoError() {
		List<Integer> errors = new ArrayList<Integer>();
		assertEquals(64, load("http://" + StubServers.api.getHost() + "/img/share_logo_" + System.nanoTime() + ".png", errors).getWidth());
		// A download that completes normally reports no error codes.
		assertEquals(new ArrayList<Integer>(), errors);
	}

	@Test
	public void aBodyCutOffByTheNetworkIsNotCached() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// the connection drops halfway through the image: reset, or closed by the far end
		for (final boolean reset : new boolean[] {true, false}) {
			// Port 0 picks a free port, and a backlog of 1 covers the single connection per round.
			final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			new Thread(() -> {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
					// Skips request lines up to the blank line that ends the headers.
					while (!in.readLine().isEmpty()) {
					}
					OutputStream out = socket.getOutputStream();
					// Content-Length announces the full size, but only half the body follows.
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("US-ASCII"));
					out.write(body, 0, body.length / 2);
					out.flush();
					// The pause lets the client read the first half before the connection ends.
					Thread.sleep(500);
					// Linger on with timeout 0 makes the close send a reset, while linger off
					// closes normally; the try-with-resources close then ends the connection.
					socket.setSoLinger(reset, 0);
				} catch (Exception e) {
				}
			}).start();
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/img/share_logo.png";
			// The bitmap is ignored; only whether a cache file appears matters.
			load(url);
			server.close();
			assertFalse("reset " + reset, cached(url).exists());
		}
	}
}
