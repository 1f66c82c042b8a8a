// ThinkingData analytics (small working replacement): keeps the distinct id (a random one, kept
// in the app's preferences until identify sets another), the account id (login/logout) and the
// device's preset properties, and sends each tracked event and user property as one JSON record
// (form fields "appid" and "data") to <server URL>/sync, in order, on a background thread. Auto
// tracking sends the install (once) and the start; app end and crash are not tracked here.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType {APP_START, APP_INSTALL, APP_END, APP_CRASH}

    private static final String TAG = "ThinkingAnalyticsSDK";
    private final TDConfig config;
    private final SharedPreferences prefs;
    private final TDPresetProperties presetProperties;
    private final String deviceId;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });
    private String distinctId;
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        Context context = config.context;
        prefs = context.getSharedPreferences("com.thinkingdata.analyse." + config.appId, Context.MODE_PRIVATE);
        distinctId = prefs.getString("distinct_id", null);
        if (distinctId == null) {
            identify(UUID.randomUUID().toString());
        }
        accountId = prefs.getString("account_id", null);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId != null ? androidId : distinctId;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject preset = new JSONObject();
        try {
            preset.put("#os", "Android");
            preset.put("#os_version", Build.VERSION.RELEASE);
            preset.put("#manufacturer", Build.MANUFACTURER);
            preset.put("#device_model", Build.MODEL);
            preset.put("#device_id", deviceId);
            preset.put("#screen_width", metrics.widthPixels);
            preset.put("#screen_height", metrics.heightPixels);
            preset.put("#system_language", Locale.getDefault().getLanguage());
            preset.put("#bundle_id", context.getPackageName());
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        presetProperties = new TDPresetProperties(preset);
    }

    /**
     * Each call builds a new instance with its own sender thread, while the real SDK hands back
     * one shared instance per app id.
     */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return new ThinkingAnalyticsSDK(config);
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
        prefs.edit().putString("distinct_id", distinctId).apply();
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
        prefs.edit().putString("account_id", accountId).apply();
    }

    public void logout() {
        accountId = null;
        prefs.edit().remove("account_id").apply();
    }

    public TDPresetProperties getPresetProperties() {
        return presetProperties;
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        if (eventTypes.contains(AutoTrackEventType.APP_INSTALL) && !prefs.getBoolean("installed", false)) {
            prefs.edit().putBoolean("installed", true).apply();
            track("ta_app_install");
        }
        // Here ta_app_start is sent once, when this method is called; the real SDK sends it each
        // time the app comes to the foreground.
        if (eventTypes.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start");
        }
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void track(String eventName, JSONObject properties) {
        track(eventName, properties, new Date());
    }

    public void track(String eventName, JSONObject properties, Date time) {
        track(eventName, properties, time, config.timeZone);
    }

    public void track(String eventName, JSONObject properties, Date time, TimeZone timeZone) {
        send(record("track", eventName, properties, time, timeZone));
    }

    public void track(TDFirstEvent event) {
        JSONObject record = record("track", event.eventName, event.properties, new Date(), config.timeZone);
        try {
            record.put("#first_check_id", deviceId);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        send(record);
    }

    public void user_set(JSONObject properties) {
        send(record("user_set", null, properties, new Date(), config.timeZone));
    }

    private JSONObject record(String type, String eventName, JSONObject properties, Date time, TimeZone timeZone) {
        JSONObject record = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            format.setTimeZone(timeZone);
            record.put("#type", type);
            record.put("#event_name", eventName);
            record.put("#time", format.format(time));
            record.put("#distinct_id", distinctId);
            record.put("#account_id", accountId);
            record.put("#uuid", UUID.randomUUID().toString());
            JSONObject values = "track".equals(type) ? presetProperties.toEventPresetProperties() : new JSONObject();
            if ("track".equals(type)) {
                values.put("#zone_offset", timeZone.getOffset(time.getTime()) / 3600000.0);
            }
            for (Iterator<String> keys = properties != null ? properties.keys() : null; keys != null && keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, properties.get(key));
            }
            record.put("properties", values);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return record;
    }

    /**
     * A record whose send fails is only logged and then lost. The real SDK keeps events in a local
     * store on the device and sends them again later.
     */
    private void send(final JSONObject record) {
        if (config.mode == TDConfig.ModeEnum.DEBUG) {
            Log.d(TAG, "send " + record);
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = ("appid=" + URLEncoder.encode(config.appId, "UTF-8")
                            + "&data=" + URLEncoder.encode(record.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8);
                    HttpURLConnection connection = (HttpURLConnection) new URL(config.serverUrl + "/sync").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    if (connection.getResponseCode() != 200) {
                        Log.w(TAG, "send failed: HTTP " + connection.getResponseCode());
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "send failed: " + e);
                }
            }
        });
    }
}
