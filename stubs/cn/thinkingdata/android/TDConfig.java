// ThinkingData analytics (small working replacement): the settings of one project, its app id,
// the receiver's server URL, the time zone events are dated in and the mode (DEBUG also logs
// each event it sends).
package cn.thinkingdata.android;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {
    public enum ModeEnum {DEBUG, NORMAL}

    final Context context;
    final String appId;
    final String serverUrl;
    TimeZone timeZone = TimeZone.getDefault();
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
