/*
 * Sends a Java object as JSON inside a form-encoded POST and reports either the body or the status
 * code. A caller first sets the static target URL with setHttpUrl or appandHttpUrl, which return a
 * JsonObject. Its PostInfo wraps the payload in an HttpConnection that copies the URL when it is
 * built. HttpRequest and getStateCode serialize the payload with Jackson and block on the request,
 * while Post runs HttpRequest on a new thread and drops its result. The static SubAddress, used
 * only for logging, and HttpStateCode are shared by all connections.
 */
package com.market.tools;

import android.util.Log;

import com.market.steel.UserBeans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

// 网络Http访问助手
public class HttpHelper {

	/**
	 * Copied once when the class loads, so later changes to the source field do not reach it.
	 */
	private static final String HttpIpAddress = UserBeans.IPAddress;
	
	/**
	 * HTTP_URL and SubAddress are shared; a connection keeps the URL it was built for, so requests
	 * running at the same time each reach their own address and return their own body.
	 */
	private static  String HTTP_URL = HttpIpAddress;

	private static String responseText;
	private static String TAG = "HttpHelper";
	private static String SubAddress;
	
	/**
	 * 设置Http网络地址
	 * 
	 * @param Url
	 *            Http地址
	 * @return Http连接管理器
	 */
	public static JsonObject setHttpUrl(String Url) {

		// Replaces the whole target but leaves SubAddress as it was, so logs keep naming the
		// previous sub address.
		HTTP_URL = Url;
		return new JsonObject();
	}	
	
	/**
	 * 添加Http网络链接
	 * 
	 * @param subAddress
	 *            接口子地址
	 * @return Http连接管理器
	 */
	public static JsonObject appandHttpUrl(String subAddress) {
		// Resetting to the base first keeps calls from stacking: appending "a" and then "b"
		// targets base+"b", not base+"a"+"b".
		HTTP_URL = HttpIpAddress;
		HTTP_URL =  HTTP_URL + subAddress;  
		SubAddress = subAddress;
		return new JsonObject();
	}

	//将对象转化为Json字符串
	public static String IntoJsonValue(Object value)
	{
	    ObjectMapper mapper = new ObjectMapper();
	    String res = null;
	      try {
			res = mapper.writeValueAsString(value);
		}catch (JsonGenerationException e) {
			e.printStackTrace();
		}catch (JsonMappingException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	    
		return res;
		
	}
	
	
	/**
	 * Last status code stored by a request. It stays 0 until one is stored; exceptions store
	 * nothing and report 0.
	 */
	public static int HttpStateCode;
	
	
	//Http连接类
	public final static class HttpConnection {
		
		private Object MyOject;
		private final String url = HTTP_URL;
		HttpConnection(Object object) {
			MyOject = object;
		}
		/**
		 * The result and any exception are both discarded, so only the logs show what happened.
		 */
		private Runnable MRunnable = new Runnable() {
			public void run() {
				try {
				    
				    HttpRequest();
				} catch (Exception e) {
				}
			}
		};

		/**
		 * Blocking call that must run off the main thread. Returns the body on 200, the status
		 * code as a string on other statuses, and "0" on any exception.
		 */
		public String HttpRequest() {
			// This local hides the static responseText, so the body never reaches shared state.
			String responseText;
			try {
				ObjectMapper mapper = new ObjectMapper();
				String uriAPI = url;
				HttpPost httpRequest = new HttpPost(uriAPI);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				
				Log.i(TAG, "Running the Thread"); 
				
				String res = mapper.writeValueAsString(MyOject);
				Log.i(TAG,"****android 发送数据****\n " +  res + "\n**** 结束 ****\r\n\r\n"); 

				// The single pair has an empty name, so the encoded body is an equals sign
				// followed by the URL-encoded JSON.
				params.add(new BasicNameValuePair("", res));

				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						"UTF-8"));
				HttpClient httpClient = new DefaultHttpClient();
				// The connect timeout is 5000 ms and the read timeout 6000 ms; when either expires
				// an exception is thrown and the result is "0".
				httpClient.getParams().setParameter(
						"http.connection.timeout", 5000);
				
				httpClient.getParams().setParameter(
						"http.socket.timeout", 6000);
				

				HttpResponse httpResponse = httpClient.execute(httpRequest);

				// 获取服务器返回参数
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					responseText = EntityUtils.toString(httpResponse
							.getEntity());
					
	
					Log.i(TAG, "****接口地址：" + SubAddress + " 返回信息****" + " \n"
							+ responseText + "\n****结束****");
					
				} else {
					
					Log.e(TAG, httpResponse.getStatusLine().getStatusCode()
							+ " fail");
					HttpHelper.HttpStateCode = httpResponse.getStatusLine()
							.getStatusCode();
					return HttpHelper.HttpStateCode + "";
				}

			} catch (Exception e) {
				Log.e(TAG, SubAddress  +" ERROR 请将它放在新线程内 或已超时" + HttpHelper.HttpStateCode);
				return "0";
			}
			return responseText;
		}

		/**
		 * Sends the same POST as HttpRequest but ignores the body and returns the status code,
		 * storing it in HttpStateCode for 200 as well; only the connect timeout is set here.
		 */
		public int getStateCode() {
			responseText = "";
			try {
				ObjectMapper mapper = new ObjectMapper();
				String uriAPI = url;
				HttpPost httpRequest = new HttpPost(uriAPI);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				

				Log.i(TAG, "Running the Thread"); 

				String res = mapper.writeValueAsString(MyOject);
				Log.i(TAG, res); 
				
				
				params.add(new BasicNameValuePair("", res));

				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						"UTF-8"));
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						"http.connection.timeout", 5000);

				HttpResponse httpResponse = httpClient.execute(httpRequest);

				// 获取服务器返回参数
				if (httpResponse.getStatusLine().getStatusCode() != 200) {

					Log.i(TAG, httpResponse.getStatusLine().getStatusCode()
							+ " fail");
					HttpHelper.HttpStateCode = httpResponse.getStatusLine()
							.getStatusCode();
					
					return httpResponse.getStatusLine().getStatusCode();
				}

				HttpHelper.HttpStateCode = httpResponse.getStatusLine()
						.getStatusCode();

			} catch (Exception e) {
				Log.e(TAG, "ERROR" );
				// No status arrived, so an earlier request's code is not this one's result.
				return 0;
		}

			return HttpHelper.HttpStateCode;
		}
		/**
		 * Starts a new thread on each call; to read the body, call HttpRequest on a worker thread
		 * instead.
		 */
		public void Post() {
			try {				
				Thread mThread = new Thread(MRunnable);
				mThread.start();
			} catch (Exception e) {
			}
		}
	}

	//------------------------Http连接管理器
	public final static class JsonObject {

		public boolean Exist() {
			return HTTP_URL != "";
		}

		public HttpConnection PostInfo(Object object) {

			// Returns null when Exist is false, so callers must check the result before calling a
			// request method.
			return (this.Exist() ? new HttpConnection(object) : null);
		}
	}
}
