/*
 * Deletes or saves one company entry for a user and reports whether the server answered with
 * status 200. DelPost and SavePost fix the function code and delegate to Post. Post's two branches
 * differ only in condition type, fields and endpoint. Each branch serializes a ClientInfo envelope
 * with Jackson, posts it as a single unnamed form field through a new DefaultHttpClient, logs the
 * reply and returns true on 200. Failures of any kind fall through to return false, and no shared
 * state is touched.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_Userfunction_Cpdel;
import com.market.clientCondition.Client_Userfunction_Cpsave;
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

public class Restful_PostFunction_Company {
	public static final String TAG = "Restful_PostCompany";

	// delete function delete
	public static boolean DelPost(String UserCompanyId, String UserId) {
		// The null company name is harmless, because only the save branch reads CompanyName.
		return Post(UserCompanyId, UserId, null, 1);
	}

	// save function updata
	public static boolean SavePost(String UserCompanyId, String UserId,
			String CompanyName) {
		// Function code 2 sends the id, the owning user and the new name together.
		return Post(UserCompanyId, UserId, CompanyName, 2);
	}

	/**
	 * function 1 posts to CompanyDel, 2 posts to SaveCompany, and other values send nothing. The
	 * call blocks for the HTTP exchange, so run it off the UI thread. True only when the server
	 * answered 200.
	 */
	public static boolean Post(String UserCompanyId, String UserId,
			String CompanyName, int function) {

		if (function == 1) {
			// delete function
			ObjectMapper mapper = new ObjectMapper();

			ClientInfo<Client_Userfunction_Cpdel> object = new ClientInfo<Client_Userfunction_Cpdel>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_Userfunction_Cpdel condition = new Client_Userfunction_Cpdel();
			// Only UserCompanyId goes into the delete condition, so the UserId argument is unused
			// in this branch.
			condition.UserCompanyId = UserCompanyId;
			object.Condition = condition;

			String uriAPI = UserBeans.IPAddress + "api/User/CompanyDel";

			HttpPost httpRequest = new HttpPost(uriAPI);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Log.i(TAG, "Running the delete Thread");
			try {

				String res = mapper.writeValueAsString(object);
				// With an empty field name, the request body becomes "=" followed by the
				// URL-encoded JSON.
				params.add(new BasicNameValuePair("", res));

				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

				// A new client is built per request, so nothing is reused across calls, and
				// execution blocks here until the reply or an IOException arrives.
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);

				String strResult;
				// The reply is only logged, not parsed; the caller learns only whether it came.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// response is correct
					strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.e(TAG, strResult);
					// Success here means status 200 alone; a ResultCode in the body cannot turn
					// this into false.
					return true;
				} else {
					Log.e(TAG, httpResponse.getStatusLine().getStatusCode()
							+ " fail");
				}
			} catch (JsonGenerationException e) {
				// The two Jackson exceptions are IOException subclasses, which is why they precede
				// that catch; all three print and fall through to return false.
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (function == 2) {
			ObjectMapper mapper = new ObjectMapper();

			ClientInfo<Client_Userfunction_Cpsave> object = new ClientInfo<Client_Userfunction_Cpsave>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_Userfunction_Cpsave condition = new Client_Userfunction_Cpsave();
			condition.UserCompanyId = UserCompanyId;
			condition.CompanyName = CompanyName;
			// Null arguments are serialized as JSON null by Jackson's default settings rather than
			// being dropped.
			condition.UserId = UserId;
			object.Condition = condition;

			String uriAPI = UserBeans.IPAddress + "api/User/SaveCompany";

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
				// The save reply is likewise only logged.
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
		// This is the result for a non-200 status, any caught exception and any function value
		// other than 1 or 2.
		return false;
	}
}
