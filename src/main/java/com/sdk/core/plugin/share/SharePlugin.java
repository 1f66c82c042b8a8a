/*
 * Base class for share plugins: subclasses must report their share SDK version, and the doShare
 * overloads only log their arguments until overridden.
 */
package com.sdk.core.plugin.share;

import com.s.core.common.SLog;
import com.s.plugin.Plugin;

import java.util.Map;

public abstract class SharePlugin extends Plugin {
    @Override
    public int getTag() {
        return PLUGIN_SHARE;
    }

    public abstract String getShareSDKVersion();

    /**
     * contents must be non-null in every overload.
     */
    public void doShare(Map<String, Object> contents) {
        SLog.d(getClass().getName() + "->doShare" + " contents:" + contents.toString());
    }

    public void doShare(Map<String, Object> contents, int toSocial) {
        SLog.d(getClass().getName() + "->doShare" + " contents:" + contents.toString() + "\ttoSocial:" + toSocial);
    }

    public void doShare(Map<String, Object> contents, int[] toSocials) {
        SLog.d(getClass().getName() + "->doShare" + " contents:" + contents.toString() + "\ttoSocials:" + toSocials.toString());
    }
}
