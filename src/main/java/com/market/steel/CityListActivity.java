/*
 * Lets the user pick a city from a list cached in preferences as JSON under "cityValue_json"; no
 * network call is made. init parses the cache into one map per city, shows the names through a
 * SimpleAdapter, and a tap returns that city's "cityName" and "CityId" to the caller as the
 * activity result.
 */
package com.market.steel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.market.returnResult.ReturnResult;
import com.market.tools.FrameActivity;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class CityListActivity extends FrameActivity {
	ArrayList<HashMap<String, String>> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_list);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void init() {
		listData = new ArrayList<HashMap<String, String>>();
		// A missing cache yields the empty default, which skips parsing and leaves the list empty.
		String result = MySharedPreferences.getInstance(this).GetSpObject().getString("cityValue_json", "");
		if (!result.equals("")) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				ReturnResult<Home_location> p = mapper.readValue(result,
						new TypeReference<ReturnResult<Home_location>>() {
						});
				// If the ResultCode is anything other than 1, listData stays as the empty list
				// created above.
				if (p.ResultCode == 1) {
					// Replacing listData here is harmless because the adapter is only built
					// further down, from whatever list is current then.
					listData = new ArrayList<HashMap<String, String>>();
					List<Home_location> group = p.Item;
					// Each city becomes a map with CityId and CityName; for two cities in the
					// cache, the list gets two maps.
					for (Home_location index : group) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("CityId", index.CityId);
						map.put("CityName", index.CityName);
						listData.add(map);
					}
				}
			} catch (JsonParseException e) {
				// unparsable cache leaves the list empty
			} catch (JsonMappingException e) {
			} catch (IOException e) {
			}
		}

		ListView list = (ListView) findViewById(R.id.listView_city);
		// Only CityName is bound to the row text view; CityId rides along unseen until a row is
		// tapped.
		SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.listitem_city,
				new String[] { "CityName" }, new int[] { R.id.tv_mycity });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				// Both values are read from the tapped row's map, so the position matches the
				// displayed order.
				intent.putExtra("cityName", listData.get(position).get("CityName"));
				intent.putExtra("CityId", listData.get(position).get("CityId"));
				setResult(RESULT_OK, intent);
				finish();
				finish();
			}
		});

	}

	@Override
	public void titleBar() {
		titleBar_define("选择城市");
	}

	@Override
	public void buttons() {

	}

	@Override
	public void mainBody() {

	}

	@Override
	public void autoRun() {

	}

}
