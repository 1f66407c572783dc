// Stand-in for the Facebook SDK's com.facebook.LoggingBehavior: the kinds of SDK log output.
package com.facebook;

public enum LoggingBehavior {
    REQUESTS, CACHE, APP_EVENTS
}
