/*
 * Remote-management screen that builds its layout in code (a title view, an image, an address
 * label and a toggle button) and starts FtpServerService as soon as it is created. The label and
 * button follow the service through two broadcast actions, STARTED and STOPPED, which this
 * activity both sends and receives. The receiver is registered in doRemote during onCreate and
 * unregistered in onDestroy. Leaving with back stops the service.
 */
package com.tv.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.Logger;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.filemanager.tools.Factory;
import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.view.ShareView;
import com.tv.ftp.FtpServerService;

import java.net.InetAddress;

public class FtpActivity extends CurrentActivity
{
    private static FtpActivity instance;
    private FtpActivity activity;
    private RelativeLayout             rl;
    private ImageView                      iv_bg;
    private TextView tv_ip;
    private Button btn_on;
    private ShareView shareView;
    /**
     * Rows are picked by AppConfig.language; the columns are used as the title, the start label,
     * the stop label, and the text shown when the server address is null.
     */
    private String[][] lang={
            {"远程管理","启动服务","停止服务","服务器地址获取异常"},
            {"遠程管理","啟動服務","停止服務","服務器地址獲取異常"}
    };

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题栏

        instance=this;
        // Same object as this; getView and the anonymous classes use it as their Context.
        activity=this;

        // getView must run before doRemote, which needs btn_on and tv_ip to exist.
        View v = getView();
        ViewGroup g = (ViewGroup) v.getParent();
        if (g != null) {
            g.removeView(v);
        }
        setContentView(v);
        doRemote();
    }

    public static FtpActivity getInstance() {
        return instance;
    }
	public RelativeLayout getView(){
		rl = new RelativeLayout(activity);
		DisplayMetrics m = activity.getResources().getDisplayMetrics();
		shareView =new ShareView(activity);
		shareView.setTitle(lang[AppConfig.language][0]);
		shareView.setSize(" ");
		rl.addView(shareView,Factory.createRelativeLayoutParams(0,0,FileConfig.width,-1));

		iv_bg =new ImageView(activity);
		iv_bg.setBackgroundResource(R.drawable.content_remote);
		rl.addView(iv_bg,Factory.createRelativeLayoutParams((FileConfig.width - 666)/2, (FileConfig.height - 650)/2, 666, 582));

		tv_ip=new TextView(activity);
        tv_ip.setBackgroundResource(R.drawable.content_bg);
        tv_ip.setTextColor(Color.WHITE);
        // setTextSize(float) takes sp, so the scaled value is divided by scaledDensity to make it
        // that many pixels.
        tv_ip.setTextSize(FileConfig.scale(130)/m.scaledDensity);
        tv_ip.setGravity(Gravity.CENTER);
        rl.addView(tv_ip, Factory.createRelativeLayoutParams((FileConfig.width - 900)/2, FileConfig.height/3-50, 900, 140));
		btn_on = new Button(activity);
		btn_on.setText(lang[AppConfig.language][1]);
		btn_on.setTextColor(Color.WHITE);
		btn_on.setTextSize(FileConfig.scale(60)/m.scaledDensity);
		btn_on.setTypeface(Typeface.DEFAULT_BOLD);
		btn_on.setBackgroundResource(R.drawable.button_1_focus);
		rl.addView(btn_on, Factory.createRelativeLayoutParams((FileConfig.width - 403)/2, FileConfig.height - 200, 403, 124));
		return rl;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in doRemote, which onCreate always calls.
		unregisterReceiver(mStartStopReceiver);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		Logger.logDebug("FtpActivity onBackPressed");
		// Stops the FTP service so it does not keep running after this screen is left with back.
		stopService(new Intent(activity, FtpServerService.class));
		finish();
	}

	public void doRemote()
    {
		// startServer also sends STARTED, but the receiver is not registered until below, so that
		// first broadcast does not update this screen.
		startServer();
		btn_on.setFocusable(true);
		btn_on.setVisibility(Button.VISIBLE);
		// Shows the stop label when FtpServerService.isRunning() is true, and the start label otherwise.
		btn_on.setText(FtpServerService.isRunning() ? lang[AppConfig.language][2] : lang[AppConfig.language][1]);
		btn_on.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Starting sends STARTED; stopping sends STOPPED, and mStartStopReceiver then sets
				// the start label and the server-down text.
				if (!FtpServerService.isRunning()) {
					startServer();
				} else {
					btn_on.setText(lang[AppConfig.language][2]);
					btn_on.invalidate();
					stopServer();
				}
			}
		});
		// 注册广播接收器，接收服务状态改变广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tv.ftp.FTPSERVER_STARTED");
        filter.addAction("com.tv.ftp.FTPSERVER_STOPPED");
        registerReceiver(mStartStopReceiver, filter);

        // 发一个广播出去，刷新界面上的服务状态
        sendBroadcast(new Intent("com.tv.ftp.FTPSERVER_STARTED"));


		// Port 21 is left out of the URL here, while the STARTED handler always appends the port:
		// port 2121 gives ":2121" after the host, port 21 gives none.
		if (FtpServerService.isRunning()) {
			InetAddress local = FtpServerService.getAddress();
			if (local != null)
			{
				String port = ":" + FtpServerService.getPort();
				tv_ip.setText("ftp://" + local.getHostAddress() + (FtpServerService.getPort() == 21 ? "" : port));
			}
		}
	}
	private void startServer() {
		startService(new Intent(activity, FtpServerService.class));
		sendBroadcast(new Intent("com.tv.ftp.FTPSERVER_STARTED"));
	}

	private void stopServer() {
		stopService(new Intent(activity, FtpServerService.class));
		sendBroadcast(new Intent("com.tv.ftp.FTPSERVER_STOPPED"));
	}

    /**
     * Both actions are handled on the UI thread through runOnUiThread. STARTED shows the stop
     * label and the server address, or the error text when getAddress() is null. STOPPED shows
     * "FTP Server is down" and the start label.
     */
    BroadcastReceiver mStartStopReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
			if (intent.getAction().equals("com.tv.ftp.FTPSERVER_STARTED")) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (tv_ip != null) {
							btn_on.setText(lang[AppConfig.language][2]);
							btn_on.invalidate();
							InetAddress local = FtpServerService.getAddress();
							String port = ":" + FtpServerService.getPort();
							if (local == null) {
								tv_ip.setText(lang[AppConfig.language][3]);
								tv_ip.invalidate();
                            	return;
							}
                        	tv_ip.setText("ftp://" + local.getHostAddress()+ port);
						}
					}
				});
            } else if (intent.getAction().equals("com.tv.ftp.FTPSERVER_STOPPED")) {
                activity.runOnUiThread(new Runnable(){
                    public void run() {
						if (tv_ip != null) {
                        	tv_ip.setText("FTP Server is down");
                        	tv_ip.invalidate();
                        	btn_on.setText(lang[AppConfig.language][1]);
				        	btn_on.invalidate();
						}
                    }
                });
			}
        }
    };

	@Override
	public String getVersion() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			return pinfo.versionName;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return "";
	}

}
