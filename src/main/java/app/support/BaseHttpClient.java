package app.support;

import com.turbomanage.httpclient.HttpMethod;
import com.turbomanage.httpclient.HttpRequestException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Wraps HttpURLConnection. Opening the connection, applying method settings, and reading and
 * writing bodies are handed to transport.
 */
public abstract class BaseHttpClient  {

	/** Root URL prepended to all request urls */
	protected String baseUrl = "";
	protected HttpCallback strategy = new DefaultResponseStrategy();
	/**
	 * TreeMap applies headers in sorted name order. Adding the same name again replaces the
	 * earlier value.
	 */
	private Map<String, String> headers = new TreeMap<String, String>();

	protected final HttpTransport transport;
	/**
	 * 2000 ms to connect and 8000 ms to read, applied to every connection in configureConnection.
	 */
	protected int connectTimeout = 2 * 1000;
	protected int readTimeout = 8 * 1000;
	
	 /**
	 * True once the connection has been established and the request is
	 * being sent.
	 */
	private boolean sending;
	
	static {

		// Runs once when the class loads. It installs a process-wide CookieManager only if no
		// default handler exists yet.
		installCookieHandler();

	}

	/**
	 * Creates an instance with the given baseUrl.
	 */
	public BaseHttpClient(String baseUrl,HttpTransport transport) {
		this.baseUrl = baseUrl;
		this.transport=transport;
		
	}
	
	/**
	 * Submits a GET request to the given relative url with the given params.
	 * 
	 * @param relativeUrl
	 *            String relativeUrl of the servlet you wish to visit
	 * @param params
	 *            UrlParams of name-value pairs
	 * @return UrlConnectionResponse, or null if the request failed; failures are
	 *         passed to the transport.
	 */
	public UrlConnectionResponse request(String relativeUrl, UrlParams params) {
		return execute(new GetRequest(relativeUrl, params));
	}

	/**
	 * Executes the request.
	 */
	public UrlConnectionResponse execute(BaseHttpRequest request) {
		// Stays null on any failure. The exception goes to shouldRetry, whose result is ignored
		// here, so no retry happens in this method.
		UrlConnectionResponse response = null;
		try {
			response = doRequest(request.getUrl(), request.getMethod(),
					request.getContentType(), request.getBody());
		} catch (HttpRequestException e) {
			transport.shouldRetry(e);
		} catch (Exception e) {
			// Failures other than HttpRequestException are wrapped with a null response.
			transport.shouldRetry(new HttpRequestException(e, null));
		}
		return response;
	}

	/**
	 * Submits an HTTP request.
	 * 
	 * @param relativeUrl
	 * @param method
	 *            (GET, POST, etc)
	 * @param body
	 *            (or POST params or EMPTY_PARAMS)
	 * @return
	 * @throw HttpRequestException if communication with the remote server
	 *        failed, etc.
	 */
	protected UrlConnectionResponse doRequest(String relativeUrl,
			HttpMethod method, String contentType, byte[] body)
			throws HttpRequestException {
		HttpURLConnection conn = null;
		UrlConnectionResponse response = null;
		try {
			// Reset per request so a true left over from an earlier request does not carry over.
			sending = false;
			conn = openConnection(relativeUrl);
			configureConnection(conn, method, contentType);

			// Add custom headers
			Iterator<String> it = headers.keySet().iterator();
			// Headers must be set before connect(); HttpURLConnection rejects request properties
			// once connected.
			while (it.hasNext()) {
				String key = it.next();
				conn.setRequestProperty(key, headers.get(key));
			}

			// give strategy the opportunity to inspect/modify the request
			if (strategy.isCancelled()) {
				strategy.onConnected(conn, body);
			}

			conn.connect();
			sending = true;

			if (conn.getDoOutput() && body != null) {
				// The status code returned by writeBody is not used here. The response is read
				// next.
				writeBody(conn, body);
			}

			// getInputStream() will fail if there
			// was a 4xx/5xx response.
			if (conn.getDoInput()) {
				response = readResponse(conn);
			} else {
				response = new UrlConnectionResponse(conn,null);
			}

		} catch (Exception e) {
			try {
				// If openConnection threw, conn is null. Reading then fails, and only the original
				// exception's trace is printed.
				response = readErrorResponse(conn);
			} catch (Exception ignore) {
				e.printStackTrace();
			}
			// A response with a positive status is returned rather than thrown, so 4xx and 5xx
			// replies reach the caller with the error body.
			if (response == null || response.getStatusCode() <= 0) {
				throw new HttpRequestException(e, response);
			}

		} finally {
			if (strategy.isCancelled()) {
				strategy.onResponse(response);
			}
			if (conn != null) {
				// Always disconnects, after the strategy has had the response.
				conn.disconnect();
			}
		}

		return response;
	}

