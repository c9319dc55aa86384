package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the ad site that MyAds reads (an ad service is not rebuilt here): a small HTTP
 * server on this machine that serves the files of stubs/adsite, among them ads.txt, the list of
 * "image url;market url" lines, and the images it names. res/values/strings.xml points the app
 * at it. By hand, from the project folder: java stubs/host/AdSite.java
 */
public class AdSite {

	public static final int PORT = 8765;
	public static final Path FOLDER = Paths.get("stubs", "adsite");

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> {
			Path file = FOLDER.resolve(exchange.getRequestURI().getPath().substring(1));
			if (Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				// untyped, as a plain file server sends them: the JVM's URL.getContent would
				// otherwise turn an image/png into an AWT image, where Android gives the stream
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("ad site stand-in on http://localhost:" + PORT + "/ads.txt, serving " + FOLDER.toAbsolutePath());
	}
}
