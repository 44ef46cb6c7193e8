/*
 * Creates the local SQLite tables for per-card menu lists and time buckets, using the database
 * name and version from Configure.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：USERENTITY保存主卡、子卡对应的菜单列表，TIME_BUCKET保存时间段
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, Configure.DBName, null, Configure.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 列顺序须与DBManager中按位置插入的一致
		db.execSQL("CREATE TABLE IF NOT EXISTS USERENTITY(_ID INTEGER PRIMARY KEY AUTOINCREMENT, MAIN_CARD_NUM VARCHAR, CHILD_CARD_NUM VARCHAR, OPEN_MENU_LIST TEXT, CLOSE_MENU_LIST TEXT)");
		db.execSQL(Configure.CREATE_TIME_BUCKET);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and builds them again, so stored menus and time
		// buckets are lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS USERENTITY");
		db.execSQL(Configure.SQL_DELETE_TIME_BUCKET);
		onCreate(db);
	}
}
