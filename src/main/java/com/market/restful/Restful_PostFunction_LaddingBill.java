/*
 * Fetches a user's lading bills from the server and loads them into the shared UserBeans.DataList.
 * Post wraps the user id in a ClientInfo envelope, serializes it to JSON with Jackson, posts it as
 * a URL-encoded form and parses a 200 reply into a ReturnResult of bill records. Only a ResultCode
 * of 1 changes the list: it is emptied, then refilled with one map per bill. The call blocks on
 * the network and only logs its errors, so a caller can learn the outcome only by reading DataList
 * afterwards.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_PostUserId;
import com.market.returnResult.Result_Userfunction_laddingInfo;
import com.market.returnResult.ReturnResult;
import com.market.steel.UserBeans;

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

public class Restful_PostFunction_LaddingBill {
	public final  static  String TAG ="Restful_PostFunction_LaddingBill";
	public  static  void  Post(String userId)
	{
		
		
    
		ObjectMapper mapper = new ObjectMapper();
		// The envelope's own UserId is always the string "1"; the user whose bills are wanted
		// travels in Condition.
		ClientInfo<Condition_PostUserId> object=new ClientInfo<Condition_PostUserId>();
		object.ClientId=UserBeans.DeviceId;
		object.ClientType=1;
		object.RequestType=2;
		object.UserId="1";
		Condition_PostUserId info=new Condition_PostUserId();
		info.UserId=userId;
		object.Condition=info;

    	// The path is appended straight onto UserBeans.IPAddress, so that address must end in a
    	// slash. An address the HttpPost constructor can't parse throws before the try and reaches
    	// the caller.
    	String uriAPI = UserBeans.IPAddress+"api/User/ObtainLadingBill";
	        HttpPost httpRequest = new HttpPost(uriAPI);
	        List < NameValuePair > params = new ArrayList < NameValuePair > ();
	     
	        Log.i(TAG, "Running the " +TAG+" Thread");
	        try {
	        	 String res=mapper.writeValueAsString(object);
	        	// The whole JSON becomes the value of one unnamed form field, which the next step
	        	// encodes as UTF-8.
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
	                
	                ReturnResult<Result_Userfunction_laddingInfo> p = mapper.readValue(strResult, new TypeReference<ReturnResult<Result_Userfunction_laddingInfo>>() {});
	                // Any other ResultCode leaves DataList as the last successful call left it.
	                if (p.ResultCode==1) {
	                	
	                	{
	                		// Passing the list to its own removeAll empties it, so no bills from
	                		// an earlier call remain.
	                		UserBeans.DataList.removeAll(UserBeans.DataList);
    	    	                List<Result_Userfunction_laddingInfo> index=p.Item;
    	    	                
    	    	                // A reply without Item leaves the list empty. For example, an Item
    	    	                // of 2 bills gives 2 maps in reply order.
    	    	                if (index != null)
    	    	                for(Result_Userfunction_laddingInfo m:index)
    	    	                {
    	    	                	
    	    	                	HashMap<String, Object> map = new HashMap<String, Object>();
    	    	                	// Key "1" holds the bill number and "2" the remark; any reader
    	    	                	// of DataList has to use these keys.
    	    	                	map.put("1", m.UserLadingBill);
    	    	                	map.put("2", m.Remark);
    	    	                	UserBeans.DataList.add(map);
    	    	                }
    					}


	             }
	        }  
	            else {  
	            	Log.e(TAG, httpResponse.getStatusLine().getStatusCode()+" fail");
	            }  
	        } catch (JsonGenerationException e1) {
				e1.printStackTrace();
			} catch (JsonMappingException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} 
	
		}
	}
