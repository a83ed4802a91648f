/*
 * Fills the screen with a WebView and loads the url extra once in onCreate. Subclasses take this
 * behaviour as it is.
 */
package com.melvolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** A web page: loads the url extra. */
public class WebviewActivity1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
