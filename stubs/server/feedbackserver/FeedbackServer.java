// Stand-in for the feedback server behind http://feedback-server.example/feedback/: it takes POST /feedback/,
// appends each posted body as a line to the file it was started with, and answers 200; anything else gets
// an error status. Run alone: java stubs/server/feedbackserver/FeedbackServer.java FILE [PORT]
package feedbackserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public final class FeedbackServer {

	/** Listens on this machine's loopback address at port, keeping each feedback in store. */
	public static HttpServer start(int port, Path store) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			if (!exchange.getRequestURI().getPath().equals("/feedback/")) {
				status = 404;
			} else if (!exchange.getRequestMethod().equals("POST")) {
				status = 405;
			} else {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				synchronized (FeedbackServer.class) {
					Files.writeString(store, body + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				}
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Path store = Paths.get(args[0]);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(port, store);
		System.out.println("Feedback server on port " + port + ", keeping feedback in " + store);
	}
}
