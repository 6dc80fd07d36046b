/*
 * Saves a user's company name and address through User/SaveEleuserInfo and leaves the outcome text
 * in the shared UserBeans.Message. Post fills a Condition_function_companyInfo_edit with its three
 * arguments, wraps it in the ClientInfo envelope, posts the JSON as one unnamed form field and
 * blocks for the reply. A reply of any status, and each of the three caught exceptions, sets
 * Message. The value is therefore only meaningful once Post has returned.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_function_companyInfo_edit;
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

public class Restful_PostFunction_CompanyInfo_edit {
	public static final String TAG = "Restful_PostFunction_CompanyInfo_edit";

	public static void Post(String userId, String CompanyName, String Address) {

		ObjectMapper mapper = new ObjectMapper();

		ClientInfo<Condition_function_companyInfo_edit> object = new ClientInfo<Condition_function_companyInfo_edit>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Condition_function_companyInfo_edit condition = new Condition_function_companyInfo_edit();
		// The condition carries the caller's userId, while the envelope UserId stays the literal
		// "1".
		condition.UserId = userId;
		condition.CompanyName = CompanyName;
		condition.CompanyAddress = Address;
		object.Condition = condition;

		String uriAPI = UserBeans.IPAddress + "api/User/SaveEleuserInfo";

		HttpPost httpRequest = new HttpPost(uriAPI);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.i(TAG, "Running the Restful_PostFunction_CompanyInfo_edit Thread");
		try {

			String res = mapper.writeValueAsString(object);
			params.add(new BasicNameValuePair("", res));

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			String strResult;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// response is correct
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG,strResult);
				// Only Message is read from the parsed reply; its ResultCode and Item are never
				// examined here.
				ReturnResult<String> result = mapper
						.readValue(
								strResult,
								new TypeReference<ReturnResult<String>>() {
								});
				// UserBeans.Message is the server's answer whatever the ResultCode. On another
				// status or an exception it takes the fallback text of Restful_Register.
				UserBeans.Message = result.Message;
			} else {
				// A non-200 status gets the same fixed text as the exceptions below, so Message
				// alone cannot tell a server error from a network failure.
				UserBeans.Message = "服务器维护";
				Log.e(TAG,
						httpResponse.getStatusLine().getStatusCode() + " fail");
			}
		} catch (JsonGenerationException e) {
			// These catches must precede IOException, which both extend. A malformed reply body
			// also lands in one of them and gets the fallback text.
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