	/**
	 * Opens an HttpUrlConnection for the given url by prepending base url
	 * 
	 * @param relUrl
	 *            String relative url of the servlet you wish to visit
	 * @return HttpUrlConnection that is ready for connect()ing
	 * @throws IOException
	 */
	protected HttpURLConnection openConnection(String relUrl)
			throws IOException {

		// Plain concatenation with no separator added, so baseUrl and relUrl must supply the slash
		// between them.
		String surl = baseUrl + relUrl;
		try {
			// Built only to validate the string. transport opens the connection from the string
			// itself.
			new URL(surl);
		} catch (MalformedURLException mue) {
			throw new IllegalArgumentException(surl
					+ " is not a valid URL", mue);
		}
		return transport.openConnection(surl);
	}

	/**
	 * Override this method to configure the connection before connect()ing,
	 * e.g., to set custom headers
	 * 
	 * @param conn
	 *            HttpUrlConnection
	 * @param method
	 *            HttpMethod (GET, PUT, POST, etc.)
	 * @param contentType HTTP
	 * @throws ProtocolException
	 *             extensions
	 */
	protected void configureConnection(HttpURLConnection conn,
			HttpMethod method, String contentType) throws ProtocolException {
		// Configure connection based on content type and method
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		// Runs after the timeouts are set, so transport sees them and may override them.
		transport.prepareConnection(conn, method, contentType);
	}

	/**
	 * Writes the request body to the connection
	 * 
	 * @param conn
	 *            HttpUrlConnection
	 * @param body
	 *            bytes to write
	 * @return int HTTP response status code
	 * @throws IOException
	 */
	protected int writeBody(HttpURLConnection conn, byte[] body)
			throws IOException {
		OutputStream ostream = null;
		try {
			ostream = conn.getOutputStream();
			if (ostream != null) {
				transport.writeBody(ostream,body);
			}
			return conn.getResponseCode();
		} finally {
			if (ostream != null) {
				try {
					ostream.close();
				} catch (Exception e) {
					// Ignore
				}
			}
		}
	}

	/**
	 * Reads the response and returns it to the caller
	 * 
	 * @param conn
	 *            HttpUrlConnection from which to get InputStream
	 * @return UrlConnectionResponse with status and response content
	 * @throws IOException
	 */
	protected UrlConnectionResponse readResponse(HttpURLConnection conn) throws IOException {
		byte[] body = null;
		InputStream istream = null;
		try {
			istream = conn.getInputStream();
			if (istream != null) {
				body = transport.readResponse(istream);
			}
			// Body is null when the connection returned no input stream.
			return new UrlConnectionResponse(conn,body);
		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (Exception e) {
					// Ignore
				}
			}
		}
	}

	/**
	 * Reads the error response
	 * 
	 * @param conn
	 *            HttpUrlConnection
	 * @return HttpResponse with status and error content
	 * @throws IOException
	 */
	protected UrlConnectionResponse readErrorResponse(HttpURLConnection conn) throws IOException {
		byte[] body = null;
		InputStream estream = null;
		try {
			// getErrorStream gives null when there is no error body. The response then carries a
			// null body.
			estream = conn.getErrorStream();
			if (estream != null) {
				body = transport.readResponse(estream);
			}
			return new UrlConnectionResponse(conn,body);
		} finally {
			if (estream != null) {
				try {
					estream.close();
				} catch (Exception e) {
					// Ignore
				}
			}
		}
	}

	/**
	 * Creates and returns a new, empty UrlParams instance.
	 * 
	 * @return
	 */
	public UrlParams createParams() {
		return new UrlParams();
	}

	/**
	 * Adds custom HTTP headers if desired. All requests made via this instance
	 * will include the additional headers.
	 * 
	 * @param name
	 *            String name of header
	 * @param value
	 *            String value of header
	 * @return the current instance (for chaining)
	 */
	public BaseHttpClient addHeader(String name, String value) {
		// Applies to every later request made through this instance.
		headers.put(name, value);
		return this;
	}

	/**
	 * Changes the strategy used to inspect requests and responses.
	 * 
	 * @param strategy
	 *            HttpCallback
	 */
	public void setStrategy(HttpCallback strategy) {
		this.strategy = strategy;
	}
	/**
	 * Ensures Java has a CookieManager to persist cookies across all requests.
	 */
	protected static void installCookieHandler() {

		if (CookieHandler.getDefault() == null) {

			CookieHandler.setDefault(new CookieManager());

		}

	}
	/**
	 *
	 * Allows setting of the connect timeout. A timeout of zero is
	 * interpreted as an infinite timeout.
	 *
	 * @param timeoutMillis the connect timeout, in milliseconds.
	 * @see HttpURLConnection#setConnectTimeout
	 */
	public void setConnectTimeout(int timeoutMillis) { this.connectTimeout = timeoutMillis; }

	/**
	 *
	 * Allows setting of the read timeout. A timeout of zero is
	 * interpreted as an infinite timeout.
	 *
	 * @param timeoutMillis the response data read timeout, in milliseconds
	 * @see HttpURLConnection#setReadTimeout
	 */
	public void setReadTimeout(int timeoutMillis) { this.readTimeout = timeoutMillis; }
}
