/*
 * Keeps Lua error texts in a SQLite table so they can be sent again later. The error text itself
 * is the primary key, so update inserts and skips duplicates, query returns every stored text, and
 * delete removes one by exact match. A single instance built from the application context is
 * shared by all callers.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 未上报成功的Lua错误的本地存储, 相同内容只存一条
 */
public final class SLuaErrorDataHelper {
    private static SLuaErrorDataHelper instance;
    private final SQLiteOpenHelper dbHelper;

    private SLuaErrorDataHelper(Context context) {
        dbHelper = new SQLiteOpenHelper(context, "s_lua_error.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS lua_error (content TEXT PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SLuaErrorDataHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the static instance from holding on to an activity.
            instance = new SLuaErrorDataHelper(context.getApplicationContext());
        }
        return instance;
    }

    public List<String> query() {
        List<String> list = new ArrayList<>();
        // The cursor is closed by try-with-resources; rows come back in no specified order.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("lua_error", new String[]{"content"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    public void update(String content) {
        ContentValues cv = new ContentValues();
        cv.put("content", content);
        // CONFLICT_IGNORE keeps the existing row when the same text is stored twice, so a
        // duplicate neither replaces it nor fails.
        dbHelper.getWritableDatabase().insertWithOnConflict("lua_error", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void delete(String content) {
        dbHelper.getWritableDatabase().delete("lua_error", "content = ?", new String[]{content});
    }
}
