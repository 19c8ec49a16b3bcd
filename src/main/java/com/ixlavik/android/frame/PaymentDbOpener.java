/*
 * Opens the payment SQLite database under DatabaseConfig's name at schema version 1 and creates
 * its two tables. open wraps the writable handle in a new DatabaseEngine on each call.
 */
package com.ixlavik.android.frame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlavik.lib.database.DatabaseConfig;
import com.ixlavik.lib.db.DatabaseEngine;

/**
 * 支付数据库：已支付记录 p_paid_records，待上报的支付结果 p_pending_reports
 */
public class PaymentDbOpener extends SQLiteOpenHelper {

    public PaymentDbOpener(Context context) {
        super(context, DatabaseConfig.getDatabaseName(), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade rerun these statements on an existing database without
        // failing. Existing tables, their columns and their rows are left as they are.
        db.execSQL("CREATE TABLE IF NOT EXISTS p_paid_records(_id INTEGER PRIMARY KEY AUTOINCREMENT, _date TEXT, _method INTEGER, _amount_paid REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS p_pending_reports(_id INTEGER PRIMARY KEY AUTOINCREMENT, order_id TEXT, method INTEGER, identifier TEXT, price REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public DatabaseEngine open() {
        return new DatabaseEngine(getWritableDatabase());
    }
}
