package com.zalralor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Serves stubs/server on the settings' content server address, as the README's python command does,
 * and keeps the paths asked for.
 */
public class StubServer {
	public static final List<String>	requests	= Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer			server;
	/** A path answered with 404 (a failed feed or image); start() clears it. */
	public static volatile String		down;

	public static synchronized void start() throws Exception {
		down = null;
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("localhost", 8951), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			final File file = new File("stubs/server", exchange.getRequestURI().getPath());
			if (file.isFile() && !exchange.getRequestURI().getPath().equals(down)) {
				final byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Runs the main looper until done holds (the app's workers post back to it), at most 10 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
