/*
 * Sends edited profile fields to the server and leaves the server's reply text in
 * UserBeans.Message for the caller to show. Post fills a Condition_PostUserInfo with the user id
 * and four editable fields, wraps it in a ClientInfo envelope, serializes it with Jackson and
 * posts it as a URL-encoded form. It returns nothing and blocks on the network. It reports the
 * outcome only through that shared Message field, so a caller must read the field after the call
 * returns.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_PostUserInfo;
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

/**
 * 个人中心修改个人信息
 *
 */
public class Restful_PostFunction_UserInfo_edit {
    
	public final  static  String TAG ="Restful_PostFunction_UserInfo_edit";
	
	/**
	 * Phone is not among the parameters, so this request sends only nickname, mail, QQ and address
	 * besides the user id.
	 */
	public  static  void  Post(String userId,String NickName,String mail,String QQ,String Address)
	{
		
    
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Condition_PostUserInfo> object=new ClientInfo<Condition_PostUserInfo>();
		object.ClientId=UserBeans.DeviceId;
		object.ClientType=1;
		object.RequestType=2;
		object.UserId="1";
		Condition_PostUserInfo info=new Condition_PostUserInfo();
		info.UserId=userId;
		info.NickName=NickName;
		info.Mail=mail;
		info.QQ=QQ;
		info.Address=Address;
		object.Condition=info;

    	// SaveUserInfo is appended directly to UserBeans.IPAddress, which must therefore end in a
    	// slash.
    	String uriAPI = UserBeans.IPAddress+"api/User/SaveUserInfo";
	        HttpPost httpRequest = new HttpPost(uriAPI);
	        List < NameValuePair > params = new ArrayList < NameValuePair > ();
	     
	        Log.i(TAG, "Running the " + TAG +" Thread");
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
	                 
	                // The reply is read as a ReturnResult with String items, but only its Message
	                // is used.
	                ReturnResult<String> p = mapper.readValue(strResult, new TypeReference<ReturnResult<String>>() {});
	                // Message is the server's answer whatever the ResultCode. Another HTTP status or
	                // an exception writes the fallback text of Restful_Register.
	                UserBeans.Message=p.Message;
	        }  
	            else {  
	            	UserBeans.Message="服务器维护";
	            	Log.e(TAG, httpResponse.getStatusLine().getStatusCode()+" fail");  
	            }  
	        } catch (JsonGenerationException e1) {
				// Jackson's exceptions extend IOException and come first. All three handlers write
				// the same text, so a caller can't tell which one fired.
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
