// Stands in for com.turbomanage.httpclient.HttpMethod (basic-http-client): the request methods the
// app's BaseHttpClient names; only GET is used.
package com.turbomanage.httpclient;

public enum HttpMethod {
    /**
     * The library's enum also has POST, PUT, DELETE and HEAD.
     */
    GET
}
