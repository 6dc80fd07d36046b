/*
 * Fetches the current user's order records from the MenuMap/ObtainDh endpoint and rewrites the
 * shared RecodeActivity.ListItem list from the reply. Post builds a ClientInfo envelope from the
 * device and user ids in UserBeans and serializes it with Jackson. It sends the JSON as a form
 * POST and waits on a new DefaultHttpClient for the answer. Only a 200 reply whose ResultCode is 1
 * changes the list; other statuses are logged, and I/O or JSON errors are printed, leaving the
 * list as it was.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_Userfunction_bookingOrder;
import com.market.returnResult.Result_Recode;
import com.market.returnResult.ReturnResult;
import com.market.steel.RecodeActivity;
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

public class Restful_ObtainDh {
	public static final String TAG = "Restful_ObtainDh";

	public static void Post() {

		ObjectMapper mapper = new ObjectMapper();


		// The envelope's own UserId is the literal "1"; the real user travels in Condition.UserId,
		// read from UserBeans.UserId at call time.
		ClientInfo<Client_Userfunction_bookingOrder> object = new ClientInfo<Client_Userfunction_bookingOrder>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		object.Condition = new Client_Userfunction_bookingOrder();
		object.Condition.UserId = UserBeans.UserId;





		// IPAddress is concatenated directly, so it must end with "/" for the path to join
		// correctly.
		String uriAPI = UserBeans.IPAddress + "api/MenuMap/ObtainDh";

		HttpPost httpRequest = new HttpPost(uriAPI);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.i(TAG, "Running the Restful_ObtainDh Thread");
		try {

			String res = mapper.writeValueAsString(object);
			// The whole JSON goes into one form field with an empty name, so the encoded body is
			// "=" followed by the URL-encoded JSON.
			params.add(new BasicNameValuePair("", res));

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			String strResult;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				//response is correct
				strResult = EntityUtils.toString(httpResponse.getEntity());

				ReturnResult<Result_Recode> result = mapper.readValue(
						strResult,
						new TypeReference<ReturnResult<Result_Recode>>() {
						});
				Log.e(TAG, "O K ");
				Log.e(TAG, strResult);
				if (result.ResultCode == 1) {
					// Calling removeAll with the list itself empties it, and this happens before
					// the null check. A success reply with no Item therefore leaves the list
					// empty, while a ResultCode other than 1 keeps the old rows.
					RecodeActivity.ListItem.removeAll(RecodeActivity.ListItem);
					if (result.Item != null)
					for (Result_Recode RItem:result.Item) {
						// Each record becomes its own map, with "1" for Countent, "2" for
						// OrderStatusName and "3" for CreatDate.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("1",RItem.Countent );
						map.put("2",RItem.OrderStatusName );
						map.put("3",RItem.CreatDate );
						RecodeActivity.ListItem.add(map);
					}
				}
			} else {
				Log.e(TAG, httpResponse.getStatusLine().getStatusCode()
						+ " fail");
			}
		} catch (JsonGenerationException e) {
			// Both Jackson exceptions extend IOException, so they must be caught before it. A
			// malformed body from readValue also lands in one of these catches, and each one only
			// prints the trace.
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
