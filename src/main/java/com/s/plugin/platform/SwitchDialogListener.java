/*
 * Opens the wrapper's account-switch confirmation dialog with an empty message.
 */
package com.s.plugin.platform;

class SwitchDialogListener {

    final SPlatformWrapper wrapper;

    SwitchDialogListener(SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void onSwitchDialog() {
        this.wrapper.onSwitchDialog("");
    }
}
