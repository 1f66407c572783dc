/*
 * Exercises BOSH transport and body parsing against LocalServer, which answers every request with
 * a fixed status and body and records each request as method, target and body. HttpClientTransport
 * posts a parsed BoshResponseAttributes body to the session's URL, either directly or through the
 * proxy given to setProxy, and returns a source holding the status and the parsed reply. The
 * remaining tests pin the parser and the attribute value types: a reply that is not a body fails
 * with BOSHException, attribute maps can't be changed, and the number parser rejects bad input.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.kenai.jbosh.BOSHException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoshTest {

    private static final String REQUEST = "<body rid='7' xmlns='http://jabber.org/protocol/httpbind'/>";

    /**
     * The server is closed by try-with-resources before the address is used, so connecting there
     * directly fails.
     */
    private static String closedAddress() throws Exception {
        try (LocalServer server = new LocalServer(200, "")) {
            return server.address();
        }
    }

    @Test
    public void sendPostsBodyAndParsesReply() throws Exception {
        try (LocalServer server = new LocalServer(200, "<body sid='s1' wait='60' xmlns='http://jabber.org/protocol/httpbind'/>")) {
            HttpClientTransport transport = new HttpClientTransport();
            // A null host with port 0 sends the request straight to the server, so the recorded
            // target is just the path.
            transport.setProxy(new ProxyConfig(null, 0));
            BoshResponseSource call = transport.send(new BoshSession("http://" + server.address() + "/http-bind"),
                    BoshResponseAttributes.parse(REQUEST));
            assertEquals(200, call.getStatus());
            assertEquals("s1", call.getBody().getAttribute(AttributeKey.of("sid")));
            assertEquals("POST /http-bind " + REQUEST, server.requests.get(0));
        }
    }

    @Test
    public void proxyIsUsedUntilCancel() throws Exception {
        BoshSession session = new BoshSession("http://" + closedAddress() + "/http-bind");
        try (LocalServer proxy = new LocalServer(200, "<body xmlns='http://jabber.org/protocol/httpbind'/>")) {
            HttpClientTransport transport = new HttpClientTransport();
            String[] hostPort = proxy.address().split(":");
            transport.setProxy(new ProxyConfig(hostPort[0], Integer.parseInt(hostPort[1])));
            assertEquals(200, transport.send(session, BoshResponseAttributes.parse(REQUEST)).getStatus());
            // Through the proxy the request target is the absolute URL, not just the path.
            assertTrue(proxy.requests.get(0).startsWith("POST http://"));

            transport.cancel();
            try {
                // After cancel the send goes directly to the closed port, so it must throw and the
                // proxy must see no second request.
                transport.send(session, BoshResponseAttributes.parse(REQUEST)).getStatus();
                fail("direct send to a closed port");
            } catch (BOSHException expected) {
            }
            assertEquals(1, proxy.requests.size());
        }
    }

    @Test
    public void replyThatIsNoBodyIsRejected() throws Exception {
        for (String reply : new String[] {"<html/>", "not xml", ""}) {
            try {
                BoshResponseAttributes.parse(reply);
                fail(reply);
            } catch (BOSHException expected) {
            }
        }
    }

    @Test
    public void attributesAreReadOnly() throws Exception {
        BoshResponseAttributes body = BoshResponseAttributes.parse(REQUEST);
        assertEquals(REQUEST, body.toXml());
        try {
            body.getAttributes().clear();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void attributeValues() throws Exception {
        assertEquals("5", NonNegativeIntValue.parse("5").toString());
        // Null input yields null rather than an exception, while an empty string is kept as a
        // value.
        assertNull(NonNegativeIntValue.parse(null));
        assertNull(BoshBody.create(null));
        assertEquals("", OptionalBoshString.create("").toString());
        for (String bad : new String[] {"-1", "x"}) {
            try {
                NonNegativeIntValue.parse(bad);
                fail(bad);
            } catch (BOSHException expected) {
            }
        }
    }
}
