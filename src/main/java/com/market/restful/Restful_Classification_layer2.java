/*
 * Fetches a spot-goods list for a goods group and a city. Each returned item becomes a map keyed
 * by short strings and is appended to one of two shared static lists, chosen by
 * UserBeans.IsActivity. The request envelope is serialized to JSON and posted as an unnamed form
 * field to api/SpotGood/SpotGoodPageList. The lists are appended to and never cleared here, so a
 * caller wanting a fresh page must clear them first.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_ResultSearch;
import com.market.clientCondition.Condition_SpotGoodGroupId;
import com.market.returnResult.ReturnResult;
import com.market.steel.SubClassification_info;
import com.market.steel.SubClassification_info2;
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

public class Restful_Classification_layer2 {
	public static final String TAG = "SpotGoodPageList";
    /**
     * 按现货分组和城市获取现货列表
     * */
	public static void GetMoreInfo(String ID, String city) {
		// This call blocks on the network, so run it off the main thread.
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Condition_SpotGoodGroupId> object = new ClientInfo<Condition_SpotGoodGroupId>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;

		// In this request the envelope carries the logged-in user's id rather than a fixed value.
		object.UserId = UserBeans.UserId;

		Condition_SpotGoodGroupId condition = new Condition_SpotGoodGroupId();
		condition.SpotGoodGroupId = ID;
		condition.CityId = city;
		object.Condition = condition;

		String uriAPI = UserBeans.IPAddress
				+ "api/SpotGood/SpotGoodPageList";
		HttpPost httpRequest = new HttpPost(uriAPI);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.i(TAG, "Running the GetListClassification--GetMoreInfo Thread");

		try {
			String res = mapper.writeValueAsString(object);
			// With an empty name, the body is "=" followed by the URL-encoded JSON.
			params.add(new BasicNameValuePair("", res));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String strResult = EntityUtils.toString(httpResponse
						.getEntity());

				ReturnResult<Condition_ResultSearch> result = mapper
						.readValue(
								strResult,
								new TypeReference<ReturnResult<Condition_ResultSearch>>() {
								});

				Log.e(TAG, "resutl " + strResult);
				if (result.ResultCode == 1) {
					// A null Item list, or a ResultCode other than 1, adds nothing and sets no
					// message, so the caller can only tell by the list size.
					List<Condition_ResultSearch> indexs = result.Item;
					if (indexs != null)
					for (Condition_ResultSearch s : indexs) {
						// Readers of ListItem must use these exact keys ("1" to "8", "15" to "17"
						// and "IsInterest"); values are stored as decoded, without conversion.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("1", s.SteelMill);
						map.put("2", s.CategoryName);
						map.put("3", s.MaterialName);
						map.put("4", s.SizeName);
						map.put("5", s.PieceWeight);
						map.put("6", s.SumWeight);
						map.put("7", s.PieceNumber);
						map.put("8", s.UnitPrice);
						map.put("15", s.SpotGoodId);
						map.put("16", s.UnitPriceRebate);
						map.put("17", s.IsBargainGoods);

						map.put("IsInterest", s.IsInterest);

						// The flag is read once per item; for example, with IsActivity true and
						// three items, all three maps go to SubClassification_info2.ListItem.
						if (UserBeans.IsActivity == true) {
							SubClassification_info2.ListItem.add(map);
						} else {
							SubClassification_info.ListItem.add(map);
						}
					}

				}

			} else {
				// A non-200 status is only logged, and both lists are left as they were.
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
