package com.dalsaria.update.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.update.R;
import com.dalsaria.update.receiver.UpdateReceiver;
import com.dalsaria.update.util.LayoutParamsFactory;
import com.dalsaria.update.util.ScreenScaler;
import com.dalsaria.update.util.TextScaler;
import com.dalsaria.update.util.UpdateConfig;
import com.dalsaria.update.bean.ApkMessage;
import com.dalsaria.update.service.UpdateBackService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class UpdateDialog extends Activity implements View.OnClickListener, View.OnFocusChangeListener{
	private static Boolean forceUpdate;
	private static Boolean hideMarketButton;
	private int progress;
	private UpdateDialog dialog;
	private Thread downloadThread;
	public static String detailUrl;
	private Boolean marketDownload = false;
	private UpdateReceiver packageReceiver = new UpdateReceiver();
	private RelativeLayout mainLayout;
	private RelativeLayout topLayout;
	private LinearLayout bottomLayout;
	private LinearLayout divider;
	private TextView titleText;
	private TextView contentTitle;
	private TextView contentText;
	private TextView versionText;
	private TextView sizeText;
	private TextView tipText;
	private Button skipButton;
	private Button leftButton;
	private Button rightButton;
	private UpdateProgressBar progressBar;
	private ApkMessage apkMessage = new ApkMessage(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		getWindow().setLayout(ScreenScaler.scaleX(672),ScreenScaler.scaleY(726));
		dialog = this;
		apkMessage = (ApkMessage) getIntent().getSerializableExtra("apkMessage");
		detailUrl = apkMessage.getDetail_url();
		if(apkMessage.getUpdateMdl().equals("0")){
			forceUpdate = false;
		}else if(apkMessage.getUpdateMdl().equals("1")){
			forceUpdate = true;
		}
		if (apkMessage.getIsMktUpt().equals("0")){
			hideMarketButton = true;
		}else if(apkMessage.getIsMktUpt().equals("1")){
			hideMarketButton = false;
		}
		IntentFilter filter = new IntentFilter();  
		filter.addAction("android.intent.action.PACKAGE_ADDED"); 
		filter.addDataScheme("package"); 
		dialog.registerReceiver(packageReceiver, filter);
		initViews();
	}
	private void initViews(){
		mainLayout = findViewById(R.id.rl_main);
		topLayout = findViewById(R.id.rl_top);
		bottomLayout = findViewById(R.id.rl_bottom);
		divider = findViewById(R.id.tv_divider);
		titleText = findViewById(R.id.tv_title);
		contentTitle = findViewById(R.id.content_title);
		contentText = findViewById(R.id.tv_content);
		versionText = findViewById(R.id.tv_version);
		sizeText = findViewById(R.id.tv_size);
		tipText = findViewById(R.id.tv_ts);
		skipButton = findViewById(R.id.btn_gone);
		leftButton = findViewById(R.id.btn_left);
		rightButton = findViewById(R.id.btn_right);
		progressBar = findViewById(R.id.update_progress_bar);
		
		topLayout.setLayoutParams(LayoutParamsFactory.create(0, 0,LayoutParams.WRAP_CONTENT,590));
		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT,ScreenScaler.scaleY(163));
		bottomParams.addRule(RelativeLayout.BELOW,R.id.rl_top);
		bottomLayout.setLayoutParams(bottomParams);
		titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleText.setTextSize(TextScaler.scaleTextSize(39));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, ScreenScaler.scaleY(36), 0, 0);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleText.setLayoutParams(titleParams);
		LayoutParams dividerParams = new LayoutParams(ScreenScaler.scaleX(548),1);
		dividerParams.addRule(RelativeLayout.BELOW,R.id.tv_title);
		dividerParams.setMargins(0, 10, 0, 0);
		dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		divider.getBackground().setAlpha(80);
		divider.setLayoutParams(dividerParams);
		
		contentTitle.setTextSize(TextScaler.scaleTextSize(31));
		RelativeLayout.LayoutParams contentTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentTitleParams.addRule(RelativeLayout.BELOW, R.id.tv_divider);
		contentTitleParams.setMargins(ScreenScaler.scaleX(54),ScreenScaler.scaleY(22), ScreenScaler.scaleX(54), 0);
		contentTitle.setLayoutParams(contentTitleParams);
		contentTitle.setText("更新内容");
		contentText.setTextSize(TextScaler.scaleTextSize(31));
		LayoutParams contentParams = new LayoutParams(ScreenScaler.scaleX(548),ScreenScaler.scaleY(255));
		contentParams.addRule(RelativeLayout.BELOW,R.id.content_title);
		contentParams.setMargins(ScreenScaler.scaleX(54),ScreenScaler.scaleY(5),ScreenScaler.scaleX(54), 0);
		contentText.setLayoutParams(contentParams);
		contentText.setText(apkMessage.getUpdateLog());
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentText.setPadding(ScreenScaler.scaleX(18), ScreenScaler.scaleY(10), ScreenScaler.scaleX(22), ScreenScaler.scaleY(10));
		contentText.setFocusable(true);
		contentText.setOnFocusChangeListener(this);
		versionText.setTextSize(TextScaler.scaleTextSize(30));
		RelativeLayout.LayoutParams versionParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		versionParams.addRule(RelativeLayout.BELOW, R.id.tv_content);
		versionParams.setMargins(ScreenScaler.scaleX(54), ScreenScaler.scaleY(5), ScreenScaler.scaleX(45), 0);
		versionText.setLayoutParams(versionParams);
		versionText.setText("版本："+apkMessage.getNewVersion());
		sizeText.setTextSize(TextScaler.scaleTextSize(30));
		RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sizeParams.addRule(RelativeLayout.BELOW, R.id.tv_version);
		sizeParams.setMargins(ScreenScaler.scaleX(54), 0, ScreenScaler.scaleX(45), 0);
		sizeText.setLayoutParams(sizeParams);
		sizeText.setText("大小："+apkMessage.getSize());
		skipButton.setTextSize(TextScaler.scaleTextSize(26));
		RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(ScreenScaler.scaleX(226), ScreenScaler.scaleY(114));
		skipParams.addRule(RelativeLayout.BELOW, R.id.tv_size);
		skipParams.setMargins(ScreenScaler.scaleX(31), ScreenScaler.scaleY(-13), ScreenScaler.scaleX(45), 0);
		skipButton.setLayoutParams(skipParams);
		skipButton.setOnClickListener(this);
		skipButton.setOnFocusChangeListener(this);
		if (forceUpdate) {
			skipButton.setVisibility(View.GONE);
		}
		tipText.setTextSize(TextScaler.scaleTextSize(26));
		LayoutParams tipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.BELOW, R.id.tv_size);
		tipParams.setMargins(0, ScreenScaler.scaleY(48), 0, 0);
		tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tipText.setLayoutParams(tipParams);
		tipText.setText("更新至最新版才能使用");
		tipText.bringToFront();
		if (!forceUpdate) {
			tipText.setVisibility(View.GONE);
		}
		leftButton.setTextSize(TextScaler.scaleTextSize(30));
		LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(ScreenScaler.scaleX(318),ScreenScaler.scaleY(126));
		leftButton.setLayoutParams(leftButtonParams);
		leftButton.setOnClickListener(this);
		leftButton.setOnFocusChangeListener(this);
		rightButton.setTextSize(TextScaler.scaleTextSize(30));
		LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(ScreenScaler.scaleX(318),ScreenScaler.scaleY(126));
		rightButton.setLayoutParams(rightButtonParams);
		rightButton.setOnClickListener(this);
		rightButton.setOnFocusChangeListener(this);
		if(hideMarketButton == false){
			rightButton.setVisibility(View.VISIBLE);
		}else if(hideMarketButton == true){
			rightButton.setVisibility(View.GONE);
		}else{
			rightButton.setVisibility(View.GONE);
		}
		if(marketDownload){
			rightButton.requestFocus();
		}else{
			leftButton.requestFocus();
		}
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ScreenScaler.scaleX(568),ScreenScaler.scaleY(28));
		progressBar.setLayoutParams(progressParams);
		progressBar.setProgressTextSize(TextScaler.scaleTextSize(30));
	}
	@Override
	public void onClick(View v) {
		SharedPreferences userInfo = dialog.getSharedPreferences("gengxin_time", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit(); 
		int id = v.getId();
		if (id == R.id.btn_left) {
			MobclickAgent.onEvent(dialog, "click_gengxin_download");	
			marketDownload = false;
			downloadApk(apkMessage.getApkUrl());
		} else if (id == R.id.btn_gone) {
			MobclickAgent.onEvent(dialog, "click_gengxin_skip");
			SharedPreferences sp = this.getSharedPreferences("isSkip", Context.MODE_PRIVATE);
			SharedPreferences.Editor spEditor = sp.edit();
			String skip = sp.getString("skip", "");
			spEditor.putString("skip", skip+","+String.valueOf(apkMessage.getCode()));
			spEditor.commit();
			finish();
		} else if (id == R.id.btn_right) {
			MobclickAgent.onEvent(dialog, "click_gengxin_market");	
			boolean isInstalledMarket = isPackageInstalled(dialog, "com.dalvino");
			if(!isInstalledMarket){
				marketDownload = true;
				downloadApk(apkMessage.getDbsc_downurl());
				Toast.makeText(dialog, "正在下载当贝市场", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setAction("com.dalvino.action.act.detail");
				intent.putExtra("url",apkMessage.getDetail_url());
				intent.putExtra("transfer","DBUpdate");
				intent.setPackage("com.dalvino");
				startActivity(intent);
			}
		}
	}
	/**
	 * 按键的焦点变色
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v == leftButton){
			if (hasFocus){
				leftButton.setTextColor(Color.BLACK);
			}else{
				leftButton.setTextColor(Color.WHITE);
			}
		} else if(v == rightButton) {
			if (hasFocus){
				rightButton.setTextColor(Color.BLACK);
			}else{
				rightButton.setTextColor(Color.WHITE);
			}
		} else if(v == skipButton) {
			if (hasFocus){
				skipButton.setTextColor(Color.BLACK);
			}else{
				skipButton.setTextColor(Color.WHITE);
			}
		}else if (v == contentText) {
			if (hasFocus){
				contentText.setBackgroundResource(R.drawable.app_list_focus);
			}else{
				contentText.setBackgroundResource(0);
			}
		}
	}
	/**
	 * 检查软件是否安装
	 */
	private boolean isPackageInstalled(Context context, String packageName){
		PackageManager packageManager = context.getPackageManager();//获取packagemanager 
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息 
		for(int i=0; i<pinfo.size(); i++){  
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)){
                return true;
            }
		}
		return false;
	}
	/**
	 * 下载apk并安装
	 */
	protected void downloadApk(final String url) {
		contentText.setFocusable(false);
		skipButton.setFocusable(false);
		if (null == downloadThread) {
			downloadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final URL downUrl = new URL(url);
						URLConnection downConn = downUrl.openConnection();
						HttpURLConnection urlc = (HttpURLConnection) downConn;
						urlc.setReadTimeout(3000);
						urlc.connect();
						if ((urlc.getResponseCode()) != 200) {
							dialog.finish();
							if (forceUpdate) {
								TextScaler.activity.finish();
							}
							Looper.prepare();
							Toast.makeText(dialog, "更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
							Looper.loop();
						}else {
							Message msg = new Message();
							msg.what = 555;
							handler.sendMessage(msg);
						}
						InputStream is = downConn.getInputStream();
						int fileSize = downConn.getContentLength();
						if (null != is) {
							String saveFileName = url.substring(url.lastIndexOf('/') + 1);
							File file = new File(UpdateConfig.savePath + saveFileName);
							if (file.exists()) {
								file.delete();
							}
							File dirFile = new File(UpdateConfig.savePath);
							if (!dirFile.exists()) {
								dirFile.mkdirs();
							}
							RandomAccessFile outputStream = new RandomAccessFile(UpdateConfig.savePath + saveFileName, "rw");
							byte[] buffer = new byte[4 * 1024];
							int totalSize = 0;
							int length = 0;
							if (!(UpdateConfig.sdCardMounted && UpdateConfig.useExternalDir)) {
								try {
									String cmd = "chmod 755 " + UpdateConfig.savePath + saveFileName;
									Runtime.getRuntime().exec(cmd);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							while ((length = is.read(buffer)) != -1) {
								outputStream.write(buffer, 0, length);
								totalSize += length;
								progress = (int) (totalSize * 100L / fileSize);
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							}
							try {
								is.close();
							} catch (final Exception e) {
								e.printStackTrace();
							} finally {
								try {
									outputStream.close();
								} catch (Exception e) {
								}
								try{
									installApk(file);
								}catch(Exception e){
									//普通安装失败时尝试静默安装
									installSilently(file);
								}
							}
						}
					} catch (final IOException e) {
						Message msg = new Message();
						msg.what = 55;
						handler.sendMessage(msg);
					} catch (final Exception e) {
					} finally {
						downloadThread = null;
					}
				}
			});
			downloadThread.start();
		}
	}
	private Handler handler = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5: //下载进度
				progressBar.setProgress(UpdateDialog.this.progress);
				break;
			case 55: //下载失败
				progressBar.setVisibility(View.GONE);
				progressBar.setProgress(0);
				if(marketDownload){
					Toast.makeText(dialog, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setText("前往当贝市场更新");
					rightButton.requestFocus();
				}else{
					Toast.makeText(dialog, "更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
					leftButton.setVisibility(View.VISIBLE);
					if (hideMarketButton==false) {
						rightButton.setVisibility(View.VISIBLE);
					}
					leftButton.setText("重试");
					leftButton.requestFocus();
				}
				break;
			case 555: //开始下载，显示进度条
				progressBar.setVisibility(View.VISIBLE);
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				break;
			case 5555: //当贝市场下载完成
				contentText.setFocusable(true);
				skipButton.setFocusable(true);
				progressBar.setVisibility(View.GONE);
				progressBar.setProgress(0);
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("前往当贝市场更新");
				rightButton.requestFocus();
				break;
			case 55555: //更新包下载完成
				contentText.setFocusable(true);
				skipButton.setFocusable(true);
				progressBar.setVisibility(View.GONE);
				progressBar.setProgress(0);
				leftButton.setVisibility(View.VISIBLE);
				if (hideMarketButton==false) {
					rightButton.setVisibility(View.VISIBLE);
				}
				leftButton.setText("立即更新");
				leftButton.requestFocus();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 安装下载的apk
	 */
	private void installApk(File file) {
		if(!marketDownload){
			Message msg = new Message();
			msg.what = 55555;
			handler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 5555;
			handler.sendMessage(msg);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		dialog.startActivity(intent);
	}
	/**
	 * 静默安装
	 */
	public File installSilently(File file) {
		try {
			finish();
			Runtime runtime = Runtime.getRuntime();
			Process process;
			runtime.exec("setprop persist.service.adb.enable 1").waitFor();
			runtime.exec("adb connect 127.0.0.1").waitFor();
			String cmd = "adb -s 127.0.0.1:5555 install " + file;
			process = Runtime.getRuntime().exec(cmd);
			process.waitFor();
			launchApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	//启动更新后的app
	private void launchApp(){
		Intent intent = dialog.getPackageManager().getLaunchIntentForPackage(UpdateBackService.pkgName);
		dialog.startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if (!forceUpdate) {
				finish();
			}else if(forceUpdate){
				finish();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						TextScaler.activity.finish();
						System.exit(0);
					}
				}, 100);
			}
			if (null != downloadThread) {
				try {
					downloadThread.interrupt();
					downloadThread.stop();
				} catch (Exception e) {
				}
			}
			UpdateBackService.getInstance().stopSelf();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		dialog.unregisterReceiver(packageReceiver);
		TextScaler.activity = null;
		super.onDestroy();
	}
}
