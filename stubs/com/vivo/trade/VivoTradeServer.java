package com.vivo.trade;

import com.fenlatra.starcrush.paysdk.VivoSignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for vivo's order server (vcoin/trade), on 127.0.0.1 at a port chosen when it starts. It takes
 * the order form and answers respCode 200 with a new orderNumber and accessKey when every field is there
 * and the signature matches the app key; 400 for a missing field, 403 for a wrong signature.
 */
public class VivoTradeServer {

	static final String[] FIELDS = {"orderAmount", "orderDesc", "orderTitle", "orderTime", "cpId", "appId",
			"cpOrderNumber", "version", "extInfo", "signature", "signMethod"};

	private final HttpServer server;
	/** The last order form received. */
	public volatile Map<String, String> lastOrder;

	public VivoTradeServer(final String appKey) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/vcoin/trade", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> order = parseForm(exchange.getRequestBody());
				lastOrder = order;
				String respCode = "200";
				for (String field : FIELDS) {
					if (order.get(field) == null || order.get(field).length() == 0) {
						respCode = "400";
					}
				}
				if ("200".equals(respCode) && !VivoSignUtils.getVivoSign(order, appKey).equals(order.get("signature"))) {
					respCode = "403";
				}
				JSONObject answer = new JSONObject();
				try {
					answer.put("respCode", respCode);
					if ("200".equals(respCode)) {
						answer.put("orderNumber", UUID.randomUUID().toString().replace("-", ""));
						answer.put("accessKey", UUID.randomUUID().toString().replace("-", ""));
					}
				} catch (JSONException e) {
					throw new IOException(e);
				}
				byte[] body = answer.toString().getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/vcoin/trade";
	}

	public void stop() {
		server.stop(0);
	}
}
