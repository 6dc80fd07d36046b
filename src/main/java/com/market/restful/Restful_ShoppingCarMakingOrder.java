/*
 * Sends a create-order request for the shopping cart and reports the outcome only through the
 * static UserBeans.Message, which the caller reads after Post returns. Post wraps the buyer,
 * company, service person and product list in a ClientInfo envelope and serializes it to JSON with
 * Jackson. It posts that JSON as a single UTF-8 form field to the ShopCar/CreateOrder endpoint on
 * UserBeans.IPAddress. The call blocks on network I/O, so callers run it off Android's main
 * thread.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_MakingOrder;
import com.market.returnResult.ReturnResult;
import com.market.steel.UserBeans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Restful_ShoppingCarMakingOrder {

	public static final String TAG = "Restful_ShoppingCarMakingOrder";
	public static void Post(String userId, String UserCompanyId,String servicePerson,String iDList)
	{
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Client_MakingOrder> object=new ClientInfo<Client_MakingOrder>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Client_MakingOrder info = new Client_MakingOrder();
		info.BuyerId = userId;
		info.UserCompanyId = UserCompanyId;
		info.servicePerson = servicePerson;
		// iDList goes through unchanged as one string in ProductId; nothing here splits or checks
		// it.
		info.ProductId = iDList;
		object.Condition=info;
		
		String uriAPI = UserBeans.IPAddress + "api/ShopCar/CreateOrder";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		Log.i(TAG, "Running the Restful_ShoppingCarMakingOrder Thread");

		try {
  			String res = mapper.writeValueAsString(object);
  			
			// The JSON travels as the value of a form pair with an empty name, so the encoded body
			// reads "=" followed by the URL-encoded JSON.
			params.add(new BasicNameValuePair("", res));
			httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG, strResult);

                // The anonymous TypeReference subclass keeps the generic argument, so Jackson
                // builds a ReturnResult<String> instead of a raw type.
                ReturnResult<String> m = mapper.readValue(strResult, new TypeReference<ReturnResult<String>>(){});
				
				// Message is the server's text on any 200 reply; a non-200 status or an exception
				// writes the fallback text, as Restful_Register does.
				UserBeans.Message = m.Message;
				
			} 
			else
			{
				UserBeans.Message = "服务器维护";
				Log.e(TAG, httpResponse.getStatusLine().getStatusCode()+" fail");
			}
  			
  		} catch (JsonGenerationException e) {
  			// JsonGenerationException and JsonMappingException both extend IOException in Jackson
  			// 1.x, so their catches must come before the IOException one or the code will not
  			// compile; all three write the same fallback text.
  			UserBeans.Message = "服务器维护";
  			e.printStackTrace();
  		} catch (JsonMappingException e) {
  			UserBeans.Message = "服务器维护";
  			e.printStackTrace();
  		} catch (IOException e) {
  			UserBeans.Message = "服务器维护";
  			e.printStackTrace();
  		}
	}
}
