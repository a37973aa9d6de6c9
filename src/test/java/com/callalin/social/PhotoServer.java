/*
 * The HTTP server binds to loopback on a port the system picks, so url() must be used to reach it.
 * Each request is handled on the server's own thread and records the URI with its query. Only the
 * path decides the answer, so "/photo?Key=1" still gets the image.
 */
package com.callalin.social;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Loopback photo server: /photo answers photo.png (3x2), other paths 404; keeps the requests. */
public class PhotoServer
{
	/**
	 * Copy-on-write, because the server thread adds entries while the test thread reads them.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public final HttpServer server;

	public PhotoServer() throws IOException
	{
		byte[] png = getClass().getResourceAsStream("photo.png").readAllBytes();
		// Port 0 lets the system choose a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().toString());
			boolean found = ex.getRequestURI().getPath().equals("/photo");
			// Length -1 tells the server the response has no body.
			ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found)
				ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
	}

	public String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
