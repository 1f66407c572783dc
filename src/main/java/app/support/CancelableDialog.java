/*
 * Runs a web page in a dialog and turns its navigation into a single callback result.
 * RedirectClient checks every address the page tries to open. sendSuccessToListener and
 * sendCancelToListener share listenerCalled, so only the first outcome reaches the callback, and a
 * null callback receives nothing.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.FacebookException;

/**
 * Web dialog: shows a page and ends when the page sends the browser to the redirect address (its
 * parameters are the result) or to the cancel address, or when the user closes or cancels it.
 */
public class CancelableDialog extends Dialog {

	public interface Callback {
		void onComplete(Bundle values, FacebookException error);
	}

	static final String REDIRECT_URI = "fbconnect://success";
	static final String CANCEL_URI = "fbconnect://cancel";

	private final String url;
	Callback callback;
	WebView webView;
	/**
	 * True once a result has been delivered; every later success or cancel is then ignored.
	 */
	private boolean listenerCalled;

	public CancelableDialog(Context context, String url, Callback callback) {
		super(context);
		this.url = url;
		this.callback = callback;
		setOnCancelListener(new DialogCancelListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView later in this method, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(getContext());
		// Set before loadUrl, so even the first navigation goes through the redirect checks.
		webView.setWebViewClient(new RedirectClient());
		webView.loadUrl(url);
		ImageView close = new ImageView(getContext());
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new CancelDialogClickListener(this));
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(webView);
		frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(frame);
	}

	void sendSuccessToListener(Bundle values) {
		if (!listenerCalled && callback != null) {
			listenerCalled = true;
			callback.onComplete(values, null);
		}
	}

	void sendCancelToListener() {
		if (!listenerCalled && callback != null) {
			listenerCalled = true;
			callback.onComplete(null, new FacebookException("User canceled log in."));
		}
	}

	private final class RedirectClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String address) {
			if (address.startsWith(REDIRECT_URI)) {
				Uri uri = Uri.parse(address);
				Bundle values = new Bundle();
				for (String name : uri.getQueryParameterNames()) {
					values.putString(name, uri.getQueryParameter(name));
				}
				sendSuccessToListener(values);
				dismiss();
				// Returning true keeps the WebView from trying to open the fbconnect address
				// itself.
				return true;
			}
			if (address.startsWith(CANCEL_URI)) {
				sendCancelToListener();
				dismiss();
				return true;
			}
			return false;
		}
	}
}
