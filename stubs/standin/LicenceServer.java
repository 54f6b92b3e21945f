/*
 * Stand-in for the licence server: 在 127.0.0.1 上回答 P2plicense 的 GET /list.aspx，
 * 总是拒绝授权（<Result value="-1"/>）。独立运行：java standin.LicenceServer [端口]
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LicenceServer {
	private final HttpServer server;

	private LicenceServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/list.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "<Result value=\"-1\"/>".getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** 在 127.0.0.1 的 port 上启动，0 为任一空闲端口。 */
	public static LicenceServer start(int port) throws IOException {
		return new LicenceServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		LicenceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("授权模拟服务器：http://127.0.0.1:" + s.getPort());
	}
}
