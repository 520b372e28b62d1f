// Stand-in HTTP/1.1 layer shared by the stub servers: one 127.0.0.1 port answers plain HTTP and TLS (self-signed certificate).
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public abstract class HttpStub {
	private static HandshakeCertificates certificates;
	private ServerSocket server;
	private ServerSocket tls;
	/** The last request read, for tests to check what a client sent. */
	public volatile Request lastRequest;

	public static class Request {
		public String method;
		public String path;
		public final Map<String, String> query = new LinkedHashMap<String, String>();
		public final Map<String, String> form = new LinkedHashMap<String, String>();
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];
		public boolean secure;

		public String param(String name) {
			String value = form.get(name);
			return value != null ? value : query.get(name);
		}
	}

	public static class Response {
		final int status;
		final String type;
		final byte[] body;

		public Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public Response(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	protected abstract Response handle(Request request) throws Exception;

	/** Self-signed certificate for 127.0.0.1/localhost, also trusted by the client side. */
	static synchronized HandshakeCertificates certificates() {
		if (certificates == null) {
			HeldCertificate held = new HeldCertificate.Builder().commonName("127.0.0.1")
					.addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build();
			certificates = new HandshakeCertificates.Builder().heldCertificate(held)
					.addTrustedCertificate(held.certificate()).addPlatformTrustedCertificates().build();
		}
		return certificates;
	}

	/** Makes the JVM defaults (HttpsURLConnection, Apache/loopj clients, SSLContext) trust the stub certificate. */
	public static void trustStubCertificate() {
		SSLContext context = certificates().sslContext();
		SSLContext.setDefault(context);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	public synchronized void start(int port) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		server = new ServerSocket(port, 50, loopback);
		tls = certificates().sslContext().getServerSocketFactory().createServerSocket(0, 50, loopback);
		accept(server, false);
		accept(tls, true);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** host:port of this server, no scheme. */
	public String getHost() {
		return "127.0.0.1:" + getPort();
	}

	private void accept(final ServerSocket listener, final boolean secure) {
		daemon(() -> {
			while (!listener.isClosed()) {
				try {
					Socket socket = listener.accept();
					daemon(() -> serve(socket, secure));
				} catch (IOException e) {
					// closed
				}
			}
		});
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "HttpStub");
		thread.setDaemon(true);
		thread.start();
	}

	/** A TLS handshake (first byte 0x16) on the public port is relayed to the TLS listener. */
	private void serve(Socket socket, boolean secure) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			if (!secure) {
				int first = in.read();
				if (first < 0) {
					return;
				}
				if (first == 0x16) {
					try (Socket inner = new Socket(tls.getInetAddress(), tls.getLocalPort())) {
						inner.getOutputStream().write(first);
						daemon(() -> pump(socket, inner));
						pump(inner, socket);
					}
					return;
				}
				in = new SequenceInputStream(new ByteArrayInputStream(new byte[]{(byte) first}), in);
			}
			Request request = new Request();
			request.secure = secure;
			read(request, in, out);
			lastRequest = request;
			Response response;
			try {
				response = handle(request);
			} catch (Exception e) {
				response = new Response(500, "text/plain", String.valueOf(e));
			}
			// Each connection ends after one response with Connection: close, though HTTP/1.1
			// connections are persistent by default.
			out.write(("HTTP/1.1 " + response.status + (response.status < 400 ? " OK" : " Error")
					+ "\r\nContent-Type: " + response.type + "\r\nContent-Length: " + response.body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(response.body);
			out.flush();
		} catch (Exception e) {
			// client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private static void pump(Socket from, Socket to) {
		byte[] buffer = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
				out.write(buffer, 0, count);
				out.flush();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private static void read(Request request, InputStream in, OutputStream out) throws IOException {
		String[] line = readLine(in).split(" ");
		request.method = line[0];
		String target = line.length > 1 ? line[1] : "/";
		int q = target.indexOf('?');
		request.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0) {
			parseQuery(target.substring(q + 1), request.query);
		}
		for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
			int colon = header.indexOf(':');
			if (colon > 0) {
				// A repeated header keeps only its last value, where HTTP/1.1 treats repeated
				// values of most headers as one comma-joined list.
				request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US), header.substring(colon + 1).trim());
			}
		}
		if ("100-continue".equalsIgnoreCase(request.headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		// Only a body with a Content-Length is read; a chunked request body, which HTTP/1.1
		// servers must accept, is never read, so the body stays empty.
		String length = request.headers.get("content-length");
		if (length != null) {
			request.body = new byte[Integer.parseInt(length)];
			new DataInputStream(in).readFully(request.body);
		}
		String type = request.headers.get("content-type");
		if (type != null && type.contains("x-www-form-urlencoded")) {
			parseQuery(new String(request.body, StandardCharsets.UTF_8), request.form);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				throw new IOException("connection closed");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Reads k=v pairs split at '&' or '?' (some app urls carry two '?'). */
	public static Map<String, String> parseQuery(String text, Map<String, String> into) {
		for (String pair : text.split("[&?]")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return into;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
