/*
 * Holds the current UserInfo in memory and mirrors accounts into the user table through
 * DBOpenHelper. storeUserInfo both replaces the in-memory account and upserts a row keyed by name.
 * getStoredUSerInfo reads back the row whose time sorts highest. Each call opens and closes its
 * own database handle.
 */
package com.brivovex.sdk.union.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.api.Constants;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.util.Time;

/**
 * 当前账号，以及保存在 user 表里的账号
 */
public class UserManager {
    private final static UserManager instance = new UserManager();
    /**
     * Starts as an empty UserInfo rather than null, so getUserInfo returns an object before any
     * account is stored.
     */
    private UserInfo userInfo = new UserInfo();

    public static UserManager getInstance() {
        return instance;
    }

    private UserManager() {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 保存账号：成为当前账号，并按账号名写入 user 表；明文密码有才写入 normalPass
     */
    public void storeUserInfo(Context context, UserInfo info, String plainPassword) {
        userInfo = info;
        SQLiteDatabase db = new DBOpenHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", info.getUserName());
        // A null password leaves the column out, so an update keeps the old value instead of
        // clearing it.
        if (info.getPassword() != null) {
            values.put("pass", info.getPassword());
        }
        if (!TextUtils.isEmpty(plainPassword)) {
            values.put("normalPass", plainPassword);
        }
        values.put("time", Time.getNowTime());
        // Update runs first, and insert only when no row has this name; the uid is written only on
        // insert, so an existing row keeps its id.
        if (db.update("user", values, "name = ?", new String[]{info.getUserName()}) == 0) {
            values.put("id", info.getUid());
            db.insert("user", null, values);
        }
        db.close();
    }

    /**
     * 最近保存的账号，没有时返回 null
     */
    public Bundle getStoredUSerInfo(Context context) {
        SQLiteDatabase db = new DBOpenHelper(context).getReadableDatabase();
        Bundle bundle = null;
        // Rows with a null or empty name are skipped, and the rest are ranked by the text of the
        // time column.
        Cursor cursor = db.rawQuery("select * from user where name is not NULL and name <> '' order by time desc limit 1", null);
        if (cursor.moveToFirst()) {
            bundle = new Bundle();
            bundle.putString(Constants.User.USER_NAME, cursor.getString(cursor.getColumnIndex("name")));
            // Only name and pass are returned; normalPass is not read here.
            bundle.putString(Constants.User.PASSWORD, cursor.getString(cursor.getColumnIndex("pass")));
        }
        cursor.close();
        db.close();
        return bundle;
    }
}
