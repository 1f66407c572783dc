// Stand-in for Facebook's servers (account login and the Graph API). Accounts, tokens and posts live in
// memory; a Graph call takes the path and query string an HTTP request would carry and answers JSON text.
// Each user's grants are kept, and a new token holds them all, as Facebook's server returns them.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class FacebookServer {
    private static final Map<String, JSONObject> usersByEmail = new HashMap<String, JSONObject>();
    private static final Map<String, List<JSONObject>> feeds = new HashMap<String, List<JSONObject>>();
    private static final Map<String, String> tokenUsers = new HashMap<String, String>();
    private static final Map<String, List<String>> tokenPermissions = new HashMap<String, List<String>>();
    /** Each user's permissions granted so far, by user id. */
    private static final Map<String, List<String>> grants = new HashMap<String, List<String>>();
    private static final Map<String, List<String>> appEvents = new HashMap<String, List<String>>();
    private static int nextId = 100001;

    private FacebookServer() {
    }

    /** Registers a Facebook account; returns its user id. */
    public static synchronized String addUser(String email, String name) {
        String id = String.valueOf(nextId++);
        JSONObject user = new JSONObject();
        try {
            String[] parts = name.split(" ", 2);
            user.put("id", id).put("name", name).put("first_name", parts[0]).put("email", email);
            if (parts.length > 1) {
                user.put("last_name", parts[1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        usersByEmail.put(email.toLowerCase(Locale.US), user);
        feeds.put(id, new ArrayList<JSONObject>());
        return id;
    }

    /** Adds a post the account made (as if through Facebook itself) to its feed. */
    public static synchronized void addPost(String email, String message) throws JSONException {
        JSONObject user = usersByEmail.get(email.toLowerCase(Locale.US));
        String userId = user.getString("id");
        feeds.get(userId).add(0, new JSONObject().put("id", userId + "_" + (nextId++)).put("message", message)
                .put("created_time", timestamp(new Date())).put("updated_time", timestamp(new Date()))
                .put("from", new JSONObject().put("id", userId).put("name", user.optString("name"))));
    }

    /**
     * The login dialog's answer: a token for the account with the given email, holding the asked
     * permissions and those the user granted before.
     */
    static synchronized AccessToken signIn(String email, List<String> permissions) {
        // Only the email is checked and no password is asked, unlike a real Facebook login.
        JSONObject user = email == null ? null : usersByEmail.get(email.trim().toLowerCase(Locale.US));
        if (user == null) {
            throw new FacebookException("The email you entered does not belong to any account.");
        }
        String userId = user.optString("id");
        if (!grants.containsKey(userId)) {
            grants.put(userId, new ArrayList<String>());
        }
        List<String> granted = grants.get(userId);
        for (String permission : permissions) {
            if (!granted.contains(permission)) {
                granted.add(permission);
            }
        }
        // Tokens issued here never expire, unlike Facebook's.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenUsers.put(token, userId);
        tokenPermissions.put(token, new ArrayList<String>(granted));
        return new AccessToken(token, new ArrayList<String>(granted));
    }

    /** Receives app events sent for an app id (the token may be null for a user not logged in). */
    public static synchronized void logAppEvents(String applicationId, String accessToken, List<String> events) {
        if (!appEvents.containsKey(applicationId)) {
            appEvents.put(applicationId, new ArrayList<String>());
        }
        appEvents.get(applicationId).addAll(events);
    }

    /** The login page the web dialog shows; its form answers to the dialog's redirect address. */
    static String loginPage() {
        return "data:text/html;charset=utf-8," + android.net.Uri.encode("<html><body><form action=\"fbconnect://success\">"
                + "<p>Log in to Facebook</p><input type=\"email\" name=\"email\"/><input type=\"submit\" value=\"Log In\"/>"
                + "</form></body></html>");
    }

    /** Answers one Graph API call: method, path ("me", "me/feed" ...) and the URL-encoded parameters. */
    public static synchronized String request(String method, String path, String query) {
        Map<String, String> params = parseQuery(query);
        String userId = tokenUsers.get(params.get("access_token"));
        if (userId == null) {
            return error(190, "OAuthException", "Invalid OAuth access token.");
        }
        String[] parts = path.replaceFirst("^/", "").split("/");
        if (!"me".equals(parts[0]) && !userId.equals(parts[0]) || parts.length > 2) {
            return error(2500, "OAuthException", "Unknown path components: /" + path);
        }
        try {
            if (parts.length == 1) {
                return "GET".equals(method) ? findUser(userId).toString()
                        : error(100, "GraphMethodException", "Unsupported " + method.toLowerCase(Locale.US) + " request.");
            }
            String edge = parts[1];
            List<JSONObject> feed = feeds.get(userId);
            if ("POST".equals(method) && "feed".equals(edge)) {
                if (!tokenPermissions.get(params.get("access_token")).contains("publish_actions")) {
                    return error(200, "OAuthException", "(#200) The user hasn't authorized the application to perform this action");
                }
                String message = params.get("message");
                if (message == null || message.length() == 0) {
                    return error(100, "OAuthException", "(#100) Missing message or attachment");
                }
                JSONObject user = findUser(userId);
                JSONObject post = new JSONObject().put("id", userId + "_" + (nextId++)).put("message", message)
                        .put("created_time", timestamp(new Date())).put("updated_time", timestamp(new Date()))
                        .put("from", new JSONObject().put("id", userId).put("name", user.optString("name")));
                feed.add(0, post);
                return new JSONObject().put("id", post.getString("id")).toString();
            }
            if (!"GET".equals(method)) {
                return error(100, "GraphMethodException", "Unsupported " + method.toLowerCase(Locale.US) + " request.");
            }
            JSONArray data = new JSONArray();
            if ("feed".equals(edge) || "posts".equals(edge) || "statuses".equals(edge)) {
                for (JSONObject post : feed) {
                    data.put(post);
                }
            } else if ("permissions".equals(edge)) {
                JSONObject granted = new JSONObject();
                for (String permission : tokenPermissions.get(params.get("access_token"))) {
                    granted.put(permission, 1);
                }
                data.put(granted);
            }
            return new JSONObject().put("data", data).put("paging", new JSONObject()).toString();
        } catch (JSONException e) {
            return error(1, "GraphMethodException", e.getMessage());
        }
    }

    private static JSONObject findUser(String id) {
        for (JSONObject user : usersByEmail.values()) {
            if (id.equals(user.optString("id"))) {
                return user;
            }
        }
        throw new IllegalStateException("no user " + id);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private static String timestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String error(int code, String type, String message) {
        try {
            return new JSONObject().put("error",
                    new JSONObject().put("message", message).put("type", type).put("code", code)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
