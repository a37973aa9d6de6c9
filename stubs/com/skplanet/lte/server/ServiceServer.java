/*
 * Stand-in for the LTE flat-rate service server (the operator's billing service), which is not
 * rebuilt here. A small HTTP server on loopback answering RequestManager's requests unpaid: the
 * one service it is started with exists, no player has joined it, and every signup is refused
 * (result 410 with a message). Requests: GET /SEARCH_SERVICE, /SEARCH_PRODUCT or /CREATE_SERVICE
 * with player_id, service_id, device_id and subscribe (HTTP 400 without the ids, 404 for another
 * path); answers are key=value lines (java.util.Properties).
 * Run: java -cp target/classes com.skplanet.lte.server.ServiceServer [port [serviceId]]
 */
package com.skplanet.lte.server;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServiceServer
{
	private final HttpServer server;
	private final String serviceId;

	/** Port 0 takes a free one. */
	public ServiceServer(int port, String serviceId) throws IOException
	{
		this.serviceId = serviceId;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
	}

	public ServiceServer start()
	{
		server.start();
		return this;
	}

	public void stop()
	{
		server.stop(0);
	}

	/** The address for RequestManager's setting, the system property lte.service.url. */
	public String getUrl()
	{
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getHostString() + ":" + address.getPort();
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		Properties answer = new Properties();
		int status = 200;
		String path = exchange.getRequestURI().getPath();
		boolean known = serviceId.equals(query.get("service_id"));
		if (query.get("player_id") == null || query.get("service_id") == null || query.get("device_id") == null)
			status = 400;
		else if (path.equals("/SEARCH_SERVICE"))
		{
			answer.setProperty("result_code", "200");
			answer.setProperty("exist_yn", known ? "Y" : "N");
			answer.setProperty("join_yn", "N");
			answer.setProperty("subscribe_yn", "N");
		}
		else if (path.equals("/SEARCH_PRODUCT"))
		{
			answer.setProperty("result_code", known ? "200" : "404");
			if (known)
			{
				answer.setProperty("product_id", serviceId);
				answer.setProperty("product_name", "LTE 정액제");
				answer.setProperty("product_price", "3000");
				answer.setProperty("product_type", "월정액");
				answer.setProperty("product_desc", "네트워크 대전 게임 데이터 무제한, 매월 아이템 제공");
			}
		}
		else if (path.equals("/CREATE_SERVICE"))
		{
			answer.setProperty("result_code", known ? "410" : "404");
			answer.setProperty("message", "LTE 정액제 가입이 처리되지 않았습니다.\n지금은 가입을 받지 않습니다.\nSKT 고객센터(114)로 문의바랍니다.");
		}
		else
			status = 404;

		StringWriter out = new StringWriter();
		answer.store(out, null);
		byte[] body = out.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException
	{
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 18089;
		ServiceServer server = new ServiceServer(port, (args.length > 1) ? args[1] : "YOUR_TSTORE_APP_ID").start();
		System.out.println("LTE service stand-in at " + server.getUrl());
	}
}
