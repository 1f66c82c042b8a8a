/*
 * Robolectric tests of the aggregator's requests. The first writes two rows into the
 * failed-request cache database before the game starts, then expects both POSTs to reach
 * StandInServer with their params text unchanged. The second points the API at a path the server
 * refuses and, once init has failed, reads the private static OkHttp client by reflection to check
 * that every pooled connection is idle.
 */
package com.s.network;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.s.plugin.platform.PlatformTest;
import com.velvenia.mygj.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The aggregator's requests: the failed ones kept on the device, and the connections they take. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestsTest {

    @Test
    public void keptRequestsAreResentAtInitWithTheirParamsAsStored() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("ht_game_failed_request_cache.db"), null);
        // The table and version 1 are set up before PlatformTest.started, so the rows are already
        // on disk when init runs.
        db.execSQL("CREATE TABLE IF NOT EXISTS history (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)");
        db.setVersion(1);
        // The second params value holds commas and '=' inside its values, so the test fails if the
        // stored text is split into pairs and rebuilt rather than sent as stored.
        String[][] rows = {{"r1", "{}"}, {"r2", "{a=1,2, b=x=y}"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("req_id", row[0]);
            values.put("http_mode", 2);
            values.put("url", StandInServer.BASE + "/api/mygj/clientevent/" + row[0]);
            values.put("params", row[1]);
            values.put("retry_count", 0);
            db.insert("history", null, values);
        }
        db.close();
        GameHost host = PlatformTest.started();
        // r2 is awaited first; r1 is then only looked up in the output already printed.
        assertTrue(host.waitUntil("StandIn POST /api/mygj/clientevent/r2 {a=1,2, b=x=y}", 3000));
        assertTrue(host.output().contains("StandIn POST /api/mygj/clientevent/r1 {}"));
    }

    @Test
    public void aRefusedRequestGivesItsConnectionBack() throws Exception {
        GameHost host = GameHost.start();
        // Set before the protocol click, so every init request goes to /api/x/ and is refused.
        com.s.core.common.SDataCenter.getInstance().setApiURL(StandInServer.BASE + "/api/x/");
        host.waitFor(1100);
        host.step("click 同意");
        assertTrue(host.waitUntil("Game msg:初始化失败回调", 5000));
        host.waitFor(300);
        Field field = NetworkRequests.class.getDeclaredField("client");
        field.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) field.get(null)).connectionPool();
        // Equal counts mean no connection is still busy with a response left open after the
        // refused requests.
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }
}
