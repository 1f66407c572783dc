/*
 * Sends one message part as an XML POST to the session URI, but only when first needed. The first
 * getStatus or getBody runs execute, which stores the status and body text or the failure, and
 * later calls reuse them. Because execute is synchronized, concurrent readers trigger a single
 * post.
 */
package app.support;

import com.kenai.jbosh.BOSHException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Posts one message to the session's connection manager. The post runs once, on the first read of
 * the status or body; the client already carries the proxy.
 */
final class HttpCall implements BoshResponseSource {

    private final HttpClient client;
    private final BoshSession session;
    private final MessagePart part;
    private int status;
    private String reply;
    private BOSHException failure;

    HttpCall(HttpClient client, ProxyConfig proxy, BoshSession session, MessagePart part) {
        this.client = client;
        this.session = session;
        this.part = part;
    }

    private synchronized void execute() throws BOSHException {
        // The guard makes the post run at most once, whether it succeeded or failed with an
        // IOException.
        if (reply == null && failure == null) {
            try {
                HttpPost post = new HttpPost(session.getUri());
                StringEntity entity = new StringEntity(part.toXml(), "UTF-8");
                entity.setContentType("text/xml; charset=utf-8");
                post.setEntity(entity);
                HttpResponse response = client.execute(post);
                status = response.getStatusLine().getStatusCode();
                HttpEntity body = response.getEntity();
                // A response with no entity is stored as an empty string, so reply is non-null and
                // the post is not repeated.
                reply = body == null ? "" : EntityUtils.toString(body, "UTF-8");
            } catch (IOException e) {
                failure = new BOSHException("Could not send to " + session.getUri(), e);
            }
        }
        if (failure != null) {
            // The same stored exception is thrown to every later caller.
            throw failure;
        }
    }

    @Override
    public int getStatus() throws BOSHException {
        execute();
        return status;
    }

    @Override
    public MessagePart getBody() throws BOSHException {
        execute();
        // Parses the stored text on every call; the parsed part is not cached.
        return BoshResponseAttributes.parse(reply);
    }
}
