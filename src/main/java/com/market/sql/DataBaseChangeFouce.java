/*
 * Keeps string pairs in a one-table SQLite database through a static handle. openDataBase sets
 * that handle, and every query method then uses it, so openDataBase must run on some instance
 * before any static insert, query or delete. Each row pairs a Content string with a last_modified
 * string under an _id that SQLite assigns. insertData appends rows, getJsonString reads back the
 * last one the query yields, deleteAllDatas clears the table, and findSameById and
 * getCountingNumber count rows. The nested helper creates the table on first open and drops and
 * rebuilds it whenever DB_VERSION changes, which discards every stored row.
 */
package com.market.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseChangeFouce {

	private static final String TAG = "Fouce";

	public static final String ID = "_id";

	public static final String CONTENT = "Content";

	public static final String LAST_MODIFIED = "last_modified";

	private static final String DB_NAME = "Fouce_data";

	private static final String TABLE_NAME = "Fouce";

	/**
	 * Raising this value makes the helper run onUpgrade on the next open, and that drops the table
	 * together with all its rows.
	 */
	private static final int DB_VERSION = 7;

	/* 存储Table 记录的SQL */
	private static final String DB_CREATE = "CREATE TABLE " + TABLE_NAME
			+ " (" + ID + " integer primary key," + CONTENT + " varchar,"
			+ LAST_MODIFIED + " varchar);";

	/**
	 * This field is static, so every instance of the class shares it, and the most recent
	 * openDataBase call decides which connection all methods use. It stays null until that first
	 * call.
	 */
	private static SQLiteDatabase mSQLiteDatabase = null;

	private Context mContext = null;

	private DataBaseManagementHelper mDatabaseHelper = null;

	public DataBaseChangeFouce(Context context) {
		// Only the context is stored here; no database is touched until openDataBase runs.
		mContext = context;
		Log.i(TAG, "NewsDataManager construction!");
	}

	/*******************************************************************************************************************
	 * 函数名:openDataBase 参数：（1）无
	 * 
	 * 功能 ： 创建或打开数据库 返回：无
	 ******************************************************************************************************************/
	public void openDataBase() throws SQLException {
		// A new helper is built on each call. getWritableDatabase creates the file and table on
		// first use, or runs onUpgrade when the stored version differs from DB_VERSION.
		mDatabaseHelper = new DataBaseManagementHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	/*******************************************************************************************************************
	 * 函数名:closeDataBase 参数：（1）无
	 * 
	 * 功能 ： 关闭数据库 返回：无
	 ******************************************************************************************************************/
	public void closeDataBase() throws SQLException {
		// Closing through the helper leaves the static handle pointing at a closed database, so
		// openDataBase must run again before further queries. Calling this before openDataBase
		// throws NullPointerException, because the helper is still null then.
		mDatabaseHelper.close();
	}

	/*******************************************************************************************************************
	 * 函数名:insertData 参数：（1）String content 内容，（2）String
	 * Last_modified 修改时间
	 * 
	 * 功能 ： 把一条记录存进数据库。
	 * 返回：long,若大于0则插入，若等于-1插入数据出错。
	 ******************************************************************************************************************/
	public static long insertData(String content, String Last_modified) {

		ContentValues values = new ContentValues();

		values.put(CONTENT, content);
		values.put(LAST_MODIFIED, Last_modified);
		Log.i(TAG, "addition one CONTENT to dataBase");
		// ID is passed as the null-column hack. Because _id is an integer primary key, SQLite
		// assigns it, and the return value is the new row id (1 for the first row of an empty
		// table) or -1 when the insert fails.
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

		// The int id is concatenated into the selection, so id 5 becomes the clause _id=5. No
		// match yields an empty cursor rather than null.
		Cursor mCursor = mSQLiteDatabase.query(false, TABLE_NAME, null, ID
				+ "=" + id, null, null, null, null, null);
		if (mCursor != null) {
			// This positions the cursor on the first row so that columns can be read at once. On
			// an empty result moveToFirst returns false and no row is current.
			mCursor.moveToFirst();
		}
		// The caller receives the open cursor and is responsible for closing it.
		return mCursor;
	}

	

	public static String getJsonString() {
		String Content = null;
		// The query has no ORDER BY, so rows arrive in whatever order SQLite returns them.
		Cursor cur = mSQLiteDatabase.query(TABLE_NAME, new String[] {
				DataBaseChangeFouce.CONTENT, LAST_MODIFIED }, null, null, null,
				null, null);
		Log.e("cur.getCount", "" + cur.getCount());
		// 取最后一条记录的内容
		while (cur.moveToNext()) {
			// Each pass overwrites Content, so after the loop it holds the final row's value: rows
			// A, B, C give C. An empty table leaves it null.
			Content = cur
					.getString(cur.getColumnIndex(DataBaseChangeFouce.CONTENT));
		}
		return Content;
	}

	/*******************************************************************************************************************
	 * 函数名:deleteAllDatas 参数：（1）无
	 * 
	 * 功能 ： 删除数据库里所有记录
	 * 
	 * 返回：boolean
	 ******************************************************************************************************************/
	public static boolean deleteAllDatas() {
		Log.i(TAG, "delete All Data");
		// A null where clause deletes every row and returns how many were removed, so the result
		// is false when the table was already empty.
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

		// Despite the method name, this matches rows whose Content equals the argument exactly,
		// passed as a bound parameter. String.valueOf turns a null argument into the literal text
		// null.
		Cursor mCursor = mSQLiteDatabase.query(TABLE_NAME, null, CONTENT + "=?",
				new String[] { String.valueOf(MenuName) }, null, null, null);
		if (mCursor != null) {
			// The result is the number of matching rows; two rows holding the same content give 2.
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
	 * 函数名：getCountingNumber 参数：无
	 * 
	 * 功能: 返回数据库里记录的数量 返回：int result
	 ******************************************************************************************************************/
	public int getCountingNumber() {
		int result = 0;

		// This method needs an instance. Any exception, including the NullPointerException raised
		// before openDataBase, is swallowed and reported as a count of 0.
		try {
			// Only _id is selected, since just the row count is wanted.
			Cursor mCursor = mSQLiteDatabase.query(TABLE_NAME,
					new String[] { ID }, null, null, null, null, null);
			if (mCursor != null) {
				result = mCursor.getCount(); // get the cursor's number
				mCursor.close();
				Log.i(TAG, "CountingNumberMenuName , * Count =" + result);
			}
			if (mCursor == null) {
				result = 0;
				Log.i(TAG, "CountingNumberMenuName , * Count =" + result);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/*******************************************************************************************************************
	 * 函数名:DataBaseManagementHelper 功能:这个类是用于创建数据库以及打开或关闭一个数据库
	 ******************************************************************************************************************/
	private static class DataBaseManagementHelper extends SQLiteOpenHelper {
		DataBaseManagementHelper(Context context) {
			// Opens the file named DB_NAME at version DB_VERSION with the default cursor factory.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			Log.i(TAG, "db.getVersion() = " + db.getVersion());
			// The existing table is dropped first so that onUpgrade can reuse this method to
			// rebuild from scratch.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME
					+ ";");
			db.execSQL(DB_CREATE);
			Log.i(TAG, "db.execSQL(DB_CREATE)");
			Log.e(TAG, DB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.i(TAG, "DataBaseManagementHelper onUpgrade");
			// Any version change rebuilds the table through onCreate, so stored rows never survive
			// an upgrade.
			onCreate(db);
		}

	}
}
