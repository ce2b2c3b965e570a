/*
 * onCreate builds the schema from the reflected DDL of ERegions the first time the file is opened.
 * query delivers rows through the listener, always ends with one queryEndWithCursorIsHasData call,
 * and then closes both the cursor and this helper.
 */
package com.elnovia.jiyouappforandroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnovia.jiyouappforandroid.entity.ERegions;

/**
 * The app's database, holding the regions table. query runs on the caller's thread and closes
 * what it opened, since callers make a new helper per query and never close it.
 */
public class XuSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "jiyou.db";
    private static final int DB_VERSION = 1;

    public XuSQLiteOpenHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(new ERegions().getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void query(String table, XuDbQueryParams params, ICursorListener l) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(table, params.getColumns(), params.getSelection(),
                    null, null, null, params.getOrderBy());
            while (cursor.moveToNext()) {
                l.getCursor(cursor);
                count++;
            }
        } catch (SQLException e) {
            // count is reset here, so rows already delivered before an SQLException still end as
            // no data.
            count = 0;
        } finally {
            // This runs even when some other exception propagates, and it runs before the cursor
            // is closed.
            l.queryEndWithCursorIsHasData(count > 0);
            if (cursor != null) {
                cursor.close();
            }
            // A later query on this helper reopens the database through getReadableDatabase.
            close();
        }
    }
}
