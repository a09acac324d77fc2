/*
 * Shows a row of share buttons and sends a fixed promotional message to QQ, QZone, WeChat or
 * WeChat Moments through ShareSDK. During setup, the app icon is written once as a PNG under the
 * app directory, and its path is stored in imagePath. onClick reads that path for the QQ and
 * WeChat shares. Every share case builds its own ShareParams and attaches a listener that reports
 * the outcome with a toast. The back layout closes the screen instead of sharing.
 */
package com.eldero.android.product.application.control.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import lib.app.SwipeBackActivity;

public class ShareActivity extends SwipeBackActivity implements View.OnClickListener{
	
	/**
	 * Each layout routes its clicks to onClick, which dispatches on the view id.
	 */
	private RelativeLayout backLayout,sinaShareLayout, qqShareLayout,
			qzoneShareLayout, wechatShareLayout, wechatMomentsShareLayout;
	/**
	 * Set by saveDefaultImage during onCreate, before any click can be handled. The path is
	 * assigned before any file work, so it holds a value even when writing the PNG fails.
	 */
	private String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		initViews();
	}

	private void initViews() {
		backLayout=findViewById(R.id.relativeLayout1);
		sinaShareLayout = findViewById(R.id.sinashare);
		qqShareLayout = findViewById(R.id.qqshare);
		qzoneShareLayout = findViewById(R.id.qzoneshare);
		wechatShareLayout = findViewById(R.id.wchatshare);
		wechatMomentsShareLayout = findViewById(R.id.wchatpengyoushare);
		sinaShareLayout.setOnClickListener(this);
		qqShareLayout.setOnClickListener(this);
		qzoneShareLayout.setOnClickListener(this);
		wechatShareLayout.setOnClickListener(this);
		wechatMomentsShareLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// Runs during setup so that imagePath is ready for the QQ and WeChat cases in onClick.
		saveDefaultImage();
	}
	@Override
	public void onClick(View v) {
		// Called on every click, ahead of the getPlatform lookups in the cases below.
		ShareSDK.initSDK(this);
		// A new params object per click, so fields set for one platform never leak into the next
		// share.
		Platform.ShareParams sp = new Platform.ShareParams();// 这是cn.sharesdk.framework.Platform.ShareParams，方法有很多
		switch (v.getId()) {
		case R.id.relativeLayout1:
			// The params built above are simply dropped on this path.
			finish();
			break;
		case R.id.qqshare:
			sp.setTitle("防震减灾移动客户端");
			sp.setTitleUrl("http://files.example/app/client.apk");
			sp.setText("我在“江苏防震减灾客户端”发现了喜欢的内容，快下载一起看吧！");
			sp.setImagePath(imagePath);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			// This listener's onComplete is empty, so a successful QQ share shows no toast; only
			// errors and cancels are reported.
			qq.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					ToastUtil.getInstance().showToast("分享失败", ShareActivity.this);
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					ToastUtil.getInstance().showToast("分享取消", ShareActivity.this);
				}
			});
			qq.share(sp);
			break;
		case R.id.qzoneshare:
			sp.setTitle("防震减灾移动客户端");
			sp.setTitleUrl("http://files.example/app/client.apk");
			// The QZone share adds site fields and no image path, so the default icon is not
			// attached here.
			sp.setSite("示例单位");
			sp.setText("我在“江苏防震减灾客户端”发现了喜欢的内容，快下载一起看吧！");
			sp.setSiteUrl("https://www.baidu.com");
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					ToastUtil.getInstance().showToast("分享失败", ShareActivity.this);
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					ToastUtil.getInstance().showToast("分享成功", ShareActivity.this);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					ToastUtil.getInstance().showToast("分享取消", ShareActivity.this);
				}
			});
			qzone.share(sp);
			break;
		case R.id.wchatshare:
			// Both WeChat cases share as an image, giving both the local icon path and an image
			// URL.
			sp.setShareType(Platform.SHARE_IMAGE);// wechat share
			sp.setTitle("防震减灾移动客户端");
			sp.setImagePath(imagePath);
			sp.setImageUrl("http://files.example/app/client.apk");
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					ToastUtil.getInstance().showToast("分享失败", ShareActivity.this);
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					ToastUtil.getInstance().showToast("分享成功", ShareActivity.this);
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					ToastUtil.getInstance().showToast("分享取消", ShareActivity.this);
				}
			});
			wechat.share(sp);
			break;
		case R.id.wchatpengyoushare:
			sp.setShareType(Platform.SHARE_IMAGE);// wechat share
			sp.setTitle("防震减灾移动客户端");
			sp.setImagePath(imagePath);
			sp.setImageUrl("http://files.example/app/client.apk");
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					ToastUtil.getInstance().showToast("分享失败", ShareActivity.this);
				}
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					ToastUtil.getInstance().showToast("分享成功", ShareActivity.this);
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					ToastUtil.getInstance().showToast("分享取消", ShareActivity.this);
				}
			});
			wechatMoments.share(sp);
			break;
		}
	}
	/**
	 * Uses exists() as the only check, so a file already at appDirPath + "/default.png" is reused
	 * as is, whatever it holds. Otherwise it creates the file, decodes R.drawable.icon and writes
	 * it as PNG; the quality value 100 has no effect on lossless PNG. The inner catch prints and
	 * swallows any error, so onCreate continues either way.
	 */
	private void saveDefaultImage() {
		try{
			try{
				imagePath = MyApplication.appDirPath+"/default.png";
				File file = new File(imagePath);
				if(!file.exists()){
					// The empty file is created before the bitmap is decoded and written to it.
					file.createNewFile();
					Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);   
					FileOutputStream fos = new FileOutputStream(file);   
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);  
					fos.flush();
					fos.close();
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		}catch(Exception e){
		}
	}
}
