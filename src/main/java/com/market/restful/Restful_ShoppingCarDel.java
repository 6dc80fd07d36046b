/*
 * Removes one product from a buyer's shopping cart on the server and stores the server's reply
 * text in UserBeans.Message. Post puts the buyer id and product id into a Client_ShoppingCar,
 * wraps it in a ClientInfo envelope, serializes it with Jackson and posts it as a URL-encoded form
 * to the DelShopCar endpoint. It blocks on network I/O and returns nothing.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_ShoppingCar;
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

public class Restful_ShoppingCarDel {
	
	/**
	 * Log lines from this class appear under the tag Restful_ShoppingCarSave.
	 */
	public final  static  String TAG ="Restful_ShoppingCarSave";
	public  static  void  Post(String userId,String ProduceId)
	{
		
		
    
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Client_ShoppingCar> object=new ClientInfo<Client_ShoppingCar>();
		object.ClientId=UserBeans.DeviceId;
		object.ClientType=1;
		object.RequestType=2;
		object.UserId="1";
		Client_ShoppingCar info =new Client_ShoppingCar();
		// The userId argument is sent as BuyerId, and ProduceId is sent as ProductId.
		info.BuyerId=userId;
		info.ProductId=ProduceId;
		object.Condition=info;

    	String uriAPI = UserBeans.IPAddress+"api/ShopCar/DelShopCar";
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
	                
	                // Set on any 200 reply whatever its ResultCode, then logged again on the next
	                // line.
	                UserBeans.Message=p.Message;
	                	Log.e(TAG, "Message "+p.Message);
	                	
	                	
	             
	        }  
	            else {  
	            	// Unlike the registration requests, a non-200 status or an exception leaves
	            	// Message untouched. After a failure it still holds whatever an earlier call
	            	// wrote.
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
