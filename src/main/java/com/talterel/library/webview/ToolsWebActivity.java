/*
 * In-app browser around one WebView. onCreate wires the toolbar buttons, progress and title
 * updates and a download handler, then opens the Intent's url. The first URL loaded becomes the
 * home page and may raise a splash dialog that stays until a page finishes or fails. Properties
 * are stored as Intent extras and read back while loading, so they must be set before loadUrl.
 */
package com.talterel.library.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 应用内浏览器. 启动时的 Intent extra "url" 是要打开的页面; 子类可以先用 setStringProperty("errorUrl", ..)
 * 指定加载失败时显示的页面, 用 setIntegerProperty("splashscreen", 图片资源) 指定页面加载完成前显示的启动图,
 * 再调用 loadUrl. 属性与 PhoneGap 的 DroidGap 一样存放在 Intent 的 extras 里.
 */
public class ToolsWebActivity extends WebBaseActivity implements View.OnClickListener {

	private static final String TAG = "ToolsWebActivity";

	public WebView appView;

	private ProgressBar mProgress;
	private TextView mTitle;
	private View mNetLinear;
	private Dialog mSplashDialog;

	/** 第一个加载的页面, HomeBtn 回到这里 */
	private String mHomeUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_base_activity);

		mTitle = (TextView) findViewById(R.id.txt_top_title);
		mProgress = (ProgressBar) findViewById(R.id.web_progress);
		mNetLinear = findViewById(R.id.net_linear);
		findViewById(R.id.btn_top_left).setOnClickListener(this);
		findViewById(R.id.btn_top_right).setOnClickListener(this);
		findViewById(R.id.PreviousBtn).setOnClickListener(this);
		findViewById(R.id.NextBtn).setOnClickListener(this);
		findViewById(R.id.HomeBtn).setOnClickListener(this);
		findViewById(R.id.RefreshBtn).setOnClickListener(this);

		appView = (WebView) findViewById(R.id.custome_webview);
		WebSettings settings = appView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		appView.setWebViewClient(new ToolsWebViewClient());
		appView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				// The bar hides at 100 percent, which can happen before onPageFinished.
				mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitle.setText(title);
			}
		});
		// 网页中的下载交给系统的 DownloadManager
		appView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				new DownloadTask(ToolsWebActivity.this, url).execute();
			}
		});

		String url = getIntent().getStringExtra("url");
		// With no url extra the view stays blank until a subclass calls loadUrl.
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
	}

	@Override
	public void loadUrl(String url) {
		// Only the first call sets the home page and may show the splash, so later navigation and
		// Home clicks never show it again.
		if (mHomeUrl == null) {
			mHomeUrl = url;
			// A missing extra yields the default 0, which means no splash.
			int splash = getIntent().getIntExtra("splashscreen", 0);
			if (splash != 0) {
				showSplash(splash);
			}
		}
		// Hides the no-network panel in case an earlier failure showed it.
		mNetLinear.setVisibility(View.GONE);
		appView.setVisibility(View.VISIBLE);
		appView.loadUrl(url);
	}

	@Override
	public void sendJavascript(String statement) {
		// Runs the statement in the current page by loading a javascript: URL.
		appView.loadUrl("javascript:" + statement);
	}

	/**
	 * 把类名为 clazz 的对象 (无参构造) 以 javascriptObjectName 注册给网页的 JavaScript
	 */
	@SuppressLint("JavascriptInterface")
	@Override
	public void addService(String javascriptObjectName, String clazz) {
		try {
			// newInstance needs an accessible no-argument constructor; any failure, such as an
			// unknown class name, is logged and nothing is registered.
			Object service = Class.forName(clazz).newInstance();
			appView.addJavascriptInterface(service, javascriptObjectName);
		} catch (Exception e) {
			Log.e(TAG, "addService " + clazz + ": " + e);
		}
	}

	public void setStringProperty(String name, String value) {
		// Kept in the Intent, so the same extras lookups serve values from the launcher and from
		// subclasses.
		getIntent().putExtra(name, value);
	}

	public void setIntegerProperty(String name, int value) {
		getIntent().putExtra(name, value);
	}

	private void showSplash(int drawable) {
		ImageView image = new ImageView(this);
		image.setImageResource(drawable);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Full-screen dialog over the activity; it cannot be cancelled, so the back key does not
		// close it before loading ends.
		mSplashDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mSplashDialog.setContentView(image);
		mSplashDialog.setCancelable(false);
		mSplashDialog.show();
	}

	private void dismissSplash() {
		if (mSplashDialog != null) {
			mSplashDialog.dismiss();
			// Nulling the field makes later calls from onPageFinished, onReceivedError or
			// onDestroy do nothing.
			mSplashDialog = null;
		}
	}

	private class ToolsWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!URLUtil.isValidUrl(url)) {
				// 非网页协议 (电话, 邮件, 应用市场等) 交给其他应用处理
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "no activity for " + url);
				}
				// Returns true even when no app handles the link, so the WebView never tries to
				// load it.
				return true;
			}
			// Both branches return true, so the WebView never navigates by itself; valid URLs are
			// loaded explicitly in this view.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgress.setVisibility(View.GONE);
			// The splash closes at the first page that finishes.
			dismissSplash();
		}

		/**
		 * 加载失败: 有 errorUrl 时显示它, 否则显示无网络提示
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			dismissSplash();
			String errorUrl = getIntent().getStringExtra("errorUrl");
			// Comparing with failingUrl stops an endless loop when the error page itself fails to
			// load.
			if (!TextUtils.isEmpty(errorUrl) && !errorUrl.equals(failingUrl)) {
				view.loadUrl(errorUrl);
			} else {
				view.setVisibility(View.GONE);
				mNetLinear.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_top_left) {
			finish();
		} else if (id == R.id.btn_top_right) {
			// 用系统浏览器打开当前页
			String url = appView.getUrl();
			if (!TextUtils.isEmpty(url)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		} else if (id == R.id.PreviousBtn) {
			if (appView.canGoBack()) {
				appView.goBack();
			}
		} else if (id == R.id.NextBtn) {
			if (appView.canGoForward()) {
				appView.goForward();
			}
		} else if (id == R.id.HomeBtn) {
			if (mHomeUrl != null) {
				loadUrl(mHomeUrl);
			}
		} else if (id == R.id.RefreshBtn) {
			if (mHomeUrl != null) {
				// Reloads the current page, falling back to home; before any page has loaded,
				// mHomeUrl is null and nothing happens.
				loadUrl(appView.getUrl() != null ? appView.getUrl() : mHomeUrl);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页中后退
		if (keyCode == KeyEvent.KEYCODE_BACK && appView.canGoBack()) {
			appView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismissed first so the splash dialog does not outlive the activity window.
		dismissSplash();
		appView.destroy();
		super.onDestroy();
	}
}
