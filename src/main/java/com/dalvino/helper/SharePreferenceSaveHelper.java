/*
 * Wraps Android SharedPreferences in static getters and setters. Most of them target the
 * multi-process file "set" through getPreferences, while a few use the files "setNewTag",
 * "setFirst" and "com_dalsaria" or read another installed package's file. Writes go through
 * ApplyHelper.applyOrCommit, which takes the asynchronous apply() path only when method_apply is
 * asked for and apply() was found, and otherwise blocks on commit(). Lists are kept as one Gson
 * JSON string per key and rebuilt element by element on read. Several public methods forward to
 * another reader or writer here, so both names see the same stored data.
 */
package com.dalvino.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import base.utils.PackageUtils;
import base.utils.SystemUtil;

import com.dalvino.DalsaRiaStoreApplication;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharePreferenceSaveHelper {

	/**
	 * Chooses how a write is finished: method_apply queues it and returns at once, while
	 * method_commit writes synchronously and reports the outcome.
	 */
	public static enum SharedPreferencesApplyMethod {
		method_apply, method_commit
	};

	/**
	 * Stores the flag under "write_log" in the "set" file through the application singleton rather
	 * than a caller's context, queued with apply.
	 */
	public static void setWriteLog(boolean isWriteLog){
		SharePreferenceSaveHelper.putBoolean(DalsaRiaStoreApplication.getInstance(), "write_log", isWriteLog);
	}

	/**
	 * The parameter is only the fallback returned when "write_log" has never been stored; it does
	 * not change the saved flag.
	 */
	public static boolean isWriteLog(boolean isWriteLog){
		return SharePreferenceSaveHelper.getBoolean2(DalsaRiaStoreApplication.getInstance(),"write_log", isWriteLog);
	}

	/**
	 * 以apply方式（异步）存入sharePreference 中的String
	 * @param context 用于存储的context 上下文
	 * @param key 存储的key
	 * @param value 存储的value
	 * @return 是否成功通知系统将其存储
	 */
	public static boolean putString(Context context, String key, String value){
		return putStringWithMethod(context, key, value, SharedPreferencesApplyMethod.method_apply);
	}

	/**
	 * 以指定方式向sharePreference中存入String
	 * @param context 用于存储的context 上下文
	 * @param key 存储的key
	 * @param value 存储的value
	 * @param apply 存入使用的方式{@link SharedPreferencesApplyMethod}
	 * @return 是否成功
	 */
	@SuppressLint("InlinedApi")
	public static boolean putStringWithMethod(Context context, String key, String value, SharedPreferencesApplyMethod apply){
		// Same "set" file and mode as getPreferences, so values written here are readable by
		// getString2, getStringOrDefault and the other "set" readers.
		SharedPreferences share = context.getApplicationContext().getSharedPreferences("set",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, value);
		return ApplyHelper.applyOrCommit(editor,apply);
	}

	/**
	 * Get a String from shared preferences
	 *
	 * @param context
	 * @param key
	 * @return a String
	 */
	@SuppressLint("InlinedApi")
	public static String getString2(Context context, String key) {
		SharedPreferences share = context.getApplicationContext().getSharedPreferences("set",
				Context.MODE_MULTI_PROCESS);
		if (share == null){
			return null;
		}
		// A missing key yields null, which getFirstString treats as "not stored" before deciding
		// whether to copy a value.
		return share.getString(key, null);
	}

	/**
	 * Empties only the "set" file; "setNewTag", "setFirst" and "com_dalsaria" keep their entries.
	 * The clear is queued with apply directly, not through ApplyHelper.
	 */
	@SuppressLint({"InlinedApi", "NewApi"})
	public static void clearPreferences(Context context) {
		SharedPreferences share = context.getApplicationContext().getSharedPreferences("set",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = share.edit();
		if(editor == null){
			return;
		}
		editor.clear();
		editor.apply();
	}

	/**
	 * Writes to its own private file "setNewTag", separate from "set", under the fixed key
	 * "setnewtag".
	 */
	@SuppressLint({"InlinedApi","NewApi"})
	public static boolean setNewTag(Context context, String value) {
		SharedPreferences share = context.getApplicationContext().getSharedPreferences("setNewTag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("setnewtag", value);
		return ApplyHelper.applyOrCommit(editor, SharedPreferencesApplyMethod.method_apply);
	}
	@SuppressLint("InlinedApi")
	public static  String getNewTag(Context context){
		SharedPreferences share = context.getApplicationContext().getSharedPreferences("setNewTag",
				Context.MODE_PRIVATE);
		if (share == null){
			return "0";
		}
		// An absent key returns the default "0", so before any setNewTag call this method yields
		// "0".
		String key= share.getString("setnewtag", "0");
		if (key!=null){
			return key;
		}else{
			String oldValue= getString2(context,"0");
			if (oldValue!=null){
				setNewTag(context,"0");
			}
			return oldValue;
		}
	}

	/**
	 * Writes into the private "setFirst" file, which getFirstString reads before falling back to
	 * "set".
	 */
	@SuppressLint({"InlinedApi","NewApi"})
	public static boolean putFirstString(Context context, String key, String value) {
		SharedPreferences share = context.getApplicationContext().getSharedPreferences("setFirst",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, value);
		return ApplyHelper.applyOrCommit(editor,SharedPreferencesApplyMethod.method_apply);
	}

	@SuppressLint("InlinedApi")
	public static  String getFirstString(Context context,String key){
		SharedPreferences share = context.getApplicationContext().getSharedPreferences("setFirst",
				Context.MODE_PRIVATE);
		if (share == null){
			return null;
		}
		// Checked first, so a value here wins over any value under the same key in "set".
		String value = share.getString(key, null);
		if(value != null){
			return value;
		}else{
			// Falls back to the "set" file, and a hit there is copied into "setFirst" so the next
			// call finds it directly; e.g. key "k" holding "v" only in "set" returns "v" and
			// leaves "v" in both files.
			String oldValue = getString2(context, key);
			if(oldValue != null){
				putFirstString(context, key, oldValue);
			}
			return oldValue;
		}
	}


	/**
	 * Opens the shared "set" file that all the typed readers and writers below use.
	 */
	@SuppressLint("InlinedApi")
	private static SharedPreferences getPreferences(Context c) {
		return c.getApplicationContext().getSharedPreferences("set",
				Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Returns defaultValue when ref is absent; if ref holds a value of another type, getBoolean
	 * throws ClassCastException.
	 */
	public static boolean getBoolean2(Context c, String ref, boolean defaultValue) {
		return getPreferences(c).getBoolean(ref, defaultValue);
	}

	public static boolean putBoolean(Context c, String ref, boolean val){
		return putBooleanWithMethod(c, ref, val, SharedPreferencesApplyMethod.method_apply);
	}

	/**
	 * The result follows ApplyHelper: true once apply is queued, or commit's own success flag.
	 */
	public static boolean putBooleanWithMethod(Context c, String ref, boolean val, SharedPreferencesApplyMethod method){
		SharedPreferences.Editor editor = getPreferences(c).edit();
		editor.putBoolean(ref, val);
		return ApplyHelper.applyOrCommit(editor, method);
	}

	public static int getInt2(Context c, String ref, int defaultValue) {
		return getPreferences(c).getInt(ref, defaultValue);
	}

	public static boolean putInt(Context c, String ref, int val){
		return putIntWithMethod(c, ref, val, SharedPreferencesApplyMethod.method_apply);
	}

	public static boolean putIntWithMethod(Context c, String ref, int val, SharedPreferencesApplyMethod method){
		SharedPreferences.Editor edit = getPreferences(c).edit();
		edit.putInt(ref, val);
		return ApplyHelper.applyOrCommit(edit, method);
	}

	/**
	 * Unlike getString2, the caller picks what an absent key returns.
	 */
	public static String getStringOrDefault(Context c, String key, String defaultString) {
		return getPreferences(c).getString(key, defaultString);
	}

	public static boolean putStringApply(Context context, String ref, String val){
		return putStringWithMethodChecked(context, ref, val, SharedPreferencesApplyMethod.method_apply);
	}

	/**
	 * Same effect as putStringWithMethod, but obtains the editor through getPreferences.
	 */
	public static boolean putStringWithMethodChecked(Context c, String ref, String val, SharedPreferencesApplyMethod method) {
		SharedPreferences.Editor edit = getPreferences(c).edit();
		edit.putString(ref, val);
		return ApplyHelper.applyOrCommit(edit, method);
	}

	@SuppressLint("NewApi")
	public static boolean putStringSet(Context c, String ref, Set<String> stringSet) {
		SharedPreferences.Editor edit = getPreferences(c).edit();
		// An empty or null set removes the key instead of storing it, so getStringSet2 then
		// returns a fresh empty set; e.g. putStringSet(c, "ids", emptySet) deletes "ids".
		if (stringSet == null || stringSet.size() == 0) {
			edit.remove(ref);
		} else {
			edit.putStringSet(ref, stringSet);
		}
		return ApplyHelper.applyOrCommit(edit, SharedPreferencesApplyMethod.method_apply);
	}

	@SuppressLint("NewApi")
	public static Set<String> getStringSet2(Context c, String ref) {
		// A new empty HashSet is the default, so a missing key never yields null; the set returned
		// for a stored key belongs to the framework and must not be modified.
		return getPreferences(c).getStringSet(ref, new HashSet<String>());
	}


	public static long getLong2(Context c, String key, long defValue) {
		return getPreferences(c).getLong(key, defValue);
	}

	/**
	 * Updates and returns the same map passed in: each entry's value serves as the default and is
	 * replaced by the stored long. For example, {"a"=5} with nothing stored under "a" stays 5.
	 * Values must be non-null because they are unboxed for getLong.
	 */
	public static HashMap<String, Long> getLongs(Context c, HashMap<String, Long> keyDefs) {
		SharedPreferences prefs = getPreferences(c);
		for (Map.Entry<String, Long> e: keyDefs.entrySet()) {
			e.setValue(prefs.getLong(e.getKey(), e.getValue()));
		}
		return keyDefs;
	}

	/**
	 * All entries go into one editor and are finished by a single apply; values must be non-null
	 * since putLong takes a primitive long.
	 */
	public static boolean putLongs(Context c, HashMap<String, Long> longs) {
		SharedPreferences.Editor edit = getPreferences(c).edit();
		for (Map.Entry<String, Long> e : longs.entrySet()) {
			edit.putLong(e.getKey(), e.getValue());
		}
		return ApplyHelper.applyOrCommit(edit, SharedPreferencesApplyMethod.method_apply);
	}

	public static boolean putLongWithMethod(Context c, String key, long longValue, SharedPreferencesApplyMethod method) {
		SharedPreferences.Editor edit = getPreferences(c).edit();
		edit.putLong(key, longValue);
		return ApplyHelper.applyOrCommit(edit, method);
	}

	public static <T> void putList(Context context, String list_key, ArrayList<T> list) {
		SharedPreferences.Editor edit =  getPreferences(context).edit();
		// A null list writes nothing, so any earlier value under the key stays. Other lists,
		// empty ones included, are written with a blocking commit.
		if(list == null){
			return;
		}
		// The whole list becomes one JSON array string under list_key.
		Gson gson = new Gson();
		String json = gson.toJson(list);
		edit.putString(list_key, json);
		edit.commit();
	}

	public static<T> ArrayList<T> getList(Context context, String list_key, Class<T> class1){
		// A missing key returns an empty list, never null.
		String json = getPreferences(context).getString(list_key, null);
		ArrayList<T> list = new ArrayList<T>();
		if(json == null){
			return list;
		}
		try {
			Gson gson = new Gson();
			// Elements are decoded one at a time with class1 because T is erased at runtime. If
			// the text is not a JSON array or an element fails, the stack trace is printed and the
			// elements decoded so far are returned.
			JsonArray arrays = new JsonParser().parse(json).getAsJsonArray();
			for(JsonElement json1: arrays){
				list.add(gson.fromJson(json1, class1));
			}
		}catch (Exception e){
			ThrowableExtension.printStackTrace(e);
		}
		return list;
	}

	/** The stored text under key, or null. */
	public static String getString(Context context, String key) {
		return getString2(context, key);
	}

	/**
	 * Forwards to getStringOrDefault, so it reads the same "set" file as getString2.
	 */
	public static String getString(Context c, String key, String defaultString) {
		return getStringOrDefault(c, key, defaultString);
	}

	/**
	 * Another name for getString2; all three string readers here see the same "set" data.
	 */
	public static String getStringValue(Context context, String key) {
		return getString2(context, key);
	}

	public static int getInt(Context c, String key, int defaultValue) {
		return getInt2(c, key, defaultValue);
	}

	/**
	 * Forwards to putString, so the write is queued with apply.
	 */
	public static boolean saveValue(Context c, String key, String value) {
		return putString(c, key, value);
	}

	/** Stores the value under key as what it is: an int, a boolean, a long, or else its text. */
	public static boolean putValue(Context c, String key, Object value) {
		// Integer, Boolean and Long are checked in that order. Other types are stored as text,
		// e.g. a Short 3 becomes "3", and a null value becomes the text "null".
		if (value instanceof Integer) {
			return putInt(c, key, (Integer) value);
		}
		if (value instanceof Boolean) {
			return putBoolean(c, key, (Boolean) value);
		}
		if (value instanceof Long) {
			return putLongWithMethod(c, key, (Long) value, SharedPreferencesApplyMethod.method_apply);
		}
		return putString(c, key, String.valueOf(value));
	}

	public static <T> void saveList(Context c, String key, List<T> list) {
		// putList needs an ArrayList, so other List types are copied; a null list stays null and
		// putList then writes nothing.
		putList(c, key, list == null ? null : new ArrayList<>(list));
	}

	/**
	 * Forwards to removeString, which deletes the key from "set" with apply and ignores the
	 * result.
	 */
	public static void remove(Context c, String key) {
		removeString(c, key);
	}

	public static void removeString(Context c, String key) {
		SharedPreferences.Editor edit = getPreferences(c).edit();
		edit.remove(key);
		ApplyHelper.applyOrCommit(edit, SharedPreferencesApplyMethod.method_apply);
	}

	/**
	 * Reads "com_dalsaria" through the given Context rather than its application context, and
	 * returns "" when no time was stored.
	 */
	public static String getQuestionDateTime(Context c) {
		return c.getSharedPreferences("com_dalsaria", Context.MODE_PRIVATE).getString("QUESITION_DATE_TIME", "");
	}

	/**
	 * Blocks on commit, unlike the apply-based writers above.
	 */
	public static void setQuestionDateTime(Context c, String dateTime) {
		SharedPreferences share = c.getSharedPreferences("com_dalsaria", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("QUESITION_DATE_TIME", dateTime);
		editor.commit();
	}

	public static void setQuestionNetState(Context c, boolean isNetAvailable){
		SharedPreferences share = c.getSharedPreferences("com_dalsaria", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("QUESITION_NET_STATE", isNetAvailable);
		editor.commit();
	}

	//  读取其他App中的SharePreferences
	 /**
	  * @param pkgName 包名
	  * @param name sharePreferences的名字
	  * @param key 所要读取的键
	  * */
	public static String readStringFromPackage(Context context, String pkgName, String name, String key){
		 // Returns "" early when the package is absent or name or key is blank, so later steps can
		 // assume both are set.
		 if (!PackageUtils.isPackageInstalled(context, pkgName)) {
			 return "";
		 }
		 if (SystemUtil.isBlank(name) || SystemUtil.isBlank(key)) {
			 return "";
		 }
		 try {
			 // Opens the other package's context and its named file; any exception here or while
			 // reading is printed and the method returns "".
			 Context otherContext = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
			 SharedPreferences sharedPreferences = otherContext.getSharedPreferences(name, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
			 if (sharedPreferences != null) {
					// A missing key also yields "".
					return sharedPreferences.getString(key, "");
			 }
		 }catch (Exception e){
		 	ThrowableExtension.printStackTrace(e);
		 }
		return "";
	 }

	 /**
	  * Picks between apply() and commit() for every writer in the outer class except
	  * clearPreferences, putList and the "com_dalsaria" setters.
	  */
	 private static class ApplyHelper{

		 /**
		  * Looked up once when ApplyHelper is first used; it stays null on platforms whose Editor
		  * has no apply().
		  */
		 private static final Method applyMethod = findApplyMethod();

		 private static Method findApplyMethod() {
			 try {
				 return SharedPreferences.Editor.class.getMethod("apply");
			 } catch (final NoSuchMethodException unused) {
				 // fall through
			 }
			 return null;
		 }

		 /**
		  * 根据不同的传入策略 检测是否可用apply否则执行commit
		  * @param editor 编辑者
		  * @param method 执行策略
		  * @return 是否执行成功
		  */
		 public static boolean applyOrCommit(SharedPreferences.Editor editor, SharedPreferencesApplyMethod method){
			 try {
				 // apply() is used only when requested and found. It returns immediately, so true
				 // here means queued, not written.
				 if (method == SharedPreferencesApplyMethod.method_apply && applyMethod != null){
					 applyMethod.invoke(editor);
					 return true;
				 }
			 } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			 }
			 // Reached for method_commit, when apply() is missing, or when the reflective call
			 // throws; the result is commit's report of whether the write reached storage.
			 return editor.commit();
		 }

	 }

}
