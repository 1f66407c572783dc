// Stand-in for the add-on file store (the app's S3 bucket on AWS): an S3-style HTTP server on
// 127.0.0.1, port chosen at start, serving the objects under its own folder as <folder>/<bucket>/<key>
// (path-style GET and HEAD). The user metadata of an object is read from <object>.meta (lines
// name=value) and sent as x-amz-meta-name headers. It records each request as "METHOD /path".
// Over a theme folder it also stands in for the theme server (setting theme_server_url): the theme list
// themes.xml, each theme file <package>.xml and details page <package>.html.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class AddonStore {
    private final File mFolder;
    private final HttpServer mServer;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public AddonStore(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        File file = new File(mFolder, path);
        boolean head = method.equals("HEAD");
        // S3 answers a missing key with an XML NoSuchKey error body; this 404 has no body.
        if (path.contains("..") || path.endsWith(".meta") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        File meta = new File(file.getPath() + ".meta");
        if (meta.isFile()) {
            Properties props = new Properties();
            try (FileInputStream in = new FileInputStream(meta)) {
                props.load(in);
            }
            for (String name : props.stringPropertyNames()) {
                exchange.getResponseHeaders().set("x-amz-meta-" + name, props.getProperty(name));
            }
        }
        // Range headers and query strings are ignored, and no Content-Type, ETag or Last-Modified
        // header is sent, unlike S3.
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, head ? -1 : data.length);
        if (!head) {
            exchange.getResponseBody().write(data);
        }
        exchange.close();
    }
}
