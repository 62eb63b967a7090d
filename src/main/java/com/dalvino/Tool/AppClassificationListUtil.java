/*
 * Keeps one process-wide copy of a three-level app classification config and hands out fixed
 * slices of it by category. The config comes from a JSON string stored under a preferences key
 * through PrefsUtil. When nothing is loaded yet, init reads that string and parses it. If no
 * string is stored, it starts a network request; a non-empty reply is saved under the same key
 * and, if nothing is loaded yet, parsed by another init. checkSync compares a given code with the
 * loaded one and starts a download when they differ. The loaded bean is shared through a volatile
 * field, while init and the request start run under the instance lock.
 */
package com.dalvino.Tool;

import android.content.Context;
import android.text.TextUtils;

import base.device.PrefsUtil;

import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.api.HttpManager;
import com.dalvino.bean.AppClassificationAllBean;
import com.dalvino.bean.AppClassificationThreeLevelBean;
import okhttp3.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AppClassificationListUtil {

	/**
	 * Each constant picks one hard-coded position in the config tree in
	 * getCommonAppListClassification, so reordering groups or items in the config changes what
	 * each constant returns.
	 */
	public enum EnumCommonAppListClassificationType{
		Type_yingyin_yingshidianbo,
		Type_yingyin_dianshizhibo,
		Type_yingyin_yinyueyule,
		Type_yingyin_teseshipin,
		Type_youxi_yaokongyouxi,
		Type_youxi_shoubingyouxi,
		Type_youxi_kongshu,
		Type_yingyong_jiaoyuxuexi,
		Type_yingyong_bianjieshenghuo,
		Type_yingyong_shiyonggongju
	}
	
	/**xml文件的键名*/
	private final String KEY_FILE_NAME = "key_CommonAppListClassification_file";
	/**启动包里config的默认路径*/
	private final String ASSERT_FILE_PATH = "data/applist_config.json";
	
	private static AppClassificationListUtil instance = null;
	
	/**
	 * 数据Bean
	 */
	private volatile AppClassificationAllBean bean = null;
	/**
	 * 用于错误重试计数
	 */
	private int errorRetryTimes = 3;
	/**
	 * 从网络获取数据是否开始
	 */
	private volatile boolean isLoadingFromNet;
	
	/**
	 * Double-checked creation: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from creating two instances.
	 */
	public static AppClassificationListUtil getInstance(){
		if(instance == null){
			synchronized (AppClassificationListUtil.class) {
				if(instance == null){
					instance = new AppClassificationListUtil();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 检查配置文件更新，如果更新，则从网络下载新的配置文件
	 * @param context
	 * @param intentCode
	 */
	public void checkSync(Context context,String intentCode){
		// getVerCode may load the config synchronously and returns null when nothing could be
		// loaded, which ends the check without a request. The stored code is trimmed but
		// intentCode is not, e.g. stored " 12 " and intentCode "12" count as equal.
		String code=getVerCode(context);
		if(code==null||intentCode==null||intentCode.equals(code)){
			return;
		}
		// Reaching here means bean is already set, so the reply is saved but the callback does not
		// reparse it; the loaded bean keeps its current data in this instance.
		synchronousDataFromNet(context);
	}
	
	/**
	 * 获取版本号，数据尚未加载时返回null
	 * @param context
	 * @return
	 */
	private String getVerCode(Context context){
		if(bean==null){
			init(context);
		}
		return bean == null ? null : bean.getCode().trim();
	}
	
	/**
	 * 根据类型获取列表，可能出现为空的情况
	 * @param context
	 * @param type
	 * @return
	 */
	public List<AppClassificationThreeLevelBean> getCommonAppListClassification(Context context,EnumCommonAppListClassificationType type){
		List<AppClassificationThreeLevelBean> list = null;
		if(bean == null){
			init(context);
		}
		// init returns before any download it started has finished, so this check covers both a
		// failed parse and a pending download, and both yield an empty list.
		if(bean == null){
			return new ArrayList<AppClassificationThreeLevelBean>();
		}
		// Throws IndexOutOfBoundsException if the config has fewer groups or items than these fixed
		// positions assume.
		switch (type) {
		// Two cases wrap a single third-level item in a new one-element list, e.g. this one takes
		// group 0, its entry at index 1, then that entry's item at index 1; the other cases return
		// whatever list getItem gives back.
		case Type_yingyin_yingshidianbo:
			list = new ArrayList<AppClassificationThreeLevelBean>();
			list.add(bean.getData().get(0).getItem().get(1).getItem().get(1));
			break;
		case Type_yingyin_dianshizhibo:
			list = bean.getData().get(0).getItem().get(0).getItem();
			break;
		case Type_yingyin_yinyueyule:
			list = bean.getData().get(0).getItem().get(2).getItem();
			break;
		case Type_yingyin_teseshipin:
			list = new ArrayList<AppClassificationThreeLevelBean>();
			list.add(bean.getData().get(0).getItem().get(1).getItem().get(3));
			break;
		case Type_youxi_yaokongyouxi:
			list = bean.getData().get(1).getItem().get(0).getItem();
			break;
		case Type_youxi_shoubingyouxi:
			list = bean.getData().get(1).getItem().get(2).getItem();
			break;
		case Type_youxi_kongshu:
			list = bean.getData().get(1).getItem().get(1).getItem();
			break;
		case Type_yingyong_jiaoyuxuexi:
			list = bean.getData().get(2).getItem().get(0).getItem();
			break;
		case Type_yingyong_bianjieshenghuo:
			list = bean.getData().get(2).getItem().get(1).getItem();
			break;
		case Type_yingyong_shiyonggongju:
			list = bean.getData().get(2).getItem().get(2).getItem();
			break;
		}
		
		
		return list;
	}
	
	/**在独立线程进行数据的解析
	 * @param context*/
	public void initAtThread(final Context context){
		// Gives no callback or result. A caller that asks for data meanwhile calls the
		// synchronized init and waits on the instance lock until this thread's init finishes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				init(context);
			}
		}).start();
	}
	
	/**初始化分类列表（同步）：依次从：
	 * 1、xml配置文件中读取，失败从
	 * 2、网络获取；解析错误重试次数三次*/
	public synchronized void init(Context context) {
		// Only runs when nothing is loaded, so repeat calls after a successful load cost only the
		// lock.
		if (bean == null) {
			String data = readDataFromLocalXmlFile(context);
			if (data == null) {//xml文件为空，从网络获取
				synchronousDataFromNet(context);
			} else {
				bean = parserData(data);
				if (bean == null) {
					// The counter is never reset, so across the whole process at most four parse
					// attempts of stored data happen; after that init requests the data from the network once.
					errorRetryTimes--;
					if (errorRetryTimes >=0) {
						// The recursive call reads the same stored string again, so each retry
						// parses identical data.
						init(context);
					} else if (errorRetryTimes == -1) {
						// After this, further failed parses push the counter below -1, take
						// neither branch and leave bean null.
						synchronousDataFromNet(context);
					}
				}
			}
		}
	}

	/**从assets文件夹中读取文件
	 * @param context
	 * @param fileName assets路径*/
	private String readFromAssert(Context context, String fileName) {
		// Lines are joined without separators, so line breaks in the asset are dropped. Any
		// failure while opening or reading returns null, never a partial string.
		String str = "";
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader(context.getResources().getAssets().open(fileName), "utf-8");
			br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				str += line;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (br != null) {
				try {
					// Closing the BufferedReader also closes the reader it wraps; the second close
					// still matters when the BufferedReader was never created.
					br.close();
				} catch (IOException e) {
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
		}
		return str;
	}

	/**从APK的assets文件夹读取数据*/
	private String readDataFromLocalAssert(Context context) {
		return readFromAssert(context, ASSERT_FILE_PATH);
	}

	/**从XML中读取数据*/
	private String readDataFromLocalXmlFile(Context context) {
		return PrefsUtil.getString(context, KEY_FILE_NAME);
	}

	/**保存从网络获取到的数据，保存到xml文件*/
	private void saveDataInXmlFile(Context context, String data) {
		// Overwrites the previously stored config under the same key; the next init that runs with
		// bean null parses this string.
		PrefsUtil.saveString(context, KEY_FILE_NAME, data);
	}

	/**从网上同步数据，并保存*/
	public synchronized void synchronousDataFromNet(final Context context) {
		// The check and set of this flag happen under the instance lock, so only one request starts.
		if (isLoadingFromNet) {
			return;
		}
		isLoadingFromNet = true;
		// The callback runs after this method has returned and released the lock. It then calls
		// the synchronized init, so it waits for any init already in progress.
		HttpManager.getAppListClassification(context, new OkHttpClientManager.ResultCallback<String>() {
			@Override public void onSuccess(String response) {
				// Each of the three callbacks clears the flag, so whichever one the HTTP layer
				// invokes lets a later request start.
				isLoadingFromNet = false;
			}
			@Override public void onError(Request request, Exception e) {
				isLoadingFromNet = false;
			}
			@Override
			public void onResponse(String result) {
				isLoadingFromNet = false;
				// Empty or null replies are dropped without touching preferences, so a previously
				// stored string survives.
				if (!TextUtils.isEmpty(result)) {
					//把数据放到xml文件中去
					saveDataInXmlFile(context, result);
					//把数据初始化一下
					if(bean == null){
						// init parses the string just saved, read back from preferences, rather
						// than result directly.
						init(context);
					}
				}
			}
		});
	}

	/**转换为Java Bean*/
	private AppClassificationAllBean parserData(String data) {
		// Any exception from JsonUtils, including malformed JSON, becomes null, and that null
		// drives init's retry counter.
		AppClassificationAllBean tempBean = null;
		try {
			tempBean = JsonUtils.fromJson(data, AppClassificationAllBean.class);
		} catch (Exception e) {
			tempBean = null;
		}
		return tempBean;
	}

	/**
	 * Returns null until a load has succeeded; unlike the other getters it never triggers loading.
	 */
	public AppClassificationAllBean getBean() {
		return bean;
	}

}
