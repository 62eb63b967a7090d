/*
 * Typed read and write helpers over the private preferences file "dalsaria_setdata". The runtime
 * type of the value, or of the default, picks which Editor or getter method is called. Each write
 * builds an Editor, sets one key and persists it through ApplyCompat, which prefers apply() and
 * falls back to commit(). The overloads without a Context use the application context and differ
 * in their edge cases. The writer returns silently when that context is null, and the reader
 * returns the default on any exception.
 */
package base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * sp工具类
 */

public class SharedPrefsUtil {
	
	/**
	 * 保存基本类型的键值对
	 */
	public static void put(String key,Object obj){
		// Without an application context the write is dropped and the caller gets no error.
		if (com.dalvino.DalsaRiaStoreApplication.getAppContext()==null){
			return;
		}
		android.content.SharedPreferences.Editor editor = com.dalvino.DalsaRiaStoreApplication.getAppContext()
				.getSharedPreferences("dalsaria_setdata",
						Context.MODE_PRIVATE).edit();
		if(obj instanceof String){
			  editor.putString(key, (String)obj);
		 }else if(obj instanceof Integer){
			  editor.putInt(key, (Integer)obj);
		 }else if(obj instanceof Boolean){
			  editor.putBoolean(key, (Boolean)obj);
		 }else if(obj instanceof Float){
			  editor.putFloat(key, (Float)obj);
		 }else if(obj instanceof Long){
			  editor.putLong(key, (Long)obj);
		 }else{
			 // Any other type, such as Double, is stored as its toString() text. A null obj
			 // matches no instanceof test, reaches this branch and throws NullPointerException.
			 editor.putString(key, obj.toString());
		 }
		ApplyCompat.applyOrCommit(editor);
	}
	
	
	/**
	 * Same type dispatch as put(key, obj) but against the given context, with no null check on it.
	 */
	public static void put(String key,Object obj,Context mContext){
		android.content.SharedPreferences.Editor editor = mContext.getSharedPreferences("dalsaria_setdata",
					  Context.MODE_PRIVATE).edit();
		if(obj instanceof String){
			  editor.putString(key, (String)obj);
		 }else if(obj instanceof Integer){
			  editor.putInt(key, (Integer)obj);
		 }else if(obj instanceof Boolean){
			  editor.putBoolean(key, (Boolean)obj);
		 }else if(obj instanceof Float){
			  editor.putFloat(key, (Float)obj);
		 }else if(obj instanceof Long){
			  editor.putLong(key, (Long)obj);
		 }else{
			 editor.putString(key, obj.toString());
		 }
		ApplyCompat.applyOrCommit(editor);
	}
	/**
	 * 得到相应的值
	 */
	public static Object get(String key,Object defaultObj){
		android.content.SharedPreferences sp ;
		try{

		 sp = com.dalvino.DalsaRiaStoreApplication.getAppContext()
				 .getSharedPreferences("dalsaria_setdata",
						 Context.MODE_PRIVATE);
		 // The default's type picks the getter, so the default must match the stored type. For
		 // example, asking with 0 for a key saved as a String makes getInt throw
		 // ClassCastException, and the catch then returns the 0.
		 if(defaultObj instanceof String){
			  return sp.getString(key, (String)defaultObj);
		 }else if(defaultObj instanceof Integer){
			  return sp.getInt(key, (Integer)defaultObj);
		 }else if(defaultObj instanceof Boolean){
			  return sp.getBoolean(key, (Boolean)defaultObj);
		 }else if(defaultObj instanceof Float){
			  return sp.getFloat(key, (Float)defaultObj);
		 }else if(defaultObj instanceof Long){
			  return sp.getLong(key, (Long)defaultObj);
		 }

		}catch(Exception e){

		}
		// Reached after an exception, or when the default is of another type or null; in the
		// second case the stored value is never read.
		return defaultObj;
	}
	
	/**
	 * Unlike get(key, defaultObj), exceptions propagate to the caller, and a default of an
	 * unsupported type yields null rather than the default.
	 */
	public static Object get(String key,Object defaultObj,Context mContext){
		android.content.SharedPreferences sp ;
		sp = mContext.getSharedPreferences("dalsaria_setdata",
					  Context.MODE_PRIVATE);
		if(defaultObj instanceof String){
			  return sp.getString(key, (String)defaultObj);
		 }else if(defaultObj instanceof Integer){
			  return sp.getInt(key, (Integer)defaultObj);
		 }else if(defaultObj instanceof Boolean){
			  return sp.getBoolean(key, (Boolean)defaultObj);
		 }else if(defaultObj instanceof Float){
			  return sp.getFloat(key, (Float)defaultObj);
		 }else if(defaultObj instanceof Long){
			  return sp.getLong(key, (Long)defaultObj);
		 }
		return null;
	}
	
	/**
	 * 移除对应的key值
	 */
	public static void remove(Context context,String fileName){

        // fileName names a key in "dalsaria_setdata", not a file.
        android.content.SharedPreferences.Editor editor = context
                .getSharedPreferences("dalsaria_setdata",
                        Context.MODE_PRIVATE).edit();
        editor.remove(fileName);
        ApplyCompat.applyOrCommit(editor);
	}

	/**
	 * Holds the Editor.apply method, looked up once by reflection when the class is first used,
	 * and calls it or falls back to commit.
	 */
	private static class ApplyCompat {

		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				// With the lookup done by reflection, the code still runs where Editor has no
				// apply method; applyMethod is then null and every write commits.
				return SharedPreferences.Editor.class.getMethod("apply");
			} catch (NoSuchMethodException unused) {
				// fall through
			}
			return null;
		}

		public static void applyOrCommit(SharedPreferences.Editor editor) {
			if (applyMethod != null) {
				try {
					applyMethod.invoke(editor);
					return;
				} catch (IllegalArgumentException unused) {
					// fall through
				} catch (IllegalAccessException unused) {
					// fall through
				} catch (InvocationTargetException unused) {
					// fall through
				}
			}
			// Reached when apply is absent or its reflective call failed. commit() writes
			// synchronously, and its boolean result is ignored.
			editor.commit();
		}
	}
	
}
