package com.s.plugin.platform;

class SwitchDialogListener {

    final SPlatformWrapper wrapper;

    SwitchDialogListener(SPlatformWrapper switchDailogCallback) {
        this.wrapper = switchDailogCallback;
    }

    public void onSwitchDialog() {
        this.wrapper.onSwitchDailog("");
    }
}
