package com.s.plugin.platform;

import com.s.plugin.platform.model.InitConfig;

class SwitchDialogListener extends InitConfig {

    final SPlatformWrapper wrapper;

    SwitchDialogListener(SPlatformWrapper switchDailogCallback) {
        this.wrapper = switchDailogCallback;
    }

    @Override
    public void onSwitchDialog() {
        this.wrapper.onSwitchDailog("");
    }
}
