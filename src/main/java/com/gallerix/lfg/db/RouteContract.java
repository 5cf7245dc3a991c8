/*
 * Keeps the logged-in user's routes in a per-user table of the shared database. Each row holds a
 * route_id, the route JSON and an integer download status. getInstance works like the record
 * contract's: it returns null when no user is stored and rebuilds the instance when the user id
 * changes. Each data method creates the table through checkTable on the instance's first access.
 * The *_ROUTE_DL_STATUS constants name the values that are written to the status column.
 */
package com.gallerix.lfg.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.gallerix.lfg.ui.linedetails.ui.LineBean;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.LogUtils;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表定义
 * 
 * 
 */
public class RouteContract {

	public static final String TAG = LogUtils.makeLogTag(RouteContract.class);

	/**
	 * These names must match the literal column names in the CREATE statement in onCreate.
	 */
	public static class RouteColumns implements BaseColumns {
		public static final String ROUTE_TABLE_NAME_POSTFIX = "_route_table";// 路线表

		public static final String GUIDER_ID = "guider_id";
		public static final String ROUTE_ID = "route_id";
		public static final String VERSION = "version";

		public static final String VIEW_ID = "view_id";
		public static final String JSON_DATA = "json_data";
		public static final String STATUS = "status";
		public static final String OTHERS = "others";// 其它
	}

	/**
	 * This is the cached instance for the current user; getInstance replaces it when the stored
	 * user id differs.
	 */
	private static RouteContract mInstance;

	private final String mUserId; // Must Final
	private volatile boolean isCreated = false;

