/*
 * Stores the logged-in user's audio recording records in a table of that user's own, inside the
 * shared database. getInstance returns null when no user is stored, and it replaces the cached
 * instance whenever the stored user id changes, so each instance and its table name belong to one
 * user. Each query, insert, update and delete method takes an already opened SQLiteDatabase from
 * its caller and calls checkTable before touching the table. Records are keyed by record_id and
 * grouped by record_set_id. Most methods return -1 or null when a required argument is null.
 */
package com.gallerix.lfg.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.LogUtils;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表定义
 *
 */
public class RecordContract {

	public static final String TAG = LogUtils.makeLogTag(RecordContract.class);

	/**
	 * These are the column names. The CREATE statement in onCreate spells the same names as
	 * literals, so renaming a column means changing both places.
	 */
	public static class RecordColumns implements BaseColumns {
		public static final String RECORD_TABLE_NAME_POSTFIX = "_record_table";// 用户录音记录表

		public static final String RECORD_ID = "record_id";// 该条记录的id
		public static final String RECORD_SET_ID = "record_set_id";// 绑定一个记录集合
		public static final String VIEW_ID = "view_id";
		public static final String JSON_DATA = "json_data";
		public static final String GUIDER_ID = "guider_id";
		public static final String STATUS = "status";
		public static final String SPOT_ID = "spot_id";
		public static final String TYPE = "type";
		public static final String RECORD_FILE_LOCATION = "record_file_location";// 录音文件本地存储位置。
		public static final String RECORD_LINK = "record_link";
		public static final String OTHERS = "others";// 其它
	}

	/**
	 * This is the cached instance for the current user; getInstance swaps it out when the stored
	 * user changes.
	 */
	public static RecordContract mInstance;
	private final String mUserId; // 不可以修改
	private final ImGuiderSQLiteOpenHelper mDBHelper;

	/**
	 * The helper is taken from the application object, so callers do not pass a context.
	 */
	private RecordContract(String userId) {
		mUserId = userId;
		mDBHelper = ImGuiderSQLiteOpenHelper.getInstance(BaseApplication
				.getINSTANCE());
	}

	private String getUserId() {
		return mUserId;
	}

	/**
	 * The cached instance's user id is compared with the stored user's id. A different id produces
	 * a new instance whose isCreated starts false, so the new user's table is created on first
	 * access.
	 */
	public static synchronized RecordContract getInstance() {
		UserBean userInfo = PreferenceUtils.INSTANCE.getUserInfo();
		if(userInfo == null){
			return null;
		}
		if (mInstance == null) {
			mInstance = new RecordContract(userInfo.getId());
		} else {
			if (!mInstance.getUserId().equals(userInfo.getId())) {
				mInstance = new RecordContract(userInfo.getId());
			}
		}
		return mInstance;
	}

	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated CREATE a no-op when the table is already present.
		// create_time is filled by SQLite with current_timestamp when a row is inserted.
		String sql = "create table if not exists "
				+ getUserTableName()
				+ "(_id integer PRIMARY KEY autoincrement, record_set_id text, record_id text, record_file_location text, type text, view_id text, guider_id text, json_data text, spot_id text, status integer, others text,  create_time  datetime default current_timestamp  ) ";

