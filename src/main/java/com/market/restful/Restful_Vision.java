/*
 * Asks the server for the latest app version and stores its code, name and URL in static UserBeans
 * fields. GetVision posts a ClientInfo envelope with no condition to Home/ObtainSysVersion, parses
 * the reply as a ReturnResult of Result_Vision, and copies the fields only when ResultCode is 1.
 * Nothing is returned; callers read ServerVersionCode, ServerVersionName and ServerVersionUrl
 * afterwards, and those keep their earlier values on any failure. It blocks on the network, so
 * callers run it off the main thread.
 */
package com.market.restful;

import android.util.Log;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_PostRequestHead;
import com.market.returnResult.Result_Vision;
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

public class Restful_Vision {
	
	public static final String TAG = "Restful_Vision";
	public static void GetVision()
	{
		ObjectMapper mapper = new ObjectMapper();
		ClientInfo<Condition_PostRequestHead> object=new ClientInfo<Condition_PostRequestHead>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		// Condition is never assigned, so the envelope carries only the header fields.
		object.UserId = "1";
		
		String uriAPI = UserBeans.IPAddress + "api/Home/ObtainSysVersion";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		Log.i(TAG, "Running the Restful_Vision Thread");

		try {
  			String res = mapper.writeValueAsString(object);
  			
			params.add(new BasicNameValuePair("", res));
			httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e(TAG, "Restful_Vision "+strResult);

                ReturnResult<Result_Vision> m = mapper.readValue(strResult, new TypeReference<ReturnResult<Result_Vision>>(){});
				
				if(m.ResultCode==1)
				{
					Log.e(TAG, "Restful_Vision ResultCode==1");
					List<Result_Vision> index = m.Item;
					if (index != null)
					for(Result_Vision c: index)
					{
						Log.e(TAG, "Restful_Vision forLoop");
						UserBeans.ServerVersionCode = c.VersionCode;
						UserBeans.ServerVersionName = c.VersionName;
						UserBeans.ServerVersionUrl = c.VersionUrl;
						
						Log.e(TAG, "Restful_Vision "+UserBeans.ServerVersionCode);
						Log.e(TAG, "Restful_Vision "+UserBeans.ServerVersionName);
						Log.e(TAG, "Restful_Vision "+UserBeans.ServerVersionUrl);
					}
				}
			
			} 
			else
			{
				Log.e(TAG, httpResponse.getStatusLine().getStatusCode()+" fail");
			}
  			
  		} catch (JsonGenerationException e) {
  			// Errors are only printed, and the version fields keep whatever values they held
  			// before the call.
  			e.printStackTrace();
  		} catch (JsonMappingException e) {
  			e.printStackTrace();
  		} catch (IOException e) {
  			e.printStackTrace();
  		}
	}
}
