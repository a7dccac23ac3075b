/*
 * Opens the local account database and creates the user table with id as the primary key; any
 * version change drops the table and recreates it, which discards stored accounts.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地账号库：user 表存登录过的账号
 * id 用户id，name 账号，pass 密码（加密），normalPass 明文密码，time 最后登录时间（Time.getNowTime）
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yw_user.db";
    private static final int VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is text, so queries that order by time sort strings rather than numbers.
        db.execSQL("create table if not exists user (id varchar(32) primary key, name varchar(64), pass varchar(128), normalPass varchar(64), time varchar(32))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists user");
        onCreate(db);
    }
}
