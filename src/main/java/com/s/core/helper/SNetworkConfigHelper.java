/*
 * Stores network diagnosis results in SQLite, one row per host name, with the diagnosis serialized
 * as JSON text. update overwrites the row for a host, query returns every stored JSON string
 * without its host name, and delete removes a row by host name. One shared instance is built from
 * the application context.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normevel.model.NetworkDiagnosis;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊断结果的本地存储, 每个域名一条, 内容为诊断的JSON
 */
public final class SNetworkConfigHelper {
    private static SNetworkConfigHelper instance;
    private final SQLiteOpenHelper dbHelper;

    private SNetworkConfigHelper(Context context) {
        dbHelper = new SQLiteOpenHelper(context, "s_network_diagnosis.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS network (host_name TEXT PRIMARY KEY, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SNetworkConfigHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SNetworkConfigHelper(context.getApplicationContext());
        }
        return instance;
    }

    public List<String> query() {
        List<String> list = new ArrayList<>();
        // Only the data column is returned, one string per host.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("network", new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    /**
     * 同一域名的诊断只保留最新一条
     */
    public void update(NetworkDiagnosis diagnosis) {
        ContentValues cv = new ContentValues();
        cv.put("host_name", diagnosis.hostName);
        cv.put("data", diagnosis.toJsonString());
        // CONFLICT_REPLACE drops the old row with the same host_name and inserts the new one, so
        // the latest diagnosis wins.
        dbHelper.getWritableDatabase().insertWithOnConflict("network", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(NetworkDiagnosis diagnosis) {
        // String.valueOf turns a null hostName into the text null, because SQLite bind arguments
        // cannot be null.
        dbHelper.getWritableDatabase().delete("network", "host_name = ?", new String[]{String.valueOf(diagnosis.hostName)});
    }
}
