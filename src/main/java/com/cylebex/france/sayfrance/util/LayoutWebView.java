/*
 * Inflates the web view layout through data binding and loads into its WebView the URL stored
 * under the "coupang_url" preference.
 */
package com.cylebex.france.sayfrance.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.cylebex.france.sayfrance.R;

import app.api.PrefUtil;
import app.binding2.WebViewBaseBinding;

/**
 * Shows the Coupang page: the "coupang_url" that the main screen's banner stored.
 */
public class LayoutWebView extends Activity {
    WebViewBaseBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.layout_webview);
        // The preference is read on every creation, so the page always follows the most recently
        // stored value.
        binding.webView.loadUrl(PrefUtil.getStringPref(this, "coupang_url"));
    }
}