		db.execSQL(sql);
		isCreated = true;
		LogUtils.loggerDebug(TAG, "table created！");
	}

	public String getUserTableName() {
		// Dashes are stripped because they are not allowed in an unquoted SQL identifier. For
		// example, the user id ab-12 gives the table name imguider_ab12_record_table.
		return mDBHelper.TABLE_PREFIX + mUserId.replace("-", "")
				+ RecordColumns.RECORD_TABLE_NAME_POSTFIX;

	}

	/**
	 * This flag is per instance and is set by onCreate. checkTable therefore issues the CREATE
	 * only on the first access through this instance. volatile makes the write visible to other
	 * threads.
	 */
	private volatile boolean isCreated = false;

	private void checkTable(SQLiteDatabase db) {
		LogUtils.loggerDebug(TAG, " checkTable ! ");
		if (!isCreated) {
			this.onCreate(db);
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.loggerDebug(TAG, "record upgrade");
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.loggerDebug(TAG, "record onDowngrade");
	}

	public int updateFilePath(String recordId, String filePath,
			SQLiteDatabase db) {
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(RecordColumns.RECORD_FILE_LOCATION, filePath);

		checkTable(db);

		// Every row carrying this record_id gets the new path. A count of 0 means that no row
		// matched.
		int affectRaw = db.update(getUserTableName(), values,
				RecordColumns.RECORD_ID + "=?", new String[] { recordId });

		return affectRaw;// 大于0表示成功

	}

	/**
	 * The route id is matched against record_set_id. The matching record ids are collected first,
	 * and then each one is deleted by its record_id, with one delete per id. Nothing happens when
	 * the set is empty.
	 */
	public void deleteRecordsByRouteId(String routeId, SQLiteDatabase db) {
		if (routeId == null || db == null) {
			return;
		}
		checkTable(db);
		List<String> ids = getRecordIDsBySetID(routeId, db);
		if (ids == null || ids.isEmpty()) {
			return;
		}
		for (int i = 0; i < ids.size(); i++) {
			String id = ids.get(i);
			deleteRecordByRecordId(id, db);
		}
	}

	public int deleteRecordByRecordId(String recordId, SQLiteDatabase db) {
		if (db == null || recordId == null) {
			return -1;
		}

		checkTable(db);

		int affectRaw = db.delete(getUserTableName(),
				RecordColumns.RECORD_ID + "= ?", new String[] { recordId });

		return affectRaw;// 大于0表示成功
	}

	public int updateJSONDataByRecordId(String recordId, String jsonData,
			SQLiteDatabase db) {

		if (recordId == null || jsonData == null || db == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put(RecordColumns.JSON_DATA, jsonData);

		checkTable(db);

		int affectRaw = db.update(getUserTableName(), values,
				RecordColumns.RECORD_ID + " = ?", new String[] { recordId });

		return affectRaw;// 大于0表示成功

	}

	public int updateRecordStatus(String recordId, int status, SQLiteDatabase db) {
		LogUtils.loggerDebug(TAG, "Id :"+recordId+"+++++++++++status:"+status);
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(RecordColumns.STATUS, status);
		checkTable(db);

		// A null recordId is not checked here; only a null database returns -1.
		int affectRaw = db.update(getUserTableName(), values,
				RecordColumns.RECORD_ID + "=?", new String[] { recordId });

		return affectRaw;// 大于0表示成功
	}

	/**
	 * Reads the status of the rows with this record_id. When several rows match, the last row read
	 * wins. -1 means the database or cursor was null, or no row matched.
	 */
	public int getRecordDLStatus(String recordId, SQLiteDatabase db) {
		if (db == null) {
			return -1;
		}
		checkTable(db);
		Cursor cursor = db.query(getUserTableName(),
				new String[] { RecordColumns.STATUS },
				RecordColumns.RECORD_ID + " = ?", new String[] { recordId },
				null, null, null);
		if (cursor == null) {
			return -1;
		}
		int status = -1;
		while (cursor.moveToNext()) {
			int columIndex = cursor.getColumnIndex(RecordColumns.STATUS);
			if (columIndex == -1) {
				continue;
			}
			status = cursor.getInt(columIndex);
		}
		cursor.close();
		return status;
	}

	/**
	 * Lists the record ids in a set whose status differs from the given one. The status is bound
	 * as text, so 3 becomes "3". SQLite converts it to a number before comparing it with the
	 * integer column. Rows whose status is NULL match neither this query nor the equal-status
	 * query, because no comparison with NULL is true.
	 */
	public List<String> getRecordsIDsBySetIdAndNotSatus(String setId,
			int status, SQLiteDatabase db) {
		if (db == null) {
			return null;
		}
		checkTable(db);
		Cursor cursor = db.query(getUserTableName(),
				new String[] { RecordColumns.RECORD_ID },
				RecordColumns.RECORD_SET_ID + " = ?" + " and "
						+ RecordColumns.STATUS + " != ?", new String[] {
						setId, status + "" }, null, null, null);
		if (cursor == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			int columIndex = cursor.getColumnIndex(RecordColumns.RECORD_ID);
			if (columIndex == -1) {
				continue;
			}
			String id = cursor.getString(columIndex);
			list.add(id);
		}
		cursor.close();

		return list;
	}

	public List<String> getRecordIDsBySetIdAndStatus(String setId, int status,
			SQLiteDatabase db) {
		// Unlike the not-equal variant above, a null setId returns null here before any query
		// runs.
		if (db == null || setId == null) {
			return null;
		}
		checkTable(db);
		Cursor cursor = db.query(getUserTableName(),
				new String[] { RecordColumns.RECORD_ID },
				RecordColumns.RECORD_SET_ID + " = ?" + " and "
						+ RecordColumns.STATUS + " = ?", new String[] { setId,
						status + "" }, null, null, null);
		if (cursor == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			int columIndex = cursor.getColumnIndex(RecordColumns.RECORD_ID);
			if (columIndex == -1) {
				continue;
			}
			String id = cursor.getString(columIndex);
			list.add(id);
		}
		cursor.close();

		return list;
	}

	/**
	 * A set with no records yields an empty list. null is returned only for null input or a null
	 * cursor.
	 */
	public List<String> getRecordIDsBySetID(String setId, SQLiteDatabase db) {
		if (setId == null || db == null) {
			return null;
		}
		checkTable(db);

		Cursor cursor = db.query(getUserTableName(),
				new String[] { RecordColumns.RECORD_ID },
				RecordColumns.RECORD_SET_ID + " = ?", new String[] { setId },
				null, null, null, null);
		if (cursor == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			int columIndex = cursor.getColumnIndex(RecordColumns.RECORD_ID);
			if (columIndex == -1) {
				continue;
			}
			String id = cursor.getString(columIndex);
			list.add(id);
		}
		cursor.close();

		return list;
	}

	/**
	 * Returns the stored file location of every record in the set, one entry per row. A row
	 * without a location adds a null entry.
	 */
	public List<String> getFileLocationBySetId(String setId, SQLiteDatabase db) {
		if (setId == null || db == null) {
			return null;
		}
		checkTable(db);

		Cursor cursor = db.query(getUserTableName(),
				new String[] { RecordColumns.RECORD_FILE_LOCATION },
				RecordColumns.RECORD_SET_ID + " = ?", new String[] { setId },
				null, null, null, null);
		if (cursor == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			int columIndex = cursor
					.getColumnIndex(RecordColumns.RECORD_FILE_LOCATION);
			if (columIndex == -1) {
				continue;
			}
			String link = cursor.getString(columIndex);
			list.add(link);
		}
		cursor.close();

		return list;
	}

	public String getFilePathByRecordId(String recordId, SQLiteDatabase db) {
		if (recordId == null || db == null) {
			return null;
		}
		checkTable(db);
		String path = null;

		Cursor cursor = db.query(getUserTableName(),
				new String[] { RecordColumns.RECORD_FILE_LOCATION },
				RecordColumns.RECORD_ID + " = ?", new String[] { recordId },
				null, null, null, null);
		if (cursor == null) {
			return null;
		}
		LogUtils.loggerDebug(TAG, cursor.getCount() + "------0------");
		// When several rows share the record_id, the path from the last row read is returned.
		while (cursor.moveToNext()) {

			int columIndex = cursor
					.getColumnIndex(RecordColumns.RECORD_FILE_LOCATION);
			LogUtils.loggerDebug(TAG, columIndex + "------1------");
			if (columIndex == -1) {
				continue;
			}
			LogUtils.loggerDebug(TAG, columIndex + "-------2-----");
			path = cursor.getString(columIndex);
			LogUtils.loggerDebug(TAG, columIndex + "-------3-----");
		}
		cursor.close();
		return path;
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert narrowed to int, or -1 for null input. insert
	 * itself also returns -1 when the row cannot be written.
	 */
	public int insert(AudioInfo audioInfo, SQLiteDatabase db) {
		if (audioInfo == null || db == null) {
			return -1;
		}

		checkTable(db);

		ContentValues values = audioinfoConvertToContentValues(audioInfo);

		long id = db.insert(getUserTableName(), RecordColumns.OTHERS, values);

		return new Long(id).intValue();
	}

	/**
	 * The line id is stored as record_set_id and the link as record_file_location. _id and
	 * create_time are not set here and are filled by their column defaults.
	 */
	public ContentValues audioinfoConvertToContentValues(AudioInfo info) {
		if (info == null) {
			return null;
		}

		ContentValues values = new ContentValues();

		values.put(RecordColumns.RECORD_ID, info.getRecordId());
		values.put(RecordColumns.RECORD_SET_ID, info.getLineId());
		values.put(RecordColumns.VIEW_ID, info.getViewId());
		values.put(RecordColumns.JSON_DATA, info.getJson_data());
		values.put(RecordColumns.GUIDER_ID, info.getGuiderId());
		values.put(RecordColumns.STATUS, info.getStatus());
		values.put(RecordColumns.SPOT_ID, info.getSpot_id());
		values.put(RecordColumns.TYPE, info.getType());
		values.put(RecordColumns.RECORD_FILE_LOCATION, info.getmLink());
		values.put(RecordColumns.OTHERS, info.getOthers());

		return values;
	}

}
