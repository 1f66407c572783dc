// Stands in for com.turbomanage.httpclient.HttpRequestException (basic-http-client), whose published
// constructor takes the library's own HttpResponse; the app's client passes its UrlConnectionResponse.
package com.turbomanage.httpclient;

import app.support.UrlConnectionResponse;

public class HttpRequestException extends Exception {

    public HttpRequestException(Exception e, UrlConnectionResponse httpResponse) {
        // The response is dropped here, whereas the library keeps it for getHttpResponse.
        super(e);
    }
}
