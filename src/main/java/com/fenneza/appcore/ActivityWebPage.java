/*
 * Shows a web page in a WebView with JavaScript enabled. The address comes from StaticValues, or
 * from a built-in address that carries this app's package name as app_id. One analytics event is
 * sent each time the activity is created.
 */
package com.fenneza.appcore;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.fenneza.core.StaticValues;

/**
 * Activity zawierajacy WebView ze strona polecanych aplikacji
 */
public class ActivityWebPage extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpage);

		WebView myWebView = (WebView) findViewById(R.id.webView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		String address = StaticValues.getMoreAppAddress();
		// TextUtils.isEmpty is true for both null and an empty string, so either case falls back
		// to the built-in address.
		if (TextUtils.isEmpty(address)) {
			address = "http://cdn.apphost.example/polecane.php?app_id=" + getApplicationInfo().packageName;
		}
		myWebView.loadUrl(address);

		ApplicationBase.tracker().send(new HitBuilders.EventBuilder()
				.setCategory(getResources().getString(R.string.app_name))
				.setAction("ActivityWebPage")
				.setLabel("test").build());
	}
}
