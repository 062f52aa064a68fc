/*
 * Shows a web page in a WebView. It takes the header title, the address and an exit-animation flag
 * from the launching intent. A progress bar is visible while a page loads and is hidden when
 * loading finishes. The back key and the header back button close the screen the same way. Pause
 * and resume are reported to the Umeng analytics agent.
 */
package com.weldevia.android.activity.commons;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldevia.android.R;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends BaseActivity {
	
	/**
	 * Exit-animation choice read from the "hide" extra in onCreate. A value of 1 selects
	 * push_right_out, and any other value, including the default 0, selects slide_out_bottom.
	 */
	int hide = 0;
	
	@Override
	public void onBackPressed() {
		// overridePendingTransition is called right after finish so the chosen exit animation
		// replaces the default one.
		finish();
		if(hide == 1) {			
			overridePendingTransition(0, R.anim.push_right_out);
		}else {
			overridePendingTransition(0, R.anim.slide_out_bottom);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		hide = getIntent().getIntExtra("hide",0);
		((TextView)findViewById(R.id.textview_title)).setText(title);
		final View progressBar = findViewById(R.id.progressBar);
		
		// JavaScript is on and may open windows. With LOAD_DEFAULT, cached content is used when
		// its HTTP cache headers allow. The app cache is capped at 1024*1024*8 = 8,388,608 bytes.
		WebView webView = (WebView)findViewById(R.id.webview_content);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//加入缓存使用
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAppCacheMaxSize(1024*1024*8);
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// progressBar is final so this anonymous client can reach it. Each page start
				// shows it and each page finish hides it again.
				progressBar.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			
		});
		webView.loadUrl(url);
		
		
		// Mirrors onBackPressed so both ways out use the same animation choice.
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				if(hide == 1) {			
					overridePendingTransition(0, R.anim.push_right_out);
				}else {
					overridePendingTransition(0, R.anim.slide_out_bottom);
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
