/*
 * Binds a web-view auth handler to one authorization request and, when the dialog completes,
 * forwards the result values or error together with that request to the handler.
 */
package app.support;

import android.os.Bundle;

import com.facebook.AuthorizationClient;
import com.facebook.FacebookException;

public final class WebViewAuthCallback implements CancelableDialog.Callback {
	
	final AuthorizationClient.WebViewAuthHandler handler;
	final AuthorizationClient.AuthorizationRequest request;
	
	public WebViewAuthCallback(AuthorizationClient.WebViewAuthHandler client, AuthorizationClient.AuthorizationRequest request){
		this.handler = client;
		this.request = request;
	}
	
	@Override
	public void onComplete(Bundle values, FacebookException error) {
		handler.onWebDialogComplete(request,values, error);
		
	}
	
}
