/*
 * Edits a user's saved lading bills by sending either a delete or a save request to the server.
 * DelPost and SavePost are thin entries into Post and pass a function code of 1 or 2. For that
 * action Post builds a ClientInfo envelope around a condition object, serializes it to JSON and
 * posts it as a URL-encoded form. The two branches differ only in condition type, fields filled
 * and endpoint path. The boolean result is the only outcome reported to callers.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_Userfunction_Billdel;
import com.market.clientCondition.Client_Userfunction_billSave;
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

/**
 * 个人中心修改提单号信息
 *
 */
public class Restful_PostFunction_LadingBill_edit {

	public final  static  String TAG ="Restful_PostFunction_LadingBill_edit";
	/**
	 * The delete request carries only the bill id; UserId is accepted and passed on, but the
	 * delete branch of Post puts it nowhere.
	 */
	public  static  boolean  DelPost(String UserLadingBillId,String UserId)
	{
		
		return Post(UserLadingBillId, UserId, null, 1);
  }
	/**
	 * The first argument is sent as the bill number itself, in the UserLadingBill field, together
	 * with the remark and the owning user id.
	 */
	public  static  boolean  SavePost(String UserLadingBillId,String UserId,String Remark)
	{
		
		return Post(UserLadingBillId, UserId, Remark, 2);
  }
	
	/**
	 * Sends a delete when function is 1 and a save when it is 2. Any other value sends nothing.
	 * The call blocks on network I/O, so it runs off the main thread. The reply is only logged and
	 * never parsed; the result is true only when the server answered 200.
	 */
	public  static  boolean  Post(String UserLadingBillId,String UserId,String Remark,int function)
	{
		//Function 1 删除 ； 2 保存
		
		
    if (function==1){
		
		ObjectMapper mapper = new ObjectMapper();
		// The envelope is built the same way as the other requests in this package: device id from
		// UserBeans, client and request type 1 and 2, and a fixed UserId of "1".
		ClientInfo<Client_Userfunction_Billdel> object=new ClientInfo<Client_Userfunction_Billdel>();
		object.ClientId=UserBeans.DeviceId;
		object.ClientType=1;
		object.RequestType=2;
		object.UserId="1";
		Client_Userfunction_Billdel info=new Client_Userfunction_Billdel();
		info.UserLadingBillid=UserLadingBillId;
		object.Condition=info;

    	String uriAPI = UserBeans.IPAddress+"api/User/LadingBillDel";
	        HttpPost httpRequest = new HttpPost(uriAPI);
	        List < NameValuePair > params = new ArrayList < NameValuePair > ();
	     
	        Log.i(TAG, "Running the delete Thread");
	        try {
	        	 String res=mapper.writeValueAsString(object);
	        	// The JSON goes as the value of one unnamed form field, and the body is that field
	        	// URL-encoded in UTF-8.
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
	                return true;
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
    
    
	// A failed delete also arrives here. Function is still 1, so this test fails and control
	// reaches return false.
	if (function==2){
			
			ObjectMapper mapper = new ObjectMapper();
			ClientInfo<Client_Userfunction_billSave> object=new ClientInfo<Client_Userfunction_billSave>();
			object.ClientId=UserBeans.DeviceId;
			object.ClientType=1;
			object.RequestType=2;
			object.UserId="1";
			Client_Userfunction_billSave info=new Client_Userfunction_billSave();
			info.UserLadingBill=UserLadingBillId;
			info.Remark=Remark;
			info.UserId=UserId;
			object.Condition=info;
	
	    	String uriAPI = UserBeans.IPAddress+"api/User/SaveLadingBill";
		        HttpPost httpRequest = new HttpPost(uriAPI);
		        List < NameValuePair > params = new ArrayList < NameValuePair > ();
		     
		        Log.i(TAG, "Running the updata Function Thread");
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
		                // A status such as 201 or 204 is not 200, so it takes the else path and
		                // the method still returns false.
		                return true;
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
	// Reached on any non-200 status, any caught exception, or a function code other than 1 or 2.
	return false;
    } 
	
}
