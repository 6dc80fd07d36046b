/*
 * Fetches a buyer's shopping-cart contents and rebuilds the shared UserBeans.ListData from them,
 * one map per cart line. Post sends the ClientInfo envelope, with only BuyerId set, to
 * ShopCar/ShopCarList and parses the reply as a ReturnResult of Result_Search_List. It replaces
 * the list only when ResultCode is 1 and Item is non-null. Other outcomes leave ListData as it was
 * and are only logged; no Message is set. The network call blocks, so callers run it off the main
 * thread.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_ShoppingCar;
import com.market.returnResult.Result_Search_List;
import com.market.returnResult.ReturnResult;
import com.market.steel.UserBeans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class Restful_ShoppingCarSearch {
	
	public static final String TAG = "Restful_ShoppingCarSearch";
	public static void Post(String userId)
	{
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Client_ShoppingCar> object=new ClientInfo<Client_ShoppingCar>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Client_ShoppingCar info = new Client_ShoppingCar();
		// Only BuyerId is filled; ProductId and Amount are left unset in the serialized condition.
		info.BuyerId = userId;
		object.Condition=info;
		
		String uriAPI = UserBeans.IPAddress + "api/ShopCar/ShopCarList";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		Log.i(TAG, "Running the Restful_ShoppingCarSearch Thread");

		try {
  			String res = mapper.writeValueAsString(object);
  			
			params.add(new BasicNameValuePair("", res));
			httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG, strResult);

                ReturnResult<Result_Search_List> m = mapper.readValue(strResult, new TypeReference<ReturnResult<Result_Search_List>>() {});
				
				if(m.ResultCode==1)
				{
					if(m.Item != null)
					{
						List<Result_Search_List> index = m.Item;
						// Removing the list's own elements empties it in place, so any code
						// holding a reference to UserBeans.ListData sees the new rows without a
						// reassignment.
						UserBeans.ListData.removeAll(UserBeans.ListData);
						for(Result_Search_List c: index)
						{
							// Each row is keyed by the strings "1" to "12", skipping "9", and
							// readers of ListData fetch columns by these keys. Rows keep the
							// server's order: for two cart items, ListData.get(0) holds the first
							// item's CategoryName under "1".
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("1", c.CategoryName);
							map.put("2", c.MaterialName);
							map.put("3", c.SizeName);
							map.put("4", c.UnitPrice);
							map.put("5", c.Amount);
							map.put("6", c.SteelMill);
							map.put("7", c.SumWeight);
							map.put("8", c.PieceWeight);
							map.put("10", c.ProductId);
							map.put("11", c.PieceNumber);
							map.put("12", c.WarehouseId);
							Log.e(TAG, "111 "+c.CategoryName);
							
							UserBeans.ListData.add(map);
						}
					}
				}
			
			} 
			else
			{
				// A non-200 status leaves ListData untouched, so the previous cart contents stay
				// in place.
				Log.e(TAG, httpResponse.getStatusLine().getStatusCode()+" fail");
			}
  			
  		} catch (JsonGenerationException e) {
  			e.printStackTrace();
  		} catch (JsonMappingException e) {
  			e.printStackTrace();
  		} catch (IOException e) {
  			e.printStackTrace();
  		}
	}
	
}
