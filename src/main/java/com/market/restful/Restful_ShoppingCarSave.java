/*
 * Adds a product and quantity to a buyer's shopping cart on the server and leaves the outcome in
 * the static UserBeans.Message. Post builds the ClientInfo envelope around a Client_ShoppingCar
 * condition and posts it as JSON inside one UTF-8 form field to ShopCar/SaveShopCar. On a 200
 * reply it copies the server's message; a failure writes a fixed fallback text. It blocks on the
 * network, so callers run it off the main thread.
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

public class Restful_ShoppingCarSave {

	public static final String TAG = "Restful_ShoppingCarSave";
	public static void Post(String userId, String ProduceId,int Amount)
	{
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Client_ShoppingCar> object=new ClientInfo<Client_ShoppingCar>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Client_ShoppingCar info = new Client_ShoppingCar();
		info.BuyerId = userId;
		info.ProductId = ProduceId;
		// Amount is copied as given: zero or negative values are not checked here and reach the
		// server unchanged.
		info.Amount = Amount;
		object.Condition=info;
		
		String uriAPI = UserBeans.IPAddress + "api/ShopCar/SaveShopCar";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		Log.i(TAG, "Running the Restful_ShoppingCarSave Thread");

		try {
  			String res = mapper.writeValueAsString(object);
  			// Logs the full request JSON, including the buyer and product ids, before sending.
  			Log.i(TAG, res);
			params.add(new BasicNameValuePair("", res));
			httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG, strResult);

                ReturnResult<String> g = mapper.readValue(strResult, new TypeReference<ReturnResult<String>>() {});
						
				// The inner catch takes any exception from reading g.Message. If the body parsed
				// to null, the NullPointerException is swallowed and UserBeans.Message keeps its
				// earlier value.
				try
				{
				UserBeans.Message = g.Message;
				}
				catch (Exception e) {
				}
				
			} 
			else
			{
				// A non-200 status, like an exception, writes the fallback text of Restful_Register.
				UserBeans.Message = "服务器维护";
				Log.e(TAG, httpResponse.getStatusLine().getStatusCode()+" fail");
			}
  			
  		} catch (JsonGenerationException e) {
  			// Serialization, mapping and transport errors all write the same text as a non-200
  			// status, so Message alone cannot tell these cases apart.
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
