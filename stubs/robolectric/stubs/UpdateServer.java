// Stand-in for the app's update server (http://update.example/app/apk/beanApp/DLNA/ver.info and DLNA.apk): a loopback HTTP server that serves the files of a folder by the last part of the request path; the JVM reaches it as its HTTP proxy.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateServer {
	private final HttpServer server;

	private UpdateServer(HttpServer server) {
		this.server = server;
	}

	/** Serves folder's files (e.g. ver.info, DLNA.apk) on 127.0.0.1 at a free port; 404 for a file it lacks. */
	public static UpdateServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// through a proxy the path is the whole URL: http://update.example/app/apk/beanApp/DLNA/ver.info
				String path = exchange.getRequestURI().getPath();
				File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] bytes = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length); // Content-Length (0 would mean chunked)
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
		return new UpdateServer(server);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Points the JVM's HTTP requests at the given local port as their proxy. */
	public static void useAsProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
}
