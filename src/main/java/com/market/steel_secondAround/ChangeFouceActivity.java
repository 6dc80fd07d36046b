/*
 * Lets the user pick one followed city and one steel category, then saves both to shared
 * preferences. onCreate stores the user id, wires the submit button, then reads the category and
 * city lists as JSON from preferences, falling back to built-in defaults. It parses them with
 * Jackson and builds rows of toggle buttons. Each grid keeps the view id of its highlighted button
 * in a field, so a click can reset the old one. The chosen names and id stay in cityId, cityName
 * and CategoryName until submit writes them and finishes.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 更改关注 设置关注地区和品种
 */
public class ChangeFouceActivity extends Activity {
	/**
	 * Screen width in pixels, read in onCreate before either grid is built; button widths are
	 * fractions of it.
	 */
	public int width;
	public HashMap<String, String> map;
	/**
	 * One map per city with keys CityId and CityName, filled by initCityJson and read by
	 * initCityGroup.
	 */
	public ArrayList<HashMap<String, String>> listItem_area;

	/**
	 * Fallback category JSON used when preferences hold no Category_json; its Item is a plain list
	 * of strings inside a ReturnResult.
	 */
	private String Result = "{\"Item\":[\"热卷\",\"热轧板\",\"低合金\",\"螺纹钢\",\"冷轧卷\",\"冷轧板\",\"镀锌卷\",\"镀锌板\"],\"ResultCode\":1,\"Message\":null,\"Count\":0}";
	/**
	 * Fallback city JSON used when preferences hold no cityValue_json; each Item carries CityId
	 * and CityName.
	 */
	private String Result_city = "{\"Item\":[{\"CityId\":\"00000000-0000-0000-0000-000000000000\",\"CityName\":\"全国\"},{\"CityId\":\"719351f4-5322-49c9-bdfa-1f0b7522893b\",\"CityName\":\"上海\"},{\"CityId\":\"8efdf249-c2c7-4a8f-a4b1-c78f07edc099\",\"CityName\":\"无锡\"},{\"CityId\":\"37ab099a-3e2a-444b-a8c9-dcd6d0c34752\",\"CityName\":\"乐从\"}],\"ResultCode\":1,\"Message\":null,\"Count\":0}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_fouce);

		UserBeans.setUserId(MySharedPreferences.getInstance(this)
				.GetSpObject().getString("UserId", ""));

		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText("关注");
		ButtonIcon imageView = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Must be set before initCategoryJson and initCityJson run, since the grid builders divide
		// it into columns.
		width = wm.getDefaultDisplay().getWidth();


