/*
 * Base for HTTP requests: the constructor fixes the URL, and subclasses set method, content type
 * and body, which otherwise stay null.
 */
package app.support;

import com.turbomanage.httpclient.HttpMethod;

public abstract class BaseHttpRequest {

    protected HttpMethod method;
    protected String url = "";
    protected String contentType;
    protected byte[] body;

    /**
     * Create new request.
     *
     * @param baseUrl base URL
     * @param params UrlParams object; may be null
     */
    public BaseHttpRequest(String baseUrl, UrlParams params) {
        if (baseUrl != null) {
            this.url = baseUrl;
        }
        // Base "/items" with q="a b" gives "/items?q=a+b"; a null base gives "?q=a+b", and empty
        // params leave a trailing "?".
        if (params != null) {
            this.url += "?" + params.toQueryString();
        }
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }

}
