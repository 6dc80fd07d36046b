/*
 * Asks api/Home/ObtainHomePageList for home-page data, passing a Last_Modified value as given.
 * When the server reports success with a positive Count, it replaces the locally stored home data
 * with the raw JSON reply and its Message. Nothing is returned, so callers read the result back
 * through DataBaseHomeManager. The call blocks on the network.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_PostRequestHead;
import com.market.clientCondition.Condition_homeList;
import com.market.returnResult.ReturnResult;
import com.market.sql.DataBaseHomeManager;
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

public class Restful_HoneMenu {

	public static final String TAG = "Restful_UserMenu";

	public static void GetUserMenu(String Last_Modified) {

		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Condition_PostRequestHead> object = new ClientInfo<Condition_PostRequestHead>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";

		Condition_PostRequestHead condition = new Condition_PostRequestHead();
		condition.Last_Modified = Last_Modified;
		object.Condition = condition;

		String uriAPI = UserBeans.IPAddress + "api/Home/ObtainHomePageList";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.i(TAG, "Running the Restful_HoneMenu Thread");
		try {
			String res = mapper.writeValueAsString(object);
			// With an empty name, the form body is "=" followed by the URL-encoded JSON.
			params.add(new BasicNameValuePair("", res));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String strResult = EntityUtils.toString(httpResponse
						.getEntity());

				ReturnResult<Condition_homeList> result = mapper
						.readValue(
								strResult,
								new TypeReference<ReturnResult<Condition_homeList>>() {
								});
				if (result.ResultCode == 1) {

					// With Count 0 the stored data is kept, so an empty reply never wipes what is
					// saved; for example, a reply with ResultCode 1 and Count 0 changes nothing.
					if (result.Count > 0) {
						// Old rows are deleted first so that the count check below normally sees
						// zero and lets the insert run.
						DataBaseHomeManager.deleteAllNewsDatas();

						if (DataBaseHomeManager.getCountingNumberMenuName() == 0) {
							// The whole reply string is stored, not the parsed object, together
							// with the reply's Message.
							DataBaseHomeManager.insertData(strResult,
									result.Message);
						}
					}

				}

			} else {
				// Failures are only logged and leave the stored data untouched.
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
