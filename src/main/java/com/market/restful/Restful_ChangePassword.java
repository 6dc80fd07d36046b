/*
 * Sends a password change request synchronously. It wraps the four values in a ClientInfo
 * envelope, serializes that with Jackson into a single form field and posts it to
 * api/User/ChangePassword. Only an HTTP 200 reply with ResultCode 1 sets UserBeans.Message. Every
 * other outcome is logged, and the caller gets no return value or exception.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_ChangePasswrod;
import com.market.returnResult.Result_Userfunction_laddingInfo;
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

public class Restful_ChangePassword {

	public static final String TAG = "Restful_ChangePassword";

	/**
	 * This call blocks on the network, so call it off the main thread, where Android refuses
	 * network access.
	 */
	public static void Post(String PtUserId, String OldPassword,
			String NewPassword, String ConfirmPassword) {

		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Client_ChangePasswrod> object = new ClientInfo<Client_ChangePasswrod>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";

		Client_ChangePasswrod info = new Client_ChangePasswrod();
		info.PtUserId = PtUserId;
		info.OldPassword = OldPassword;
		info.NewPassword = NewPassword;
		info.ConfirmPassword = ConfirmPassword;
		object.Condition = info;

		

		String uriAPI = UserBeans.IPAddress
				+ "api/User/ChangePassword";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.i(TAG, "Running the Restful_ChangePassword Thread");
		try {
			String res = mapper.writeValueAsString(object);
			// The pair has an empty name, so the encoded body is "=" followed by the URL-encoded
			// JSON.
			params.add(new BasicNameValuePair("", res));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());

				Log.e(TAG, strResult);

				// Only ResultCode and Message are read from the parsed reply.
				ReturnResult<Result_Userfunction_laddingInfo> result = mapper
						.readValue(
								strResult,
								new TypeReference<ReturnResult<Result_Userfunction_laddingInfo>>() {
								});

				// When ResultCode is not 1, UserBeans.Message keeps whatever value it held before
				// the call.
				if (result.ResultCode == 1) {
					UserBeans.Message = result.Message;

				}

			} else {
				Log.e(TAG,
						httpResponse.getStatusLine().getStatusCode() + " fail");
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
