/*
 * Gives process-wide access to the USERENTITY table through one writable SQLiteDatabase opened by
 * DatabaseHelper. Each row is keyed by a main and child card number pair and carries an open and a
 * closed menu list.
 */
package com.branora.qgjzqqt.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理
 *
 */
public class DBManager {

    /**
     * All three fields are static, so every DBManager reference, old or new, works on whichever
     * handle getInstance last opened.
     */
    private static DatabaseHelper helper;
    private static SQLiteDatabase db;
    private static DBManager dbManager;

    public static DBManager getInstance(Context context) {
        if (dbManager == null) {
            helper = new DatabaseHelper(context);
            // The same handle serves every call. closeDB closes it and clears dbManager, so the
            // next getInstance opens it again.
            db = helper.getWritableDatabase();
            dbManager = new DBManager();
        }
        return dbManager;
    }

    private DBManager() {
    }

    /**
     * 添加
     *
     * @param user
     */
    public void add(Userentity user) {
        // setTransactionSuccessful is reached only if execSQL succeeds. Otherwise endTransaction
        // rolls the insert back and the exception propagates.
        db.beginTransaction();
        try {
            // Values are positional: null goes to the first column, then the four fields fill the
            // table's remaining columns in order.
            db.execSQL("INSERT INTO USERENTITY VALUES(null, ?, ?, ?,?)", new Object[]{user.maincard, user.childcard, user.openMenuList, user.closeMenuList});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新
     *
     * @param user
     */
    public void update(Userentity user) {
        ContentValues cv = new ContentValues();
        cv.put("OPEN_MENU_LIST", user.openMenuList);
        cv.put("CLOSE_MENU_LIST", user.closeMenuList);
        // Rows are matched on both card numbers. If none match, nothing changes and no row is
        // inserted.
        db.update("USERENTITY", cv, "MAIN_CARD_NUM= ? and CHILD_CARD_NUM=?", new String[]{user.maincard, user.childcard});
    }

    /**
     * 查询主卡和子卡对应的菜单信息，填入并返回传入的Userentity
     *
     * @param userentity
     * @return
     */
    public Userentity query(Userentity userentity) {
        Cursor c = db.query("USERENTITY", null, "MAIN_CARD_NUM= ? and CHILD_CARD_NUM=?", new String[]{userentity.maincard, userentity.childcard}, null,
                null, null);
        // When several rows match, the last one read wins. When none match, the passed object
        // comes back unchanged.
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("_ID"));
            userentity.set_id(id);

            userentity.setOpenMenuList(c.getString(c.getColumnIndex("OPEN_MENU_LIST")));
            userentity.setCloseMenuList(c.getString(c.getColumnIndex("CLOSE_MENU_LIST")));
        }
        c.close();
        return userentity;
    }


    /**
     * 关闭数据库
     */
    public void closeDB() {
        db.close();
        dbManager = null;
    }

}
