/*
 * XuSQLiteOpenHelper.query closes the cursor after the callbacks, so getCursor must copy values
 * out rather than keep c.
 */
package com.elnovia.jiyouappforandroid.database;

import android.database.Cursor;

/**
 * getCursor is called once per row with the cursor moved to it, then queryEndWithCursorIsHasData
 * once, also when nothing was found.
 */
public interface ICursorListener {
    void getCursor(Cursor c);

    void queryEndWithCursorIsHasData(boolean hasData);
}
