/*
 * Splash screen that fills caches and then, after a fixed delay, forwards to the next screen. When
 * online, threadHandler starts the city request on a new thread. Its answer goes through handler
 * message 2, which starts the category request and caches the cities. The category answer arrives
 * as message 3 and is cached too. The Result and Result_city fields are written on worker threads
 * and read on the main thread only after the matching message is posted. When offline, built-in
 * JSON is cached at once. Separately, a Timer posts message 1 after 3500 ms, which picks
 * FirstTimeActivity or MainActivity and finishes.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_send_Xflag;
import com.market.returnResult.ReturnResult;
import com.market.tools.Gy_NetworkState;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private static final String TAG ="WelcomeActivity";
	/**
	 * Raw category response. It is written by the mclass thread or by the offline branch, and read
	 * in handler case 3.
	 */
	private String Result;
	/**
	 * Raw city response. It is written by Cityrunnable or by the offline branch, and read in
	 * handler case 2.
	 */
	private String Result_city;
	/**
	 * Created on the main thread, so messages posted during onCreate run only after onCreate
	 * returns. By then DeviceId and VersionName are already stored. Codes other than 1 and 2 are
	 * ignored.
	 */
	public Handler threadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Every message starts a new Thread; none is reused or joined.
				Thread thread = new Thread(Cityrunnable);
				thread.start();
				break;
			case 2:
				Thread ClassificationSetUp = new Thread(mclass);
				ClassificationSetUp.start();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Runnable Cityrunnable = new Runnable() {

		@Override
		public void run() {
			ClientInfo<Client_getCity> object = new ClientInfo<Client_getCity>();
			Client_getCity info = new Client_getCity();
			info.Flag = "1";
			object.Condition = info;
			Result_city = HttpHelper.appandHttpUrl("api/SpotGood/GetCityNameList")
					.PostInfo(object).HttpRequest();
			// The message is posted only after Result_city has been assigned, so case 2 reads the
			// finished response.
			handler.sendEmptyMessage(2);
		}
	};

	private Runnable mclass = new Runnable() {
		@Override
		public void run() {
			Log.e("","here");
			ClientInfo<Client_send_Xflag> object = new ClientInfo<Client_send_Xflag>();
			// This reads the DeviceId that onCreate saved before this thread could start. The
			// default is empty if it was never saved.
			object.ClientId = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = UserBeans.getUserId();
			object.AppVersion = UserBeans.VersionName;
			Client_send_Xflag info = new Client_send_Xflag();
			info.Xflag = "1";
			info.Flag = "1";
			info.Takeflag = "2";
			info.BigName = "";
			object.Condition=info;
			Result=HttpHelper.appandHttpUrl("api/GoodsCompar/CascadeGoodsCompar").PostInfo(object).HttpRequest();
			// The flow ends here: message 3 only parses the result and starts no further request.
			handler.sendEmptyMessage(3);
		}

	};

	/**
	 * Runs on the main thread. Code 1 comes from the timer, 2 from Cityrunnable and 3 from mclass.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// When offline, MainActivity is chosen whatever FirstTime holds. When online, a
				// missing FirstTime key counts as true and leads to FirstTimeActivity.
				if (Gy_NetworkState.getInstance(getBaseContext())
						.isConnectInternet()) {
					if (MySharedPreferences.getInstance(getBaseContext())
							.GetSpObject().getBoolean("FirstTime", true)) {
						Intent intent = new Intent(WelcomeActivity.this,
								FirstTimeActivity.class);
						startActivity(intent);
						WelcomeActivity.this.finish();
					} else {
						Intent intent = new Intent(WelcomeActivity.this,
								MainActivity.class);
						startActivity(intent);
						WelcomeActivity.this.finish();
					}
				} else {
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					startActivity(intent);
					WelcomeActivity.this.finish();
				}
			}

			if (msg.what == 2) {
				// The category request starts before the city result is checked, so it runs even
				// when that check fails.
				threadHandler.sendEmptyMessage(2);
				// When this check returns false, nothing is parsed and the city cache is left as
				// it was.
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result_city)) {
					
					Log.e(TAG,Result_city+"-----1-----");
					JSONObject city_json = null;
					try {
						// The cache is written only when ResultCode is 1 and Item is not null. On a
						// parse error the previously cached value stays.
						city_json = new JSONObject(Result_city);
						// get throws when "Item" is absent, which skips the cache write even if
						// ResultCode is 1.
						String string = city_json.getString("Item");
						int cd=city_json.getInt("ResultCode");
						if(cd==1){
							if (!city_json.isNull("Item")) {
						SharedPreferences.Editor edit = MySharedPreferences
								.getInstance(getBaseContext()).getEditor();
						// The whole raw response is cached, not only its Item part.
						edit.putString("cityValue_json", Result_city);
						edit.commit();	
							}else{
								Log.e(TAG, "Item==null");
							}
						}else{
							Log.e(TAG, "code!=1");
						}
						Log.e(TAG, string+"====");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			if (msg.what == 3) {
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {
					Log.e(TAG,Result+"-----2-----");
					ObjectMapper mapper = new ObjectMapper();
					ReturnResult<String> p;
					try {

						// Jackson reads Item as a list of strings. Any mapping or parse failure is
						// swallowed silently and leaves Category_json unchanged.
						p = mapper.readValue(Result,
								new TypeReference<ReturnResult<String>>() {
								});
						String string = new JSONObject(Result).getString("Item");
						if (p.ResultCode==1) {
							List<String> breed_json = p.Item;
							// A non-null but empty list still passes whenever the separately read
							// Item string is non-null.
							if (breed_json != null && (breed_json.size() > 0 || string != null)) {
							SharedPreferences.Editor edit = MySharedPreferences
									.getInstance(getBaseContext()).getEditor();
							edit.putString("Category_json", Result);
							edit.commit();
							} else {
								Log.e(TAG, "Item==null");
							}
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

	};
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's thread, so it posts to handler instead of starting an activity itself.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		// 极光
		JPushInterface.setDebugMode(true);
		try {
			// Push setup errors are swallowed so that startup goes on without push.
			JPushInterface.init(this);
		} catch (Exception e) {
		}
		// The network chain is only queued here, so the DeviceId and VersionName writes below
		// still happen first.
		init();
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		MySharedPreferences
				.getInstance(getBaseContext())
				.getEditor()
				.putString("DeviceId",
						tm.getDeviceId()).commit();
		// Collected only for the log line below; nothing else reads it.
		String str = "";
		str += "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
		str += "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
		str += "\nNetworkOperator = " + tm.getNetworkOperator();
		str += "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
		str += "\nNetworkType = " + tm.getNetworkType();
		str += "\nPhoneType = " + tm.getPhoneType();
		str += "\nSimCountryIso = " + tm.getSimCountryIso();
		str += "\nSimOperator = " + tm.getSimOperator();
		str += "\nSimOperatorName = " + tm.getSimOperatorName();
		str += "\nSimState = " + tm.getSimState();
		str += "\nVoiceMailNumber = " + tm.getVoiceMailNumber();
		Log.e("info", str);
		UserBeans.ipAddress = Gy_NetworkState.getInstance(getBaseContext())
				.getIp();
		try {
			MySharedPreferences
					.getInstance(getBaseContext())
					.getEditor()
					.putString("VersionName", getVersionName())
					.commit();
			UserBeans.VersionName = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Navigation fires after 3500 ms whether or not the requests have finished.
		timer.schedule(task, 3500);
	}

	/**
	 * 实现全屏，并请求数据
	 */
	public void init() {
		// 设置成全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 进行请求数据
		initSetup();
	}

	// 获取Version
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Comes from the installed package's manifest entry.
		return packInfo.versionName;
	}

	// 进行请求网络数据
	public void initSetup() {
		if (Gy_NetworkState.getInstance(getBaseContext()).isConnectInternet()) {
			// Message 1 starts the city request, which then chains into the category request.
			threadHandler.sendEmptyMessage(1);
		} else {
			Log.i(TAG,"isConnectInternet==false-------");
			// The fallback data goes straight into both cache keys without the handler, replacing
			// any earlier cached responses.
			Result="{\"Item\":[\"全部\",\"热卷\",\"热轧板\",\"低合金\",\"螺纹钢\",\"冷轧卷\",\"冷轧板\",\"镀锌卷\",\"镀锌板\"],\"ResultCode\":1,\"Message\":null,\"Count\":0}";
			Result_city="{\"Item\":[{\"CityId\":\"00000000-0000-0000-0000-000000000000\",\"CityName\":\"全国\"},{\"CityId\":\"719351f4-5322-49c9-bdfa-1f0b7522893b\",\"CityName\":\"上海\"},{\"CityId\":\"8efdf249-c2c7-4a8f-a4b1-c78f07edc099\",\"CityName\":\"无锡\"},{\"CityId\":\"37ab099a-3e2a-444b-a8c9-dcd6d0c34752\",\"CityName\":\"乐从\"}],\"ResultCode\":1,\"Message\":null,\"Count\":0}";
			SharedPreferences.Editor edit=	MySharedPreferences.getInstance(getBaseContext()).getEditor();
			edit.putString("cityValue_json", Result_city);
			edit.putString("Category_json", Result);
			edit.commit();
			Log.e(TAG, MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("Category_json", "")+"--");
		}
	}
}
