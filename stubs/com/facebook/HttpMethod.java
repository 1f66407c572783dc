// Stand-in for the Facebook SDK's com.facebook.HttpMethod: the verb of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
