/*
 * Posts a find-goods request built from a user id, a remark and a phone number to
 * api/MenuMap/ZhaoHuo. It turns the outcome into text for the user in UserBeans.Message.
 * ResultCode 1 gives a fixed success text, any other code gives the server's message, and a bad
 * status or an exception gives a fixed failure text.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_home_lookingGood;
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

public class Restful_Home_lookingGood {

	public static final String TAG = "ZhaoHuo";
	

	/**
	 * Blocking; call it off the main thread. UserBeans.Message is set on any reply, on a
	 * non-200 status and on an exception.
	 */
	public static void post(String UserId,String Remark,String myPhone) {

		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Client_home_lookingGood> object = new ClientInfo<Client_home_lookingGood>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		// The envelope UserId is fixed at "1"; the caller's user id goes in Condition.UserId.
		object.UserId = "1";

		
		Client_home_lookingGood UserInfo = new Client_home_lookingGood();
		UserInfo.UserId = UserId;
		UserInfo.Remark = Remark;
		UserInfo.Phone = myPhone;
		object.Condition = UserInfo;
		
		

		String uriAPI = UserBeans.IPAddress+ "api/MenuMap/ZhaoHuo";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.i(TAG, "Running the GetUserMenu Thread");
		
			try {
				String res = mapper.writeValueAsString(object);
				// With an empty name, the form body is "=" followed by the URL-encoded JSON.
				params.add(new BasicNameValuePair("", res));
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());

					// Only ResultCode and Message are read, so the item type is just String.
					ReturnResult<String> result = mapper.readValue(
							strResult, new TypeReference<ReturnResult<String>>() {});
					Log.e(TAG, "resutl " + strResult);
					if (result.ResultCode == 1) {
						Log.e(TAG, strResult);
						
						// On success the server's own message is ignored in favour of this fixed
						// text.
						UserBeans.Message="提交成功，请等待客服人员联系";
					
					} else {
						UserBeans.Message = result.Message;
					}
				} else {
					// A bad status gives the same text as the exceptions below, so the caller
					// cannot tell them apart; the status code appears only in the log.
					UserBeans.Message="提交失败";
					Log.e(TAG,httpResponse.getStatusLine().getStatusCode() + " fail");
				}
			} catch (JsonGenerationException e) {
				UserBeans.Message="提交失败";
				e.printStackTrace();
			} catch (JsonMappingException e) {
				UserBeans.Message="提交失败";
				e.printStackTrace();
			} catch (IOException e) {
				UserBeans.Message="提交失败";
				e.printStackTrace();
			}
	
	}

	
	
}
