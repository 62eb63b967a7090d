/*
 * Builds a multipart/form-data POST over one HttpURLConnection, writing the body as it goes. The
 * constructor already opens the connection and its output stream, so callers add text fields with
 * writeField, then the file part with writeFile, and finish with readResponse, which writes the
 * closing boundary and reads the reply. Part headers go through a UTF-8 PrintWriter while file
 * bytes go straight to the underlying stream, so each writer section is flushed before raw bytes
 * follow it.
 */
package base.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

//自己封装的上传类

	public class MultipartUploader {
	    
	    private static String logTag ="UpLoaderHttp";
	    /**
	     * Formed as ===<current millis>===; it separates the parts and must not occur inside any
	     * field value or file content.
	     */
	    private final String boundary;
	    private static final String LINE_FEED = "\r\n";
	    private static final String CHARSET = "utf-8";
	    private HttpURLConnection httpConn;
	    private OutputStream outputStream;
	    private PrintWriter writer;
	 
	    /**
	     * This constructor initializes a new HTTP POST request with content type
	     * is set to multipart/form-data
	     */
	    public MultipartUploader(String requestURL,UploadManager uploadManager) throws IOException {
	        boundary = "===" + System.currentTimeMillis() + "===";
	        URL url = new URL(requestURL);
	        // Proxy.NO_PROXY bypasses any configured proxy; calling getOutputStream with doOutput
	        // set makes this a POST and connects, so all request headers must be set before that
	        // call.
	        httpConn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
	        httpConn.setUseCaches(false);
	        httpConn.setDoOutput(true);    // indicates POST method
	        httpConn.setDoInput(true);
	        httpConn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
	        httpConn.setRequestProperty("User-Agent","CodeJava Agent");
	        outputStream = httpConn.getOutputStream();
	        // autoFlush only flushes on println, printf and format, not on append, which is why
	        // the methods flush explicitly.
	        writer = new PrintWriter(new OutputStreamWriter(outputStream, CHARSET),true);
	      
	    }
	 
	    /**
	     * Adds a form field to the request
	     * @param name field name
	     * @param value field value
	     */
	    public void writeField(String name, String value) {
	        // Each field part is the boundary line, headers, a blank line, the value, and a CRLF;
	        // the value is written verbatim.
	        writer.append("--" + boundary).append(LINE_FEED);
	        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
	                .append(LINE_FEED);
	        writer.append("Content-Type: text/plain; charset=utf-8").append(LINE_FEED);
	        writer.append(LINE_FEED);
	        writer.append(value).append(LINE_FEED);
	        writer.flush();
	    }
	 
	    /**
	     * Adds a upload file section to the request
	     * @param fieldName name attribute in <input type="file" name="..." />
	     * @param uploadFile a File to be uploaded
	     * @throws IOException
	     */
	    public int writeFile(String fieldName, File uploadFile) throws IOException {

	        String fileName = uploadFile.getName();
	        writer.append("--" + boundary).append(LINE_FEED);
	        writer.append(
	                "Content-Disposition: form-data; name=\"" + fieldName
	                        + "\"; filename=\"" + fileName + "\"")
	                .append(LINE_FEED);
	        // The content type is guessed from the file name's extension, for example a.png gives
	        // image/png, and falls back to application/octet-stream.
	        writer.append(
	                "Content-Type: "
	                        + (URLConnection.guessContentTypeFromName(fileName) != null ? URLConnection.guessContentTypeFromName(fileName) : "application/octet-stream"))
	                .append(LINE_FEED);
	        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
	        writer.append(LINE_FEED);
	        // Flushed before the raw bytes so that the headers come before the file content on the
	        // stream.
	        writer.flush();
	        
		        // -1 means no file bytes were sent; callers then skip readResponse.
		        int total =  writeFileBody(uploadFile);
		       
	        return total;
	        
	    }
	 
	    /**
	     * 文件上传   读取文件内容
	     * @param updateFile
	     * @return 写入的大小，失败返回-1
	     * @throws IOException 写文件异常
	     */
	   
	    private int  writeFileBody(File updateFile) throws IOException{
	    	
	    	 // -1 marks failure; a missing file is created empty, and the available() check below
	    	 // then rejects it.
	    	 int total=-1;
	    	 if(!updateFile.exists()){
	    		  
	    		 updateFile.createNewFile();
	    		 
	    		 Logger.error(logTag, "文件不存在。。。。。。。。。");
	    		 
	    	 }
	    	 Logger.error(logTag, "uploadFile.exists()====="+updateFile.exists());
	  
	    		 InputStream is=   new FileInputStream(updateFile);
	    		  // A stream with nothing available returns -1 without closing the writer.
	    		  if(is.available()<=0){
	    			  Logger.error(logTag, "文件异常。。。。。。。。。");
	    			  is.close();
	    			  return total;
	    		  }
	    		  Logger.error(logTag, "inputStream.available()====="+is.available());
	    		    // The buffer is 100 bytes when available() reports at most 1024, otherwise
	    		    // 1024.
	    		    byte[] b = new byte[is.available()<=1024? 100:1024];
	    		     total =0;
	    		    try{
	    		    while(true){
	    		    	
	    		    	int read = is.read(b);
	    		    	if(read==-1) break;
	    		    	total+=read;
	    		    	  outputStream.write(b, 0, read);
	    		      }
	    		    }catch(IOException e){
	    		    	// On a read or write failure the input is closed and the exception
	    		    	// propagates to the caller.
	    		    	is.close();
	    		    	throw e;
	    		    }
	    		    Logger.error(logTag, "文件总大小  =======total======"+total);
	    		      
	    		    // A file that reads zero bytes ends the part, closes the writer, which also
	    		    // closes the connection's output stream, and returns -1.
	    		    if(total==0||total==-1){
	    		    	Logger.error(logTag, "文件中没有内容  不做上传");
	    		    	  outputStream.flush();
	    		     		is.close();
	    		 
	    		     		writer.append(LINE_FEED);
	    		     		writer.flush();
	    		     		writer.close();
	    		     		return -1;
	    		    	
	    		    }
	    		    
	    		    outputStream.flush();
	    		   
	    		    is.close();
	    		   
	    		    // A CRLF ends the file part before the next boundary or the closing boundary.
	    		    writer.append(LINE_FEED);
	    		    writer.flush();
	    		    
	   return total;
	        
			
	    }
	    
	    
	 
	    /**
	     * Completes the request and receives response from the server.
	     * @return the response body as a String in case the server returned
	     * status OK, otherwise an exception is thrown.
	     * @throws IOException
	     */
	    public String  readResponse() throws IOException {
	        StringBuffer sb = new StringBuffer("");
	        writer.append(LINE_FEED).flush();
	        // The closing boundary carries a trailing --; closing the writer ends the request body
	        // before getResponseCode sends the request and waits for the reply.
	        writer.append("--" + boundary + "--").append(LINE_FEED);
	        writer.close();
	 
	 
	        // checks server's status code first
	        int status = httpConn.getResponseCode();

	        
	        if (status == HttpURLConnection.HTTP_OK) {
	        	// Decodes with the platform default charset and joins lines without separators, so
	        	// line breaks are dropped from the result.
	        	BufferedReader   reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));

		    	String line=null;

		      while(   (line = reader.readLine()) != null){
		    	  Logger.error(logTag, "返回数据  =======line======"+line);
		    	    sb.append(line);
		    	          }
		    	  
		    	  Logger.error(logTag, "数据  =======sb.toString()======"+sb.toString());
		        reader.close();
		        
		        httpConn.disconnect();
	       return sb.toString();
	        } else {
	        	// Any status other than 200, including other 2xx codes such as 201, throws.
	        	throw new IOException("Server returned non-OK status: " + status);
	        }
	    }
	 }
