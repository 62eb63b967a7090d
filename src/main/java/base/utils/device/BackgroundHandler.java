/*
 * Runs posted Runnables on one shared background HandlerThread, created when the holder class is
 * first loaded. Before each use, ensureThreadStarted replaces the thread and its Handler whenever
 * the old thread is no longer alive.
 */
package base.utils.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundHandler {

	private HandlerThread handlerThread;
	private Handler handler;

	private static class SingletonHolder {
		private static final BackgroundHandler INSTANCE = new BackgroundHandler();
	}

	public static BackgroundHandler getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private BackgroundHandler() {
		ensureThreadStarted();
	}

	private void ensureThreadStarted() {
		try {
			if (handlerThread == null || !handlerThread.isAlive()) {
				handlerThread = new HandlerThread("handlerThread");
				handlerThread.start();
				handler = new Handler(handlerThread.getLooper());
			}
		} catch (Exception e) {
			//Ignore.
		}
	}

	public Looper getLooper() {
		ensureThreadStarted();
		if (handlerThread != null)
			return handlerThread.getLooper();
		else
			return null;
	}

	public void post(Runnable runnable) {
		ensureThreadStarted();
		try {
			// Any exception is swallowed, including one from a handler that was never created, so
			// the runnable is dropped without notice.
			handler.post(runnable);
		} catch (Exception e) {
			//Ignore.
		}
	}
}
