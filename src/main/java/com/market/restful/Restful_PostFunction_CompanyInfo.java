/*
 * Fetches company details for a user from User/ObtainEleuserInfo and appends one map per returned
 * record to CompanyInfoActivity.listitem. Post puts the given userId in a Condition_PostUserId,
 * wraps it in the usual ClientInfo envelope and posts the JSON as one unnamed form field. It then
 * blocks for the reply. Only a 200 reply whose ResultCode is 1 adds rows; other statuses are
 * logged, and JSON or I/O errors are printed.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_PostUserId;
import com.market.returnResult.Result_Userfunction_companyInfo;
import com.market.returnResult.ReturnResult;
import com.market.steel.UserBeans;
import com.market.userfunction.CompanyInfoActivity;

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

public class Restful_PostFunction_CompanyInfo {
	public static final String TAG = "Restful_PostFunction_CompanyInfo";

	public static void Post(String userId) {

		ObjectMapper mapper = new ObjectMapper();

		ClientInfo<Condition_PostUserId> object = new ClientInfo<Condition_PostUserId>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Condition_PostUserId condition = new Condition_PostUserId();
		// The rows describe the caller-supplied userId, while the envelope's UserId is the literal
		// "1".
		condition.UserId = userId;
		object.Condition = condition;

		String uriAPI = UserBeans.IPAddress + "api/User/ObtainEleuserInfo";

		HttpPost httpRequest = new HttpPost(uriAPI);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.i(TAG, "Running the Restful_PostFunction_CompanyInfo Thread");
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
				ReturnResult<Result_Userfunction_companyInfo> result = mapper
						.readValue(
								strResult,
								new TypeReference<ReturnResult<Result_Userfunction_companyInfo>>() {
								});
				// Unlike the order and address loaders, this one does not clear listitem, so each
				// successful call appends to the rows already there. With ResultCode 1 and a null
				// Item, nothing is added.
				if (result.ResultCode == 1) {
					
					if (result.Item != null)
					for (Result_Userfunction_companyInfo RItem : result.Item) {
						// Each map sets key "1" to IsAvalCompany, "2" to CompanyName and "5" to
						// CompanyAddress; keys "3" and "4" are not set here.
						HashMap<String, Object> map = new HashMap<String, Object>();
						try {
							map.put("1", RItem.IsAvalCompany);
						} catch (Exception e) {
						}
						try {
							map.put("2", RItem.CompanyName);
						} catch (Exception e) {
						}
						try {
							map.put("5", RItem.CompanyAddress);
						} catch (Exception e) {
						}
						
						// Only the name is logged per record, which lets the log be matched to the
						// rows that were added.
						Log.e(TAG,"CP Name = "+RItem.CompanyName);
						CompanyInfoActivity.listitem.add(map);
					}
				}
			} else {
				Log.e(TAG,
						httpResponse.getStatusLine().getStatusCode() + " fail");
			}
		} catch (JsonGenerationException e) {
			// The Jackson exceptions extend IOException and so come first; a malformed body from
			// readValue ends in one of these catches, and listitem keeps whatever was added before
			// the failure.
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
