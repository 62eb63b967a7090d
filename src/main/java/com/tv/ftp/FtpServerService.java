package com.tv.ftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The FTP share of FtpActivity ("remote management"): an Apache FtpServer that serves
 * FtpConfig.sharePath to anonymous clients on the device's network address (the loopback address
 * where there is no network). Starting the service starts the server and broadcasts
 * com.tv.ftp.FTPSERVER_STARTED; stopping it stops the server and broadcasts
 * com.tv.ftp.FTPSERVER_STOPPED.
 */
public class FtpServerService extends Service {

	private static final String TAG = "FtpServerService";
	public static final String ACTION_STARTED = "com.tv.ftp.FTPSERVER_STARTED";
	public static final String ACTION_STOPPED = "com.tv.ftp.FTPSERVER_STOPPED";
	/** 21 needs root on the device, so the share listens on 2121, or on any free port if 2121 is taken. */
	private static final int PORT = 2121;

	private static FtpServer server;
	private static InetAddress address;
	private static int port = PORT;
	private static Thread starter;

	/** Whether the server is up. */
	public static synchronized boolean isRunning() {
		return server != null && !server.isStopped() && !server.isSuspended();
	}

	/** The address the server listens on, or null while it is not up. */
	public static synchronized InetAddress getAddress() {
		return isRunning() ? address : null;
	}

	/** The port the server listens on. */
	public static synchronized int getPort() {
		return port;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (FtpServerService.class) {
			if (!isRunning() && (starter == null || !starter.isAlive())) {
				final Context context = getApplicationContext();
				starter = new Thread(new Runnable() {
					@Override
					public void run() {
						if (startServer(context)) {
							context.sendBroadcast(new Intent(ACTION_STARTED));
						}
					}
				}, "FtpServerService");
				starter.start();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Thread t;
		synchronized (FtpServerService.class) {
			t = starter;
		}
		if (t != null) {
			try {
				t.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		synchronized (FtpServerService.class) {
			if (server != null) {
				server.stop();
				server = null;
			}
		}
		sendBroadcast(new Intent(ACTION_STOPPED));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static boolean startServer(Context context) {
		InetAddress bind = localAddress(context);
		FtpServer s = null;
		try {
			s = create(bind, PORT);
			s.start();
		} catch (Exception e) {
			Log.w(TAG, "port " + PORT + " is taken, taking a free one", e);
			try {
				s = create(bind, 0);
				s.start();
			} catch (Exception e2) {
				Log.e(TAG, "the FTP server did not start", e2);
				return false;
			}
		}
		int p = ((DefaultFtpServer) s).getListener("default").getPort();
		synchronized (FtpServerService.class) {
			server = s;
			address = bind;
			port = p;
		}
		return true;
	}

	private static FtpServer create(InetAddress bind, int port) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(bind.getHostAddress());
		listener.setPort(port);
		factory.addListener("default", listener.createListener());

		ConnectionConfigFactory connection = new ConnectionConfigFactory();
		connection.setAnonymousLoginEnabled(true);
		factory.setConnectionConfig(connection.createConnectionConfig());

		BaseUser user = new BaseUser();
		user.setName("anonymous");
		user.setHomeDirectory(FtpConfig.sharePath != null ? FtpConfig.sharePath
				: Environment.getExternalStorageDirectory().getAbsolutePath());
		List<Authority> authorities = new ArrayList<Authority>();
		authorities.add(new WritePermission());
		user.setAuthorities(authorities);
		factory.getUserManager().save(user);
		return factory.createServer();
	}

	/** The IPv4 address of the active network, else of Wi-Fi, else the loopback address. */
	private static InetAddress localAddress(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Network network = cm == null || Build.VERSION.SDK_INT < 23 ? null : cm.getActiveNetwork();
			LinkProperties props = network == null ? null : cm.getLinkProperties(network);
			if (props != null) {
				for (LinkAddress la : props.getLinkAddresses()) {
					if (la.getAddress() instanceof Inet4Address && !la.getAddress().isLoopbackAddress()) {
						return la.getAddress();
					}
				}
			}
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
			if (ip != 0) {
				byte[] b = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
				return InetAddress.getByAddress(b);
			}
		} catch (Exception e) {
			Log.w(TAG, "no network address", e);
		}
		return InetAddress.getLoopbackAddress();
	}
}
