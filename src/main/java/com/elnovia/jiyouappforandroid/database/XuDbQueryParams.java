/*
 * XuSQLiteOpenHelper.query passes these to SQLiteDatabase.query: null columns return all columns,
 * a null selection matches every row, and a null orderBy leaves the order to SQLite.
 */
package com.elnovia.jiyouappforandroid.database;

/**
 * Columns, selection (raw SQL) and order of one query; unset values stay null.
 */
public class XuDbQueryParams {
    private String[] columns;
    private String selection;
    private String orderBy;

    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public String getSelection() {
        return selection;
    }

    /**
     * query passes no selection args, so literals must be written into this text.
     */
    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
