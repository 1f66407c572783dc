/*
 * Routes JavaScript alert() messages from a WebView page to the JsCallback and confirms each
 * alert, so the page continues and no system dialog appears.
 */
package app.support;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * This class is used for getting and setting the Alert pop-up
 */
public class JsAlertChromeClient extends WebChromeClient {

	private final String className = JsAlertChromeClient.class.getName();
	private JsCallback bridge;

	public JsAlertChromeClient(JsCallback jsc) {

		bridge = jsc;
	}

	/***
	 * This is an overridden method to get the alert pop-up Message
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new StringBuilder("onJsAlert() -").append(message);

		bridge.getString(message);

		// Confirming releases the script that is blocked in alert(), and returning true tells the
		// WebView the alert was handled here.
		result.confirm();
		return true;
	}

}
