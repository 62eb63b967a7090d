/*
 * Static logging front end in which every level method ends in print. print mirrors non-empty
 * messages to SystemUtil's log file when SystemUtil.writeLogEnabled is set. It prints to logcat
 * only when debugEnabled is true or the level is error. printWithTrace adds the stack-trace text
 * for the forms that take a throwable. The toast helpers share one static Toast and reuse it, so a
 * new text replaces the one already on screen.
 */
package base.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dalvino.activity.CurrentActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    /**
     * 当前日志是否开启
     */
    public static boolean debugEnabled;

    /**
     * print compares these by value; any other level falls back to debug output.
     */
    private static int LEVEL_DEBUG = 1;
    private static int LEVEL_INFO = 2;
    private static int LEVEL_WARN = 3;
    private static int LEVEL_ERROR = 4;

    //日志标签
    private static String LOG_TAG = "applog";


    public static void logDebug(String tag, String msg) {
        print(tag, msg, LEVEL_DEBUG);
    }

    public static void logDebug(String msg) {
        print(LOG_TAG, msg, LEVEL_DEBUG);
    }

    public static void logInfo(String tag, String msg) {
        print(tag, msg, LEVEL_INFO);
    }

    public static void logInfo(String msg) {
        print(LOG_TAG, msg, LEVEL_INFO);
    }

    public static void logWarn(String tag, String msg, Throwable e) {
        printWithTrace(tag, msg, e, LEVEL_WARN);
    }

    public static void warn(String tag, String msg) {
        print(tag, msg, LEVEL_WARN);
    }

    public static void logError(String tag, String msg, Throwable e) {
        printWithTrace(tag, msg, e, LEVEL_ERROR);
    }

    public static void error(String tag, String msg) {
        print(tag, msg, LEVEL_ERROR);
    }

    // the same levels under the short names callers use
    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void log(String msg) {
        logDebug(msg);
    }

    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logThrowable(Throwable throwable) {
        if (throwable != null)
            printWithTrace(LOG_TAG, throwable.toString(), throwable, LEVEL_ERROR);
    }

    private static void print(String tag, String msg, int level) {
        // The file copy comes first and skips null or empty messages; logcat then gets "null" in
        // place of a null message.
        if (!TextUtils.isEmpty(msg) && SystemUtil.writeLogEnabled) {
            SystemUtil.writeLog(tag + "\t" + msg);
        }
        if (debugEnabled || LEVEL_ERROR == level) {
            if (msg == null) {
                msg = "null";
            }

            if (LEVEL_DEBUG == level) {
                Log.d(tag, msg);
            } else if (LEVEL_INFO == level) {
                Log.i(tag, msg);
            } else if (LEVEL_WARN == level) {
                Log.w(tag, msg);
            } else if (LEVEL_ERROR == level) {
                Log.e(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    private static void printWithTrace(String tag, String msg, Throwable e, int level) {
        // Here the file copy holds only the message, without the trace, and is written only while
        // debug is off. With debug on, print writes the message plus trace to the file instead, so
        // nothing is written twice.
        if (!TextUtils.isEmpty(msg) && SystemUtil.writeLogEnabled && !debugEnabled) {
            SystemUtil.writeLog(tag + "\t" + msg);
        }
        if (debugEnabled == false) {
            return;
        }

        // The level is kept, so a warn-with-throwable still goes to logcat as a warning.
        print(tag, msg + "\n" + stackTraceToString(e), level);
    }

    private static String stackTraceToString(Throwable e) {
        if (e == null) {
            // A null throwable adds an empty trace, which leaves only a trailing newline after the
            // message.
            return "";
        }
        StringWriter writer = new StringWriter();
        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e, new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Shared by both toast methods; it is created once, and later texts are set on the same
     * object.
     */
    private static Toast toast;

    public static void showToast(Context context, CharSequence text, int duration) {
        if (toast == null) {
            // Built from the application context, so the cached toast does not hold on to the
            // caller's activity.
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//在底部居中显示
        } else {
            toast.setText(text);
        }//toast会显示最新的
        toast.show();
    }

    /**
     * An Activity context posts to its own UI thread; anything else posts through CurrentActivity.
     * The toast keeps the application context of the context it was first created with.
     */
    public static void showToastOnMainThread(final Context context, final CharSequence text) {
        try {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> {
                    // Errors while showing are caught inside the posted task, because the outer
                    // try has already returned by the time it runs.
                    try {
                        if (toast == null) {
                            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//在底部居中显示
                        } else {
                            toast.setText(text);
                        }//toast会显示最新的
                        toast.show();
                    } catch (Throwable e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                });
            } else {
                // A failure while getting the current activity or posting to it is caught by the
                // outer handler and only printed, so no toast appears.
                CurrentActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (toast == null) {
                                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//在底部居中显示
                            } else {
                                toast.setText(text);
                            }//toast会显示最新的
                            toast.show();
                        } catch (Throwable e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
