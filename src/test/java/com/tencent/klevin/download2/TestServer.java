/*
 * Serves files over HTTP on a loopback port chosen by the system, for the download tests, with
 * behaviour picked by path prefix as the class comment lists. Tests put bytes into files and read
 * back the Range headers from ranges. They steer the server through ignoreRange, delayMs and the
 * hold latch while requests are handled on a cached thread pool.
 */
package com.tencent.klevin.download2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Loopback file server for the download tests: /f/name (Range unless ignoreRange; a query, as sent, is part of the name),
 * /moved/name (302 to /f/name, same query), /hold/name (waits, then as /f/), /dns/host (answers 127.0.0.1).
 */
class TestServer {
    final HttpServer server;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * One entry per served file request in arrival order, with "" when no Range header came.
     */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Released once by a test; requests under /hold/ wait on it.
     */
    final CountDownLatch hold = new CountDownLatch(1);
    /**
     * Volatile because tests change these fields while handler threads read them.
     */
    volatile boolean ignoreRange;
    volatile int delayMs;

    TestServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        // The file key is the last path segment plus the raw query, so "/moved/q.bin?k=a%26b%3Dc"
        // gives "q.bin?k=a%26b%3Dc" with its escapes as sent.
        String name = path.substring(path.lastIndexOf('/') + 1) + (query == null ? "" : "?" + query);
        try {
            if (path.startsWith("/moved/")) {
                // The Location header keeps the same name and raw query and points at /f/.
                ex.getResponseHeaders().add("Location", "/f/" + name);
                ex.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_TEMP, -1);
                return;
            }
            if (path.startsWith("/dns/")) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, 9);
                ex.getResponseBody().write("127.0.0.1".getBytes("UTF-8"));
                return;
            }
            if (path.startsWith("/hold/")) {
                // Waits at most 20 seconds, so a latch that is never released cannot block the
                // handler forever; after that the request is served like /f/.
                hold.await(20, TimeUnit.SECONDS);
            }
            // Any other prefix gets 404, and so does a name that is not in files.
            byte[] data = path.startsWith("/f/") || path.startsWith("/hold/") ? files.get(name) : null;
            if (data == null) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                return;
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            // Recorded before parsing, so a Range that the server then ignores still shows up.
            ranges.add(range == null ? "" : range);
            int from = 0, to = data.length - 1, code = HttpURLConnection.HTTP_OK;
            if (range != null && !ignoreRange) {
                // substring(6) drops "bytes="; an open range such as "100-" gives from 100 and
                // leaves to at the last byte.
                String[] p = range.substring(6).split("-");
                from = Integer.parseInt(p[0]);
                to = p.length > 1 ? Integer.parseInt(p[1]) : to;
                code = HttpURLConnection.HTTP_PARTIAL;
            }
            // The content length is the inclusive span, so bytes=0-99 gives 100.
            ex.sendResponseHeaders(code, to - from + 1);
            OutputStream out = ex.getResponseBody();
            // Writes 8 KiB chunks and sleeps delayMs after each one, so a slow transfer can be
            // paused or cancelled partway through the body.
            for (int i = from; i <= to; i += 8192) {
                out.write(data, i, Math.min(8192, to - i + 1));
                if (delayMs > 0) {
                    Thread.sleep(delayMs);
                }
            }
        } catch (IOException | InterruptedException ignored) {
            // the client went away (pause, delete, cancel)
        } finally {
            // Closing in finally ends the exchange even after the client has dropped it.
            ex.close();
        }
    }
}
