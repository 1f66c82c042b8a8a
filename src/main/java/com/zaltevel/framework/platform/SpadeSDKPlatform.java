/*
 * Platform facade registered under tag 0 that forwards login, payment, account, role and
 * hover-button calls to the PlatformPlugin found through PluginManager. It throws a
 * RuntimeException whenever no plugin is registered. Login and payment are throttled through two
 * timestamp fields held by the shared instance, and login may first pass through the SpadeSDK
 * protocol dialog. setLanguage also writes into SDataCenter's appInfo.
 */
package com.zaltevel.framework.platform;

import com.zaltevel.framework.SProtocolListener;
import com.zaltevel.framework.SpadeSDK;
import com.s.sdk.component.BaseComponent;
import com.s.sdk.component.ComponentManager;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.sdk.core.plugin.platform.PlatformPlugin;
import com.sdk.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.PluginManager;

import java.util.Map;

public final class SpadeSDKPlatform extends BaseComponent implements SIPlatformFinal {
    private static SpadeSDKPlatform instance;
    /**
     * Wall-clock milliseconds of the last forwarded login and pay calls; the start value of 0 lets
     * the first call through.
     */
    protected long mLastTimeOfCallDoLoginMethod = 0L;
    protected long mLastTimeOfCallDoPayMethod = 0L;

    public static SpadeSDKPlatform getInstance() {
        if (instance == null) {
            instance = new SpadeSDKPlatform();
        }
        return instance;
    }

    private PlatformPlugin getPlugin() {
        PlatformPlugin platform = (PlatformPlugin) PluginManager.getInstance().findPluginByType(PlatformPlugin.class);
        if (platform == null) {
            throw new RuntimeException("SPluginPlatform未初始化");
        }
        return platform;
    }

    public SpadeSDKPlatform() {
        ComponentManager.getInstance().register(this);
    }

    @Override
    protected int getTag() {
        return 0;
    }

    public void setHoverButtonHidden(Boolean hidden) {
        getPlugin().setHoverButtonHidden(hidden);
    }

    public void setHoverButtonLocation(int location) {
        getPlugin().setHoverButtonLocation(location);
    }

    public void setLanguage(int language) {
        // appInfo is only present after initialization. Without it, the language is neither
        // stored nor forwarded to the plugin.
        if (SDataCenter.getInstance().appInfo == null) {
            SLog.w("You should call the initialization interface first.");
            return;
        }
        SDataCenter.getInstance().appInfo.language = language;
        getPlugin().setLanguage(language);
    }

    public void doAccountSwitch() {
        getPlugin().doAccountSwitch();
    }

    public void doExit() {
        getPlugin().doExit();
    }

    // 需要时先弹出协议对话框，用户同意后再登录
    public void doLogin() {
        // Overseas setups skip the dialog even when it is enabled. In the dialog branch, login
        // runs only from onAccepted.
        if (SDataCenter.getInstance().isShowProtocolDialog() && !SDataCenter.getInstance().isOverseas()) {
            SpadeSDK.getInstance().showProtocolDialog(null, new SProtocolListener() {
                @Override
                public void onAccepted() {
                    login();
                }
            });
            return;
        }
        login();
    }

    private void login() {
        // Calls within 2000 ms of the last forwarded login are dropped silently, not queued. For
        // example, a call 1500 ms after one at 0 is ignored, while one at 2001 ms goes through.
        // The timestamp moves only when a call is forwarded.
        if (System.currentTimeMillis() - mLastTimeOfCallDoLoginMethod <= 2000) {
            return;
        }
        mLastTimeOfCallDoLoginMethod = System.currentTimeMillis();
        getPlugin().doLogin();
    }

    public void doEnterPlatform() {
        getPlugin().doEnterPlatform();
    }

    public void doPay(Map<String, String> params) {
        // Same 2000 ms window as login but with its own timestamp, so a pay right after a login is
        // not blocked. The params of a dropped pay call are discarded.
        if (System.currentTimeMillis() - mLastTimeOfCallDoPayMethod <= 2000) {
            return;
        }
        mLastTimeOfCallDoPayMethod = System.currentTimeMillis();
        getPlugin().doPay(params);
    }

    public void doAntiAddictionQuery() {
        getPlugin().doAntiAddictionQuery();
    }

    public Map<String, String> getUser() {
        return getPlugin().getUser();
    }

    public boolean isLogined() {
        // Logged in means only that the plugin returns a non-null user map; an empty map still
        // counts.
        return getUser() != null;
    }

    public void setRoleInfo(Map<String, String> map) {
        getPlugin().setRoleInfo(map);
    }

    /**
     * 角色等级升级回调
     */
    public void onRoleLevelUpgrade(int level) {
        getPlugin().onRoleLevelUpgrade(level);
    }

    /**
     * 角色名称更新回调
     */
    public void onRoleNameUpdate(String roleName) {
        getPlugin().onRoleNameUpdate(roleName);
    }

    public boolean hasPlatformUserCenter() {
        return getPlugin().hasPlatformUserCenter();
    }

    @Deprecated
    public boolean hasPlatformUserEnter() {
        // Deprecated alias that gives the same answer as hasPlatformUserCenter.
        return hasPlatformUserCenter();
    }

    public String getPlatformSDKVersion() {
        return getPlugin().getPlatformSDKVersion();
    }

    public String getPlatformKey() {
        return getPlugin().getPlatformKey();
    }
}
