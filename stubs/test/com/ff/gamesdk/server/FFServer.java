/*
 * Stand-in for the FF SDK's server, for tests and the demo's start only: a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver). It serves package files for the download library with
 * HTTP Range, answering GET and POST alike.
 */
package com.ff.gamesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class FFServer {
    private final HttpServer http;
    private final Map<String, byte[]> packages = new ConcurrentHashMap<String, byte[]>();
    /** The Range header of each package request, in order ("" for none). */
    public final List<String> ranges = new CopyOnWriteArrayList<String>();
    /** Bytes a package response sends each second; 0 sends at once. */
    public volatile int bytesPerSecond;

    public FFServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/download/", this::servePackage);
        http.start();
    }

    /** The server's root, e.g. http://127.0.0.1:40123, for Config.WEB_DOMAIN. */
    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Serves data under /download/NAME and returns its URL. */
    public String putPackage(String name, byte[] data) {
        packages.put("/download/" + name, data);
        return root() + "/download/" + name;
    }

    public void stop() {
        http.stop(0);
    }

    private void servePackage(HttpExchange exchange) throws IOException {
        byte[] data = packages.get(exchange.getRequestURI().getPath());
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        int start = 0;
        int end = data.length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Integer.parseInt(parts[0]);
            if (!parts[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(parts[1]));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int length = end - start + 1;
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            int step = bytesPerSecond > 0 ? Math.max(1, bytesPerSecond / 20) : length;
            for (int sent = 0; sent < length; sent += step) {
                out.write(data, start + sent, Math.min(step, length - sent));
                out.flush();
                if (bytesPerSecond > 0) {
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away
        }
        exchange.close();
    }
}
