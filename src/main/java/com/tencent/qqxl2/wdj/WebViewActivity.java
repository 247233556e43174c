package com.tencent.qqxl2.wdj;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * In-game browser for QQXLHDNativeLib.OpenWebView: the page of KEY_WEBVIEW_URL with a progress
 * bar, its title as the activity title, and full-screen video through FullscreenableChromeClient.
 */
public class WebViewActivity extends Activity {

	/**
	 * What FullscreenableChromeClient reports to the page's activity.
	 */
	public interface WebChromeClientListener {
		Activity getActivity();
		void onProgressChanged(WebView view, int newProgress);
		void onReceivedTitle(WebView view, String title);
	}

	/** The open web view, for CloseWebView; null when none is open. */
	static WebViewActivity s_instance = null;

	private WebView m_webView;
	private ProgressBar m_progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xl_broswer);
		// s_instance is set before the page loads, so CloseWebView can find this activity straight
		// away.
		s_instance = this;

		m_progressBar = (ProgressBar) findViewById(R.id.progressbar);
		m_webView = (WebView) findViewById(R.id.micrblog_webview);
		// WebView starts with JavaScript off.
		m_webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in another browser.
		m_webView.setWebViewClient(new WebViewClient());
		m_webView.setWebChromeClient(new FullscreenableChromeClient(new WebChromeClientListener() {
			public Activity getActivity() {
				return WebViewActivity.this;
			}

			public void onProgressChanged(WebView view, int newProgress) {
				m_progressBar.setProgress(newProgress);
				// The bar hides at 100, the value reported once the page has loaded.
				m_progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			public void onReceivedTitle(WebView view, String title) {
				setTitle(title);
			}
		}));
		m_webView.loadUrl(getIntent().getStringExtra("KEY_WEBVIEW_URL"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only when no history is left does it close the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack()) {
			m_webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// A newer WebViewActivity may already have replaced s_instance, so it is cleared only
		// while it still points to this one.
		if (s_instance == this) {
			s_instance = null;
		}
		super.onDestroy();
	}
}
