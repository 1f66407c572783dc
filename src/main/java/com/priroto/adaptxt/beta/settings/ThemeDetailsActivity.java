/*
 * Loads the page at the EXTRA_URL address into a WebView with JavaScript enabled, behind a
 * progress view. When the page finishes, the WebViewClient sends message 0 to ThemeWebViewHandler,
 * which is given this activity. JsAlertChromeClient reports the page's alerts through
 * getString(String), which shows them as toasts.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;

import app.support.JsAlertChromeClient;
import app.support.JsCallback;
import app.support.ThemeWebViewHandler;

/**
 * A theme's details page from the theme server. The progress bar shows until the page has loaded;
 * the page's JavaScript alerts show as toasts.
 */
public class ThemeDetailsActivity extends Activity implements JsCallback {

    public static final String EXTRA_URL = "theme_details_url";

    private WebView mWebView;
    private View mProgress;
    private ThemeWebViewHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_details);
        mProgress = findViewById(R.id.theme_progress);
        mWebView = (WebView) findViewById(R.id.theme_webview);
        mHandler = new ThemeWebViewHandler(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new JsAlertChromeClient(this));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished may fire more than once, for example after redirects. showWebView
                // only sets visibility, so a repeat changes nothing.
                mHandler.sendEmptyMessage(0);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    public void showWebView() {
        mProgress.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getString(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return message;
    }
}
