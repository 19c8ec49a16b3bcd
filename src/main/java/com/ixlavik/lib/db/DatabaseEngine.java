/*
 * Thin wrapper that serialises execSQL and rawQuery on one SQLiteDatabase through the engine's own
 * monitor.
 */
package com.ixlavik.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库引擎：对 SQLiteDatabase 的简单包装
 */
public class DatabaseEngine {
    private final SQLiteDatabase db;

    public DatabaseEngine(SQLiteDatabase db) {
        this.db = db;
    }

    public synchronized void execSQL(String sql, Object[] args) {
        // Null args go to the no-argument overload, because SQLiteDatabase rejects a null bind
        // array.
        if (args == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, args);
        }
    }

    /**
     * The returned Cursor is used outside the lock, and the caller must close it.
     */
    public synchronized Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }
}
