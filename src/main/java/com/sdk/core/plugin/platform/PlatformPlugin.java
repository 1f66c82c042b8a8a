/*
 * Base class for platform plugins. Subclasses must supply the platform key, the SDK version, the
 * user-center flag, the user data and any extra request parameters. Every other operation by
 * default only writes a debug log line naming the concrete class and its arguments, so a subclass
 * overrides just the operations its platform supports.
 */
package com.sdk.core.plugin.platform;

import com.zaltevel.framework.track.SpadeSDKTrack;
import com.s.core.common.SLog;
import com.s.plugin.Plugin;

import java.util.Map;

public abstract class PlatformPlugin extends Plugin {
    @Override
    public int getTag() {
        // Every subclass reports PLUGIN_PLATFORM as its tag unless it overrides this.
        return PLUGIN_PLATFORM;
    }

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    public abstract boolean hasPlatformUserCenter();

    public abstract Map<String, String> getUser();

    public abstract Map<String, String> getCustomRequestParams();

    public void setLanguage(int language) {
        SLog.d(getClass().getName() + "->setLanguage" + " language=" + language);
    }

    public void doExit() {
        SLog.d(getClass().getName() + "->doExit");
    }

    public void doLogin() {
        // The start_sdk_login tracking event fires before the log line, so a subclass that
        // overrides doLogin without calling super skips it.
        SpadeSDKTrack.getInstance().track("start_sdk_login");
        SLog.d(getClass().getName() + "->doLogin");
    }

    public void doAccountSwitch() {
        SLog.d(getClass().getName() + "->doAccountSwitch");
    }

    public void setHoverButtonHidden(Boolean isHidden) {
        SLog.d(getClass().getName() + "->setHoverButtonHidden" + " isHidden:" + isHidden);
    }

    public void setHoverButtonLocation(int location) {
        SLog.d(getClass().getName() + "->setHoverButtonLocation" + " location:" + location);
    }

    public void setRoleInfo(Map<String, String> info) {
        // info must be non-null because toString is called on it, and the same holds for doPay.
        SLog.d(getClass().getName() + "->setRoleInfo" + " info:" + info.toString());
    }

    public void onRoleLevelUpgrade(int newLevel) {
        SLog.d(getClass().getName() + "->onRoleLevelUpgrade" + " newLevel:" + newLevel);
    }

    public void onRoleNameUpdate(String newName) {
        SLog.d(getClass().getName() + "->onRoleNameUpdate" + " newName:" + newName);
    }

    public void doEnterPlatform() {
        SLog.d(getClass().getName() + "->doEnterPlatform");
    }

    public void doPay(Map<String, String> info) {
        SLog.d(getClass().getName() + "->doPay" + " info:" + info.toString());
    }

    public void doAntiAddictionQuery() {
        SLog.d(getClass().getName() + "->doAntiAddictionQuery");
    }
}
