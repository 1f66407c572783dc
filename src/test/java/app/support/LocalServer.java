/*
 * Runs a JDK HttpServer on a free loopback port for tests. Its single handler, bound to "/",
 * answers every path with the status and reply fixed at construction. It also appends each request
 * to requests, which tests read after their call returns. close() stops it without delay.
 */
package app.support;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A loopback HTTP peer: records each request as "METHOD uri body" and answers with a set reply. */
final class LocalServer implements AutoCloseable {

    /**
     * Written on the server's dispatcher thread and read on the test thread, hence a concurrent
     * list.
     */
    final List<String> requests = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    LocalServer(final int status, final String reply) throws IOException {
        // Port 0 lets the system choose a free port; address() reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            byte[] bytes = reply.getBytes("UTF-8");
            // A length of 0, as for an empty reply, makes HttpServer send a chunked response with
            // no data.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
