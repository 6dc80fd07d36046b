/*
 * Asks the server to send a verification code for a user name and leaves its reply text in
 * UserBeans.Message. Post puts only the user name into a Client_register, wraps it in a ClientInfo
 * envelope, serializes it with Jackson and posts it as a URL-encoded form to the SendCode
 * endpoint. The call blocks on the network and returns nothing, so its outcome lives only in that
 * shared field.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_register;
import com.market.returnResult.ReturnResult;
import com.market.steel.UserBeans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import org.codehaus.jackson.type.TypeReference;

public class Restful_Register_VialCode {
	/**
	 * This tag is the same string Restful_Register uses, so log lines from both classes appear
	 * under one tag.
	 */
	public final  static  String TAG ="Restful_Register";
	public  static  void  Post(String UserName)
	{
		
		
    
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Client_register> object=new ClientInfo<Client_register>();
		object.ClientId=UserBeans.DeviceId;
		object.ClientType=1;
		object.RequestType=2;
		object.UserId="1";
		// Only UserName is filled. Every other Client_register field keeps whatever a new instance
		// holds and is serialized that way.
		Client_register info=new Client_register();
		info.UserName=UserName;
		object.Condition=info;

    	// The endpoint path is appended straight onto UserBeans.IPAddress, so the address needs a
    	// trailing slash.
    	String uriAPI = UserBeans.IPAddress+"api/Login/SendCode";
	        HttpPost httpRequest = new HttpPost(uriAPI);
	        List < NameValuePair > params = new ArrayList < NameValuePair > ();
	     
	        Log.i(TAG, "Running the " +TAG+" Thread");
	        try {
	        	 String res=mapper.writeValueAsString(object);
	        	params.add(new BasicNameValuePair("", res ));
	        	  // 设置字符集
	            HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");  
	             // 请求httpRequest  
	            httpRequest.setEntity(httpentity);
	            // 取得默认的HttpClient  
	            HttpClient httpclient = new DefaultHttpClient();  
	            // 取得HttpResponse  
	            HttpResponse httpResponse = httpclient.execute(httpRequest);  
	            // HttpStatus.SC_OK表示连接成功  
	            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
	                // 取得返回的字符串  
	                String strResult = EntityUtils.toString(httpResponse.getEntity());
	                Log.e(TAG, strResult);
	                
	                ReturnResult<String> p = mapper.readValue(strResult, new TypeReference<ReturnResult<String>>() {});
	                // Message is the server's text on any 200 reply; every failure writes the
	                // same fallback text as Restful_Register.
	                UserBeans.Message=p.Message;
	        }  
	            else {  
	            	UserBeans.Message="服务器维护";
	            	Log.e(TAG, httpResponse.getStatusLine().getStatusCode()+" fail");
	            } 
	        } catch (JsonGenerationException e1) {
				// Caught before IOException because Jackson's exceptions extend it; all three
				// handlers write identical text.
				UserBeans.Message="服务器维护";
				e1.printStackTrace();
			} catch (JsonMappingException e1) {
				UserBeans.Message="服务器维护";
				e1.printStackTrace();
			} catch (IOException e1) {
				UserBeans.Message="服务器维护";
				e1.printStackTrace();
			} 
	
		}

	
}
