/*
 * Runs multipart uploads through MultipartUploader and reports the outcome to an UploadCallback.
 * The asynchronous path uses one lazily created shared instance: startUpload stores the request in
 * instance fields and posts a message, and the Handler then starts a new thread that calls run on
 * that instance. uploadSync does the same work on the caller's thread and touches no shared state.
 * The class extends Thread, but here run is called directly from another thread.
 */
package base.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public class UploadManager extends Thread{


	  private   static  String logTag ="UploadFile";
	private String url;
    private String filePath;
	private Map<String, String> params;
    private UploadCallback callback;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, so
     * getInstance must first run on a thread that has a looper.
     */
    private Handler handler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		  if(msg.what==1){
    			  //启动文件上传线程
        		  new Thread(new Runnable() {
					
					@Override
					public void run() {
						// run reads url, filePath, params and callback from the instance when it
						// starts, so it uses whatever the latest startUpload call stored.
						instance.run();
					}
				}).start();  
        		  

        	  }
        
    	
    	}
    };
    
    private static UploadManager instance ;
    

    /**
     * Lazily creates the one shared instance, taking the class lock only while it is still null.
     */
    public static UploadManager getInstance () {
    	if(instance==null){
    		synchronized (UploadManager.class) {
    			if(instance==null){
    				instance = new UploadManager();
    			}
			}
    	}
        return instance;
    }


   
    /**
     * Stores the request on the shared instance and posts message 1; the upload itself happens
     * later on a new thread.
     */
    public void startUpload(String url, String filePath, Map<String, String> params, UploadCallback callback){
       this.url = url;
        this.filePath  = filePath;
        this.params = params;
        this.callback = callback ;
        handler.sendEmptyMessage(1);
        Logger.logInfo(logTag, "startUploadFile sendMessage");   
    }

    @Override
    public void run() {
    	// This object was built without a Runnable target, so Thread.run does nothing here.
    	super.run();
    	Logger.logInfo(logTag, "startUploadFile sendMessage");  
    	Map<String, String> params = this.params;
    	try {
	        String requestURL = url;
	        String filePath = this.filePath;
	        
	        MultipartUploader uploader = new MultipartUploader(requestURL,instance);
	  	     
			   Logger.logInfo(logTag, "---------开始上传----------");
	         addParams(uploader, params);
	        
	        int total=uploader.writeFile("file", new File(filePath));
	        // A result of -1 means no file bytes were sent, so the response is never read and
	        // failure is reported.
	        if(total!=-1){
	         String data = uploader.readResponse();
	         Logger.error(logTag, "data===="+data);
	         String str = new String(data);
		        Logger.error(logTag, "str===="+str);
		        if(data.equals(str)){
			            notifySuccess(data);
			       
				        Logger.error(logTag, "上传成功。。。。。。。");
		        }else{
		        	
		        	notifyFailure();
		        	Logger.error(logTag, "上传失败。。。。。。。");
		        }
	        }else{
	        	
	        	notifyFailure();
	        	Logger.error(logTag, "-----------上传失败---------");
	        }

    	} catch (Throwable e) {
			 Logger.error(logTag, "上传失败。。。。。。。");
			 notifyFailure();
			 com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
	   } finally {
		   if (params != null) {
			   // The caller's params map is cleared after every attempt, success or failure, so
			   // callers must not reuse it.
			   params.clear();
		   }
	}
    }    
    
    private void addParams(MultipartUploader uploader, Map<String, String> params){
        if(params == null || params.isEmpty()){
            return;
        }
        for (Map.Entry<String, String> value : params.entrySet()) {
        	uploader.writeField(value.getKey(), value.getValue());
        }
    }


    /**
     * Both methods are empty, so callers override only the ones they need; uploadSync calls them
     * on the caller's thread, and the async path calls them on the worker thread.
     */
    public static class UploadCallback{

        public void onSuccess(String response) {

        }

        public void onFailure() {
		
        }
    }

    /**
     * 上传文件到服务器
     * @param url
     * @param file
     * @param params
     * @param callback
     */
    public static void uploadSync(String url, File file, Map<String, String> params, UploadCallback callback){
        MultipartUploader uploader = null;
        try {
            uploader = new MultipartUploader(url, null);
            if(params != null && !params.isEmpty()){
                for (Map.Entry<String, String> value : params.entrySet()) {
                    uploader.writeField(value.getKey(), value.getValue());
                }
            }
           int total= uploader.writeFile("file", file);
            if(total==-1){
	        	Logger.error(logTag, "上传失败。。。");
	        	if (callback != null) {
	                callback.onFailure();
	            }
	            return;
            }
             String data = uploader.readResponse();
            Logger.error(logTag, "data===="+data);
            String str = new String(data);
	        // Success also needs a non-empty body, so an empty 200 reply counts as failure.
	        if(!TextUtils.isEmpty(data)&&data.equals(str)){

		        Logger.error(logTag, "上传成功--------");
		        if (callback != null) {
	                callback.onSuccess(data);
	            }
	        }else {
		        Logger.error(logTag, "上传失败----------");
		        if (callback != null) {
	                callback.onFailure();
	            }
			}

        } catch (Throwable e) {
			 Logger.logThrowable(e);
			 if (callback != null) {
				 callback.onFailure();
			 }
        }

    }
    
    public void  notifySuccess(String  data){
    	if (callback != null){
            callback.onSuccess(data);
        }
    }
    
    public  void  notifyFailure(){
    	   if (callback != null){
               callback.onFailure();
           }
    }
    


}
