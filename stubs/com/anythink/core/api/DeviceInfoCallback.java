// Stand-in for AnyThink's device info callback (ads, plain).
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String info);
}
