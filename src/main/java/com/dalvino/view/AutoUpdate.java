/*
 * Checks the server for a newer build and, when one exists, shows a full-screen popup whose OK key
 * or touch downloads the APK on a background thread and passes it to the installer.
 * checkDalsariaUpdate fetches the update bean or reuses a cached one, and check compares version
 * codes and stores the download URLs in static fields. pop then builds a new instance on the UI
 * thread, and install leads to loadFile. The button, progress bar and tip are static and refer to
 * the views of the most recent instance, which updateProgress switches between. When no update
 * exists, check may instead show a recommendation dialog on the first run.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.config.AppConfig;
import base.device.AppManager;
import base.device.PrefsUtil;
import base.device.ScreenAdapter;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.coocaa.dalvino.R;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.Tool.AppClassificationListUtil;
import com.dalvino.Tool.TestUtils;
import com.dalvino.api.HttpManager;
import com.dalvino.api.URLs;
import com.dalvino.bean.DalsariaUpdateBean;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 自动升级类
 * 
 */
public class AutoUpdate extends RelativeLayout{

	
	/**
	 * 更新内容
	 */
	private TextView content;
	/**
	 * 当前升级包下载的URL
	 */
	private static String url;
	private static String dburl;
	private static String filename;
	/**
	 * Last update response; once set, later checks reuse it without a request.
	 */
	protected static DalsariaUpdateBean dalsariaUpdateBean = null;

	/**
	 * 按键监听
	 */
	private KeyListener keyHandler;
	/**
	 * 升级按钮
	 */
	private static FButton5 updateButton;
	/**
	 * Most recently constructed popup, reassigned by each constructor call.
	 */
	private static AutoUpdate instance;
	private static TextView tip;
	private static Progress progress;
	/**
	 * Running download thread; while it is non-null, loadFile starts no second download.
	 */
	private static Thread down = null;
	private static String mNecessaryUrl = null;
	
