/*
 * Shows a web page named by the launching intent, with its title, a load progress bar, and share
 * and report controls. onCreate reads the intent bundle first, then finds views, configures the
 * WebView and loads the page; the later steps use the url, title and entity read in that first
 * step. UrlRedirectClient intercepts two marker URLs and opens the search screen or the report
 * screen instead of loading them. ProgressChromeClient drives the progress bar and grants
 * geolocation only to the page's own origin. Sharing writes an image for the entity to disk and
 * hands the title, text, link and image path to OnekeyShare.
 */
package com.eldero.android.product.application.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConstants;
import com.eldero.android.platform.utils.FileUtils;
import com.eldero.android.platform.utils.ImageUtils;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.interaction.report.activity.ReportSendActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import lib.app.SwipeBackActivity;

public class QuakeInfo_WebView extends SwipeBackActivity implements View.OnClickListener {
	private WebView webView;

	private TextView titleText;

	private String url;

	//搜索
	private String searchParams = "";

	private ProgressBar progressBar;

	private LinearLayout shareLayout;

	private LinearLayout reportLayout;

	private MyApplication app;

	private String title;

	private String from;

	private RelativeLayout backLayout;
	/**
	 * May be null; loadPage then hides the share and report controls, and the report actions pass
	 * it on as the "entity" extra.
	 */
	private InfoEntity infoEntity;
	private String imageDir, defaultImagePath;
	private String[] imageNames;
	private LatLng location;
	//上报
	private ImageView reportButton;
	/**
	 * Copied from the app-wide "latlng" entry; they stay null when no location is stored.
	 */
	private Double longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qukeinfo_layout);
		initData();
		initViews();
		initWebSettings();
		loadPage();
	}

	public void initData() {
		app = (MyApplication) getApplication();
		location = (LatLng) app.appData.get("latlng");
		// The intent must carry a bundle under the key "bundle"; any of the four values read from
		// it may be missing and is then null.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		url = bundle.getString("url");
		title = bundle.getString("title");
		from = bundle.getString("from");
		infoEntity = (InfoEntity) bundle.getSerializable("infoentity");
		if (location != null) {
			latitude = location.latitude;
			longitude = location.longitude;
		}
		if ("list".equals(from)) {
			// Appends with &, so url is expected to already have a query; for example ...?id=7
			// becomes ...?id=7&longitude=116.4&latitude=39.9.
			url += "&longitude=" + longitude + "&latitude=" + latitude;
		}
		Log.i("QuakeInfo", "url===" + url);
	}

	private void initViews() {
		backLayout = findViewById(R.id.top_back_rl);
		shareLayout = findViewById(R.id.btn_linear);
		reportLayout = findViewById(R.id.btn_linear1);
		titleText = findViewById(R.id.title_txt);
		webView = findViewById(R.id.content_webview1);
		progressBar = findViewById(R.id.progress);
		reportButton = findViewById(R.id.bottom_report_btn);
		backLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		reportButton.setOnClickListener(this);
	}

	public void loadPage() {
		if (infoEntity == null) {
			// INVISIBLE keeps the controls' layout space; they are hidden because their click
			// handlers need infoEntity.
			shareLayout.setVisibility(View.INVISIBLE);
			reportLayout.setVisibility(View.INVISIBLE);
			reportButton.setVisibility(View.INVISIBLE);
		}
		webView.loadUrl(url);
		titleText.setText(title);
	}

	public void initWebSettings() {
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 取消滚动条白边效果
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true); // 设置出现缩放工具
		settings.setBuiltInZoomControls(true); // 启用内置缩放
		settings.setDefaultFontSize(17);//设置字体
		settings.setLoadsImagesAutomatically(true); // 加载图片
		settings.setJavaScriptEnabled(true); // 支持js
		// With no HTTP cache and the app cache off, each load fetches the page from the network.
		settings.setCacheMode(settings.LOAD_NO_CACHE); // 不使用缓存
		settings.setAppCacheEnabled(false);
		settings.setDisplayZoomControls(false);
		settings.setDatabaseEnabled(true); // 开启数据库缓存
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
			settings.setSavePassword(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Removes these named JavaScript interfaces if they are registered, so page scripts
			// cannot call them while JavaScript is enabled.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		/**
		 * 开启本地存储
		 */
		String database = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true); // 启用地理定位
		// Geolocation data is stored in the app's private "database" directory; whether a site may
		// use it is decided per request in onGeolocationPermissionsShowPrompt.
		settings.setGeolocationDatabasePath(database);
		settings.setDomStorageEnabled(true);

		webView.setLongClickable(true);
		webView.setWebViewClient(new UrlRedirectClient());
		webView.setWebChromeClient(new ProgressChromeClient());
	}

	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar is hidden with GONE at 100 and shown again by the next load's progress.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (View.GONE == progressBar.getVisibility()) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// Any value below 100 shows the bar again if an earlier load hid it; progress 40
				// shows the bar at 40.
				progressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
													   GeolocationPermissions.Callback callback) {
			// Permission is granted only when the origin matches the page url's scheme and host,
			// and it is not retained by the WebView.
			callback.invoke(origin, isPageOrigin(origin), false);// 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
			super.onGeolocationPermissionsShowPrompt(origin, callback);

		}

		/*** 不拦截Js弹出的框，交由默认处理*/
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			return false;
		}
	}

	private boolean isPageOrigin(String origin) {
		if (origin == null || url == null) {
			return false;
		}
		Uri originUri = Uri.parse(origin);
		Uri pageUri = Uri.parse(url);
		return originUri.getScheme() != null
				&& originUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
				&& originUri.getHost() != null
				&& originUri.getHost().equalsIgnoreCase(pageUri.getHost());
	}

	class UrlRedirectClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// true tells the WebView not to load the url, and both marker branches keep it.
			boolean result = true;
			Log.i("QuakeInfo", "url===========" + url);
			if (url.contains("http://search")) {
				String[] urlParts = url.split("\\?");
				searchParams = urlParts.length > 1 ? urlParts[1] : "";
				Log.i("QuakeInfo", "===========" + searchParams);
				Intent intent = new Intent();
				// The search screen receives type 8 and the query under the bundle key "pramas",
				// spelled as it stands.
				intent.putExtra("type", 8);
				Bundle bundle = new Bundle();
				bundle.putString("pramas", searchParams);
				intent.putExtra("bundle", bundle);
				intent.setClass(QuakeInfo_WebView.this, WrapFragmentActivity.class);
				startActivity(intent);
			} else if(url.contains("http://btn")){//点击了上报按钮
				Intent reportIntent = new Intent();
				// Same launch as the bottom report button and the btn_linear1 control in onClick.
				reportIntent.putExtra("from", "from");
				reportIntent.putExtra("entity", infoEntity);
				reportIntent.setClass(QuakeInfo_WebView.this, ReportSendActivity.class);
				startActivity(reportIntent);
			} else {
				// Other urls get the default handling and load in this WebView.
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error hides the WebView; a failed host lookup also shows a network toast.
			webView.setVisibility(View.GONE);
			if (errorCode == ERROR_HOST_LOOKUP) {
				ToastUtil.getInstance()
						.showToast("网络连接异常！", QuakeInfo_WebView.this);
			}
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_back_rl://返回按钮
				finish();
				break;
			case R.id.btn_linear://分享按钮
				content_shareClick();
				break;
			case R.id.bottom_report_btn://上报按钮
				Intent reportIntent = new Intent();
				reportIntent.putExtra("from", "from");
				reportIntent.putExtra("entity", infoEntity);
				reportIntent.setClass(QuakeInfo_WebView.this, ReportSendActivity.class);
				startActivity(reportIntent);
				break;
			case R.id.btn_linear1:
				Intent intent = new Intent();
				intent.putExtra("from", "from");
				intent.putExtra("entity", infoEntity);
				intent.setClass(QuakeInfo_WebView.this, ReportSendActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	private void content_shareClick() {
		// Both image steps run before the share sheet opens; downloadImages reads infoEntity, and
		// the share control is hidden whenever infoEntity is null.
		downloadImages();
		saveDefaultImage();
		String summary = "";
		String text = "";
		String shareTitle = title;
		// summary starts empty, so this branch depends only on title being non-empty; with an
		// empty or null title the text stays empty and the share title is the raw title.
		if ((summary == null || "".equals(summary)) && title != null && !"".equals(title)) {
			// The text joins the fixed prefix, the share time, the title, then the earthquake
			// level with its unit words; the share title puts the title before the share time.
			text = "示例监测中心测定:" + infoEntity.getShareTime() + title + "发生" + infoEntity.getEarthLevel() + "级地震";
			shareTitle = title + infoEntity.getShareTime() + "发生" + infoEntity.getEarthLevel() + "级地震";
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(shareTitle);
		oks.setTitleUrl(url);
		oks.setText(text);
		// imageDir is only set when the entity has an image url; otherwise, or while its image is
		// still downloading, the bundled icon is shared.
		if (!"".equals(imageDir) && imageDir != null
				&& new File(imageDir + "/" + FileUtils.getFileName(imageNames[0]) + ".png").exists()) {
			oks.setImagePath(imageDir + "/" + FileUtils.getFileName(imageNames[0]) + ".png");
		} else {
			oks.setImagePath(defaultImagePath);
		}

		oks.setUrl(url);

		oks.setSilent(false);
		oks.show(this);
	}
		private void saveDefaultImage() {
			try {
				try {
					defaultImagePath = MyApplication.filePath
							+ "/default.png";
					File file = new File(defaultImagePath);
					// The icon is written only once, and an existing default.png is reused on
					// later shares.
					if (!file.exists()) {
						file.createNewFile();
						// 利用BitmapFactory把图片转化为bitmap类型
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
						FileOutputStream fos = new FileOutputStream(file);
						// 将图片以PNG格式写入文件
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
		}
	/**
	 * 缓存分享用的图片
	 */
	private void downloadImages() {
		if (infoEntity.getImageUrl() != null
				&& !"".equals(infoEntity.getImageUrl())) {

			// Only the first of the comma-separated image urls is used.
			imageNames = infoEntity.getImageUrl().split(",");
			List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(
					imageNames[0], ImageLoader.getInstance()
							.getMemoryCache());
			// For example, resource 3 and info 42 give ROOT_PATH + "res3/info42/".
			imageDir = PlatformConstants.ROOT_PATH
					+ "res" + infoEntity.getResourceId() + "/" + "info"
					+ infoEntity.getInfoId() + "/";
			// A bitmap already in the image loader's memory cache is saved on this thread;
			// otherwise the download runs on a new thread, and content_shareClick does not wait
			// for it.
			if (bitmaps.size() > 0) {
				ImageUtils.saveBitmap(bitmaps.get(0), imageDir,
						FileUtils.getFileName(imageNames[0]));
			} else {
				new Thread() {
					@Override
					public void run() {
						ImageUtils.downloadImage(imageNames[0], imageDir,
								FileUtils.getFileName(imageNames[0]));
					}
				}.start();
			}
		}
	}
}
