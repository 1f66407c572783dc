/*
 * Shows a web page in a transparent window, using a WebView that loads the address in the
 * like_page_url string resource. When the page opens a new window, ChildWindowChromeClient creates
 * a second WebView, adds it to parentLayout and hides the main one. Back, or the page closing that
 * window, removes it and shows the main view again. childView is the state shared by
 * onCreateWindow, onCloseWindow and onBackPressed. LoadingWebViewClient hides the main view behind
 * a progress dialog while each of its pages loads.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.priroto.adaptxt.beta.R;

public class KPTLikeActivity extends Activity {

    private WebView webView;
    private LinearLayout parentLayout;
    private String requestUrl = "http://product.example/productlive/productandroidview/";
    /**
     * The popup WebView while one is open, otherwise null; onCreateWindow sets it, and
     * onBackPressed and onCloseWindow clear it.
     */
    private WebView childView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which Android requires.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(R.layout.likedialog);
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        webView = (WebView) findViewById(R.id.likewebview);

        webView.setWebViewClient(new LoadingWebViewClient());
        webView.setWebChromeClient(new ChildWindowChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearSslPreferences();
        // With support for multiple windows turned on, new-window requests from the page go to the
        // chrome client's onCreateWindow instead of loading in place.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The page address is a setting.
        requestUrl = getString(R.string.like_page_url);
        webView.loadUrl(requestUrl);
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        return param;
    }

    /**
     * Back first closes an open popup, which sits as parentLayout's second child. It stops and
     * removes that last child, destroys it and shows the main view again. Only when no popup is
     * open does Back leave the activity.
     */
    public void onBackPressed() {
        if (childView != null && parentLayout.getChildCount() == 2) {
            childView.stopLoading();
            parentLayout.removeViewAt(parentLayout.getChildCount() - 1);
            childView.destroy();
            childView = null;
            if (webView.getVisibility() == View.GONE) {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }

    final class ChildWindowChromeClient extends WebChromeClient {

        /**
         * Builds the popup view, adds it after the main view and hides the main view. It then
         * hands the popup to the engine through the WebViewTransport in resultMsg, and sending
         * that message makes the new window load into childView. Returning true reports that a
         * window was created.
         */
        @Override
        public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture,
                final Message resultMsg) {
            childView = new WebView(KPTLikeActivity.this);
            childView.getSettings().setJavaScriptEnabled(true);
            childView.getSettings().setAppCacheEnabled(false);
            childView.getSettings().setSupportZoom(true);
            childView.clearFormData();
            childView.clearHistory();
            childView.clearSslPreferences();
            childView.getSettings().setBuiltInZoomControls(true);
            // Popup loads use the plain client, so they show no progress dialog.
            childView.setWebViewClient(new PlainWebViewClient());
            // The same chrome client serves the popup, so its own close requests also reach
            // onCloseWindow.
            childView.setWebChromeClient(this);
            childView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            parentLayout.addView(childView);
            childView.requestFocus();
            webView.setVisibility(View.GONE);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Removes the closing popup (the open one, if any, when the main view closes itself)
            // and restores the main view. A popup that Back already removed is no child any more.
            parentLayout.removeView(window != webView ? window : childView);
            childView = null;
            webView.setVisibility(View.VISIBLE);
            webView.requestFocus();
        }
    }

    class LoadingWebViewClient extends WebViewClient {

        /**
         * Holds the progress dialog for the current load between onPageStarted and onPageFinished.
         */
        ProgressDialog dialog;

        private LoadingWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            String loading_data = KPTLikeActivity.this.getResources().getString(
                    R.string.loading_data);
            try {
                // A load started before the last one finished replaces its dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = ProgressDialog.show(KPTLikeActivity.this, "", loading_data, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // INVISIBLE rather than GONE, so the view keeps its layout space, and onBackPressed's
            // GONE check only matches the hidden state set by onCreateWindow.
            webView.setVisibility(View.INVISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Only passes both callbacks to the base class; it is set only on popup views.
     */
    class PlainWebViewClient extends WebViewClient {

        private PlainWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
}
