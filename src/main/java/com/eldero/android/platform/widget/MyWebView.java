/*
 * Builds a compound view around a WebView with a progress bar and a bottom toolbar for back,
 * forward and refresh. loadUrl stores the address and the mode, applies settings, installs fresh
 * page and chrome clients, then loads the page; infoMode decides whether the toolbar and progress
 * bar are shown and how link clicks are handled. The inner clients read the outer fields url,
 * infoMode, progress and the toolbar buttons, so they act on whatever the latest loadUrl call set.
 * In link mode, clicked addresses can call back to the Listener or start WrapFragmentActivity
 * instead of navigating.
 */
package com.eldero.android.platform.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eldero.platform.R;
import com.eldero.android.product.components.WrapFragmentActivity;

public class MyWebView extends RelativeLayout {

	/**
	 * Kept for inflating, building dialogs, starting activities and showing messages, so it must
	 * be able to start activities and host an AlertDialog.
	 */
	private Context context;
	//信息摘要以及搜索链接控件
	private WebView webView;
	private LinearLayout bottomBar; //底部工具栏
	private ImageView goBackBtn; // 返回,上一个页面
	private ImageView forwardBtn;//前进，下一个页面
	private ImageView refreshBtn;//刷新当前页面
	/**
	 * Starts empty, so the refresh button does nothing until loadUrl has been given a non-empty
	 * address.
	 */
	private String url = "";
	private ProgressBar progressBar;
	/**
	 * Read by both inner clients on every callback, so changing it with a new loadUrl call changes
	 * link and progress handling from then on.
	 */
	private boolean infoMode; //true信息摘要，false内部链接
	/**
	 * Holds the last reported load progress, updated only in info mode.
	 */
	private int progress = 0;

	private Listener webViewListener;
	private View rootView;
	/**
	 * Holds whatever followed the first '?' of the last clicked search link, or empty if there was
	 * none.
	 */
	private String searchQuery;

