package com.ralrivel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the game's servers, on 127.0.0.1 at the port it is given:
 * /pay the config server (answers JSON of the posted values), /region the region service (the
 * caller's address looked up in stubs/regions.txt), /data the analytics server (inflates each
 * upload, prints its lines and keeps them in {@link #received}).
 * Run alone: java -cp target/classes com.ralrivel.stub.StubServer 18765
 */
public class StubServer {
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/pay", exchange -> {
			StringBuilder json = new StringBuilder();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				json.append(json.length() == 0 ? "{" : ",").append('"').append(kv[0]).append("\":\"")
						.append(URLDecoder.decode(kv.length > 1 ? kv[1] : "", "utf-8")).append('"');
			}
			answer(exchange, 200, json.append("}").toString());
		});
		server.createContext("/region", exchange -> {
			String address = exchange.getRemoteAddress().getAddress().getHostAddress();
			for (String row : Files.readAllLines(Paths.get("stubs/regions.txt"))) {
				String[] cols = row.split("\\s+");
				if (cols[0].equals(address)) {
					answer(exchange, 200, "{\"province\":\"" + cols[1] + "\",\"city\":\"" + cols[2]
							+ "\",\"district\":\"" + cols[3] + "\"}");
					return;
				}
			}
			answer(exchange, 404, "no region for " + address);
		});
		server.createContext("/data", exchange -> {
			for (String line : new String(new InflaterInputStream(exchange.getRequestBody()).readAllBytes(),
					StandardCharsets.UTF_8).split("\n")) {
				System.out.println("analytics: " + line);
				received.add(line);
			}
			answer(exchange, 200, "ok");
		});
		server.start();
		System.out.println("stub server on 127.0.0.1:" + port);
		return server;
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	// On the port of the setting ralrivel.server (host:port), as tests and the start run it.
	public static HttpServer startOnSetting() throws IOException {
		String server = System.getProperty("ralrivel.server");
		return start(Integer.parseInt(server.substring(server.indexOf(':') + 1)));
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
