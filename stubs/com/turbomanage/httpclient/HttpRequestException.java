// Stands in for com.turbomanage.httpclient.HttpRequestException (basic-http-client), whose published
// constructor takes the library's own HttpResponse; the app's client passes its HttpResponse2.
package com.turbomanage.httpclient;

import app.support.HttpResponse2;

public class HttpRequestException extends Exception {

    public HttpRequestException(Exception e, HttpResponse2 httpResponse) {
        super(e);
    }
}
