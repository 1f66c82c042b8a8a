/*
 * Keeps failed requests in a SQLite table named history and sends them again. initialize must run
 * first; until then loadAll gives null and removeRequest and updateRetryCount give false. loadAll
 * turns rows into CachedRequest objects, resend sends one with a callback that either raises its
 * retry_count or deletes its row, and retryAll does this for every row. One lazily created
 * instance is shared by all callers.
 */
package com.s.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 失败请求管理
 */
public final class FailedRequestStore {

    private static FailedRequestStore instance;

    private SQLiteOpenHelper dbHelper;

    /**
     * Retry limit: a row whose stored count is 4 reaches 5 on its next failed resend, which is not
     * below 5, so the row is deleted instead of updated.
     */
    private int maxRetries = 5;

    private FailedRequestStore() {
    }

    public static FailedRequestStore getInstance() {
        if (instance == null) {
            instance = new FailedRequestStore();
        }
        return instance;
    }

    /**
     * Expects "{k=v, k2=v2}" text, as a map's toString gives it; an entry ends only at a ", " that
     * a key and "=" follow, and a key at its first "=", so values may hold ",", "=" or braces.
     * Empty "{}" gives an empty map.
     */
    private Map<String, String> parseParams(String data) {
        // Initial capacity 16; example: "{a=1, b=x, y}" gives a=1 and b="x, y", since ", y" is not
        // followed by a key and "=".
        Map<String, String> map = new HashMap<>(1 << 4);
        String tmp = data.trim().replaceAll("^\\{|\\}$", "");
        String[] arr = tmp.isEmpty() ? new String[0] : tmp.split(", (?=[^,=]+=)");
        for (String s : arr) {
            String[] kv = s.split("=", 2);
            map.put(kv[0].trim(), kv[1].trim());
        }
        return map;
    }

    /**
     * True only when a helper exists and opening succeeds; opening a new database file runs
     * onCreate, so the table exists after a true result. Open errors are printed and become false.
     */
    private boolean isDatabaseReady() {
        SQLiteDatabase db = null;
        if (dbHelper != null) {
            try {
                db = dbHelper.getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return db != null;
    }

    /**
     * Returns null when the database cannot be opened but an empty list when the table has no
     * rows, so callers must check for both.
     */
    public List<CachedRequest> loadAll() {
        if (isDatabaseReady()) {
            List<CachedRequest> requests = new ArrayList<>();
            Cursor cursor = dbHelper.getReadableDatabase().query("history", null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    CachedRequest request = new CachedRequest();
                    // Columns are read by position, matching the CREATE TABLE order req_id,
                    // http_mode, url, params, retry_count.
                    request.requestId = cursor.getString(0).trim();
                    request.type = cursor.getInt(1);
                    request.url = cursor.getString(2).trim();
                    request.params = parseParams(cursor.getString(3).trim());
                    request.retryCount = cursor.getInt(4);

                    requests.add(request);
                }
            } finally {
                cursor.close();
            }
            return requests;
        }

        return null;
    }

    public void initialize(Context context) {
        dbHelper = new SQLiteOpenHelper(context, "ht_game_failed_request_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS history (req_id CHAR(30), http_mode INTEGER, " +
                        "url TEXT, params TEXT, retry_count INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void resend(final CachedRequest request) {
        if (request != null) {
            // The caller's earlier callback is dropped so only the store's callback below sees the
            // new result.
            request.clearCallback();
            request.setCallback(new RequestCallback() {
                @Override
                public void onFailure(int status, String msg) {
                    int retry = request.retryCount + 1;
                    if (retry < maxRetries) {
                        updateRetryCount(request.requestId, retry);
                    } else {
                        FailedRequestStore.this.removeRequest(request.requestId);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    FailedRequestStore.this.removeRequest(request.requestId);
                }
            });
            // Sends a fresh network call by the request's type; the result arrives later on the
            // main thread, so the row changes happen after resend returns.
            request.execute();
        }
    }

    public boolean removeRequest(String requestId) {
        if (isDatabaseReady()) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            long id = db.delete("history", "req_id = ?", new String[]{requestId});
            return id != -1;
        }

        return false;
    }

    public boolean updateRetryCount(String requestId, int retryCount) {
        if (isDatabaseReady()) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("retry_count", retryCount);
            long id = db.update("history", cv, "req_id = ?", new String[]{requestId});
            return id != -1;
        }
        return false;
    }

    public void retryAll() {
        // Each stored request is sent at once without waiting for the others; with no database
        // nothing is sent.
        List<CachedRequest> requests = loadAll();
        if (requests != null) {
            for (CachedRequest request : requests) {
                resend(request);
            }
        }
    }
}
