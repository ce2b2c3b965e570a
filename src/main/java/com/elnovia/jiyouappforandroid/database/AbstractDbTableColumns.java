/*
 * Builds a subclass's CREATE TABLE statement by reflection: getCreateTableSql names the table
 * after the first entry of getTableNames and adds one TEXT column for each name that getColumns
 * returns.
 */
package com.elnovia.jiyouappforandroid.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of a class stored as a table: the table is named after the class, and its columns are the
 * class's own non-static String fields, all with TEXT affinity.
 */
public abstract class AbstractDbTableColumns {

    public String[] getTableNames() {
        return new String[]{getClass().getSimpleName()};
    }

    public List<String> getColumns() {
        List<String> columns = new ArrayList<String>();
        for (Field field : getClass().getDeclaredFields()) {
            // Inherited, static and non-String fields are skipped, and getDeclaredFields lists
            // fields in no fixed order.
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                columns.add(field.getName());
            }
        }
        return columns;
    }

    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableNames()[0]).append(" (");
        List<String> columns = getColumns();
        for (int i = 0; i < columns.size(); i++) {
            // Only the first column gets no comma, so fields a and b give "(a TEXT, b TEXT)".
            sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" TEXT");
        }
        return sql.append(")").toString();
    }
}