	public MyWebView(Context context) {
		super(context);
		this.context = context;
		// Every constructor ends in initView, so the child views and button handlers exist before
		// any other method can run.
		initView();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	public void setMyWebviewListener(Listener webViewListener){
		this.webViewListener = webViewListener;
	}

	public void initView() {
		// Inflating with attachToRoot true returns the root passed in, so rootView is this layout
		// itself and the lookups search its new children.
		rootView = LayoutInflater.from(context).inflate(R.layout.my_webview, this, true);
		webView = rootView.findViewById(R.id.my_webview);
		progressBar = rootView.findViewById(R.id.my_webview_progress);
		bottomBar = rootView.findViewById(R.id.mywebview_bottom);
		goBackBtn = rootView.findViewById(R.id.webview_goback_btn);
		forwardBtn = rootView.findViewById(R.id.webview_forword_btn);
		refreshBtn = rootView.findViewById(R.id.webview_refresh_btn);
		
		goBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (webView.canGoBack()) {
					// The WebView is made visible before going back because onReceivedError hides
					// it; navigating back is how a page that failed to load gets shown again.
					webView.setVisibility(View.VISIBLE);
					webView.goBack();
				}
			}
		});
		forwardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (webView.canGoForward()) {
					webView.setVisibility(View.VISIBLE);
					webView.goForward();
				}
			}
		});
		
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The check is against the stored address, but reload reloads the page now on
				// screen, which may be one reached later by link or history.
				if (url != null && !"".equals(url)) {
					webView.setVisibility(View.VISIBLE);
					webView.reload();
				}
			}
		});
	}

	public void loadUrl(String url, boolean infoMode) {
		this.url = url;
		this.infoMode = infoMode;
		// Each call reapplies the settings and creates new client objects, so repeated calls
		// replace the clients rather than stacking them.
		initSettings();
		if (infoMode) {
			showBottomBar();
		} else {
			hideBottomBar();
		}
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initSettings(){
		WebSettings settings = webView.getSettings();	
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);		
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultFontSize(17); // 固定字体
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptEnabled(true);
		// No cache mode plus a disabled app cache means every load and reload fetches from the
		// network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);
		settings.setDisplayZoomControls(false);
		settings.setDatabaseEnabled(true);
		
		// The password-saving switch is only set on API 18 and below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			settings.setSavePassword(false);//不保存密码
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// With JavaScript enabled, these three named interfaces are removed from the page's
			// reach on API 11 and above.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		
		// getDir creates the private "database" folder if it is absent; its path is where the
		// geolocation permission database is kept.
		String dir = context.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);
		webView.setLongClickable(true);
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, 
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not fetched here: the address is handed to another app with
				// ACTION_VIEW, and startActivity throws ActivityNotFoundException if no app can
				// open it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		
		webView.setWebViewClient(new PageClient()); //重写WebView的页面处理类WebviewClient，避免页面点击跳转以窗口弹出
		webView.setWebChromeClient(new ChromeClient());// 重写Chrome窗口,主要处理JS中的alert、confirm弹出框，进度条，标题以及存储数据的事件等
		// A null or empty address loads nothing and only shows a message, whose text depends on
		// the mode.
		if(url != null && !"".equals(url)){
			// The previous page is cleared first so it does not stay visible while the new address
			// loads.
			webView.clearView();//清除当前页面显示
			webView.loadUrl(url);
		}else{
			if(infoMode){
				ToastUtil.getInstance().showToast("此信息无外链地址", context);
			}else{
				ToastUtil.getInstance().showToast("链接无效", context);
			}
		}
	}

	/**
	 * 显示WebView底部导航栏
	 */
	public void showBottomBar() {
		bottomBar.setVisibility(View.VISIBLE);
		// invalidate is called after showing the toolbar so the layout is redrawn with it.
		invalidate();
	}

	/**
	 * 隐藏WebView底部导航栏
	 */
	public void hideBottomBar() {
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * WebView的Pause
	 */
	public void pauseWebView() {
		webView.onPause();
	}

	class ChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning false leaves the alert to the WebView's default handling.
			return false;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// The site's origin is put in the question; whichever answer the user gives is passed
			// to the callback with retain false, so the choice is not remembered and the prompt
			// can return on a later request.
			new AlertDialog.Builder(context)
					.setMessage(origin + " 请求获取您的位置信息")
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Dismissing the dialog without a button is treated the same as
							// refusing.
							callback.invoke(origin, false, false);
						}
					})
					.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// In info mode a report of 40 shows the bar at 40 and a report of 100 hides it; in
			// link mode the bar stays hidden whatever the progress.
			if(infoMode){
				progress = newProgress;
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);

					progressBar.setProgress(progress);
				}
			}else{
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}		
	}

	@SuppressLint("ResourceAsColor")
	class PageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {	
			if(infoMode){
				// In info mode every clicked link is loaded in this same view, and true is
				// returned so the WebView does no loading of its own.
				view.loadUrl(url);
			}else{
				if(url.contains("backtoapp")){ //点击退出WebView
					webViewListener.onBack("back");
				}else if(url.contains("http://search")){
					String[] urlParts = url.split("\\?");
					searchQuery = urlParts.length > 1 ? urlParts[1] : "";
					Log.i("hhj", "==========="+searchQuery);
					Intent intent = new Intent();
					// The new activity gets type 8 and the query string under "pramas" inside the
					// "bundle" extra; these extras are all it receives from this click.
					intent.putExtra("type", 8);
					Bundle bundle = new Bundle();
					bundle.putString("pramas", searchQuery);
					intent.putExtra("bundle", bundle);
					intent.setClass(context, WrapFragmentActivity.class);
					context.startActivity(intent);
				}else{
					// Any other link in link mode goes to the default handling, which returns
					// false and lets the WebView load it itself.
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			return true; //返回true不调用WebviewClient默认实现
		}

		@Override
		public void onReceivedError(WebView arg0, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(arg0, errorCode, description, failingUrl);
			// Any load error hides the whole WebView, and only a failed host lookup also shows a
			// message; the toolbar buttons make it visible again.
			webView.setVisibility(View.GONE);
			if (errorCode == ERROR_HOST_LOOKUP) {
				ToastUtil.getInstance().showToast("网络连接异常！", context);
			}
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onPageFinished(WebView view, String url) {
			// After each page the button images are swapped to show whether back and forward
			// history exists.
			if(webView.canGoBack()){
				goBackBtn.setBackgroundResource(R.drawable.article_link_goback);
			}else{
				goBackBtn.setBackgroundResource(R.drawable.article_link_nogoback);
			}
					
			if(webView.canGoForward()){
				forwardBtn.setBackgroundResource(R.drawable.article_link_goforword);
			}else{
				forwardBtn.setBackgroundResource(R.drawable.article_link_nogoforword);
			}
			
			super.onPageFinished(view, url);
		}
		
	}
	
	
	/**
	 * Called with the message "back" when a link containing "backtoapp" is clicked in link mode.
	 */
	public interface Listener{
		public void onBack(String message);
	}

}
