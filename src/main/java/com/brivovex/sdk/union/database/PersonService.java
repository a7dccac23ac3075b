/*
 * Runs an equality query on any table and column of the account database and returns each row as a
 * map from column name to string value, ordered by time descending.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地账号库的查询
 */
public class PersonService {
    private DBOpenHelper helper;

    public PersonService(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 查 table 中 column 等于 value 的记录，最近登录的在前；每行是 列名 -> 值
     */
    public List<Map<String, Object>> checkUserInfo(String table, String column, String value) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // column is concatenated into the selection while value is bound, so column must be a real
        // column name; the table also needs a time column for the ordering.
        Cursor cursor = db.query(table, null, column + " = ?", new String[]{value}, null, null, "time desc");
        while (cursor.moveToNext()) {
            Map<String, Object> row = new HashMap<String, Object>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // getString is used for every column, so every value arrives as a string or null.
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(row);
        }
        cursor.close();
        db.close();
        return list;
    }
}
