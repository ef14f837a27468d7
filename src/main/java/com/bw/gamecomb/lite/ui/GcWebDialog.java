/*
 * Full-screen dialog that loads url in a WebView, optionally under a title bar that shows the page
 * title and a close control. Page JavaScript can end a consume or pay flow through the
 * AndroidBridge object. Every bridge call posts one message to handler (97 consume, 98 cancel
 * consume with consumeRequestId, 99 pay with an amount, 100 cancel pay) and then dismisses the
 * dialog. onCreate reads url, webViewClient and hasTitleBar, so they must be set before the dialog
 * is first shown.
 */
package com.bw.gamecomb.lite.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GcWebDialog extends Dialog {
	/**
	 * Amount sent with message 99 when the page passes a value of zero or less.
	 */
	int defaultPayValue;
	/**
	 * Receives every bridge message, including those sent from onBackPressed, so it must be set
	 * before the page or the back key can reach the bridge.
	 */
	Handler handler;
	// 是否显示标题栏
	boolean hasTitleBar;
	TextView titleView;
	// 是否由js处理onBackPressed（如果页面中要做Back的拦截用到）
	boolean useJsBackHandler;

	// 需要加载的链接地址
	private String url;
	/**
	 * Installed on the WebView in onCreate, so it must be assigned before the dialog is first
	 * shown.
	 */
	private WebViewClient webViewClient;
	private WebView webView;
	private LinearLayout contentLayout;
	private RelativeLayout titleBar;
	//充值类型  1：计费 2：支付
	int payType;
	//计费请求ID
	int consumeRequestId;
	
	/**
	 * Back first walks the WebView history. Only when no history is left does it cancel by payType
	 * (1 consume, 2 pay, any other value just closes) and close the dialog.
	 */
	@Override
	public final void onBackPressed() {
		if (!webView.canGoBack()) {
			if(payType == 1) {
				new AndroidBridge().cancelConsume();
			} else if(payType == 2) {
				new AndroidBridge().cancelPay();
			}
			super.onBackPressed();
			
		} else if (useJsBackHandler) {
			// Lets the page intercept back: calls its onBackPressed function if one is defined,
			// else goes back one history entry.
			webView.loadUrl("javascript:if(typeof onBackPressed=='function') onBackPressed();else history.go(-1);");
		} else {
			webView.goBack();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before content is added, which happens at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getContext().setTheme(android.R.style.Theme_Black_NoTitleBar);

		this.contentLayout = new LinearLayout(getContext());
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);

		// The title bar holds titleView centered and a close control aligned right; without it
		// titleView stays null.
		if (this.hasTitleBar) {
			this.titleBar = new RelativeLayout(getContext());

			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			this.titleView = new TextView(getContext());
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
			this.titleView.getPaint().setFakeBoldText(true);
			this.titleView.setLayoutParams(titleParams);

			TextView closeView = new TextView(getContext());
			closeView.setText("");
			closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			closeView.setLayoutParams(closeParams);
			closeView.setClickable(true);
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Close only dismisses; unlike back at the start of history, it posts no
					// cancel message.
					GcWebDialog.this.dismiss();
				}
			});
			this.titleBar.addView(this.titleView);
			this.titleBar.addView(closeView);
			this.titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			this.titleBar.setPadding(0, 3, 8, 3);
			this.contentLayout.addView(this.titleBar);
		}

		this.webView = new WebView(getContext());

		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.webView.setVisibility(View.VISIBLE);
		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				new AlertDialog.Builder(GcWebDialog.this.getContext())
						.setTitle("")
						.setMessage(message)
						.setPositiveButton("",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										dialogInterface.dismiss();
									}
								}).show();
				// Confirms the JS alert at once, so the page script continues without waiting for
				// the native dialog.
				result.confirm();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView webview, String title) {	
				// titleView is null when the dialog has no title bar.
				if (GcWebDialog.this.titleView != null)
					GcWebDialog.this.titleView.setText(title);
			}
		});
		this.webView.setWebViewClient(webViewClient);
		this.webView.requestFocus();
		// Exposes AndroidBridge to page JavaScript under that name; only its @JavascriptInterface
		// methods are callable from the page.
		this.webView.addJavascriptInterface(new AndroidBridge(), "AndroidBridge");
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setSavePassword(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		// App cache capped at 8388608 bytes (8 MiB) in the app's private "cache" directory.
		webSettings.setAppCacheMaxSize(8388608L);
		webSettings.setAppCachePath(getContext().getDir("cache",
				Context.MODE_PRIVATE).getPath());
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		// Loading starts before the WebView is added to the layout.
		this.webView.loadUrl(this.url);

		this.contentLayout.addView(this.webView);
		addContentView(this.contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected GcWebDialog(Context context) {
		super(context);
	}

	
	/**
	 * Each method posts one message to handler and then dismisses the dialog; WebView calls these
	 * methods off the UI thread, and handler delivers the messages on its own thread.
	 */
	private class AndroidBridge {
		AndroidBridge() {
		}

		@JavascriptInterface
		public void cancelConsume() {
			Message msg =GcWebDialog.this.handler.obtainMessage(98);
			// consumeRequestId goes in msg.obj as a boxed Integer.
			msg.obj = GcWebDialog.this.consumeRequestId;
			msg.sendToTarget();
			GcWebDialog.this.dismiss();
		}

		@JavascriptInterface
		public void cancelPay() {
			GcWebDialog.this.handler.obtainMessage(100).sendToTarget();
			GcWebDialog.this.dismiss();
		}

		@JavascriptInterface
		public void doConsume() {
			GcWebDialog.this.handler.obtainMessage(97).sendToTarget();
			GcWebDialog.this.dismiss();
		}

		@JavascriptInterface
		public void doPay(int value) {
			Message msg =GcWebDialog.this.handler.obtainMessage(99);
			// Non-positive values fall back to the default: doPay(0) with defaultPayValue 30 sends
			// 30, doPay(50) sends 50.
			msg.obj = value <= 0 ? GcWebDialog.this.defaultPayValue : value;
			msg.sendToTarget();
			GcWebDialog.this.dismiss();
		}
	}
}
