/*
 * Fetches ad resources over HTTP with one shared OkHttpClient and delivers each result to a typed
 * callback on the Android main thread. Each public asynAd* method wraps a private asyn* request
 * builder, and turns any exception thrown while building or queuing the request into a failure
 * callback. Responses are then handled on OkHttp's callback thread. Plain text and byte bodies are
 * read whole. VMAP text is walked with an XmlPullParser, VAST XML goes to a SAX handler, and
 * images are decoded and can be cached. Every outcome goes through onSuccess or onFailed, which
 * post to the main-thread Handler, so callers never see a background thread.
 */
package com.nornezo.ad.vast.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vmap.model.AdBreak;
import com.nornezo.ad.vmap.model.AdSource;
import com.nornezo.ad.vmap.model.AdTagURI;
import com.nornezo.ad.vmap.model.CustomAdData;
import com.nornezo.ad.vmap.model.Extension;
import com.nornezo.ad.vmap.model.Extensions;
import com.nornezo.ad.vmap.model.Tracking;
import com.nornezo.ad.vmap.model.TrackingEvent;
import com.nornezo.ad.vmap.model.VASTAdData;
import com.nornezo.ad.vmap.model.VMAPModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OkADUtil {
	
	public interface StringResult extends Result{
		void onResponseSuccess(String data);
	}
	public interface StreamResult extends Result{
		void onResponseSuccess(VASTModel data);
	}
	public interface VMapResult extends Result{
		void onResponseSuccess(VMAPModel data);
	}
	public interface ByteResult extends Result{
		void onResponseSuccess(byte[] data);
	}
	public interface bitMapResult extends Result{
		void onResponseSuccess(Bitmap data);
	}
	/**
	 * Common base of every callback type, so the single onFailed method can report failure for any
	 * request kind.
	 */
	public interface Result{
		void onResponseFailed();
	}
	
	/**
	 * Built once in the constructor and handed to the client builder as its socket factory and
	 * trust manager.
	 */
	HttpsUtils.SSLParams sslParams;
	private OkHttpClient client;
	private static OkADUtil instance = null;
	 
	private Handler handler;
	/**
	 * Volatile and read outside the lock, so a thread that sees it set skips synchronization;
	 * instance is the reference actually returned.
	 */
	private static volatile OkADUtil manager;
	
	
	/**
	 * Every request gets a 5000 ms connect, read and write timeout. The Handler is bound to the
	 * main looper, so all callbacks run on the UI thread whatever thread the response arrives on.
	 */
	private OkADUtil(){
		 sslParams = HttpsUtils.getSslSocketFactory(null, null, null);

		client = new OkHttpClient.Builder()
				.connectTimeout(5000, TimeUnit.MILLISECONDS)
				.readTimeout(5000, TimeUnit.MILLISECONDS)
				.writeTimeout(5000, TimeUnit.MILLISECONDS)
				.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
				.build();
		handler = new Handler(Looper.getMainLooper());
	}
	/**
	 * Double-checked lazy init. The unlocked test reads the volatile manager, the locked test
	 * reads instance, and both are set together inside the lock, so only one OkADUtil is ever
	 * constructed.
	 */
	public static OkADUtil getInstance() {
		if (manager == null){
			synchronized (OkADUtil.class){
				if (instance == null){
					instance = new OkADUtil();
					manager = instance;
				}
			}
		}
		return instance;
	}
	
	/**
	 * Queues a GET and reports the full body as a String. Transport errors, non-2xx codes, a
	 * missing body and read errors all end in onFailed.
	 */
	private void asyncGetString(final String url,final StringResult callback){
		
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();
		
		client.newCall(request)
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						onFailed(callback);
					}

					@Override
					public void onResponse(Call call, Response response) {
						if (response == null){
							onFailed(callback);
							return;
						}
						// The response is closed before failing so its connection is released; on
						// the success path, string() consumes and closes the body itself.
						if (!response.isSuccessful() || response.body() == null){
							response.close();
							onFailed(callback);
							return;
						}
						
						try {
							// Reads the whole body into memory on the OkHttp thread, and only the
							// finished string is posted to the main thread.
							final String data = response.body().string();
							onSuccess(data, callback);
						} catch (Exception e) {
							onFailed(callback);
						}
					}
				});
	}
	/**
	 * Same flow as asyncGetString, except the request may carry a fixed User-Agent header, chosen
	 * by the URL.
	 */
	private void asyncGetStatics(final String url,final StringResult callback){
		Request request;
		// The header is added only when the URL contains the host string tested here. A null URL
		// skips this branch and then makes Request.Builder.url throw, which the public wrapper
		// reports as a failure.
		if(url != null && url.contains("nielsen.com")){
			 request = new Request.Builder()
					.url(url)
					.get()
					.header("User-Agent", "wasuTV")
					.build();
		}else{
			request = new Request.Builder()
				.url(url)
				.get()
				.build();
		}

 
		client.newCall(request)
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						onFailed(callback);
					}

					@Override
					public void onResponse(Call call, Response response) {
						if (response == null){
							onFailed(callback);
							return;
						}
						if (!response.isSuccessful() || response.body() == null){
							response.close();
							onFailed(callback);
							return;
						}
						
						try {
							final String data = response.body().string();
							onSuccess(data, callback);
						} catch (Exception e) {
							onFailed(callback);
						}
					}
				});
	}
	
	/**
	 * Returns the queued Call so the caller can cancel it. Parsing runs on the OkHttp callback
	 * thread, and only the finished VASTModel is posted to the main thread.
	 */
	private Call asynGetXmlData(final  String url,final StreamResult callback){
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();
		Call call = client.newCall(request);
	   call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				onFailed(callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (response == null){
					onFailed(callback);
					return;
				}
				if (!response.isSuccessful() || response.body() == null){
					response.close();
					onFailed(callback);
					return;
				}

				// The byte stream is passed on unread; decodeXmlStream takes ownership and closes
				// it on every path.
				decodeXmlStream(response.body().byteStream(),callback);

			}
		});
	   return call;
	}
	
	private void asynGetVMapData(final  String url,final VMapResult callback){
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();
		client.newCall(request)
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						onFailed(callback);
					}
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						if (response == null){
							onFailed(callback);
							return;
						}
						if (!response.isSuccessful() || response.body() == null){
							response.close();
							onFailed(callback);
							return;
						}

						// Unlike the other handlers, the body read sits outside a try, so an
						// IOException here escapes onResponse and neither callback method is
						// invoked for it.
						decodeVMapStream(response.body().string(),callback);

					}
				});
	}
	private void asynGetBytes(final  String url,final ByteResult callback){
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();
		client.newCall(request)
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						onFailed(callback);
					}

					@Override
					public void onResponse(Call call, Response response) {
						if (response == null){
							onFailed(callback);
							return;
						}
						if (!response.isSuccessful() || response.body() == null){
							response.close();
							onFailed(callback);
							return;
						}

						try {
							byte[] data = response.body().bytes();
							onSuccess(data, callback);
						} catch (Exception e) {
							onFailed(callback);
						}
					}
				});
	}
	
	/**
	 * needCash and url are passed through to decodeBitMap, which uses the URL as the cache key
	 * when caching is requested.
	 */
	private Call asynGetBitMap(final String url,final boolean needCash,final bitMapResult callback){
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();
		Call call = client.newCall(request);
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						onFailed(callback);
					}

					@Override
					public void onResponse(Call call, Response response) {
						if (response == null){
							onFailed(callback);
							return;
						}
						if (!response.isSuccessful() || response.body() == null){
							response.close();
							onFailed(callback);
							return;
						}

						decodeBitMap(response.body().byteStream(), url,needCash, callback);

					}
				});
		return call;
	}
	
	
	//==================================================================================
	public void asynAdGetString(String url,StringResult result){
		// Exceptions thrown synchronously, such as Request.Builder rejecting a malformed or null
		// URL, land here and are reported through the callback on the main thread. A null callback
		// just returns.
		try {
			asyncGetString(url, result);
		} catch (Exception e) {
			if (result == null){
				return;
			}
			if (result != null){
				onFailed(result);
			}
		}
	}
	/**
	 * Returns null when building or queuing the request threw, so callers must null-check before
	 * cancelling.
	 */
	public Call asynAdGetXmlData(String url, StreamResult callback) {
		Call call = null;
		try {
		 call = asynGetXmlData(url, callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback == null){
				return call;
			}
			if (callback != null){
				onFailed(callback);
			}
		}
		return call;
	}
	public void asynAdGetVMapData(String url, VMapResult callback) {
		try {
			asynGetVMapData(url, callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback == null){
				return;
			}
			if (callback != null){
				onFailed(callback);
			}
		}
	}
	public void asynAdGetStatics(String url, StringResult callback) {
		try {
			asyncGetStatics(url, callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback == null){
				return;
			}
			if (callback != null){
				onFailed(callback);
			}
		}
	}
	public void asynAdGetBytes(String url, ByteResult callback) {
		try {
			asynGetBytes(url, callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback == null){
				return;
			}
			if (callback != null){
				onFailed(callback);
			}
		}
	}
	public Call asynAdGetBitMap(String url,boolean needCash, bitMapResult callback){
		Call call =null;
		try {
			 // As with the XML variant, call stays null if the request could not be built or
			 // queued.
			 call = asynGetBitMap(url,needCash, callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback == null){
				return call;
			}
			if (callback != null){
				onFailed(callback);
			}
		}
		return call;
	}
	//====================================================================
	
	private void onSuccess(final String json,final StringResult callBack){
		// Posting moves delivery onto the main looper. Exceptions thrown by the caller's callback
		// are caught and dropped, so they cannot crash the posting thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callBack != null){
					try {
						callBack.onResponseSuccess(json);
					} catch (Exception e) {
					}
				}
			}
		});
	}
	private void onSuccess(final VASTModel model,final StreamResult callBack){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callBack != null){
					try {
						callBack.onResponseSuccess(model);
					} catch (Exception e) {
					}
				}
			}
		});
	}
	private void onSuccess(final VMAPModel vmapModel,final VMapResult callBack){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callBack != null){
					try {
						callBack.onResponseSuccess(vmapModel);
					} catch (Exception e) {}
				}
			}
		});
	}
	private void onSuccess(final byte[] bytes,final ByteResult callBack){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callBack != null){
					try {
						callBack.onResponseSuccess(bytes);
					} catch (Exception e) {}
				}
			}
		});
	}
	private void onSuccess(final Bitmap bitmap,final bitMapResult callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callBack != null){
					try {
						callBack.onResponseSuccess(bitmap);
					} catch (Exception e) {}
				}
			}
		});
	}
	
	/**
	 * One method serves all callback types through the Result base. A null callback makes this a
	 * no-op, but the Runnable is still posted.
	 */
	private void onFailed(final Result callBack){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callBack != null){
					try {
						callBack.onResponseFailed();
					} catch (Exception e) {}
				}
			}
		});
	}
	
	/**
	 * Builds a VMAPModel from VMAP text by holding at most one open object per element type. Each
	 * START_TAG creates its object if none is open, and each END_TAG attaches the object to its
	 * parent and clears it. For example, AdBreak, AdSource, AdTagURI, then text, then the closes,
	 * yield an AdTagURI with content inside an AdSource inside an AdBreak in model.getAdBreaks().
	 * An end tag whose parent is not open throws NullPointerException, which ends in onFailed.
	 */
	private void decodeVMapStream(String inputStream, VMapResult callBack) {
		VASTAdData vastAdData = null;
		TrackingEvent trackingEvent=null;
		Tracking tracking = null;
		CustomAdData customAdData = null;
		AdSource source = null;
		AdTagURI adTagUri = null;
		Extension extension=null;
		Extensions extensions =null;
		VMAPModel model = null;
		AdBreak adBreak =null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			// The string is turned into bytes with the platform default charset but parsed as
			// UTF-8, so the two must agree for non-ASCII text.
			parser.setInput(new ByteArrayInputStream(inputStream.getBytes()), "utf-8");
			int eventType = parser.getEventType();
			String tagName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// The version is taken from the first attribute by position, not by name; a
					// VMAP tag with no attributes throws and fails the whole parse.
					if ("VMAP".equals(tagName) && model==null) {
						model = new VMAPModel();
						model.setVersion(parser.getAttributeValue(0));
					}
					// The null guard keeps the first open AdBreak; a nested AdBreak before the
					// first closes is ignored, and its later end tag would attach and clear the
					// outer one.
					if ("AdBreak".equals(tagName) && adBreak==null) {
						adBreak = new AdBreak();
						adBreak.setTimeOffset(parser.getAttributeValue(null, "timeOffset"));
						adBreak.setBreakType(parser.getAttributeValue(null, "breakType"));
						adBreak.setBreakId(parser.getAttributeValue(null, "breakId"));
					}
					if ("AdSource".equals(tagName) && source==null) {
						source = new AdSource();
						source.setId(parser.getAttributeValue(null, "id"));
						source.setAllowMultipleAds(parser.getAttributeValue(null, "allowMultipleAds"));
						source.setFollowRedirects(parser.getAttributeValue(null, "followRedirects"));
					}
					
					if ("TrackingEvent".equals(tagName) && trackingEvent==null) {
						trackingEvent = new TrackingEvent();
					}
					if ("Tracking".equals(tagName) && tracking==null) {
						tracking = new Tracking();
						// Tracking, AdTagURI, CustomAdData and Extension also read their type or
						// event from attribute index 0, so attribute order in the XML matters.
						tracking.setEvent(parser.getAttributeValue(0));
					}
					if ("AdTagURI".equals(tagName) && adTagUri==null) {
						adTagUri = new AdTagURI();
						adTagUri.setTemplateType(parser.getAttributeValue(0));
					}
					if ("VASTAdData".equals(tagName) && vastAdData==null) {
						vastAdData = new VASTAdData();
					}
					if ("CustomAdData".equals(tagName) && customAdData==null) {
						customAdData = new CustomAdData();
						customAdData.setTemplateType(parser.getAttributeValue(0));
					}
					
					if ("Extensions".equals(tagName) && extensions==null) {
						extensions = new Extensions();
					}
					
					if ("Extension".equals(tagName) && extension==null) {
						extension = new Extension();
						extension.setType(parser.getAttributeValue(0));
					}
					break;
				case XmlPullParser.END_TAG:
					 tagName = parser.getName();
					// The root's end needs no action because the model was filled in as its
					// children closed.
					if ("VMAP".equals(tagName) ) {
						
					}else if ("AdBreak".equals(tagName) ) {
						model.getAdBreaks().add(adBreak);
						adBreak = null;
					}else if ("AdSource".equals(tagName) ) {
						adBreak.setAdSource(source);
						source = null;
					}else if ("AdTagURI".equals(tagName) ) {
						source.setAdTagURIs(adTagUri);
						adTagUri = null;
					}else if ("VASTAdData".equals(tagName) ) {
						source.setVastAdData(vastAdData);
						vastAdData = null;
					}else if ("CustomAdData".equals(tagName) ) {
						source.setCustomAdData(customAdData);
						customAdData=null;
					}else if ("TrackingEvent".equals(tagName) ) {
						adBreak.setTrackingEvent(trackingEvent);
						trackingEvent=null;
					}else if ("Tracking".equals(tagName) ) {
						// A Tracking tag closing outside an open TrackingEvent throws here and
						// ends in onFailed.
						trackingEvent.getTrackings().add(tracking);
						tracking = null;
					}else if ("Extensions".equals(tagName) ) {
						adBreak.setExtensions(extensions);
						extensions = null;
					}else if ("Extension".equals(tagName) ) {
						extensions.setExtension(extension);
						extension = null;
					}
					break;
				case XmlPullParser.TEXT:
					// text after a closing tag still carries that tag's name, so the element must be open
					if ("VASTAdData".equals(tagName) && vastAdData != null) {
						vastAdData.setContent(parser.getText());
					}
					if ("CustomAdData".equals(tagName) && customAdData != null) {
						customAdData.setContent(parser.getText());
					}
					if ("AdTagURI".equals(tagName) && adTagUri != null) {
						adTagUri.setContent(parser.getText());
					}
					if ("Tracking".equals(tagName) && tracking != null) {
						tracking.setContent(parser.getText());
					}
					if ("Extension".equals(tagName) && extension != null) {
						extension.setContent(parser.getText());
					}
					break;
				}
				eventType = parser.next();
			}
			// If the text had no VMAP element, model is still null and the callback receives null
			// rather than a failure.
			onSuccess(model, callBack);
		} catch (Exception e) {
			NormalADLogUtil.e("vmap","parse vmap error e"+e.toString());
			onFailed(callBack);
		}
	}

	/**
	 * Parses a VAST document from the response stream with a SAX reader and the SaxHandler content
	 * handler, then posts the resulting VASTModel. A null stream or any parse exception is
	 * reported as failure.
	 */
	private void decodeXmlStream(InputStream inputStream,StreamResult callBack) {
		try {
			if (inputStream == null) {
				NormalADLogUtil.e("VASTParser", "stream==");
				onFailed(callBack);
				return;
			}
			SAXParserFactory sf = SAXParserFactory.newInstance();
			SAXParser parser = sf.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			try {
				// Turns off resolution of external general and parameter entities. Readers that
				// reject either feature throw, and the parse goes ahead without it.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the reader may not recognise these features
			}
			SaxHandler handler = new SaxHandler();
			reader.setContentHandler(handler);
			InputSource input = new InputSource(inputStream);
			reader.parse(input);

			// The model is whatever SaxHandler collected during parse(); it is read only after
			// parsing has completed.
			VASTModel model = handler.getVASTModel();
			onSuccess(model, callBack);

		} catch (Exception e) {
			NormalADLogUtil.e("VASTParser", "parser exception"+e.getMessage());
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
				  e1.printStackTrace();
				}catch (Exception e1) {
				}	
			}
			NormalADLogUtil.e("VASTParser", "onFailed=");
			onFailed(callBack);
		} finally {
			// The stream is closed here on every path, including after the catch block has already
			// closed it once; close errors are ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
				  e1.printStackTrace();
				}catch (Exception e1) {
				}	
			}
		}
	}
	
	/**
	 * Decodes an image from the response stream and hands it to the callback, optionally storing
	 * it in the engine cache under its URL. Errors are reported through onFailed, and the stream
	 * is closed in every case.
	 */
	private void decodeBitMap(InputStream inputStream,String url,boolean needCash,bitMapResult callBack) {
		try {
			if (inputStream == null) {
				onFailed(callBack);
				return;
			}
			
			BitmapFactory.Options options=new BitmapFactory.Options();    
			// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha, e.g.
			// 1280×720 needs 1,843,200 bytes instead of 3,686,400.
			options.inPreferredConfig=Bitmap.Config.RGB_565 ;  
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null,options);
			
			// Caching happens only when the caller asked for it and the engine has a cache; the
			// bitmap is stored before the callback is posted.
			if(WasuAdEngine.getInstance().getCache() != null && needCash){
				WasuAdEngine.getInstance().getCache().put(url, bitmap);
			}
			onSuccess(bitmap, callBack);
		} catch (Exception e) {
		
			if (inputStream != null) {
				NormalADLogUtil.d("imageParser","stream!=null");
				try {
					inputStream.close();
				} catch (IOException e1) {
				  e1.printStackTrace();
				}catch (Exception e1) {
				}	
			}
			NormalADLogUtil.e("imageParser", "onFailed=");
			onFailed(callBack);
		}finally {
			if (inputStream != null) {
				NormalADLogUtil.d("imageParser","stream!=null");
				try {
					inputStream.close();
				} catch (IOException e1) {
				  e1.printStackTrace();
				}catch (Exception e1) {
				}	
			}
		}
	}

}