		// initSubmit only attaches a listener, so it can run before the lists exist; categories
		// are then built before cities, each into its own container.
		initSubmit();
		initCategoryJson();
		initCityJson();
	}
	private void initCityJson(){
		listItem_area = new ArrayList<HashMap<String, String>>();
		// The stored key is tried first and the built-in string second; a stored empty string
		// skips parsing and leaves the list empty.
		String result = MySharedPreferences.getInstance(this).GetSpObject().getString("cityValue_json", Result_city);
		if (!result.equals("")) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				ReturnResult<Home_location> p=mapper.readValue(result,new TypeReference<ReturnResult<Home_location>>(){});
				// Only ResultCode 1 builds the grid; any other code, or a Jackson exception caught
				// below, leaves listItem_area empty and shows no city buttons.
				if (p.ResultCode==1) {
					listItem_area = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> cityMap_tmp;
					
					List<Home_location> list=p.Item;
					for (Home_location home_location : list) {
						cityMap_tmp = new HashMap<String, String>();
						cityMap_tmp.put("CityId", home_location.CityId);
						cityMap_tmp.put("CityName", home_location.CityName);
						Log.e("", "----" + home_location.CityName);
						listItem_area.add(cityMap_tmp);
					}
					// Drops the first parsed city, so the four-entry default yields a three-button
					// grid; an empty Item list would make this call throw.
					listItem_area.remove(0);
					initCityGroup();
				}
			} catch (JsonParseException e) {
			} catch (JsonMappingException e) {
			} catch (IOException e) {
			}
		}
	}
	/**
	 * Category names shown as buttons, replaced by the parsed Item list in initCategoryJson.
	 */
	private List<String> ListData_category;
	/**
	 * 读取品类数据
	 */
	private void initCategoryJson(){
		ListData_category=new ArrayList<String>();
		
		String result = MySharedPreferences.getInstance(this).GetSpObject().getString("Category_json", Result);
		if (result!="") {
			ObjectMapper mapper = new ObjectMapper();
			try {
				ReturnResult<String> p=mapper.readValue(result,new TypeReference<ReturnResult<String>>(){});
				if (p.ResultCode==1) {
					if(ListData_category.size() > 0){
						ListData_category.removeAll(ListData_category);
					}
					// Takes the parsed list itself, then removes its first name before building
					// buttons, so the eight default names leave seven.
					ListData_category = p.Item;
					ListData_category.remove(0);
					initCategory();
				}
			} catch (JsonParseException e) {
			} catch (JsonMappingException e) {
			} catch (IOException e) {
			}
		}
	}
	/**
	 * 加载城市列表 选择列表
	 */
	public void initCityGroup() {
		LinearLayout Area = (LinearLayout) findViewById(R.id.LinearLayout_area);

		// ButtonCount indexes listItem_area across all rows; IdCount gives buttons view ids from 1
		// upward, so previous == 0 can mean nothing selected.
		int ButtonCount = 0;
		int IdCount = 1;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams ButtonParams = null;

		// dp to pix
		float m_margin = 10;
		// 10dp converted to pixels, for example 30 px at density 3.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, m_margin, getResources()
						.getDisplayMetrics());
		float m_heigh = 30;
		int ButtonHigth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, m_heigh, getResources()
						.getDisplayMetrics());
		// Three columns, each a third of the width minus the 10dp margin, for example 1080 / 3 -
		// 30 = 330 px, with a 30dp height; setMargins below takes raw pixels.
		ButtonParams = new LinearLayout.LayoutParams(width / 3 - margin,
				ButtonHigth);
		ButtonParams.setMargins(10, 5, 10, 5);

		int lineCount = 0;
		// Ceiling of size / 3: three cities give one row and four give two; the size % 3 < 3 test
		// always holds.
		if (listItem_area.size() % 3 < 3 && listItem_area.size() % 3 > 0) {
			lineCount = listItem_area.size() / 3 + 1;
		} else {
			lineCount = listItem_area.size() / 3;
		}

		for (int line = 0; line < lineCount; line++) {
			LinearLayout Group_firstLine = new LinearLayout(this);
			Group_firstLine.setOrientation(LinearLayout.HORIZONTAL);

			for (int column = 0; column < 3; column++, ButtonCount++) {
				// Slots past the last city get an empty TextView with the same layout params, so
				// the last row keeps three equal columns.
				if (ButtonCount > listItem_area.size() - 1) {
					TextView tv=new TextView(this);
					tv.setText("");
					tv.setTag("");
					tv.setTextSize(12);
					tv.setLayoutParams(ButtonParams);
					Group_firstLine.addView(tv);
					continue;
				}
				Button button = new Button(this);
				button.setId(IdCount);
				button.setText(listItem_area.get(ButtonCount).get("CityName")
						.toString());
				button.setTag(listItem_area.get(ButtonCount).get("CityId")
						.toString());
				button.setTextSize(12);
				button.setTextColor(getResources().getColor(R.color.TextColor));
				Log.e("UserBeans.AreaId",
						"UserBeans.AreaId "
								+ MySharedPreferences
										.getInstance(getBaseContext())
										.GetSpObject().getString("Location_id",
												""));

				// The city whose id matches the stored Location_id starts highlighted and is also
				// recorded as the selection, so submitting without a click saves it again; with no
				// stored id the fallback id is compared instead.
				if (MySharedPreferences.getInstance(ChangeFouceActivity.this
						.getBaseContext())
						.GetSpObject()
						.getString("Location_id",
								"719351f4-5322-49c9-bdfa-1f0b7522893b")
						.equals(listItem_area.get(ButtonCount).get("CityId"))) {// 719351f4-5322-49c9-bdfa-1f0b7522893b
																								// 上海
					previous = IdCount;
					button.setBackgroundResource(R.drawable.input_field_location);
					cityId=listItem_area.get(ButtonCount).get("CityId").toString();
					cityName=listItem_area.get(ButtonCount).get("CityName").toString();
				} else {
					button.setBackgroundResource(R.drawable.btn_location_n);
				}

				IdCount++;
				Group_firstLine.addView(button, ButtonParams);
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("viewId", "View Id = " + v.getId());
						// Resets the prior highlight by its view id before highlighting the
						// clicked button; the clicked button's tag (city id) and text (name)
						// become the selection.
						if (previous != 0) {
							Button Previous_id = (Button) findViewById(previous);
							Previous_id
									.setBackgroundResource(R.drawable.btn_location_n);
						}
						Button button_select = (Button) findViewById(v.getId());
						previous = v.getId();
						button_select
								.setBackgroundResource(R.drawable.input_field_location);
						cityId=button_select.getTag().toString();
						cityName=button_select.getText().toString();
					}
				});
			}
			Area.addView(Group_firstLine, params);
		}
	}

	/**
	 * 加载材料选择列表
	 */
	public void initCategory() {
		float m_margin = 10;
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, m_margin, getResources()
						.getDisplayMetrics());
		float m_heigh = 30;
		int ButtonHigth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, m_heigh, getResources()
						.getDisplayMetrics());
		LinearLayout Category = (LinearLayout) findViewById(R.id.Linearlayout_cate);
		int ButtonCount = 0;
		// Category ids start at 100, so they do not clash with city ids counting up from 1, and
		// Category_previous 99 can mark no selection.
		int IdCount = 100;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams ButtonParams = null;
		// Four columns, each a quarter of the width minus the 10dp margin, with a 15 px top
		// margin.
		ButtonParams = new LinearLayout.LayoutParams(width / 4 - margin,
				ButtonHigth);
		ButtonParams.setMargins(10, 15, 10, 0);// width-margin边距减去10后，还需要减出一定间距，达到均分效果

		int lineCount = 0;
		// Ceiling of size / 4: for example, seven names give two rows, and the second row is
		// padded with one empty view.
		if (ListData_category.size() % 4 < 4 && ListData_category.size() % 4 > 0) {
			lineCount = ListData_category.size() / 4 + 1;
		} else {
			lineCount = ListData_category.size() / 4;
		}

		for (int line = 0; line < lineCount; line++) {
			LinearLayout Group_firstLine = new LinearLayout(this);
			Group_firstLine.setOrientation(LinearLayout.HORIZONTAL);

			for (int column = 0; column < 4; column++, ButtonCount++) {
				if (ButtonCount > ListData_category.size() - 1) {
					TextView tv=new TextView(this);
					tv.setText("");
					tv.setTag("");
					tv.setTextSize(12);
					Group_firstLine.addView(tv,ButtonParams);
					continue;
				}

				try {
					final Button tv = new Button(this);
					tv.setId(IdCount);
					tv.setText(ListData_category.get(ButtonCount).toString());
					tv.setTag(ListData_category.get(ButtonCount).toString());
					tv.setTextSize(12);
					tv.setTextColor(getResources().getColor(R.color.TextColor));

					String category = MySharedPreferences
							.getInstance(ChangeFouceActivity.this
									.getBaseContext()).GetSpObject()
							.getString("Category", "热轧卷");
					// A name equal to the stored Category preference starts highlighted and
					// becomes CategoryName; if none matches, CategoryName stays unset until a
					// click.
					if (category.equals(ListData_category.get(ButtonCount))) {
						Category_previous = IdCount;
						tv.setBackgroundResource(R.drawable.input_field_location);
						CategoryName = ListData_category.get(ButtonCount).toString();
					} else {
						tv.setBackgroundResource(R.drawable.btn_location_n);
					}

					IdCount++;
					Group_firstLine.addView(tv, ButtonParams);
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("viewId", "View Id = " + v.getId());
							// 99 is below every category id, so a first click with nothing
							// preselected skips the reset.
							if (Category_previous != 99) {
								Button Previous_id = (Button) findViewById(Category_previous);
								Previous_id
										.setBackgroundResource(R.drawable.btn_location_n);
							}
							Button button_select = (Button) findViewById(v.getId());
							Category_previous = v.getId();
							// tv is the captured button, the same view that findViewById returned
							// above.
							tv.setBackgroundResource(R.drawable.input_field_location);
							CategoryName = button_select.getTag().toString();
						}
					});
				} catch (Exception e) {

				}
			}
			Category.addView(Group_firstLine, params);
		}

	}

	/**
	 * The current selection, set by the initial highlighting or a click, and written out by the
	 * submit listener.
	 */
	public String cityId;
	public String CategoryName;
	public String cityName;
	
	public void initSubmit(){
		Button submit=(Button) findViewById(R.id.button_changeFouce_submit);
		
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes Location, Location_id and Category in one commit, then closes the screen.
				SharedPreferences.Editor edit=MySharedPreferences.getInstance(ChangeFouceActivity.this).getEditor();
				edit.putString("Location", cityName);
				edit.putString("Location_id", cityId);
				edit.putString("Category", CategoryName);
				edit.commit();
				
				finish();
			}
		});
	}
	
	/**
	 * View id of the highlighted city button, 0 when none is highlighted.
	 */
	int previous = 0;
	/**
	 * View id of the highlighted category button, 99 when none is highlighted.
	 */
	int Category_previous = 99;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both branches finish, so any key press closes the screen and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		else
			finish();
		return true;
	}
}
