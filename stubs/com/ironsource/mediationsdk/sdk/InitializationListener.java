// Stand-in for IronSource's init listener (ads, plain).
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
