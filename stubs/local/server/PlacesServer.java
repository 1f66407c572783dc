// Stand-in for the places lookup web service the location screen asks for place names
// (GET <server>/autocomplete/json?input=<text>): a JDK HttpServer on 127.0.0.1, port chosen at start,
// answering {"predictions":[{"description":...}]} with the places of its own list that have a word
// starting with the text, ignoring case.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class PlacesServer {
    private static final String[] PLACES = { "London, United Kingdom", "Londonderry, United Kingdom",
            "London, Ontario, Canada", "Long Beach, California, United States", "Londrina, Paraná, Brazil",
            "Paris, France", "Berlin, Germany", "Madrid, Spain", "Rome, Italy", "New York, United States",
            "New Delhi, India", "Sydney, Australia", "Tokyo, Japan", "Lisbon, Portugal", "Oslo, Norway" };

    private final HttpServer mServer;

    public PlacesServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/autocomplete/json", this::handle);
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
        String input = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("input=")) {
                input = URLDecoder.decode(pair.substring(6), "UTF-8").toLowerCase(Locale.ROOT);
            }
        }
        StringBuilder json = new StringBuilder("{\"predictions\":[");
        for (String place : PLACES) {
            String lower = place.toLowerCase(Locale.ROOT);
            if (input.length() > 0 && (lower.startsWith(input) || lower.contains(" " + input))) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"description\":\"")
                        .append(place).append("\"}");
            }
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
