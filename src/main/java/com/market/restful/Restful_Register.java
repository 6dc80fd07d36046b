/*
 * Registers a new account and leaves the server's answer in UserBeans.Message. Post packs the user
 * name, verification code, both password entries, the device's IP and the device id into a
 * Client_register. It wraps that in a ClientInfo envelope, serializes it with Jackson and posts it
 * as a URL-encoded form to the RegisterUser endpoint. The call blocks on network I/O and returns
 * nothing, so the caller reads Message afterwards.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_register;
import com.market.returnResult.ReturnResult;
import com.market.steel.UserBeans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Restful_Register {

	public final static String TAG = "Restful_Register";

	public static void Post(String UserName, String VailCode, String PassW,
			String ConfPassW) {

		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Client_register> object = new ClientInfo<Client_register>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		// Of the requests in this package, only this one also sends the app version.
		object.AppVersion = UserBeans.VersionName;
		Client_register info = new Client_register();
		info.UserName = UserName;
		// The VailCode argument goes into the ValiCode field. Both password entries are sent
		// unchanged, and no match check is made here.
		info.ValiCode = VailCode;
		info.Password = PassW;
		info.ConfirmPassword = ConfPassW;
		// Ip comes from UserBeans.ipAddress, a separate field from UserBeans.IPAddress, which
		// forms the URL below.
		info.Ip =UserBeans.ipAddress;
		info.EquipmentId =UserBeans.DeviceId;
		object.Condition = info;

		String uriAPI = UserBeans.IPAddress + "api/Login/RegisterUser";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		Log.i(TAG, "Running the " + TAG + " Thread");
		try {
			String res = mapper.writeValueAsString(object);
			params.add(new BasicNameValuePair("", res));
			// 设置字符集
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			// 请求httpRequest
			httpRequest.setEntity(httpentity);
			// 取得默认的HttpClient
			HttpClient httpclient = new DefaultHttpClient();
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// HttpStatus.SC_OK表示连接成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取得返回的字符串
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Log.e(TAG, strResult);

				ReturnResult<String> p = mapper.readValue(strResult,
						new TypeReference<ReturnResult<String>>() {
						});
				// A 200 reply writes the server's text whatever the ResultCode, so a refusal
				// replaces an earlier one; non-200 replies and exceptions write the fallback text.
				UserBeans.Message = p.Message;

			} else {
				UserBeans.Message="服务器维护";
				Log.e(TAG, httpResponse.getStatusLine().getStatusCode() + " fail");
			}
		} catch (JsonGenerationException e1) {
			
			// Jackson's two exceptions extend IOException, so they are caught first. Every path
			// through this method ends with Message set.
			UserBeans.Message="服务器维护";
			e1.printStackTrace();
		} catch (JsonMappingException e1) {
			UserBeans.Message="服务器维护";
			e1.printStackTrace();
		} catch (IOException e1) {
			UserBeans.Message="服务器维护";
			e1.printStackTrace();
		}

	}

}
