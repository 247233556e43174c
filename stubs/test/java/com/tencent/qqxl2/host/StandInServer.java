/*
 * Host stand-in for the servers behind ICLib's and OpenIdToUin's URLs, which cannot be reached
 * here: a small HTTP server on 127.0.0.1 at the port of http.proxyPort (set by the build), so the
 * JVM's requests to the code's fixed hosts come to it as to a proxy. /gift/content answers in
 * ICParser's format from the lists it is given, /gift/submit records the report, paths ending in
 * .png serve a PNG image, /openid2uin answers the uin mapped to the openid.
 */
package com.tencent.qqxl2.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {

	private final HttpServer server;
	private final Map<String, Integer> versions = new HashMap<String, Integer>();
	private final Map<String, String[][]> lists = new HashMap<String, String[][]>();
	/** The query of each report, in order. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	/** The paths of the images served, in order. */
	public final List<String> images = Collections.synchronizedList(new ArrayList<String>());
	public final Map<String, Long> uins = Collections.synchronizedMap(new HashMap<String, Long>());
	/** While true, every request answers 500. */
	public volatile boolean failing = false;
	/** While set, /gift/content answers only once it is counted down. */
	public volatile CountDownLatch holdContent = null;

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", this);
		server.start();
	}

	public static StandInServer start() throws IOException {
		return new StandInServer();
	}

	public void stop() {
		server.stop(0);
	}

	/** The list of gid at version; each item is {appID, imgURL, scheme, downloadURL}. */
	public void setList(String gid, int version, String[]... items) {
		versions.put(gid, version);
		lists.put(gid, items);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		if (failing) {
			answer(exchange, 500, new byte[0]);
		} else if (path.endsWith("/gift/content")) {
			if (holdContent != null) {
				try {
					holdContent.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			answer(exchange, 200, content(params.get("gid"), Integer.parseInt(params.get("ver"))));
		} else if (path.endsWith("/gift/submit")) {
			reports.add(query);
			answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith(".png")) {
			images.add(path);
			answer(exchange, 200, png());
		} else if (path.endsWith("/openid2uin") && uins.containsKey(params.get("openid"))) {
			answer(exchange, 200, String.valueOf(uins.get(params.get("openid"))).getBytes(StandardCharsets.UTF_8));
		} else {
			answer(exchange, 404, new byte[0]);
		}
	}

	/** Flag 1 with version and items when the client is older, 0 when current, 2 when gid has none. */
	private byte[] content(String gid, int clientVersion) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		Integer version = versions.get(gid);
		if (version == null) {
			out.writeByte(2);
		} else if (clientVersion >= version) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeShort(version);
			out.writeShort(lists.get(gid).length);
			for (String[] item : lists.get(gid)) {
				for (String field : item) {
					byte[] utf8 = field.getBytes(StandardCharsets.UTF_8);
					out.writeShort(utf8.length);
					out.write(utf8);
				}
			}
		}
		return bytes.toByteArray();
	}

	private static byte[] png() throws IOException {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				image.setRGB(x, y, 0x1E88E5);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
