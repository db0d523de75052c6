/*
 * Sample ToolsWebActivity subclass that sets an error page and splash image, clears the web view
 * cache, and loads a start page.
 */
package com.talterel.library.webview;

import android.os.Bundle;

public class TestActivity extends ToolsWebActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setStringProperty("errorUrl", "file:///android_asset/qt/error.htm");
		appView.clearCache(true);
		super.setIntegerProperty("splashscreen", R.drawable.splash);
		super.loadUrl("http:/hao.uc.cn");
	}
		
}
