/*
 * Logs a user in. It builds the envelope from values saved in shared preferences, posts the user
 * name, password, IP and equipment id to api/Login/UserLogin, and on success copies the returned
 * user fields into static UserBeans fields and marks the user as logged in. The outcome reaches
 * callers only through UserBeans.Message and the login flag.
 */
package com.market.restful;

import android.content.Context;
import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_Login;
import com.market.clientCondition.Condition_ResultLogin;
import com.market.returnResult.ReturnResult;
import com.market.steel.UserBeans;
import com.market.tools.MySharedPreferences;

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

public class Restful_Login {
	public static final String TAG = "Restful_Login";

	/**
	 * 登录方法
	 */

	public static void login(String UserName, String Password, Context context) {
		// This call blocks on the network; the context is used only to reach shared preferences.
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Condition_Login> object = new ClientInfo<Condition_Login>();
		// ClientId comes from the saved DeviceId preference, while EquipmentId below uses
		// UserBeans.DeviceId.
		object.ClientId = MySharedPreferences.getInstance(context).GetSpObject()
				.getString("DeviceId", "");
		object.ClientType = 1;
		object.RequestType = 2;

		object.UserId = MySharedPreferences.getInstance(context).GetSpObject()
				.getString("UserId", "00000000-0000-0000-0000-000000000000");
		// A missing saved version name is sent as "0".
		object.AppVersion = MySharedPreferences.getInstance(context)
				.GetSpObject().getString("VersionName", "0");

		Condition_Login loginInfo = new Condition_Login();
		loginInfo.UserName = UserName;
		loginInfo.Password = Password;
		loginInfo.Ip = UserBeans.ipAddress;
		loginInfo.EquipmentId = UserBeans.DeviceId;
		object.Condition = loginInfo;

		String uriAPI = UserBeans.IPAddress + "api/Login/UserLogin";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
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
				ReturnResult<Condition_ResultLogin> result = mapper.readValue(strResult, new TypeReference<ReturnResult<Condition_ResultLogin>>() {
						});
				if (result.ResultCode == 1) {
					List<Condition_ResultLogin> index = result.Item;
					// Message is set on ResultCode 1 and 0, and to a fallback text on HTTP failures
					// and exceptions. Other codes leave it unchanged.
					UserBeans.Message = result.Message;
					Log.e(TAG, "HERE");
					// Each item overwrites the same static fields, so with two items the second
					// one's values remain.
					if (index != null)
					for (Condition_ResultLogin s : index) {		
						UserBeans.setUserId(s.UserId);
						UserBeans.ToKen = s.ToKen;
						UserBeans.NickName = s.NickName;
						UserBeans.LoginName = s.LoginName;
						UserBeans.PlatformUserId = s.PlatformUserId;
						
						// The flag is only ever set to true here; an item with an empty UserId
						// leaves the earlier login state as it was.
						if (s.UserId != null && !s.UserId.equals(""))
							UserBeans.setLogIn(true);
					}
				}

				if (result.ResultCode == 0) {
					UserBeans.Message = result.Message;
				}
			} else {
				UserBeans.Message = "服务器维护";
				// The status code goes only to the log, under an empty tag.
				Log.e("", httpResponse.getStatusLine().getStatusCode()
						+ " login fail");
			}
		} catch (JsonGenerationException e) {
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
