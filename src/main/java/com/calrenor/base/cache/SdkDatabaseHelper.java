/*
 * Opens the single SQLite database through one shared helper whose create and upgrade SQL come
 * from the first caller of getInstance. On first open Android calls onCreate, which runs each
 * non-blank create statement in order. On a version change onUpgrade runs every upgrade statement
 * and then reruns the create statements to rebuild the schema.
 */
package com.calrenor.base.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 类名称：SdkDatabaseHelper 类描述： 数据库管理
 */
public class SdkDatabaseHelper extends SQLiteOpenHelper {
	private static volatile SdkDatabaseHelper instance;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "SDK";
	private String[] createStatements;
	private String[] upgradeStatements;

	private SdkDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 通过上下文获取SdkDatabaseHelper实例
	 */
	public static SdkDatabaseHelper getInstance(Context con, String[] createStatements,
			String[] upgradeStatements) {
		// The statement arrays are stored only when the instance is first built; arrays passed on
		// later calls are ignored, so the first caller must pass the complete SQL.
		synchronized (SdkDatabaseHelper.class) {
			if (instance == null) {
				instance = new SdkDatabaseHelper(con);
				instance.createStatements = createStatements;
				instance.upgradeStatements = upgradeStatements;
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// createStatements must be non-null when the database is first created; null or blank
		// entries are skipped.
		for (int i = 0, iMax = this.createStatements.length; i < iMax; i++) {
			// 跳过空行
			if (createStatements[i] == null || createStatements[i].trim().length() <= 0)
				continue;
			db.execSQL(createStatements[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// Unlike onCreate, no entry is skipped here, so every element must be valid SQL.
		for (int i = 0, iMax = this.upgradeStatements.length; i < iMax; i++) {
			db.execSQL(upgradeStatements[i]);
		}
		onCreate(db);
	}
}
