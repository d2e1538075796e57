package com.draririo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class MainSplashClass extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_splash);
		// Routes the launch intent through the same path as later intents, so a url extra loads on
		// first start too.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// FCMService puts the pushed url in "url2"; without it nothing is loaded.
		String url=intent.getStringExtra("url2");
		if (url != null) {
			((WebView)findViewById(R.id.webview)).loadUrl(url);
		}
	}
}
