/*
 * Downloads image files into the cache directory on a pool of three threads, skipping a URL
 * already queued or running. start() refuses blank URLs, adds the URL to the downloading set and
 * queues an AsyncImageTask, which removes the mark when it finishes, succeeds or gives up. A task
 * reuses a cached file whose first byte is nonzero; otherwise it streams an HTTP GET into a .temp
 * file, renames it into place and decodes it with readImage to confirm it. Failures rerun the
 * whole load up to five more times, 500 ms apart.
 */
package com.dalvino.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import base.config.AppConfig;
import base.device.PrefsUtil;

import base.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageDownloader {
	private static ImageDownloader instance = null;
	/**
	 * URLs queued or in progress, so one URL is fetched once at a time. Access is
	 * synchronized on the set since worker threads also remove entries.
	 */
	private HashSet<String> downloading = new HashSet<String>();
	/**
	 * Up to 3000 tasks wait here; when full, DiscardOldestPolicy drops the oldest queued task
	 * without notice, and its URL stays marked, so start() ignores it until clearData().
	 */
	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(3000);
	private ImageDownloader() {

	}
	/**
	 * Forgets every mark, including URLs still queued or running, so a later start() for one of
	 * them can launch a second task.
	 */
	public void clearData(){
		synchronized (downloading) {
			this.downloading.clear();
		}
	}
	private boolean markDownloading(String url) {
		synchronized (downloading) {
			// HashSet.add returns false for a URL already present, which is how duplicate requests
			// are skipped.
			return downloading.add(url);
		}
	}
	private void unmarkDownloading(String url) {
		synchronized (downloading) {
			downloading.remove(url);
		}
	}
	/**
	 * Core and maximum size are both 3, so extra work waits in the queue; the keep-alive does not
	 * apply to core threads unless core timeouts are enabled.
	 */
	private ThreadPoolExecutor pool = new ThreadPoolExecutor(3
																,3
																,120000l
																,TimeUnit.MILLISECONDS
																,workQueue
																,new ThreadPoolExecutor.DiscardOldestPolicy()
																); 

	private boolean isUrlValid(String url){
		// A null URL is rejected before trim() runs.
		url = url == null ? null : url.trim();
		// Only the local copy is trimmed; the caller's untrimmed string is what gets marked and
		// fetched.
		return url != null && url.length() > 0;
	}
	public void start(String url) {
		
		if(!isUrlValid(url))
			return;
		try { 
			if (markDownloading(url)){
				pool.execute(new AsyncImageTask(url));
			}
		} catch (Exception e) { 
			unmarkDownloading(url);
			e.printStackTrace();
		}
	}
	
	  
	public void start(String url, String mark) {
		if(!isUrlValid(url))
			return;
		try { 
			if (markDownloading(url)){
				pool.execute(new AsyncImageTask(url, mark));
			}
		} catch (Exception e) { 
			unmarkDownloading(url);
			e.printStackTrace();
		}
	}
	
	public void start(String url,String name,String mtime){
		if(!isUrlValid(url))
			return;
		try { 
			if (markDownloading(url)){
				pool.execute(new AsyncImageTask(url,name,mtime));
			}
		} catch (Exception e) { 
			unmarkDownloading(url);
			e.printStackTrace();
		}
	}

	private final class AsyncImageTask implements Runnable {
		private String url;
		private String mMark = null;
		//保存更新时间
		private String mName;
		private String mtime;
		/**
		 * The first try plus five retries gives at most six passes through load().
		 */
		private int retry = 5;
		public AsyncImageTask(String url) {
			this.url = url;
		}
		public AsyncImageTask(String url,String name,String time){
			this.url = url;
			this.mName = name;
			this.mtime = time;
			
		}
		public AsyncImageTask(String url, String mark) {
			this(url);
			mMark = mark;
		}

		@Override
		public void run() {
			load();
		}

		private void release(HttpURLConnection conn, InputStream is, FileOutputStream fos) {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}

		private void load() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {

				int nameEnd = url.lastIndexOf('.');
				int slash = url.lastIndexOf('/');

				if (nameEnd < 0 || nameEnd < slash) {
					nameEnd = url.length();
				}
				String fileName;
				if(mMark == null)
					fileName = url.substring(slash + 1, nameEnd);
				else
					fileName = url.substring(slash + 1) + mMark;

				// Built by plain concatenation while the temp file uses the two-argument
				// constructor, so the rename stays in one directory only if getCachePath() ends
				// with a separator.
				File file = new File(AppConfig.getCachePath() + fileName);
				if (file.exists()) {
						if (validateImage(file)) {
							unmarkDownloading(url); 
							return;
						}  
							file.delete();
					}

				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setConnectTimeout(1000);
				conn.setReadTimeout(5000);
				
				int responseCode = conn.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK){
					throw new Exception("error image url "+ url + "; responseCode = " + responseCode);
				}

				is = conn.getInputStream();

				// Writing under a .temp name and renaming afterwards keeps a partial download away
				// from the final name, where the first-byte check alone would accept it.
				File tempFile = new File(AppConfig.getCachePath(), fileName + ".temp");
				if (tempFile.exists())
					tempFile.delete();
				tempFile.createNewFile();

				fos = new FileOutputStream(tempFile);
				boolean isFirst = true;
				byte[] buff = new byte[1024];
				int len = 0;
				while ((len = is.read(buff)) > 0) {
					if (isFirst) {
						if (len > 0) {
							if (buff[0] == 0) { 
								unmarkDownloading(url);
								throw new Exception("error image data");
							}
							isFirst = false;
						}
					}
					fos.write(buff, 0, len);
					// The 10 ms pause per chunk of at most 1024 bytes limits each task to about
					// 100 KB per second.
					Thread.sleep(10);
				}

				fos.flush();

				try {
					fos.close();
				} catch (Exception e) {
				}
				release(conn, is, fos);
				
					// If the rename fails, readImage cannot open the file and returns null, and
					// the throw below sends the task into a retry.
					tempFile.renameTo(file);

				// readImage deletes a file it cannot decode, so the next attempt finds no cached
				// copy.
				if (readImage(file) == null) {
					throw new Exception("error image data:" + url);
				} 
			
				unmarkDownloading(url);	 
				if(mName!=null&&mtime!=null){
					PrefsUtil.saveString(MainActivity.getInstance(),mName,mtime);
				}	
				
			} catch (Exception e) { 
				e.printStackTrace();
				
				release(conn, is, fos);
				// load() recurses on the same task object, so retry counts down across attempts
				// and each attempt repeats the cache check.
				if (retry > 0) {
					retry--;
					
					try {
						Thread.sleep(500);
					} catch (Exception ee) { 
					}
					load();
				} else {
					unmarkDownloading(url);
				}
			}
		}
	}

	public static ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}
	
	/**
	 * If decodeStream returns null, decodeByteArray is tried on whatever remains unread in the
	 * same stream; when no bitmap results or opening fails, the file is deleted and null returned.
	 */
	public Bitmap readImage(File file) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			if (is != null){
				bitmap = BitmapFactory.decodeStream(is);	
				if (bitmap == null) {
					byte[] data = readStream(is);
					if(data != null){
						bitmap = bitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
					} else {
						System.err.println("readImage data is null" +" " + " file is " + file.getAbsolutePath());
					}
					data = null;
				}	 
				if (bitmap == null){
					throw new Exception();
				}
			}
		} catch (Exception e) {
			if(file != null && file.exists()){
				file.delete();
			}
		} finally {
			try {
				is.close(); 
			} catch(Exception e) {
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Reads to end of stream and closes inStream too, so the caller's stream is unusable
	 * afterwards.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}
	
	/**
	 * After shutdown, start() still marks URLs, but the rejection policy discards the task without
	 * throwing, so those URLs stay marked.
	 */
	public void shutdown() {
		pool.shutdown();
	}
	
	/**
	 * Only the first byte counts: nonzero passes, and an empty file also passes because read()
	 * returns -1. Any exception, such as a missing file, gives false.
	 */
	public boolean validateImage(File instance) {
		boolean result = false;
		FileInputStream is = null;
		try {

			is = new FileInputStream(instance);
			int b = is.read();
			try {
				is.close();
			} catch (Exception e) {

			}

			if (b != 0) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}
}
