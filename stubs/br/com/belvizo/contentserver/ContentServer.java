/*
 * Stand-in for the content server: the plainest file server on loopback. It serves
 * GET /content/<file> from one folder (stubs/content holds one small placeholder file per
 * catalogue product, named <productId>.mp4) with its Content-Length, and answers 404 otherwise.
 * The host starts it on the port of the content_server_url string resource.
 */
package br.com.belvizo.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    private static final String PREFIX = "/content/";

    private final File folder;
    private HttpServer server;

    public ContentServer(File folder) {
        this.folder = folder;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        File file = new File(folder, name);

        // Only plain file names directly inside the folder.
        boolean found = exchange.getRequestMethod().equals("GET")
                && !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".")
                && file.isFile();
        if (!found) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }

        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
