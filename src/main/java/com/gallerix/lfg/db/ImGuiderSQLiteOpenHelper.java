/*
 * Opens the one SQLite file that holds both the record tables and the route tables, and caches a
 * single SQLiteDatabase handle. getInstance builds the helper once per process. openDB reuses the
 * cached mDB while it is open and suitable, and closeDB releases it. onCreate creates no tables;
 * the per-user tables are created on demand by RecordContract and RouteContract. onOpen and
 * onUpgrade only log the names of the tables present.
 */
package com.gallerix.lfg.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallerix.lfg.uitls.LogUtils;

import java.util.List;

/**
 * 数据库帮助类
 */
public class ImGuiderSQLiteOpenHelper extends SQLiteOpenHelper {
	public static final String TAG = LogUtils
			.makeLogTag(ImGuiderSQLiteOpenHelper.class);
	public static final String DATABASE_NAME = "imguider.db";
	public static final int DATABASE_VERSION = 1;

	public static final String TABLE_PREFIX = "imguider_";

	public SQLiteDatabase mDB;
	private static ImGuiderSQLiteOpenHelper mInstance;

	private ImGuiderSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private ImGuiderSQLiteOpenHelper(Context context,
			DatabaseErrorHandler errorHandler) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, errorHandler);
	}

	// 获取数据库实例
	public static synchronized ImGuiderSQLiteOpenHelper getInstance(
			Context context) {
		// Only the first call's context is used; later calls return the instance that call built.
		if (mInstance == null) {
			mInstance = new ImGuiderSQLiteOpenHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.loggerDebug(TAG, "open helper onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.loggerDebug(TAG, "open helper onUpgrade");

		List<String> tabs = getUserTablesName(db);
		if (tabs == null) {
			return;
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		LogUtils.loggerDebug(TAG, "open helper onOpen");
		getUserTablesName(db);
	}

	@Override
	public synchronized void close() {
		super.close();
		LogUtils.loggerDebug(TAG, "open helper closed");
	}

	/**
	 * 打开数据库
	 *
	 * @param bWriteable
	 *            是否可修改
	 */
	public SQLiteDatabase openDB(boolean bWriteable) {
		// A write request replaces the cached handle when it is missing, closed or read-only. An
		// open writable handle is returned as is.
		if (bWriteable) {
			if (mDB == null || !mDB.isOpen()) {
				mDB = getWritableDatabase();
			} else if (mDB.isReadOnly()) {
				mDB = getWritableDatabase();
			}
		} else {
			// A read request accepts any open handle, writable or not. It opens a new one only
			// when none is cached or the cached one was closed.
			if (mDB == null) {
				mDB = getReadableDatabase();
			} else if (!mDB.isOpen()) {
				mDB = getReadableDatabase();
			}
		}

		return mDB;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (mDB != null) {
			mDB.close();
		}
		// With the field cleared, the next openDB call opens a fresh handle.
		mDB = null;
	}

	// Logs every table name; always returns null
	private List<String> getUserTablesName(SQLiteDatabase db) {
		String sql = "select name from sqlite_master where type='table' order by name";
		// Listing sqlite_master rows of type table shows both the per-user tables and SQLite's own
		// internal tables.
		Cursor c = db.rawQuery(sql, null);
		if (c == null) {
			return null;
		}
		while (c.moveToNext()) {
			String name = c.getString(0);
			LogUtils.loggerDebug(TAG, "table name = " + name);
		}
		c.close();
		return null;
	}

}
