/*
 * Loads a user's profile from the server and appends it as rows to UserInfoActivity.listItem, a
 * static list owned by that activity. Post puts the user id into a ClientInfo envelope, serializes
 * it with Jackson, posts it as a URL-encoded form and, on a 200 reply, parses a ReturnResult of
 * profile records. With ResultCode 1, each record becomes one map of five profile fields. The call
 * blocks on the network, and on failure it only logs and leaves the list unchanged.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_PostUserId;
import com.market.returnResult.Result_Userfunction_UserInfo;
import com.market.returnResult.ReturnResult;
import com.market.steel.UserBeans;
import com.market.userfunction.UserInfoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
 * 加载个人中心-个人信息
 *
 */
public class Restful_PostFunction_UserInfo {
  
	public final  static  String TAG ="Restful_PostFunction_UserInfo";
	public  static  void  Post(String userId)
	{
		
		
    
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Condition_PostUserId> object=new ClientInfo<Condition_PostUserId>();
		object.ClientId=UserBeans.DeviceId;
		object.ClientType=1;
		object.RequestType=2;
		// The envelope's own UserId is always "1"; the profile returned is chosen by the id placed
		// in Condition.
		object.UserId="1";
		Condition_PostUserId info=new Condition_PostUserId();
		info.UserId=userId;
		object.Condition=info;

    	// ObtainSysuserInfo is appended directly to UserBeans.IPAddress, which therefore needs a
    	// trailing slash.
    	String uriAPI = UserBeans.IPAddress+"api/User/ObtainSysuserInfo";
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
	                
	                ReturnResult<Result_Userfunction_UserInfo> p = mapper.readValue(strResult, new TypeReference<ReturnResult<Result_Userfunction_UserInfo>>() {});
	                // A ResultCode other than 1 adds no rows and reports nothing beyond the logged
	                // reply.
	                if (p.ResultCode==1) {
	                	
	                	{
    	    	                // A reply without Item adds no rows.
    	    	                List<Result_Userfunction_UserInfo> index=p.Item;
    	    	                
    	    	                // Rows are appended to whatever listItem already holds, and
    	    	                // nothing here clears it. A caller that reloads must empty the
    	    	                // list first, or the same profile appears twice.
    	    	                if (index != null)
    	    	                for(Result_Userfunction_UserInfo m:index)
    	    	                {
    	    	                	
    	    	                	HashMap<String, Object> map = new HashMap<String, Object>();
    	    	                	// Keys "1" to "5" hold nickname, mail, phone, QQ and address
    	    	                	// in that order; any reader of listItem has to use those keys.
    	    	                	map.put("1", m.NickName);
    	    	                	map.put("2", m.Mail);
    	    	                	map.put("3", m.Phone);
    	    	                	map.put("4", m.QQ);
    	    	                	map.put("5", m.Address);
    	    	                	UserInfoActivity.listItem.add(map);
    	    	                }
    					}


	             }
	        }  
	            else {  
	            	Log.e(TAG, httpResponse.getStatusLine().getStatusCode()+" fail");
	            }  
	        } catch (JsonGenerationException e1) {
				// Jackson's two exceptions are IOException subclasses and are therefore caught
				// first. A reply that won't parse lands in one of these handlers.
				e1.printStackTrace();
			} catch (JsonMappingException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} 
	
		}
}
