/*
 * Persists Content and last_modified string pairs in a database separate from the other managers,
 * reached through a static handle that openDataBase assigns. openDataBase must run before any
 * static query, insert or delete here. getJson lists every row as a map, getJsonString returns the
 * last Content read, insertData and deleteAllNewsDatas add and clear rows, and findSameById counts
 * equal content. getCountingNumberMenuName lets query errors propagate to ImagePath and other
 * callers. The nested helper creates the table, and on any DB_VERSION change it drops and
 * recreates it empty.
 */
package com.market.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseUserListManager {

	private static final String TAG = "UserList";

	public static final String ID = "_id";

	public static final String CONTENT = "Content";

	public static final String LAST_MODIFIED = "last_modified";

	private static final String DB_NAME = "mSetUp_data";

	/**
	 * Both the database file and this table name differ from the other managers, so their rows
	 * never mix.
	 */
	private static final String TABLE_NAME = "mUserSetUp";

	/**
	 * Bumping this number triggers onUpgrade on the next open, and the table is then rebuilt with
	 * no rows.
	 */
	private static final int DB_VERSION = 7;

	/* 存储Table 记录的SQL */
	private static final String DB_CREATE = "CREATE TABLE "
			+ TABLE_NAME + " (" + ID + " integer primary key," + CONTENT + " varchar,"+LAST_MODIFIED +" varchar);";

	/**
	 * This field is static, so every instance shares the connection opened most recently. It is
	 * null before any openDataBase call.
	 */
	private static SQLiteDatabase mSQLiteDatabase = null;

	private Context mContext = null;

	private DataBaseManagementHelper mDatabaseHelper = null;

	public DataBaseUserListManager(Context context) {
		// The constructor stores the context and opens nothing.
		mContext = context;
		Log.i(TAG, "NewsDataManager construction!");
	}

	/*******************************************************************************************************************
	 * 函数名:openDataBase 参数：（1）无
	 * 
	 * 功能 ： 创建或打开数据库 返回：无
	 ******************************************************************************************************************/
	public void openDataBase() throws SQLException {
		// A new helper is created on every call, and getWritableDatabase runs onCreate or
		// onUpgrade as the stored version requires.
		mDatabaseHelper = new DataBaseManagementHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	/*******************************************************************************************************************
	 * 函数名:closeDataBase 参数：（1）无
	 * 
	 * 功能 ： 关闭数据库 返回：无
	 ******************************************************************************************************************/
	public void closeDataBase() throws SQLException {
		// The helper is null until openDataBase runs, so closing first throws
		// NullPointerException. After closing, the static handle must be reopened before further
		// use.
		mDatabaseHelper.close();
	}

	/*******************************************************************************************************************
	 * 函数名:insertData 参数：（1）String content 内容，（2）String
	 * Last_modified 修改时间
	 * 
	 * 功能 ： 把一条记录存进数据库。
	 * 返回：long,若大于0则插入，若等于-1插入数据出错。
	 ******************************************************************************************************************/
	public static long insertData(String content,String Last_modified) {

		ContentValues values = new ContentValues();

		values.put(CONTENT, content);
		values.put(LAST_MODIFIED, Last_modified);
		Log.i(TAG, "addition one CONTENT to dataBase");
		// _id is an integer primary key, so SQLite fills it in. The call returns the new row id,
		// e.g. 1 in an empty table, or -1 on failure.
		return mSQLiteDatabase.insert(TABLE_NAME, ID, values);
	}

	/*******************************************************************************************************************
	 * 函数名:fetchNewsData 参数：（1）int ID
	 * 
	 * 功能 ： 根据ID查找一条记录
	 * 
	 * 返回：Cursor
	 ******************************************************************************************************************/
	public Cursor fetchNewsData(int id) throws SQLException {

		// The id becomes part of the clause text, so 7 gives _id=7, and a missing row gives an
		// empty cursor.
		Cursor mCursor = mSQLiteDatabase.query(false, TABLE_NAME, null, ID
				+ "=" + id, null, null, null, null, null);
		if (mCursor != null) {
			// This moves to the first row so its columns can be read at once; with no rows nothing
			// is current.
			mCursor.moveToFirst();
		}
		// The caller takes ownership of the cursor and must close it.
		return mCursor;
	}

	public static ArrayList<String> ImagePath(){
		ArrayList<String> path = new ArrayList<String>();
		// When the table holds no rows, this returns an empty list without issuing the second
		// query. If the count query throws, the exception reaches the caller of ImagePath.
		if(getCountingNumberMenuName() != 0){
			Cursor cur = mSQLiteDatabase.query(TABLE_NAME, new String[]{
					"MenuName","IconUrl"},null, null, null, null, "Sort");
			while(cur.moveToNext()){
				// Column index 1 is IconUrl, the second requested column; MenuName at index 0 is
				// ignored.
				String IconUrl  = cur.getString(1);
				path.add(IconUrl);
			}
		}	
		return path;
	}
	
	
	public static ArrayList<HashMap<String, Object> > getJson() {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		String Content = null;
		String last_modified = null;
		// DataBaseHomeManager's constants hold the same strings, Content and last_modified, as
		// this class's own columns, so they name this table's columns.
		Cursor cur = mSQLiteDatabase.query(TABLE_NAME, new String[]{
				DataBaseHomeManager.CONTENT,LAST_MODIFIED
		}, null, null, null, null, null);
		Log.e("cur.getCount",""+cur.getCount());
		while (cur.moveToNext()) {
		Content = cur.getString(cur.getColumnIndex(DataBaseHomeManager.CONTENT));
		 last_modified = cur.getString(cur.getColumnIndex(DataBaseHomeManager.LAST_MODIFIED));
		// Building a new map on every pass keeps each list entry independent of the reused locals.
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Key "1" maps to Content and key "2" to last_modified. Three rows give three maps in
		// query order, and an empty table gives an empty list.
		map.put("1", Content);
		map.put("2",last_modified );
		data.add(map);
		}
		return data;
	}
	
	public static String getJsonString() {
		String Content = null;
		Cursor cur = mSQLiteDatabase.query(TABLE_NAME, new String[]{
				DataBaseHomeManager.CONTENT,LAST_MODIFIED
		}, null, null, null, null, null);
		Log.e("cur.getCount",""+cur.getCount());
		// 取最后一条记录的内容
		while (cur.moveToNext()) {
		// Each row overwrites Content, so the method returns the value from the final row the
		// query yields, or null when the table is empty.
		Content = cur.getString(cur.getColumnIndex(DataBaseHomeManager.CONTENT));
		}
	
		return Content;
	}
	
	
	
	/*******************************************************************************************************************
	 * 函数名:deleteAllNewsDatas 参数：（1）无
	 * 
	 * 功能 ： 删除数据库里所有记录
	 * 
	 * 返回：boolean
	 ******************************************************************************************************************/
	public static boolean deleteAllNewsDatas() {
		Log.i(TAG, "delete All News");
		// A null where clause removes every row, so the method returns false only when nothing was
		// there to delete.
		return mSQLiteDatabase.delete(TABLE_NAME, null, null) > 0;
	}

	/*******************************************************************************************************************
	 * 函数名:findSameById 参数：（1）String MenuName
	 * 
	 * 功能 ： 查找内容与参数相同的记录，返回查询获得的游标的count数
	 * 
	 * 返回：int count
	 ******************************************************************************************************************/
	public static int findSameById(String MenuName) {
		int result = 0;

		// Despite the method name, rows are matched on exact Content equality through a bound
		// argument. A null argument is sent as the text null, because String.valueOf(Object)
		// returns that for null.
		Cursor mCursor = mSQLiteDatabase.query(TABLE_NAME, null, CONTENT + "=?", new String[]{String.valueOf(MenuName)}, null, null, null);
		if (mCursor != null) {
			// The count of equal rows is returned, e.g. 2 when the same content was stored twice.
			result = mCursor.getCount(); // get the cursor's number
			mCursor.close();
			Log.i(TAG, "find Same Data , * result=" + result);
		}
		if (mCursor == null) {
			result = 0;
		}

		return result;

	}
	
	/*******************************************************************************************************************
	 * 函数名：getCountingNumberMenuName 参数：无
	 * 
	 * 功能: 返回数据库里记录的数量
	 * 返回：int result
	 ******************************************************************************************************************/
	public static int getCountingNumberMenuName() {
		int result = 0;		
			// There is no try/catch here, so a call before openDataBase throws
			// NullPointerException, and query errors reach the caller.
			Cursor mCursor = mSQLiteDatabase.query(TABLE_NAME, new String[]{
					ID			
			}, null, null, null, null, null);
			if (mCursor != null) {
				result = mCursor.getCount(); // get the cursor's number
				mCursor.close();			
				Log.i(TAG, "CountingNumberMenuName , * Count ="+result);
			}
			if (mCursor == null) {
				result = 0;
				Log.i(TAG, "CountingNumberMenuName , * Count ="+result);
			}
		// The count comes from an _id-only query, e.g. 4 stored rows return 4.
		return result;
	}
	
	
	/*******************************************************************************************************************
	 * 函数名:DataBaseManagementHelper 
	 * 功能:这个类是用于创建数据库以及打开或关闭一个数据库
	 ******************************************************************************************************************/
	private static class DataBaseManagementHelper extends SQLiteOpenHelper {
		DataBaseManagementHelper(Context context) {
			// DB_NAME and DB_VERSION passed here decide whether opening runs onCreate or
			// onUpgrade.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			Log.i(TAG, "db.getVersion() = " + db.getVersion());
			// The drop runs first so that onUpgrade can reuse onCreate to start from an empty
			// table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME
					+ ";");
			db.execSQL(DB_CREATE);
			Log.i(TAG, "db.execSQL(DB_CREATE)");
			Log.e(TAG, DB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.i(TAG, "DataBaseManagementHelper onUpgrade");
			// Any version change discards every stored row by recreating the table.
			onCreate(db);
		}

	}
}
