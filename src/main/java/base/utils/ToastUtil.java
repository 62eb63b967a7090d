/*
 * Shows toasts through one shared static Toast. The previous toast is cancelled first, so a new
 * message replaces it instead of queueing behind it. The application context is used, so the toast
 * holds no Activity.
 */
package base.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Toast工具类 
 *
 */
public class ToastUtil {
	public static Toast toast;

	public static  void showToast(Context context,String title){


		try {
			if(toast==null) {
				toast = Toast.makeText(context.getApplicationContext(),title,Toast.LENGTH_SHORT);
			}else{
				toast.cancel();
				toast =Toast.makeText(context.getApplicationContext(),title,Toast.LENGTH_SHORT);
			}
			toast.show();
		}
		catch (Exception e){
			ThrowableExtension.printStackTrace(e);
		}
	}


	/**
	 * Unlike the two-argument form, this one does not catch exceptions; they reach the caller.
	 */
	public static  void showToast(Context context,String title,int duration){
		if(toast==null) {
			toast = Toast.makeText(context.getApplicationContext(),title,duration);
		}
		else{
			toast.cancel();
			toast = Toast.makeText(context.getApplicationContext(),title,duration);
		}
		toast.show();
	}
}
