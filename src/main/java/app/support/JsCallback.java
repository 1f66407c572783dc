/*
 * Callback with one method that takes a message and returns a string.
 */
package app.support;

/**
 * Receives the text of a page's JavaScript alert (see JsAlertChromeClient).
 */
public interface JsCallback {

    String getString(String message);
}
