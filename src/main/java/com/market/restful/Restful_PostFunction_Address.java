/*
 * Loads a user's saved addresses from User/ObtainAddress and replaces the shared
 * UserBeans.DataList with one map per address. Post wraps the given userId in a
 * Condition_PostUserId inside the common ClientInfo envelope. It sends that as JSON in a single
 * unnamed form field and blocks until the reply arrives. A 200 reply with ResultCode 1 clears and
 * refills the list; anything else leaves it untouched, with the failure logged or its stack trace
 * printed.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_PostUserId;
import com.market.returnResult.Result_Userfunction_Address;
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

public class Restful_PostFunction_Address {
	public static final String TAG = "Restful_PostFunction_Address";

	public static void Post(String userId) {

		ObjectMapper mapper = new ObjectMapper();

		ClientInfo<Condition_PostUserId> object = new ClientInfo<Condition_PostUserId>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Condition_PostUserId condition = new Condition_PostUserId();
		// The caller's userId, not UserBeans.UserId, selects whose addresses come back, while the
		// envelope UserId stays the literal "1".
		condition.UserId = userId;
		object.Condition = condition;

		String uriAPI = UserBeans.IPAddress + "api/User/ObtainAddress";

		HttpPost httpRequest = new HttpPost(uriAPI);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.i(TAG, "Running the Restful_PostFunction_Address Thread");
		try {

			String res = mapper.writeValueAsString(object);
			params.add(new BasicNameValuePair("", res));

			// UTF-8 keeps non-ASCII characters in the JSON intact through the form encoding.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			String strResult;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// response is correct
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG,strResult);
				ReturnResult<Result_Userfunction_Address> result = mapper
						.readValue(
								strResult,
								new TypeReference<ReturnResult<Result_Userfunction_Address>>() {
								});
				if (result.ResultCode == 1) {
					// The list is cleared only after a ResultCode of 1, so a failed call keeps the
					// previous addresses. If Item is null, the list ends up empty.
					UserBeans.DataList.removeAll(UserBeans.DataList);
					if (result.Item != null)
					for (Result_Userfunction_Address RItem : result.Item) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Key "1" holds UserAddressId and "2" holds AddressContext, one map per
						// returned address in server order.
						map.put("1", RItem.UserAddressId);
						map.put("2", RItem.AddressContext);
						UserBeans.DataList.add(map);
					}
				}
			} else {
				Log.e(TAG,
						httpResponse.getStatusLine().getStatusCode() + " fail");
			}
		} catch (JsonGenerationException e) {
			// The Jackson exceptions are IOException subclasses and must precede that catch. All
			// three catches print and return, so the caller cannot tell a failure from an empty
			// result.
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
