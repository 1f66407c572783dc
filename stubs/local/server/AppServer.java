// Stand-in for the app's own server (device registration, add-on status reports, trial licence days):
// a JDK HttpServer on 127.0.0.1, port chosen at start. It records every request with its query and
// form fields, keeps the device ids registered through POST /analytics (task=4), and refuses every
// licence request (GET /license answers 403).
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppServer {
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> fields;

        Request(String method, String path, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.fields = fields;
        }
    }

    private final HttpServer mServer;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    public final Set<String> registeredDevices = Collections.synchronizedSet(new LinkedHashSet<String>());

    public AppServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Base address, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), fields);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestMethod(), path, fields));
        int status = 404;
        if (path.equals("/analytics") && fields.containsKey("task")) {
            if ("4".equals(fields.get("task")) && fields.get("registration_id") != null) {
                registeredDevices.add(fields.get("registration_id"));
            }
            status = 200;
        } else if (path.equals("/license")) {
            status = 403;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static void parse(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
