/*
 * Shows the page named by the "url" intent extra in a WebView inside the title frame set up by
 * TitleActivity. Without a network connection it loads a bundled warning page instead. A colored
 * progress bar follows the load and hides when it reaches 100, and each page's title replaces the
 * text in the title bar. Links open in the same WebView, and the Back key moves through the
 * WebView history before it closes the activity.
 */
package com.cydano.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydano.eguanjia.R;
import com.cydano.utils.NetUtils;
import com.cydano.widget.ColorProgress;

public class WebActivity extends TitleActivity {

	private WebView mWebView;
	private String url;
	private ColorProgress mProgressBar;

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView(Bundle savedInstanceState) {
		// super.initView has to run first, because it builds content_Frame and title_textView,
		// which the code below uses.
		super.initView(savedInstanceState);
		addContentView(R.layout.webview);

		mWebView = (WebView) findViewById(R.id.mwebview);
		// JavaScript is turned on, and zoom works without the on-screen controls; the wide
		// viewport together with overview mode fits the page to the screen width.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setUseWideViewPort(true); // 扩大比例的缩放
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mProgressBar = (ColorProgress) findViewById(R.id.mwebprogress);
		// A total of 100 matches the 0 to 100 range that onProgressChanged reports.
		mProgressBar.setTotal(100f);
		mProgressBar.setDrawcolor(Color.GREEN);
		mProgressBar.setPaintWidth(4f);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");

		title_textView.setPadding(getResources().getDimensionPixelOffset(R.dimen.distance_60), 0, 0, 0);
		loadData();

	}

	private void loadData() {
		if (url == null || url.trim().equals("")) {
			mWebView.loadUrl("");
		}
		// Without a connection the local asset page is loaded instead of url.
		if (NetUtils.isNetworkConnected(this)) {
			mWebView.loadUrl(url);
		} else {
			mWebView.loadUrl("file:///android_asset/html/network_warning.htm");
		}
		mWebView.setWebViewClient(new WebViewClientDemo());
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				// At 100 the bar is hidden, and any lower value, such as 30 when the next link
				// starts loading, shows it again.
				if (newProgress == 100) {
					mProgressBar.setFinish(false);
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title replaces any title set from the intent extra, through the
				// CharSequence branch of setCustomTitle.
				setCustomTitle(title);
			}
		});
	}

	// Web视图
	private class WebViewClientDemo extends WebViewClient {
		@Override
		// 覆盖shouldOverrideUrlLoading 方法
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this WebView, and returning true keeps the system from
			// handing it to another app.
			view.loadUrl(url);// 使用当前WebView处理跳转
			return true;// true表示此事件在此处被处理，不需要再广播
		}

	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView's history first. The activity handles the key when it is another
		// key or there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
