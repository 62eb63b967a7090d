/*
 * Fetches a URL as an input stream through AsyncRequest and parses the returned XML with SAX into
 * a UEModel built by UEHandler. parse starts the background request, onPostExecute runs the parse
 * and reports onComplete or onError to the listener, and destroyParse cancels a running request,
 * which arrives as onCancelled.
 */
package com.nornezo.ad.ue;

import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import com.nornezo.ad.vast.util.AsyncRequest;
import com.nornezo.ad.vast.util.AsyncRequestListener;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UeParser implements AsyncRequestListener {
	private static final String TAG = "UeParser";
	//callback
	private UEParserListener listener;
	//async task
	private AsyncRequest request;


	public UeParser(UEParserListener listener) {
		this.listener = listener;
	}

	/*
	 * parse vast xml
	*/
	public void parse(String vastUrl) {
		// The second argument selects the request kind, and onPostExecute casts the result it
		// delivers to InputStream.
		request = new AsyncRequest(this, "input_stream");
		Object[] url = new Object[1];
		url[0] = vastUrl;
		request.execute(url);
	}

	@Override
	public void onCancelled() {
		listener.onCancelled();

	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onProgressUpdate(Integer progress) {
		//do nothing
	}

	@Override
	public void onPostExecute(Object result) {
		try {
			InputStream xis = (InputStream) result;

			if (Build.VERSION.SDK_INT > 9) {
				/* allow blocking I/O on this thread */
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				// The policy covers the current thread from here on, not only this parse.
				StrictMode.setThreadPolicy(policy);
			}

			//xml parser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			//never load external entities
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
					// Every entity reference resolves to empty input, so the parse goes on without
					// reading anything further.
					return new InputSource(new StringReader(""));
				}
			});

			UEHandler xmlHandler = new UEHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(xis));
			// The stream is closed in the finally block, on success and on an exception.
			// The model may be null or empty. UEView.onComplete treats that as an error.
			listener.onComplete(xmlHandler.getUeModel());
		} catch (MalformedURLException e) {
			NormalADLogUtil.e(TAG, "malformed url");
			listener.onError();
		} catch (IOException e) {
			NormalADLogUtil.e(TAG, "IOError");
			listener.onError();
		} catch (SAXException e) {
			NormalADLogUtil.e(TAG, "SAX exception");
			listener.onError();
		} catch (ParserConfigurationException e) {
			NormalADLogUtil.e(TAG, "parser configuration exception");
			listener.onError();
		} finally {
			if (result instanceof InputStream) {
				try {
					((InputStream) result).close();
				} catch (IOException e) {
					NormalADLogUtil.e(TAG, "IOError");
				}
			}
		}

		return;
	}

	//cancel the request if it is still running
	public void destroyParse() {
		// Only a running task is cancelled, with interruption; a pending or finished task is left
		// alone.
		if (request != null && request.getStatus() == AsyncTask.Status.RUNNING) {
			request.cancel(true);
		}
	}

}