	@SuppressLint("ClickableViewAccessibility")
	public AutoUpdate(Context context) {
		super(context);
		instance = this;
		super.setBackgroundColor(0x99000000);
		
		RelativeLayout content = new RelativeLayout(context);
		content.setBackgroundResource(R.drawable.au_bg);
		super.addView(content,RelativeLayoutHelper.createSizedLayoutParams(
				(AppConfig.screenWidth - 663) / 2,
				(AppConfig.screenHeight - 708) / 2,
				663,
				708,false));
		Image weixin = new Image(context);
		weixin.setImg("weixin.png",-1);
		super.addView(weixin,RelativeLayoutHelper.createSizedLayoutParams(
				AppConfig.screenWidth-390,
				((AppConfig.screenHeight - 708) / 2)+708-357,
				370,
				357,true));
		
		DisplayMetrics dm = super.getResources().getDisplayMetrics();
		
		TextView gxnTip = new TextView(context);
		// The lang row is chosen by AppConfig.errorCount, which BaseDialog.initData reads from the
		// "lang" preference; only rows 0 and 1 exist.
		gxnTip.setText(lang[AppConfig.errorCount][0]);
		gxnTip.setTextColor(Color.WHITE);
		// setTextSize takes scaled pixels, so the pixel size from ScreenAdapter is divided by
		// scaledDensity to be drawn at that pixel size.
		gxnTip.setTextSize(ScreenAdapter.scaleMin(30) / dm.scaledDensity);
		content.addView(gxnTip,RelativeLayoutHelper.createSizedLayoutParams(60, 120, -1, -1,false));
		
		this.content = new TextView(context);
		this.content.setTextColor(Color.WHITE);
		this.content.setTextSize(ScreenAdapter.scaleMin(30) / dm.scaledDensity);
		content.addView(this.content,RelativeLayoutHelper.createSizedLayoutParams(60, 190, -1, -1,false));

		updateButton = new FButton5(context);
		updateButton.setTag("au-0");
		updateButton.setFs(40);
		updateButton.setCx(0.4924925f);
		updateButton.setCy(0.61538464f);
		updateButton.setBack("db1_1.png");
		updateButton.setFront("db1_2.png");
		updateButton.setText(lang[AppConfig.errorCount][1]);
		content.addView(updateButton,RelativeLayoutHelper.createSizedLayoutParams(
				165,
				558,
				333,
				130,false));
		// The button is the only focus target, so it is drawn focused from the start.
		updateButton.focusChanged(true);
		updateButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// keyHandler is assigned further down, but this listener runs only on a touch
				// after construction, when it is already set.
				if(arg1.getAction() == MotionEvent.ACTION_DOWN)
					keyHandler.ok();
				return true;
			}
		});
		
		// The progress bar and tip overlap the button area and stay hidden until a download makes
		// updateProgress show them.
		progress = new Progress(context);
		progress.setBack("progress2.png");
		progress.setFront("progress1.png");
		progress.setVisibility(INVISIBLE);
		content.addView(progress,RelativeLayoutHelper.createSizedLayoutParams(0, 650,663,40,false));
		
		tip = new TextView(context);
		tip.setText(lang[AppConfig.errorCount][2]);
		tip.setTextColor(Color.WHITE);
		tip.setTextSize(ScreenAdapter.scaleMin(30) / dm.scaledDensity);
		tip.setVisibility(INVISIBLE);
		content.addView(tip,RelativeLayoutHelper.createSizedLayoutParams(10, 580, -1, -1,false));
		
		// OK starts the download and back closes the popup; the other keys do nothing.
		keyHandler = new KeyListener(){
			
			@Override
			public void ok() {
				install();
			}

			@Override
			public void back() {
				hide();
			}

			@Override
			public void up() {
				
			}

			@Override
			public void right() {
				
			}

			@Override
			public void menu() {
				
			}

			@Override
			public void down() {
				
			}

			@Override
			public void left() {
				
			}
			
		};
	}

	public static void checkDalsariaUpdate() {
		if (dalsariaUpdateBean != null) {
			check(dalsariaUpdateBean);
		}else {
			// MainActivity.setMainSer records whether this request succeeded, and a null body is
			// treated as a failure.
			HttpManager.getDalvinoUpdate(null, new OkHttpClientManager.ResultCallback<DalsariaUpdateBean>() {
				@Override
				public void onError(Request request, Exception e) {
					MainActivity.setMainSer(false);
				}

				@Override
				public void onSuccess(DalsariaUpdateBean response) {
					if (response == null) {
						onError((Request) null, null);
						return;
					}
					MainActivity.setMainSer(true);
					dalsariaUpdateBean = response;
					check(response);
				}

				@Override
				public void onResponse(String response) {
					
				}
			},URLs.DALSARIA_MARKET_UPDATE);
		}

	}
	
	private static void check(DalsariaUpdateBean bean){
		try{
			AppClassificationListUtil.getInstance().checkSync(MainActivity.getInstance(), bean.getItemCode());
			int ver = bean.getVerCode();
			String necessaryUrl = bean.getTjurl();
			// Only a non-empty recommendation URL replaces the kept one; an empty or null one
			// leaves the earlier value.
			if (necessaryUrl != null &&necessaryUrl.length() > 0) {
				if (!necessaryUrl.equals(mNecessaryUrl)) {
					mNecessaryUrl = necessaryUrl;
				}
			}
			
			int versionCode = MainActivity.getInstance().getVersionCode();
			AppConfig.userAgent = MainActivity.getInstance().getVersion();
			
			// An update exists only when the server code is higher: installed 12 and server 13
			// opens the popup, while 13 and 13 goes to the recommendation branch.
			if(versionCode<ver){
				// The new version's name replaces the installed name in AppConfig.userAgent, and
				// its code goes into AppConfig.retryCount.
				AppConfig.userAgent = bean.getVerName();
				AppConfig.retryCount = ver;
				url = bean.getAppurl();
				// A null dburl leaves any earlier value in place, and install prefers dburl over
				// url.
				if(bean.getDburl()!=null){
					dburl = bean.getDburl();
				}
				filename = TestUtils.getFileName(url);
				
				pop();
			}else {
				if (mNecessaryUrl != null && !mNecessaryUrl.equals("")) {
					String firstInstall = PrefsUtil.getFirstString(MainActivity.getInstance(), "firstInstall");
					// The preference is set to "false" before the dialog is shown, so the dialog
					// appears only on a run where the value is missing or "true"; later runs take
					// the same fallback as the branch with no URL.
					if (firstInstall == null || firstInstall.equals("true")) {
						PrefsUtil.saveFirstString(MainActivity.getInstance(), "firstInstall", "false");
						MainActivity.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppRecommendDialog dialog = new AppRecommendDialog(MainActivity.getInstance(),mNecessaryUrl);
								dialog.show();
								BaseDialog.getInstance().waitFocus("ar-0");
							}
						});
					}else {
						WeiXin.showWeiXin();
					}
				}else {
					WeiXin.showWeiXin();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void pop(){
		MainActivity.getInstance().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try{
					// Each pop builds a fresh popup, which rebinds the static button, progress bar
					// and tip to its own views; the visibility reset then starts it in the button
					// state.
					AutoUpdate au = new AutoUpdate(MainActivity.getInstance());

					au.content.setText(dalsariaUpdateBean.getAppdes());
					url = dalsariaUpdateBean.getAppurl();

					updateButton.setVisibility(VISIBLE);
					progress.setVisibility(INVISIBLE);
					tip.setVisibility(INVISIBLE);

					// Passing keyHandler with the pop view routes remote keys to this popup until
					// hide removes both.
					MainActivity.getInstance().getCurScr().addPopView(au,
							RelativeLayoutHelper.createSizedLayoutParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight,false),
							au.keyHandler);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 加载文件
	 */
	public void loadFile(final String URL,final String fileName){
		if(down == null){
			down = new Thread(new Runnable(){

				@Override
				public void run() {
					InputStream input = null;
					RandomAccessFile randomAccessFile = null;
					HttpURLConnection urlConnection = null;
					try{
						// start stays 0, so the Range header and the seek are never used and every
						// download begins from an empty temp file.
						long start = 0L;

						File file = new File(AppConfig.getCachePath(), fileName);
						File tempFile = new File(AppConfig.getCachePath(), fileName + ".temp");

						if (file.exists())
							file.delete();
						if (tempFile.exists())
							tempFile.delete();

						tempFile.createNewFile();
						// With max 0, this call shows the bar and then, since 0 >= 0, restores the
						// button at once; because the bar is hidden again, the next call sets the
						// real max.
						updateProgress(0L, 0L);
						URL url = new URL(URL);
						urlConnection = (HttpURLConnection) url.openConnection();
						//防止Gzip压缩后导致获得的大小变的很小
						urlConnection.setRequestMethod("GET"); //设置请求方式
						urlConnection.setRequestProperty("Connection", "Keep-Alive");
						urlConnection.setRequestProperty("Accept-Encoding", "identity");
						//判断是否需要断点续传
						if (start > 0) {
							urlConnection.setRequestProperty("Range", "bytes=" + start + "-");
						}
						long contentLength = urlConnection.getContentLength(); //获取长度 
                        if(contentLength>0){
                        	contentLength+=start;
                        }
                        long completeSize = start;
						input = urlConnection.getInputStream(); 
						updateProgress(contentLength, 0L);
						if (input != null) {
							randomAccessFile = new RandomAccessFile(tempFile, "rw");
							if (start > 0) {
								randomAccessFile.seek(start); //设置开始写文件的位置
							} else if (contentLength > 0) {
								// Preallocates the temp file to the full length when the server
								// reports one.
								randomAccessFile.setLength(contentLength);
							}
							byte[] buffer = new byte[4096];
							int length;
							int i=0;
							// When external storage or the device is not ready, chmod 755 gives
							// other users read access to the file; exec returns without waiting
							// for the command.
							if(!AppConfig.isExternalStorageMounted()||!AppConfig.isDeviceReady()){
								try {
					                String command = "chmod 755 " + tempFile.getAbsolutePath();
					                Runtime runtime = Runtime.getRuntime();
					                runtime.exec(command);
					            }
					            catch (IOException e) {
					                e.printStackTrace();
					            }
							}
							
							while ((length = input.read(buffer)) != -1) {
				                completeSize += length; //读取进度
				                randomAccessFile.write(buffer, 0, length);
				                // Progress is posted every 50 reads (up to 200 KiB at 4096 bytes
				                // per read) and when the byte count reaches the length, which lets
				                // updateProgress bring the button back.
				                if(i%50==0||completeSize==contentLength){
				                	updateProgress(contentLength, completeSize);
				                }
				                i++;
							}  

							// Data is written under the .temp name, and the final name is used
							// only once the stream has ended.
							tempFile.renameTo(file);

							try{
								input.close();
							}catch(Exception e2){};

							try{
								randomAccessFile.close();
							}catch(Exception e2){};
							
							if(!AppConfig.isExternalStorageMounted()||!AppConfig.isDeviceReady()){
								try {
					                String command = "chmod 755 " + AppConfig.getCachePath() + fileName;
					                Runtime runtime = Runtime.getRuntime();
					                runtime.exec(command);
					            }
					            catch (IOException e) {
					                e.printStackTrace();
					            }
								// Gives the asynchronous chmod time to finish before the install
								// starts.
								Thread.sleep(400L);
							}

							hide();
							AppManager.installApk(MainActivity.getInstance().getApplication(), new File(AppConfig.getCachePath() + fileName), "com.coocaa.dalvino",0,false);
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						try{
							if(input!=null) input.close();
						}catch(Exception e2){}
						try{
							if(randomAccessFile!=null) randomAccessFile.close();
						}catch(Exception e2){}
						if(urlConnection!=null) urlConnection.disconnect();
					}
					
					// Cleared after success or after a caught failure, so a later install can
					// start a new download.
					down = null;
				}});
			down.start();
		}
	}
	
	/**
	 * Runs on the UI thread. The max is set only while the bar is hidden, and once nowSize reaches
	 * max the bar and tip are hidden and the button returns.
	 */
	private static void updateProgress(final long max,final long nowSize){
		if(progress!=null)
			MainActivity.getInstance().runOnUiThread(new Runnable(){

				@Override
				public void run() {
					if(progress.getVisibility()==INVISIBLE){
						updateButton.setVisibility(INVISIBLE);
						progress.setVisibility(VISIBLE);
						tip.setVisibility(VISIBLE);
						progress.setMax(max);
						progress.invalidate();
					}
					progress.setProgress(nowSize);
					progress.invalidate();
					
					if(nowSize>=max){
						updateButton.setVisibility(VISIBLE);
						progress.setVisibility(INVISIBLE);
						tip.setVisibility(INVISIBLE);
					}
				}});
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	public static AutoUpdate getInstance(){
		return instance;
	}
	
	/**
	 * 隐藏界面
	 */
	public void hide(){
		MainActivity.getInstance().getCurScr().removePopView(this,keyHandler);
	}
	
	/**
	 * 安装
	 */
	public void install(){
		if(dburl!=null){
			loadFile(dburl, filename);
		}else{
			loadFile(url, filename);
		}
	}
	
	public static String getNecessaryInstallUrl() {
		return mNecessaryUrl;
	}
	
	public static void setNecessaryInstallUrl(String url) {
		mNecessaryUrl = url;
	}
	
	/**
	 * Columns are the title, the button label and the downloading tip.
	 */
	private String[][] lang = {
			{"更新内容:",
					"立即更新",
					"正在下载"},

			{"更新內容:",
					"立即更新",
					"正在下載"}
	};

}
