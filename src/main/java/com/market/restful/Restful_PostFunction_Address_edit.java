/*
 * Deletes or saves one of a user's addresses on the server and reports whether the request got a
 * 200 reply. DelPost and SavePost are thin wrappers that fix the function code passed to Post.
 * Post holds two near-identical branches, each building a ClientInfo envelope around its own
 * condition type and posting the JSON to its endpoint through a fresh DefaultHttpClient. A non-200
 * status, a serialization or I/O error, and an unknown function code all reach the final return
 * false. No shared state is changed here.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_Userfunction_addressDel;
import com.market.clientCondition.Client_Userfunction_addressSave;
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

public class Restful_PostFunction_Address_edit {
	public static final String TAG = "Restful_PostFunction_LadingBill_edit";

	// delete function delete
	public static boolean DelPost(String UserAddressId, String UserId) {
		// Passing null for the address text does no harm, because only branch 2 reads
		// AddressContext.
		return Post(UserAddressId, UserId, null, 1);
	}

	// save function updata
	public static boolean SavePost(String UserAddressId, String UserId,
			String AddressContext) {
		// Function code 2 places all three arguments in the save condition.
		return Post(UserAddressId, UserId, AddressContext, 2);
	}

	/**
	 * function selects the call: 1 posts to AddressDel, 2 posts to SaveAddress, and any other
	 * value returns without a request. The call blocks for the HTTP exchange. True only when the
	 * server answered 200.
	 */
	public static boolean Post(String UserAddressId, String UserId,
			String AddressContext, int function) {

		if (function == 1) {
			// delete function
			ObjectMapper mapper = new ObjectMapper();

			ClientInfo<Client_Userfunction_addressDel> object = new ClientInfo<Client_Userfunction_addressDel>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_Userfunction_addressDel condition = new Client_Userfunction_addressDel();
			// The delete condition carries only the address id, so the UserId argument is not sent
			// in this branch.
			condition.UserAddressId = UserAddressId;

			object.Condition = condition;

			String uriAPI = UserBeans.IPAddress + "api/User/AddressDel";

			HttpPost httpRequest = new HttpPost(uriAPI);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Log.i(TAG, "Running the delete Thread");
			try {

				String res = mapper.writeValueAsString(object);
				// The JSON is the value of one form field with an empty name, so the body is "="
				// plus the URL-encoded JSON.
				params.add(new BasicNameValuePair("", res));

				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

				// Each call creates its own client, and the thread waits here until the server
				// answers or an IOException is thrown.
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);

				String strResult;
				// The response is only logged, not parsed; the caller learns only whether it came.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// response is correct
					strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.e(TAG, strResult);
					// A 200 counts as success whatever ResultCode the body carries.
					return true;
				} else {
					Log.e(TAG, httpResponse.getStatusLine().getStatusCode()
							+ " fail");
				}
			} catch (JsonGenerationException e) {
				// JsonGenerationException and JsonMappingException extend IOException, so they
				// must be caught first. Every catch falls through to return false.
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (function == 2) {
			ObjectMapper mapper = new ObjectMapper();

			ClientInfo<Client_Userfunction_addressSave> object = new ClientInfo<Client_Userfunction_addressSave>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_Userfunction_addressSave condition = new Client_Userfunction_addressSave();
			// Jackson writes a null argument as JSON null by default, so a missing UserAddressId
			// or text is still sent as a field.
			condition.UserAddressId = UserAddressId;
			condition.UserId = UserId;
			condition.AddressContext = AddressContext;

			object.Condition = condition;

			String uriAPI = UserBeans.IPAddress + "api/User/SaveAddress";

			HttpPost httpRequest = new HttpPost(uriAPI);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Log.i(TAG, "Running the updata Function Thread");
			try {

				String res = mapper.writeValueAsString(object);
				params.add(new BasicNameValuePair("", res));

				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);

				String strResult;
				// As with delete, the save result is only logged.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// response is correct
					strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.e(TAG, strResult);
					return true;
				} else {
					Log.e(TAG, httpResponse.getStatusLine().getStatusCode()
							+ " fail");
				}
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This line is reached by every non-200 reply, every caught exception and every function
		// value other than 1 or 2.
		return false;
	}

}
