/*
 * Sends requests through HttpRequest to a LocalServer on the loopback interface, then checks the
 * response it returns and the status it records in a StatusResult. Each test opens its own server
 * in try-with-resources, so the port is released when the block ends. The unreachable-server case
 * depends on exactly that: it reuses the port of a server that has already been closed.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile.THMStatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void getWithParamsReturnsServerBody() throws Exception {
        try (LocalServer server = new LocalServer(200, "pong")) {
            HttpRequest client = new HttpRequest("http://" + server.address(), new StatusResult());
            client.addHeader("X-Test", "1");
            // "x y" reaches the server as q=x+y, so spaces in parameter values are form-encoded as
            // plus signs.
            UrlConnectionResponse response = client.send("/ping", new UrlParams().addParam("q", "x y"));
            assertEquals(200, response.getStatusCode());
            assertEquals("pong", response.getBodyString());
            // LocalServer records each request as "METHOD uri body". A GET has no body, which
            // leaves the trailing space.
            assertEquals("GET /ping?q=x+y ", server.requests.get(0));
        }
    }

    @Test
    public void nullValueGivesBareKey() {
        assertEquals("flag", new UrlParams().addParam("flag", null).toQueryString());
    }

    @Test
    public void errorStatusComesBackWithItsBody() throws Exception {
        try (LocalServer server = new LocalServer(404, "missing")) {
            StatusResult result = new StatusResult();
            UrlConnectionResponse response = new HttpRequest("http://" + server.address(), result).send("/x", null);
            assertEquals(404, response.getStatusCode());
            assertEquals("missing", response.getBodyString());
            // A 404 still yields a response carrying its body, and the recorded status stays
            // THM_OK.
            assertEquals(THMStatusCode.THM_OK, result.status);
        }
    }

    @Test
    public void unreachableServerGivesNullAndConnectionError() throws Exception {
        String address;
        try (LocalServer server = new LocalServer(200, "")) {
            address = server.address();
        }
        StatusResult result = new StatusResult();
        // Nothing listens on the closed server's port, so send returns null and the result is
        // marked as a connection error.
        assertNull(new HttpRequest("http://" + address, result).send("/x", new UrlParams()));
        assertEquals(THMStatusCode.THM_Connection_Error, result.status);
    }
}