	private RouteContract(String userId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public static final int NOT_DOWNLOAD_ROUTE_DL_STATUS = 0;
	public static final int IDLE_ROUTE_DL_STATUS = 1200;
	public static final int DOWNLOADING_ROUTE_DL_STATUS = 1202;
	public static final int SUCCEED_ROUTE_DL_STATUS = 1203;
	public static final int FAILED_ROUTE_DL_STATUS = 1204;
	public static final int PAUSED_ROUTE_DL_STATUS = 1205;
	public static final int NEEDUPDATE_ROUTE_DL_STATUS = 1206;

	public static synchronized RouteContract getInstance() {
		UserBean userInfo = PreferenceUtils.INSTANCE.getUserInfo();
		if(userInfo == null){
			return null;
		}
		if (mInstance == null) {
			mInstance = new RouteContract(userInfo.getId());
		} else {
			if (!mInstance.getUserId().equals(userInfo.getId())) {
				mInstance = new RouteContract(userInfo.getId());
			}
		}
		return mInstance;
	}

	private String getUserTableName() {
		// For example, the user id ab-12 gives the table name imguider_ab12_route_table. Dashes
		// are removed because an unquoted SQL identifier cannot contain them.
		return ImGuiderSQLiteOpenHelper.TABLE_PREFIX
				+ mUserId.replace("-", "")
				+ RouteColumns.ROUTE_TABLE_NAME_POSTFIX;
	}

	public void onCreate(SQLiteDatabase db) {

		// IF NOT EXISTS turns the statement into a no-op for a table that already exists.
		// create_time defaults to SQLite's current_timestamp.
		String sql = "create table if not exists "
				+ getUserTableName()
				+ "(_id integer PRIMARY KEY autoincrement, guider_id text, route_id text, view_id text, json_data text, version text, status integer, others text,  create_time  datetime default current_timestamp  ) ";

		db.execSQL(sql);
		isCreated = true;
		LogUtils.loggerDebug(TAG, "table created！");
	}

	private void checkTable(SQLiteDatabase db) {
		LogUtils.loggerDebug(TAG, "checkTable !");
		if (!isCreated) {
			onCreate(db);
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.loggerDebug(TAG, "record upgrade");
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.loggerDebug(TAG, "record onDowngrade");
	}

	/**
	 * Returns the JSON of every route row, with no filter. The empty argument array goes with the
	 * null selection.
	 */
	public List<String> getAllRouteJSON(SQLiteDatabase db) {
		checkTable(db);
		Cursor cursor = db.query(getUserTableName(),
				new String[] { RouteColumns.JSON_DATA }, null, new String[] {},
				null, null, null);
		if (cursor == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex(RouteColumns.JSON_DATA);
			if (columnIndex < 0) {
				continue;
			}
			String jsonData = cursor.getString(columnIndex);
			list.add(jsonData);
		}
		cursor.close();

		return list;
	}

	public long insert(LineBean bean, SQLiteDatabase db) {
		// The bean is converted before the database is checked, so a null bean or a null db both
		// give -1. Otherwise the result is the row id returned by insert. Status is not part of
		// the inserted values; updateRouteStatus writes it.
		ContentValues insertValues = routeConvertToContentValues(bean);
		if (insertValues == null || db == null) {
			return -1;
		}
		checkTable(db);
		long id = db.insert(getUserTableName(), RouteColumns.OTHERS,
				insertValues);
		return id;
	}

	public int updateRouteStatus(String routeId, int status, SQLiteDatabase db) {
		if (routeId == null || db == null) {
			return -1;
		}
		checkTable(db);
		ContentValues values = new ContentValues();
		values.put(RouteColumns.STATUS, status);

		// Returns the number of updated rows; 0 means that no row has this route_id.
		int affectedNumber = db.update(getUserTableName(), values,
				RouteColumns.ROUTE_ID + " = ?", new String[] { routeId });

		return affectedNumber;
	}

	public int getRouteStatusByRouteId(String routeId, SQLiteDatabase db) {
		if (routeId == null || db == null) {
			return -1;
		}

		checkTable(db);
		Cursor cursor = db.query(getUserTableName(),
				new String[] { RouteColumns.STATUS }, RouteColumns.ROUTE_ID
						+ " = ?", new String[] { routeId }, null, null, null);
		if (cursor == null) {
			return -1;
		}
		int status = -1;
		// When several rows share the route_id, the last status read wins. -1 remains when no row
		// matched.
		while (cursor.moveToNext()) {

			int columnIndex = cursor.getColumnIndex(RouteColumns.STATUS);
			if (columnIndex == -1) {
				continue;
			}
			status = cursor.getInt(columnIndex);
		}
		cursor.close();

		return status;
	}

	public int updateJSONDataByRouteId(String routeId, String jsonData,
			SQLiteDatabase db) {

		if (routeId == null || jsonData == null || db == null) {
			return -1;
		}

		checkTable(db);
		ContentValues values = new ContentValues();
		values.put(RouteColumns.JSON_DATA, jsonData);

		int affectedNumber = db.update(getUserTableName(), values,
				RouteColumns.ROUTE_ID + " = ?", new String[] { routeId });

		return affectedNumber;
	}

	public int deleteRouteByRouteId(String routeId, SQLiteDatabase db) {
		if (routeId == null || db == null) {
			return -1;
		}

		checkTable(db);

		int affectedNumber = db.delete(getUserTableName(),
				RouteColumns.ROUTE_ID + "=?", new String[] { routeId });

		return affectedNumber;
	}

	public String queryJSONDataByRouteId(String routeId, SQLiteDatabase db) {

		if (routeId == null || db == null) {
			return null;
		}
		checkTable(db);

		String jsonData = null;

		Cursor cursor = db.query(getUserTableName(),
				new String[] { RouteColumns.JSON_DATA }, RouteColumns.ROUTE_ID
						+ "=?", new String[] { routeId }, null, null, null);
		if (cursor == null) {
			return null;
		}

		// Returns the JSON from the last matching row read, or null when no row matched.
		while (cursor.moveToNext()) {
			jsonData = cursor.getString(cursor
					.getColumnIndex(RouteColumns.JSON_DATA));
		}
		cursor.close();

		return jsonData;
	}

	/**
	 * Copies only view id, guider id, route id, others and JSON. Version and status stay NULL
	 * until they are written elsewhere.
	 */
	public ContentValues routeConvertToContentValues(LineBean bean) {
		if (bean == null) {
			return null;
		}

		ContentValues values = new ContentValues();
		values.put(RouteColumns.VIEW_ID, bean.getView_id());
		values.put(RouteColumns.GUIDER_ID, bean.getGuider_id());
		values.put(RouteColumns.ROUTE_ID, bean.getRoute_id());
		values.put(RouteColumns.OTHERS, bean.getOthers());
		values.put(RouteColumns.JSON_DATA, bean.getJson_data());

		return values;
	}
}
