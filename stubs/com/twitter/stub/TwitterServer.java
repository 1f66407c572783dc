// Stand-in for Twitter's server (OAuth 1.0a sign-in and the REST API 1.1 calls the app makes), on
// 127.0.0.1. Accounts, tokens, statuses and direct messages live in memory. OAuth signatures are not
// checked; tokens are.
package com.twitter.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterServer {
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Map<String, String>> requestTokens = new HashMap<String, Map<String, String>>();
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    private final List<JSONObject> statuses = new ArrayList<JSONObject>();
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private long nextId = 1000;

    public TwitterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (JSONException e) {
                send(exchange, 500, "text/plain", e.getMessage());
            }
        });
        server.start();
    }

    /** The address the app's Twitter server setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String screenName, String password, String name) throws JSONException {
        users.put(screenName, new JSONObject().put("id", nextId++).put("screen_name", screenName).put("name", name)
                .put("created_at", date(new Date())));
        passwords.put(screenName, password);
    }

    /** A direct message between two accounts, as if sent earlier from another client. */
    public synchronized void addDirectMessage(String from, String to, String text) throws JSONException {
        long id = nextId++;
        messages.add(0, new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", text)
                .put("created_at", date(new Date())).put("sender", users.get(from)).put("recipient", users.get(to))
                .put("sender_id", users.get(from).getLong("id")).put("recipient_id", users.get(to).getLong("id"))
                .put("sender_screen_name", from).put("recipient_screen_name", to));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        Map<String, String> oauth = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher m = HEADER_PARAM.matcher(header);
            while (m.find()) {
                oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
            }
        }
        if (path.startsWith("/oauth/")) {
            signIn(exchange, path, params, oauth);
            return;
        }
        String screenName = accessTokens.get(oauth.get("oauth_token"));
        // Any consumer key is accepted as long as one is sent, whereas Twitter rejects keys of
        // apps it does not know.
        if (screenName == null || oauth.get("oauth_consumer_key") == null) {
            sendError(exchange, 401, 89, "Invalid or expired token");
            return;
        }
        JSONObject user = users.get(screenName);
        if (path.equals("/1.1/statuses/update.json") && "POST".equals(exchange.getRequestMethod())) {
            String text = params.get("status");
            for (JSONObject status : statuses) {
                if (status.getJSONObject("user") == user && status.getString("text").equals(text)) {
                    sendError(exchange, 403, 187, "Status is a duplicate.");
                    return;
                }
            }
            long id = nextId++;
            JSONObject status = new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", text)
                    .put("created_at", date(new Date())).put("source", "web").put("user", user);
            statuses.add(0, status);
            send(exchange, 200, "application/json", status.toString());
        } else if (path.equals("/1.1/statuses/user_timeline.json")) {
            JSONArray list = new JSONArray();
            for (JSONObject status : statuses) {
                if (status.getJSONObject("user") == user) {
                    list.put(status);
                }
            }
            send(exchange, 200, "application/json", list.toString());
        } else if (path.equals("/1.1/direct_messages/sent.json") || path.equals("/1.1/direct_messages.json")) {
            String side = path.endsWith("sent.json") ? "sender_screen_name" : "recipient_screen_name";
            JSONArray list = new JSONArray();
            for (JSONObject message : messages) {
                if (screenName.equals(message.getString(side))) {
                    list.put(message);
                }
            }
            send(exchange, 200, "application/json", list.toString());
        } else {
            sendError(exchange, 404, 34, "Sorry, that page does not exist");
        }
    }

    private void signIn(HttpExchange exchange, String path, Map<String, String> params, Map<String, String> oauth)
            throws IOException {
        // Twitter takes request_token and access_token only by POST; here any method is accepted.
        if (path.equals("/oauth/request_token") && oauth.get("oauth_consumer_key") != null) {
            String token = UUID.randomUUID().toString();
            Map<String, String> pending = new HashMap<String, String>();
            pending.put("callback", oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : params.get("oauth_callback"));
            requestTokens.put(token, pending);
            send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize") && "GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "text/html", loginPage(params.get("oauth_token"), ""));
        } else if (path.equals("/oauth/authorize")) {
            String token = params.get("oauth_token");
            Map<String, String> pending = requestTokens.get(token);
            String user = params.get("session[username_or_email]");
            if (pending == null) {
                send(exchange, 403, "text/html", "<html><body>This page is no longer valid.</body></html>");
            } else if (params.containsKey("cancel")) {
                redirect(exchange, pending.get("callback") + "?denied=" + token);
            } else if (user == null || !params.get("session[password]").equals(passwords.get(user))) {
                send(exchange, 200, "text/html", loginPage(token, "<p>Invalid username or password.</p>"));
            } else {
                String verifier = UUID.randomUUID().toString();
                pending.put("verifier", verifier);
                pending.put("user", user);
                redirect(exchange, pending.get("callback") + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
            }
        } else if (path.equals("/oauth/access_token")) {
            Map<String, String> pending = requestTokens.get(oauth.get("oauth_token"));
            String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : params.get("oauth_verifier");
            if (pending == null || pending.get("verifier") == null || !pending.get("verifier").equals(verifier)) {
                send(exchange, 401, "text/plain", "Invalid request token.");
                return;
            }
            requestTokens.remove(oauth.get("oauth_token"));
            String token = UUID.randomUUID().toString();
            String user = pending.get("user");
            accessTokens.put(token, user);
            send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&user_id=" + users.get(user).optLong("id") + "&screen_name=" + user);
        } else {
            send(exchange, 401, "text/plain", "Failed to validate oauth signature and token");
        }
    }

    private static String loginPage(String token, String notice) throws IOException {
        return "<html><body>" + notice + "<form method=\"post\" action=\"/oauth/authorize\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + URLEncoder.encode(token, "UTF-8") + "\"/>"
                + "<input name=\"session[username_or_email]\"/><input type=\"password\" name=\"session[password]\"/>"
                + "<input type=\"submit\" value=\"Sign In\"/><input type=\"submit\" name=\"cancel\" value=\"Cancel\"/>"
                + "</form></body></html>";
    }

    private static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded != null && encoded.length() > 0) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void sendError(HttpExchange exchange, int status, int code, String message) throws IOException {
        try {
            send(exchange, status, "application/json", new JSONObject().put("errors",
                    new JSONArray().put(new JSONObject().put("message", message).put("code", code))).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
