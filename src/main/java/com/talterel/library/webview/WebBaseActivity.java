/*
 * Abstract activity contract: load a URL, run JavaScript, and register a service class under a
 * JavaScript object name.
 */
package com.talterel.library.webview;

import android.app.Activity;

public abstract class WebBaseActivity extends Activity{
	public abstract void loadUrl(String url);
	public abstract void sendJavascript(String statement);
	public abstract void addService(String javascriptObjectName, String clazz);
}
