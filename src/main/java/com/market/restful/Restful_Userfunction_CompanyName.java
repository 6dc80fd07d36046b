/*
 * Loads the company entries linked to a user into the shared UserBeans.DataList. post sends the
 * user id in a ClientInfo envelope to User/ObtainCompany as a UTF-8 form field of JSON and parses
 * the reply as a ReturnResult of Condition_Result_company. On ResultCode 1 it rebuilds DataList
 * with one map per company. Non-200 replies and exceptions are only logged and leave DataList
 * unchanged. The call blocks on the network, so callers run it off the main thread.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_PostUserId;
import com.market.clientCondition.Condition_Result_company;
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

public class Restful_Userfunction_CompanyName {
	public static final String TAG = "Restful_UserFunction_CompanyName";
	public static void post(String UserId)
	{
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Condition_PostUserId> object=new ClientInfo<Condition_PostUserId>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		// The envelope's own UserId is the fixed string "1"; the caller's UserId travels only
		// inside the condition.
		object.UserId = "1";
		Condition_PostUserId condition = new Condition_PostUserId();
		condition.UserId = UserId;
		object.Condition = condition;
		String uriAPI = UserBeans.IPAddress + "api/User/ObtainCompany";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		Log.i(TAG, "Running the 公司抬头   Thread");

		try {
  			String res = mapper.writeValueAsString(object);
			params.add(new BasicNameValuePair("", res));
			httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
                // The body is parsed before it is logged, so a reply that fails to map throws a
                // JsonMappingException or another IOException, and its text never reaches the log.
                ReturnResult<Condition_Result_company> c = mapper.readValue(strResult, new TypeReference<ReturnResult<Condition_Result_company>>() {});
				Log.e(TAG, "resutl "+strResult);
				if(c.ResultCode==1)
				{
					Log.e(TAG, "成功 ");
					// The list is emptied as soon as ResultCode is 1, before Item is checked. A
					// success reply with a null Item therefore leaves DataList empty rather than
					// keeping the old entries.
					UserBeans.DataList.removeAll(UserBeans.DataList);
					 List<Condition_Result_company> index = c.Item;
					 if (index != null)
					 for(Condition_Result_company m: index)
					 {
						 // Each map holds CompanyName under "1" and UserCompanyId under "3", with
						 // no "2" key; entries keep the server's order.
						 HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("1", m.CompanyName);
							map.put("3", m.UserCompanyId);
						 UserBeans.DataList.add(map);
					 }
				}
			
			} 
			else
			{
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
